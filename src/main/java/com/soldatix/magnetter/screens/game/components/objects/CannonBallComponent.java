/*
 * Tracks whether a ball is active and an optional linked smoke-effect entity. init only switches
 * active on, smokeEffect is assigned directly by other code, and reset turns both back off.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class CannonBallComponent implements Component, Pool.Poolable {
    public boolean active;
    public Entity smokeEffect;

    public CannonBallComponent() {
    }

    public CannonBallComponent init() {
        active = true;
        return this;
    }

    @Override
    public void reset() {
        active = false;
        smokeEffect = null;
    }
}
