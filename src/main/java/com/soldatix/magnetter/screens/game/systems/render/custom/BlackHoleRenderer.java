/*
 * Renders a square hole at the entity's position, surrounded by four tinted strips that mask a
 * region of about 200 by 200 world units, and animates the hole's size when black-hole effect
 * events arrive. The hole's side is REVEAL_SIZE times sizeFactor. The event handler picks a
 * reveal, fade-out or fade-in sequence and schedules it on the entity through the action system,
 * which then changes sizeFactor and the drawable's state over time. initialize must run before
 * render or handle, because it caches the components, atlas regions and event registration that
 * both rely on; reset removes that registration.
 */
package com.soldatix.magnetter.screens.game.systems.render.custom;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MutableFloat;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable.ActionsDrawable;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable.ActionsMutable;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.delay;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.forever;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.parallel;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.run;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.sequence;

public class BlackHoleRenderer implements PoolableRenderer, EventHandler {

    /**
     * Side length of the hole, in world units, when sizeFactor is 1; for example, a factor of 1.2
     * gives a side of 4.8.
     */
    private static final float REVEAL_SIZE = 4f;

    private GameContext ctx;
    private EntityActionSystem actionSystem;
    private Entity entity;
    private SpatialComponent cSpatial;
    private TintComponent cTint;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    private TextureRegion pixel, hole;
    /**
     * This field is final and reused across pool cycles, so initialize sets it back to 1; the
     * scheduled actions animate this object in place, and render reads it each frame.
     */
    private final MutableFloat sizeFactor = new MutableFloat(1);

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        this.sizeFactor.set(1);

        this.actionSystem = ctx.getSystems().actionsInd;

        this.cSpatial = Mappers.SPATIAL.get(entity);
        this.cTint = Mappers.TINT.get(entity);
        this.cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        this.cTextureHash = Mappers.TEXTURE_HASH.get(entity);
        this.cVisibility = Mappers.VISIBILITY.get(entity);

        TextureAtlas atlas = ctx.getAssets().get("atlases/hole_effect.atlas");
        pixel = atlas.findRegion("pixel");
        hole = atlas.findRegion("hole");

        // Registers only for BlackHoleEffectInfo events, which is what lets handle cast every
        // incoming event to that type; reset removes the same registration.
        ctx.getEvents().addHandler(this, BlackHoleEffectInfo.class);
    }

    @Override
    public void reset() {
        // Unregisters before dropping references so a pooled renderer stops reacting to effect
        // events; ctx is not cleared, so it must still be valid at this point.
        ctx.getEvents().removeHandler(this, BlackHoleEffectInfo.class);

        cSpatial = null;
        cTint = null;

        pixel = null;
        hole = null;

        actionSystem = null;
    }

    @Override
    public void render(float delta) {
        Batch batch = ctx.getBatch();

        float x = cSpatial.x;
        float y = cSpatial.y;

        // With a factor of 0 the hole has no area; while the reveal pulse runs between 0.8 and
        // 1.2, the side swings between 3.2 and 4.8.
        float size = REVEAL_SIZE * sizeFactor.get();

        batch.setColor(cTint.color);
        // All five draws use the same tint, so changing its alpha fades the hole and the strips
        // together.
        batch.draw(hole, x-size/2f, y-size/2f, size, size);
        // The left and right strips are 100 wide and reach 100 above and below the centre; the top
        // and bottom strips are 100 tall and as wide as the hole. For example, at size 4 with the
        // centre at (0,0), the left strip covers x from -102 to -2 and the top strip covers y from
        // 2 to 102.
        batch.draw(pixel, x-size/2f-100, y-100, 100, 200);
        batch.draw(pixel, x+size/2f, y-100, 100, 200);
        batch.draw(pixel, x-size/2f, y-size/2f-100, size, 100);
        batch.draw(pixel, x-size/2f, y+size/2f, size, 100);
    }

    /**
     * Types other than the three handled here fall through the switch with no effect, and their
     * completion callback is then never run.
     */
    @Override
    public void handle(EventInfo info, EventParams params) {
        BlackHoleEffectInfo bhInfo = (BlackHoleEffectInfo) info;
        final Runnable onComplete = bhInfo.getCompletionAction();
        switch (bhInfo.getType()) {
            case REVEAL_HERO:
                performRevealHero(onComplete);
                break;
            case FADE_OUT:
                performFadeOut(onComplete);
                break;
            case FADE_IN:
                performFadeIn(onComplete);
                break;
        }
    }


    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    public int getRenderOrder() {
        return cDrawOrder.order;
    }

    @Override
    public int getTextureHash() {
        return cTextureHash.hash;
    }

    @Override
    public boolean isVisible() {
        return cVisibility.visible;
    }




    /**
     * Runs the completion callback at once rather than after the animation, then shows the hole
     * starting from zero size at full alpha.
     */
    private void performRevealHero(Runnable onComplete) {
        if (onComplete != null) onComplete.run();
        cVisibility.visible = true;
        sizeFactor.set(0);
        cTint.color.a = 1f;

        // Clearing first stops any earlier sequence, such as this method's own endless loop, from
        // also driving sizeFactor.
        actionSystem.clearActions(entity);
        // Grows to 1.2 over 2 seconds with a swing-out ease, then pulses between 0.8 and 1.2 every
        // 3 seconds until actions are cleared, so this sequence never completes by itself.
        actionSystem.addAction(entity, sequence(
            ActionsMutable.changeTo(sizeFactor, 1.2f, 2f, Interpolation.swingOut),

            forever(sequence(
                ActionsMutable.changeTo(sizeFactor, 0.8f, 3f, Interpolation.pow4),
                ActionsMutable.changeTo(sizeFactor, 1.2f, 3f, Interpolation.pow4)
            ))
        ));
    }

    /**
     * Starts from the current sizeFactor and alpha, grows the hole to factor 10 (side 40) while
     * fading over 1 second, then hides the entity, and only after that runs the callback.
     */
    private void performFadeOut(Runnable onComplete) {
        cVisibility.visible = true;

        actionSystem.clearActions(entity);
        actionSystem.addAction(entity, sequence(
            parallel(
                ActionsMutable.changeTo(sizeFactor, 10f, 1f, Interpolation.pow4),
                ActionsDrawable.fadeOut(1f)
            ),
            ActionsDrawable.visible(false),
            run(onComplete)
        ));
    }

    /**
     * Starts from zero alpha and sizeFactor 0, where the left and right strips meet at the centre
     * and cover the whole 200 by 200 area; the callback runs after a 0.4 second fade-in and a 0.25
     * second hold, and the hole stays closed until a later event changes sizeFactor.
     */
    private void performFadeIn(Runnable onComplete) {
        cVisibility.visible = true;
        sizeFactor.set(0);
        cTint.color.a = 0;

        actionSystem.clearActions(entity);
        actionSystem.addAction(entity, sequence(
            ActionsDrawable.fadeIn(.4f),
            delay(.25f),
            run(onComplete)
        ));
    }
}
