/*
 * Builds a scene2d stage for the share image: a full-size stack holding a fill image, a table with
 * the logo above the two number boxes, and a bottom row of two store badges. setData pushes
 * numbers into the boxes, and render sizes the viewport to the target pixel size and draws once
 * into whatever frame buffer is bound. The stage and atlas are released through the Disposables
 * collection in dispose.
 */
package com.soldatix.magnetter.screens.game.common.scoreshare;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.Disposables;

class ShareImageOverlay implements Disposable {
    private final Disposables disposables;
    private final Stage stage;
    private final Stack root;
    private final ItemsLeft itemsLeft;
    private final ItemsRight itemsRight;

    private float backBufferScale;

    public ShareImageOverlay() {
        disposables = new Disposables();

        // ExtendViewport keeps at least 200x100 world units visible, so a 600x300 target shows
        // exactly that area at three pixels per unit, and other aspect ratios extend one axis.
        stage = new Stage(new ExtendViewport(200, 100));
        disposables.add(stage);

        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("score_share/score_share.atlas"));
        BitmapFont font = new BitmapFont(Gdx.files.internal("score_share/golden_share.fnt"), atlas.findRegion("golden_share"));
        disposables.add(atlas);

        // Stack layers its children on top of each other, each filling the stage, so the fill
        // image, content table and badge row overlap in that order.
        root = new Stack();
        root.setFillParent(true);
        stage.addActor(root);

        // Main content
        root.add(new Image(atlas.findRegion("overlay_fill")));

        itemsLeft = new ItemsLeft(atlas, font);
        itemsRight = new ItemsRight(atlas, font);

        Table content = new Table();
        content.align(Align.topLeft);
        content.defaults().left();
        {
            content.add(new Image(atlas.findRegion("logo_ds"))).colspan(2).padTop(3).padLeft(4);
            content.row().padTop(3);
            {
                content.add(itemsLeft).padLeft(6).padRight(4).top();
                // expandX makes the right box's cell take the spare width, keeping both boxes
                // packed to the left next to each other.
                content.add(itemsRight).top().expandX();
            }
        }
        root.add(content);

        // Bottom row
        Table badges = new Table();
        // Each badge is sized 60x18 world units with an empty 4-unit cell between them, anchored
        // to the bottom-left.
        badges.defaults().size(60, 18);
        badges.pad(3).padRight(6).padLeft(6);
        badges.align(Align.bottomLeft);
        {
            badges.add(new Image(atlas.findRegion("app_store_badge")));
            badges.add().width(4);
            badges.add(new Image(atlas.findRegion("play_store_badge")));
        }
        root.add(badges);
    }

    public void setData(ShareImageData data) {
        itemsLeft.updateData(data.score, data.highScore);
        itemsRight.updateData(data.height, data.time);
        // The stack is invalidated so the next layout picks up the boxes' new preferred widths.
        root.invalidate();
    }

    public void render(int widthPx, int heightPx) {
        // The pixel size is divided by the back-buffer scale, e.g. 600x300 at scale 2 becomes
        // 300x150, so the back-buffer scaling applied when the viewport is set up brings it back
        // to the full target; true centres the camera.
        backBufferScale = Gdx.graphics.getBackBufferScale();
        stage.getViewport().update(
                MathUtils.round(widthPx / backBufferScale),
                MathUtils.round(heightPx / backBufferScale),
                true);
        // act with zero delta runs the pending layout without advancing time before the single
        // draw.
        stage.act(0f);
        stage.draw();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }
}
