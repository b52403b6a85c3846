/*
 * Applies the reverse-control spider effect. startEffect marks the hero jetpack as reversed and
 * spawns one toxin particle entity. Each hit posts a notification and plays a sound. finishEffect
 * clears the reversed flag and lets the particles fade out.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.PostAscNotifInfo;

public class ReverseControlEffectController extends SpiderEffectControllerAdapter {
    private static final String TAG = "ReverseControlEffectController";

    private GameContext ctx;

    private Entity toxinEffect;

    public ReverseControlEffectController(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void startEffect() {
        getJetpackComponent().setReversed(true);

        // The null check stops a second start without a finish from adding another toxin entity.
        if (toxinEffect == null) {
            toxinEffect = VisualEffects.spiderToxin(ctx, SpiderType.REVERSE_CONTROL);
            ctx.getEngine().addEntity(toxinEffect);
        }
    }

    @Override
    public void onSpiderCollision() {
        PostAscNotifInfo.build()
                .setMessage("{notif_control_reverse} [#f1ca97ff]" + I18n.get("ntf_spider_control_reverse"))
                .dispatch(ctx);

        ctx.getSounds().playSound("control_reverse0", 0.5f);
    }

    @Override
    public void finishEffect() {
        getJetpackComponent().setReversed(false);

        // Live particles are allowed to finish rather than being cut off. Clearing the field makes
        // the next start spawn a fresh entity.
        if (toxinEffect != null) {
            DrawableUtils.removeParticlesOnCompletion(toxinEffect);
            Mappers.PARTICLE_EFFECT.get(toxinEffect).effect.allowCompletion();
            toxinEffect = null;
        }
    }

    private HeroJetpackComponent getJetpackComponent() {
        return Mappers.HERO_JETPACK.get(ctx.getHero());
    }
}
