/*
 * Frames the menu with two walls around a central gap. The walls slide in from the sides on the
 * first layout and then sway forever. layout() sets each wall's X from the group's center on every
 * pass, and scene2d actions move the walls relative to that spot. Each Wall draws its texture
 * beside its X and fills the rest of its side of the stage with a tinted pixel.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

class MenuWalls extends WidgetGroup {

    /**
     * How far off-screen each wall starts before easing back to its resting X.
     */
    private static final float WALL_DISPLACEMENT = 200;
    /**
     * Gap between the walls' inner edges: with a width of 480 the center is 240, so the left wall
     * sits at 190 and the right at 290.
     */
    private static final float CENTER_SPACE = 100;

    private final Wall wallLeft;
    private final Wall wallRight;

    /**
     * Makes the entrance and sway actions be added once rather than on every relayout.
     */
    private boolean firstLayout = true;

    public MenuWalls(AssetManager assetManager) {
        wallLeft = new Wall(assetManager, true);
        wallRight = new Wall(assetManager, false);

        setFillParent(true);
        addActor(wallLeft);
        addActor(wallRight);
    }

    @Override
    public void layout() {
        super.layout();

        float centerX = getWidth() * 0.5f;
        wallLeft .setX(centerX - CENTER_SPACE * 0.5f);
        wallRight.setX(centerX + CENTER_SPACE * 0.5f);

        if (firstLayout) {
            firstLayout = false;
            // Jumps out by the displacement at once and eases back over 0.8 s (0.65 s for the
            // right wall). It then loops a 10-pixel outward sway and return, 3 s each way, and
            // repeat(-1) never ends.
            wallLeft.addAction(sequence(
                    Actions.moveBy(-WALL_DISPLACEMENT, 0),
                    Actions.moveBy(WALL_DISPLACEMENT, 0, 0.8f, Interpolation.exp10Out),
                    repeat(-1, sequence(
                            Actions.moveBy(-10, 0, 3, Interpolation.pow3),
                            Actions.moveBy(10, 0, 3, Interpolation.pow3))))
            );

            wallRight.addAction(sequence(
                    Actions.moveBy(WALL_DISPLACEMENT, 0),
                    Actions.moveBy(-WALL_DISPLACEMENT, 0, 0.65f, Interpolation.exp10Out),
                    repeat(-1, sequence(
                            Actions.moveBy(10, 0, 3f, Interpolation.pow3),
                            Actions.moveBy(-10, 0, 3f, Interpolation.pow3))))
            );
        }
    }

    private static class Wall extends Actor {
        private static final Color COLOR_FILL = new Color(0x21142fff);

        private final boolean leftWall;
        private final TextureRegion wallRegion;
        private final TextureRegion whitePixel;

        public Wall(AssetManager assetManager, boolean leftWall) {
            this.leftWall = leftWall;
            TextureAtlas atlas = assetManager.get("atlases/main_menu.atlas");
            this.wallRegion = atlas.findRegion(leftWall ? "wall_left" : "wall_right");
            this.whitePixel = atlas.findRegion("white_pixel");
            setColor(COLOR_FILL);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            batch.setColor(getColor());
            // X marks the wall's inner edge, so the left region is shifted left by its width: with
            // X 190 and width 50 it is drawn from 140.
            float x = leftWall ? getX() - wallRegion.getRegionWidth() : getX();
            batch.draw(wallRegion, x, getY() - 20);

            Stage stage = getStage();
            if (leftWall) {
                // Drawn only while the wall's outer edge is on-screen; the fill runs from 20
                // pixels left of the stage up to that edge, with the same 20-pixel margin above
                // and below.
                if (x > 0) batch.draw(whitePixel, -20, -20, x + 20, stage.getHeight() + 40);

            } else {
                if (x < stage.getWidth()) {
                    batch.draw(whitePixel, x + wallRegion.getRegionWidth(), -20,
                            stage.getWidth() - (x + wallRegion.getRegionWidth()) + 20, stage.getHeight() + 40);
                }
            }
        }
    }
}
