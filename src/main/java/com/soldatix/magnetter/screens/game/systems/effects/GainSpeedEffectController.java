/*
 * Applies the gain-speed spider effect to the hero. startEffect sets the hero's velocity ratio to
 * 1.75 and spawns one toxin particle entity. Each spider hit posts a tinted notification and plays
 * a sound. finishEffect sets the ratio back to 1 and lets the particles fade out.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.PostAscNotifInfo;

public class GainSpeedEffectController extends SpiderEffectControllerAdapter {
    private static final String TAG = "GainSpeedEffectController";

    private GameContext ctx;

    private Entity toxinEffect;

    public GainSpeedEffectController(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void startEffect() {
        getVelComponent().setVelocityRatio(1.75f);

        // The null check stops a second start without a finish from adding another toxin entity.
        if (toxinEffect == null) {
            toxinEffect = VisualEffects.spiderToxin(ctx, SpiderType.GAIN_SPEED);
            ctx.getEngine().addEntity(toxinEffect);
        }
    }

    @Override
    public void onSpiderCollision() {
        PostAscNotifInfo.build()
                .setMessage("{notif_speed_up} [#addbd4ff]" + I18n.get("ntf_spider_speed_up"))
                .dispatch(ctx);

        ctx.getSounds().playSound("speed_up_effect0", 0.75f);
    }

    @Override
    public void finishEffect() {
        getVelComponent().setVelocityRatio(1f);

        // Flagging removal on completion and then allowing completion lets live particles finish
        // instead of vanishing. Clearing the field makes the next start spawn a fresh entity.
        if (toxinEffect != null) {
            DrawableUtils.removeParticlesOnCompletion(toxinEffect);
            Mappers.PARTICLE_EFFECT.get(toxinEffect).effect.allowCompletion();
            toxinEffect = null;
        }
    }

    private VelocityControlledComponent getVelComponent() {
        return Mappers.VELOCITY_CONTROLLED.get(ctx.getHero());
    }
}
