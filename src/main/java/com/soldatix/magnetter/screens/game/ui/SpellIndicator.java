/*
 * Draws the spell charge bar: a background, a power icon to its left and one cell per charge unit,
 * filled up to the current charge. initSpell reads the current spell and registers the widget as
 * its listener. Each charge change then updates the filled count, starts sparkle particles over
 * newly filled cells and plays a short vertical stretch. SparkleEffects pools the particle effects
 * and keeps the active ones updated and drawn with the widget.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.particleeffect.CompletionListener;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleEmitter;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellListener;
import com.soldatix.magnetter.screens.game.spells.SpellState;

class SpellIndicator extends Widget implements SpellListener {
    private static final float SIDE_PAD = 1f;

    private static final Color TMP_COLOR = new Color();

    private final GameContext ctx;
    private final NinePatch imgBackground;
    private final NinePatch imgCellEmpty;
    private final NinePatch imgCellFull;
    private final TextureRegion imgPower;
    private final SparkleEffects sparkleEffects;

    /**
     * Both counts stay at zero when there is no spell, so draw skips the cells.
     */
    private int cellAmount = 0;
    private int chargedCells = 0;
    private Action chargingAction;

    public SpellIndicator(GameContext ctx) {
        this.ctx = ctx;

        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");

        imgBackground = atlas.createPatch("spell_indicator_bg");
        imgCellEmpty = atlas.createPatch("spell_indicator_empty");
        imgCellFull = atlas.createPatch("spell_indicator_full");
        imgPower = atlas.findRegion("spell_indicator_img");

        sparkleEffects = new SparkleEffects(assets);
    }

    @Override
    public float getPrefWidth() {
        return 112f;
    }

    @Override
    public float getPrefHeight() {
        return imgBackground.getTotalHeight();
    }

    @Override
    public void layout() {
        // The origin is at the bottom center, so the scale-Y stretch in chargeChanged grows the
        // bar upward.
        setOrigin(Align.bottom);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        sparkleEffects.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Uses a static scratch color to combine the actor's tint with parentAlpha without
        // allocating each frame.
        Color color = TMP_COLOR.set(getColor());
        color.a *= parentAlpha;
        batch.setColor(color);

        // The height is multiplied by scaleY by hand, because this widget draws itself and the
        // scale would not otherwise be applied.
        imgBackground.draw(batch, getX(), getY(), getWidth(), getHeight() * getScaleY());

        // Power icon
        batch.draw(imgPower, getX() - imgPower.getRegionWidth(), getY());

        // Draw cells
        if (cellAmount > 0) {
            float cellHeight = 5f * getScaleY();
            // Cells split the width between the side pads evenly; for example, a width of 112 with
            // 5 cells gives (112 - 2) / 5 = 22 per cell, with cell i starting at x + 1 + 22i.
            float cellWidth = (getWidth() - SIDE_PAD * 2f) / (float) cellAmount;
            float cellY = getY();

            for (int i = 0; i < cellAmount; i++) {
                float cellX = getX() + SIDE_PAD + cellWidth * (float) i;
                NinePatch patch = (i < chargedCells) ? imgCellFull : imgCellEmpty;
                patch.draw(batch, cellX, cellY, cellWidth, cellHeight);
            }
        }

        sparkleEffects.draw(batch, parentAlpha);
    }

    /**
     * Resets both counts before checking for a spell, so a missing spell leaves an empty bar
     * instead of old values.
     */
    public void initSpell() {
        // Initialize with zeroes, if spell is absent.
        cellAmount = 0;
        chargedCells = 0;

        if (!ctx.getSpellManager().hasSpell()) {
            // No spell available.
            return;
        }

        Spell spell = ctx.getSpellManager().getSpell();
        spell.addListener(this);

        cellAmount = spell.getMaxCharge();
        chargedCells = spell.getCurrentCharge();
    }

    @Override
    public void spellActivated() {
    }

    @Override
    public void chargeChanged(int charge, int maxCharge) {
        // For example, a change from 2 to 4 charged cells starts particles on cells 2 and 3. A
        // drop in charge, such as on use, starts none.
        int chargeDelta = charge - chargedCells;
        int lastChargedCells = chargedCells;
        chargedCells = charge;

        // Particles are created only on charge increase.
        if (chargeDelta > 0) {
            for (int i = 0; i < chargeDelta; i++) {
                createParticles(lastChargedCells + i);
            }
        }

        // Tiny scale animation.
        if (chargingAction != null) {
            removeAction(chargingAction);
        }
        // Jumps to triple height, then eases back to normal over 0.3 seconds.
        chargingAction = Actions.sequence(
                Actions.scaleTo(1f, 3f),
                Actions.scaleTo(1f, 1f, .3f, Interpolation.exp5Out)
        );
        addAction(chargingAction);
    }

    private void createParticles(int cellIndex) {
        float cellWidth = (getWidth() - SIDE_PAD * 2f) / (float) cellAmount;

        // Centers the effect on the given cell, using the same cell width as draw.
        float particlesCenterX = getX() + SIDE_PAD + cellWidth * (cellIndex + .5f);
        float particlesCenterY = getY() + getHeight() * .5f;

        sparkleEffects.createEffect(particlesCenterX, particlesCenterY, cellWidth);
    }

    @Override
    public void stateChanged(SpellState state) {

    }

    /**
     * Pools sparkle effects: each effect is taken from the pool when started and returned when it
     * finishes.
     */
    private static class SparkleEffects implements CompletionListener {
        private final Pool<ParticleEffectExt> pool;
        private final Array<ParticleEffectExt> activeEffects;

        public SparkleEffects(final AssetManager assets) {
            pool = new Pool<ParticleEffectExt>() {
                @Override
                protected ParticleEffectExt newObject() {
                    return new ParticleEffectExt(assets.get("particles/spell_charged0.p", ParticleEffectExt.class));
                }
            };
            activeEffects = new Array<>(4);
        }

        public void createEffect(float x, float y, float width) {
            ParticleEffectExt effect = pool.obtain();
            // Shifts the origin left by half the width, so the line spawn shape covers exactly the
            // cell.
            effect.setPosition(x - width * .5f, y);
            effect.setCompletionListener(this);

            // Actualize particle emitter with given initial dimensions.
            for (ParticleEmitter emitter : effect.getEmitters()) {
                ParticleEmitter.SpawnShapeValue spawnShape = emitter.getSpawnShape();
                spawnShape.setShape(ParticleEmitter.SpawnShape.line);
                ParticleEmitter.ScaledNumericValue spawnWidth = emitter.getSpawnWidth();
                spawnWidth.setHigh(width);
                spawnWidth.setLow(width);
            }

            effect.start();
            activeEffects.add(effect);
        }

        @Override
        public void onParticleEffectFinished(ParticleEffectExt effect) {
            // Removes the finished effect from the active list before resetting it and returning
            // it to the pool, so it is not drawn again.
            activeEffects.removeValue(effect, true);
            effect.reset();
            pool.free(effect);
        }

        public void update(float delta) {
            // Walks backward so that, if an effect finishes during its own update and
            // onParticleEffectFinished removes it, no unvisited entry shifts past the loop.
            for (int i = activeEffects.size - 1; i >= 0; i--) {
                ParticleEffectExt effect = activeEffects.get(i);
                effect.update(delta);
            }
        }

        public void draw(Batch batch, float parentAlpha) {
            for (int i = 0; i < activeEffects.size; i++) {
                ParticleEffectExt effect = activeEffects.get(i);
                effect.draw(batch);
            }
        }
    }
}
