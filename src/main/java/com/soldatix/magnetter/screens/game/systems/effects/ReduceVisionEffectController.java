/*
 * Darkens the screen around the hero while the reduce-vision effect is active. A private holder
 * owns a post-processing shader effect and a helper entity that runs tween actions on two mutable
 * values, intensity and visible radius. Each frame, update projects the hero's position to screen
 * pixels and pushes those values into the shader. startEffect builds the holder or restarts its
 * fade-in. finishEffect starts a fade-out whose callback disposes the holder, and reset disposes
 * it at once.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.common.MutableFloat;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable.ActionsMutable;
import com.soldatix.magnetter.screens.postprocessor.effects.ReduceVisionEffect;

public class ReduceVisionEffectController implements SpiderEffectController {
    /**
     * Shared scratch vector reused by each projection; cam.project writes into it and returns it.
     */
    private static final Vector3 tmpVec3 = new Vector3();

    private final GameContext ctx;

    private ShaderEffectHolder shaderEffect;

    private Entity toxinEffect;

    public ReduceVisionEffectController(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void startEffect() {
        // A holder that is still present here is fading out from an earlier finish. restart
        // cancels that fade, including its dispose callback, and fades back in.
        if (shaderEffect == null) {
            shaderEffect = new ShaderEffectHolder(ctx);
        } else {
            shaderEffect.restart();
        }

        if (toxinEffect == null) {
            toxinEffect = VisualEffects.spiderToxin(ctx, SpiderType.REDUCE_VISION);
            ctx.getEngine().addEntity(toxinEffect);
        }
    }

    @Override
    public void onSpiderCollision() {
        ctx.getSounds().playSound("darkness_appear0", 0.75f);
    }

    @Override
    public void finishEffect() {
        // shaderEffect is dereferenced without a check, so startEffect must have run since the
        // last reset. The holder is disposed and cleared only after the fade-out ends, so the
        // darkness eases away.
        shaderEffect.allowCompletion(new Runnable() {
            @Override
            public void run() {
                shaderEffect.dispose();
                shaderEffect = null;
            }
        });

        if (toxinEffect != null) {
            DrawableUtils.removeParticlesOnCompletion(toxinEffect);
            Mappers.PARTICLE_EFFECT.get(toxinEffect).effect.allowCompletion();
            toxinEffect = null;
        }
    }

    @Override
    public void reset() {
        // Drops the shader at once, with no fade.
        if (shaderEffect != null) {
            shaderEffect.dispose();
            shaderEffect = null;
        }
    }

    @Override
    public void dispose() {
        reset();
    }

    @Override
    public void update(float delta) {
        if (shaderEffect != null) {
            shaderEffect.update();
        }
    }

    private static class ShaderEffectHolder implements Disposable, EntityListener {

        private static final Color colorTint = new Color(0x6460bcff);
        /**
         * Visible radius in world units. It shrinks from 16 to 4 when the effect starts and grows
         * back to 16 when it finishes.
         */
        private static final float VIS_RADIUS_START = 16f;
        private static final float VIS_RADIUS_END = 4f;

        private final GameContext ctx;
        private final SpatialComponent cHeroSpatial;
        private final Camera cam;
        private final Entity actionEntity;
        private final ReduceVisionEffect effect;

        private final MutableFloat intensity = new MutableFloat(0f);
        private final MutableFloat visRadius = new MutableFloat(VIS_RADIUS_START);

        private boolean finishing;
        /**
         * Set by the entity listener when the engine removes the action entity. It lets dispose
         * skip a second removal and tells allowCompletion that no actions can run.
         */
        private boolean actionEntityRemoved;

        public ShaderEffectHolder(GameContext ctx) {
            this.ctx = ctx;
            cHeroSpatial = Mappers.SPATIAL.get(ctx.getHero());
            cam = Mappers.LAYER.get(DrawableUtils.obtainGeneralLayer(ctx)).cam;

            PooledEngine engine = ctx.getEngine();

            actionEntity = engine.createEntity();
            engine.addEntity(actionEntity);

            //Setup effect
            effect = new ReduceVisionEffect();
            effect.setTint(colorTint);
            ctx.getSystems().postEffects.getVfxManager().addEffect(effect);
            // Listening to the engine is how the holder notices its action entity being removed
            // elsewhere.
            ctx.getEngine().addEntityListener(this);

            start();
        }

        @Override
        public void dispose() {
            ctx.getEngine().removeEntityListener(this);
            ctx.getSystems().postEffects.getVfxManager().removeEffect(effect);

            if (!actionEntityRemoved) {
                ctx.getEngine().removeEntity(actionEntity);
            }
        }

        @Override
        public void entityAdded(Entity entity) {
        }

        @Override
        public void entityRemoved(Entity entity) {
            if (entity == actionEntity) {
                actionEntityRemoved = true;
            }
        }

        /**
         * Radii are world units times pixels per unit. With visRadius 4 and ppu 32, the safe
         * radius is (int)(4*0.15*32) = 19 px and the fade radius is 128 px; at 16 they are 76 and
         * 512.
         */
        public void update() {
            CameraState camState = ctx.getCamState();
            float ppu = camState.getPpu();

            Vector3 vector = cam.project(tmpVec3.set(cHeroSpatial.x, cHeroSpatial.y, 0f),
                    0f, 0f,
                    camState.getScreenWidthPx(), camState.getScreenHeightPx());
            effect.setCenter(vector.x, vector.y);
            effect.setSafeRadius((int) (visRadius.get() * 0.15f * ppu));
            effect.setFadeRadius((int)(visRadius.get() * ppu));
            effect.setIntensity(intensity.get());
        }

        public void allowCompletion(Runnable runnable) {
            finishing = true;

            // With the action entity gone, no fade can play, so the callback runs immediately.
            if (actionEntityRemoved) {
                runnable.run();

            } else {
                // Clearing first stops a still-running fade-in from fighting the fade-out.
                // Intensity falls to 0 and the radius returns to 16 over 0.75, and then the
                // callback runs.
                ctx.getSystems().actionsInd.clearActions(actionEntity);
                ctx.getSystems().actionsInd.addAction(actionEntity, Actions.sequence(
                        Actions.parallel(
                                ActionsMutable.changeTo(intensity, 0f, 0.75f, Interpolation.pow5In),
                                ActionsMutable.changeTo(visRadius, VIS_RADIUS_START, 0.75f, Interpolation.pow5In)
                        ),
                        Actions.run(runnable)
                ));
            }
        }

        public void restart() {
            // Only a finishing holder is restarted; a repeat start during the fade-in leaves that
            // fade-in running.
            if (finishing) {
                finishing = false;

                ctx.getSystems().actionsInd.clearActions(actionEntity);
                start();
            }
        }

        private void start() {
            // Fade-in: intensity reaches 1 over 0.5 while the radius closes to 4 over 0.75.
            ctx.getSystems().actionsInd.addAction(actionEntity, Actions.parallel(
                    ActionsMutable.changeTo(intensity, 1f, 0.5f, Interpolation.pow5Out),
                    ActionsMutable.changeTo(visRadius, VIS_RADIUS_END, 0.75f, Interpolation.pow5Out)
            ));
        }
    }

}
