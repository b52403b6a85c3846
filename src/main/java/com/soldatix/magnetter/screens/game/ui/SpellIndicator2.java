/*
 * Draws a horizontal bar of energy cells showing how charged the current spell is. The widget owns
 * a private Cells model: initSpell sizes it to the spell's maximum charge and registers the widget
 * as the spell's listener, chargeChanged keeps the charged count in step, act advances each cell's
 * fill animation, and draw renders the cells with a cap on each side. The preferred width follows
 * the cell count, so the bar is sized only after initSpell has run.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellListener;
import com.soldatix.magnetter.screens.game.spells.SpellState;

class SpellIndicator2 extends Widget implements SpellListener {

    private static final float SIDE_PAD = 1f;
    private static final Color TMP_COLOR = new Color();

    private final GameContext ctx;
    private final Cells cells;

    /**
     * Looks up the shared game UI atlas from the context's assets; the cell frames and the two
     * caps come from it.
     */
    public SpellIndicator2(GameContext ctx) {
        this.ctx = ctx;

        TextureAtlas atlas = ctx.getAssets().get("atlases/game_ui.atlas");
        cells = new Cells(atlas);
    }

    @Override
    public float getPrefWidth() {
        // Derived from the cell count set in initSpell, so it stays at its initial value until a
        // spell is bound.
        return cells.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return 5f;
    }

    @Override
    public void layout() {
        // Scaling and rotation then pivot around the bottom edge of the bar.
        setOrigin(Align.bottom);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        cells.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The actor's own alpha is folded into the parent alpha so the cells fade together with
        // the widget.
        cells.draw(batch, getX(), getY(), getColor().a * parentAlpha);
    }

    public void initSpell() {
        // With no spell the bar keeps its previous cells and no listener is registered.
        if (!ctx.getSpellManager().hasSpell()) return;
        Spell spell = ctx.getSpellManager().getSpell();
        spell.addListener(this);
        cells.setCellsAmount(spell.getMaxCharge());
        cells.setCharged(spell.getCurrentCharge());

        // Recalculate size and position on size change.
        invalidateHierarchy();
    }

    @Override
    public void chargeChanged(int curCharge, int maxCharge) {
        // Only the current charge matters: the cell count was fixed from the maximum in initSpell.
        cells.setCharged(curCharge);
    }

    @Override
    public void spellActivated() {
        //NOP
    }

    @Override
    public void stateChanged(SpellState state) {
        //NOP
    }

    /**
     * Holds one animated Cell per charge unit and lays them out 8 units apart, so neighbouring
     * 9-unit cells overlap by one unit.
     */
    private static class Cells {
        private static final float CELL_WIDTH = 9;

        private final Array<Cell> cells = new Array<Cell>();

        /**
         * All frames named energy_cell in the atlas; the first is used as the empty look and the
         * last as the full look.
         */
        private final Array<TextureAtlas.AtlasRegion> regions;
        private final TextureAtlas.AtlasRegion regionEmpty;
        private final TextureAtlas.AtlasRegion regionFull;
        private final TextureAtlas.AtlasRegion regionLeft;
        private final TextureAtlas.AtlasRegion regionRight;

        private float width;

        public Cells(TextureAtlas atlas) {
            regions = atlas.findRegions("energy_cell");
            regionEmpty = regions.first();
            regionFull = regions.peek();

            regionLeft = atlas.findRegion("energy_cell_l");
            regionRight = atlas.findRegion("energy_cell_r");
        }

        public void update(float delta) {
            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);
                cell.update(delta);
            }
        }

        public void draw(Batch batch, float x, float y, float parentAlpha) {
            Color color = Color.WHITE;
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);
                TextureRegion region = regions.get(cell.idx);
                // Step is CELL_WIDTH minus one per cell, so with 3 cells they start at x, x+8 and
                // x+16.
                batch.draw(region, x + CELL_WIDTH * i - i, y);
            }

            // Sugar elements
            batch.draw(regionLeft, x - regionLeft.getRegionWidth(), y);
            // The right cap starts where the last cell ends: with 3 cells width is 25, and the
            // last cell spans x+16 to x+25.
            batch.draw(regionRight, x + width, y);
        }

        public void setCellsAmount(int amount) {
            // Rebuilding drops every cell's animation progress, so setCharged must follow to
            // restore the filled state.
            cells.clear();
            for (int i = 0; i < amount; i++) {
                cells.add(new Cell());
            }
            width = computeWidth();
        }

        /**
         * The first amount cells start or keep their fill animation and the rest snap back to
         * empty; for 2 of 4, cells 0 and 1 charge, 2 and 3 reset. A cell that is already filling
         * or full is left as is.
         */
        public void setCharged(int amount) {
            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);
                if (i < amount) cell.charge();
                else cell.reset();
            }
        }

        public float getWidth() {
            return width;
        }

        private float computeWidth() {
            // Width is n*9 minus one per overlap: 3 cells give 27 - 2 = 25. With zero cells the
            // expression gives 1.
            return Math.max(0, cells.size * CELL_WIDTH - (cells.size - 1));
        }

        /**
         * A cell is either empty, filling (neither flag set) or full; only the filling state
         * advances its frame.
         */
        private class Cell {
            static final float FRAME_DURATION = 0.05f;

            int idx = 0;
            float timer = 0f;
            boolean empty = true;
            boolean full = false;

            void charge() {
                // Moves an empty cell into the filling state; update then steps through the
                // frames.
                if (empty && !full) empty = false;
            }

            void reset() {
                idx = 0;
                timer = 0f;
                empty = true;
                full = false;
            }

            void update(float delta) {
                if (empty || full) return;

                timer += delta;
                if (timer > FRAME_DURATION) {
                    // Keeps the leftover time but advances only one frame per call: a delta of
                    // 0.12 leaves the timer at 0.02 and moves idx by one.
                    timer %= FRAME_DURATION;
                    idx++;
                    // Filling stops once idx reaches the atlas index of the last energy_cell
                    // region.
                    if (idx == regionFull.index) {
                        full = true;
                    }
                }
            }
        }
    }

}
