/*
 * Empty defaults for the optional callbacks, so simple controllers implement only startEffect and
 * finishEffect.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

public abstract class SpiderEffectControllerAdapter implements SpiderEffectController {

    @Override
    public void onSpiderCollision() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void update(float delta) {
    }

}
