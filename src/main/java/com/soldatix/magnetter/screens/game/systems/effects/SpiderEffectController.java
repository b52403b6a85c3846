/*
 * Lifecycle of one spider effect type, driven by the spider effect management system.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

public interface SpiderEffectController {

    void startEffect();

    void onSpiderCollision();

    void finishEffect();

    void reset();

    void dispose();

    void update(float delta);
}
