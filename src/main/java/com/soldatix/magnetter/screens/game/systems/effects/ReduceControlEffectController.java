/*
 * Applies the reduce-control spider effect. startEffect sets the hero jetpack's force ratio to
 * 1/2, that is 0.5, and spawns one toxin particle entity. Each hit posts a notification and plays
 * a sound. finishEffect sets the ratio back to 1 and lets the particles fade out.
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

public class ReduceControlEffectController extends SpiderEffectControllerAdapter {
    private static final String TAG = "ReduceControlEffectController";

    private GameContext ctx;

    private Entity toxinEffect;

    public ReduceControlEffectController(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void startEffect() {
        getJetpackComponent().setForceRatio(1f / 2f);

        // The null check stops a second start without a finish from adding another toxin entity.
        if (toxinEffect == null) {
            toxinEffect = VisualEffects.spiderToxin(ctx, SpiderType.REDUCE_CONTROL);
            ctx.getEngine().addEntity(toxinEffect);
        }
    }

    @Override
    public void onSpiderCollision() {
        PostAscNotifInfo.build()
                .setMessage("{notif_slow_down} [#cedc5fff]" + I18n.get("ntf_spider_slow_down"))
                .dispatch(ctx);

        ctx.getSounds().playSound("slow_down_effect0", 1f);
    }

    @Override
    public void finishEffect() {
        getJetpackComponent().setForceRatio(1f);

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
