/*
 * Turns a hero-versus-item contact into one collected event, chosen by the item's
 * PickableItemType, and then takes the item out of play. resolve reads the type from entityB,
 * which is the item, and dispatches the matching *CollectedInfo with the context and the item. It
 * then empties the item body's collision mask and adds the item to entitiesToRemove.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.PickableItemType;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.BatteryCollectedInfo;
import com.soldatix.magnetter.screens.game.events.BeaconCollectedInfo;
import com.soldatix.magnetter.screens.game.events.CoinCollectedInfo;
import com.soldatix.magnetter.screens.game.events.NoteCollectedInfo;
import com.soldatix.magnetter.screens.game.events.PiggyBankCollectedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreStarCollectedInfo;

import java.util.Set;

public class HeroPickableItemResolver extends BaseContactResolver {

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, final GameContext context, Set<Entity> entitiesToRemove) {
        // entityB must carry the ITEM_TYPE component. A null type makes the switch itself throw a
        // NullPointerException before any case runs.
        PickableItemType itemType = Mappers.ITEM_TYPE.get(entityB).type;
        switch (itemType) {
            case COIN:
                CoinCollectedInfo.dispatch(context, entityB);
                break;
            case BATTERY:
                BatteryCollectedInfo.dispatch(context, entityB);
                break;
            case NOTE:
                NoteCollectedInfo.dispatch(context, entityB);
                break;
            case BEACON:
                BeaconCollectedInfo.dispatch(context, entityB);
                break;
            case PIGGY_BANK:
                PiggyBankCollectedInfo.dispatch(context, entityB);
                break;
            case SCORE_STAR:
                ScoreStarCollectedInfo.dispatch(context, entityB);
                break;
            // A PickableItemType value with no case above ends up here and aborts the contact with
            // a RuntimeException, so each new item type needs its own case.
            default:
                throw new RuntimeException("Unknown item tpye: " + itemType);
        }

        // With an empty mask, the body no longer matches other fixtures in Box2D filtering, so it
        // stops making new contacts while it waits in entitiesToRemove. A second add of the same
        // item to the Set is ignored.
        Box2dUtil.setEmptyMask(Mappers.PHYSICS.get(entityB).body);
        entitiesToRemove.add(entityB);
    }
}
