/*
 * Pooled component linking an entity to a hero entity and two particle entities; init sets only
 * hero, and reset clears all three references.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SecretBoxComponent implements Component, Poolable {

    public Entity hero;
    /**
     * Public and not set by init; it is assigned directly after construction.
     */
    public Entity leftJetParticles;
    public Entity rightJetParticles;

    public SecretBoxComponent init(Entity hero) {
        this.hero = hero;
        return this;
    }

    @Override
    public void reset() {
        hero = null;
        leftJetParticles = null;
        rightJetParticles = null;
    }
}
