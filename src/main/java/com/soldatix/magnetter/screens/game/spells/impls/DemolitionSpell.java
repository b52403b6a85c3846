/*
 * Casts an instant explosion centred on the hero, with a radius fixed once at construction from
 * the level's stats. The radius is a base value for the range category plus the extra range value
 * from the stats. Casting triggers the explosion at the hero's position, a strong camera shake and
 * a visual explosion entity. Nothing happens over time, so update is empty.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;

public class DemolitionSpell extends Spell {

    private float radius;

    public DemolitionSpell(GameContext gameContext, int level) {
        super(gameContext, level);
        resolveStats(level);
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        // Example: a MEDIUM range with a range value of 0.5 gives a radius of 4.5; any unlisted
        // category throws during construction.
        switch (stats.rangeDisplay) {
            case CLOSE:
                radius = 2.5f;
                break;
            case MEDIUM:
                radius = 4f;
                break;
            case FAR:
                radius = 6.0f;
                break;
            case MAX:
                radius = 8f;
                break;
            default:
                throw new IllegalStateException("Unexpected range value: " + stats.rangeDisplay);
        }
        radius += stats.rangeValue;
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public SpellType getType() {
        return SpellType.DEMOLITION;
    }

    @Override
    protected void castInternal() {
        Entity hero = ctx.getHero();
        SpatialComponent spatialComponent = Mappers.SPATIAL.get(hero);

        // Uses the hero's position at the moment of casting.
        ctx.getUtils().explosionUtil.makeExplosion(spatialComponent.x, spatialComponent.y, radius);
        CameraShakeInfo.dispatchStrong(ctx);

        Entity explosionEff = VisualEffects.explosion(ctx, hero, spatialComponent);
        // The visual effect takes part in the game only once it is added to the engine.
        ctx.getEngine().addEntity(explosionEff);
    }
}
