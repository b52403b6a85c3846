package com.soldatix.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.common.particleeffect.ParticleEffectExt;

/**
 * Layer for one-shot particle effects placed over other actors. Each effect is a ParticlesActor
 * child that removes itself when done.
 */
public class ParticleEffectsGroup extends Group {

    private final Vector2 tmpVec2 = new Vector2();

    private final AssetManager assets;

    public ParticleEffectsGroup(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Starts the effect "particles/<effectName>.p" at (x, y) in the coordinates of the given actor.
     */
    public void createEffect(String effectName, float x, float y, Actor actor) {
        ParticleEffectExt effect = assets.get("particles/" + effectName + ".p", ParticleEffectExt.class);

        Vector2 pos = actor.localToStageCoordinates(tmpVec2.set(x, y));
        stageToLocalCoordinates(pos);

        ParticlesActor particlesActor = new ParticlesActor(effect);
        particlesActor.setPosition(pos.x, pos.y);
        particlesActor.setRemoveOnCompletion(true);
        particlesActor.getEffect().start();
        addActor(particlesActor);
    }
}
