/*
 * Card that previews a captured score image and offers a share button. The constructor stacks a
 * caption, the preview and the button into a centered layout. Pressing the button saves the
 * capture to the file that the share handler supplies, then passes that file to the handler with
 * the session score. The preview keeps a GPU texture of the pixmap only while it is on a stage.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.screens.game.GameContext;

class ScoreSharePostCard extends PostCard implements ScoreShareHandler.Listener {

    private final Pixmap shareImagePixmap;

    private final ImagePreview imagePreview;

    public ScoreSharePostCard(GameContext ctx, Pixmap shareImagePixmap) {
        super(ctx);
        this.shareImagePixmap = shareImagePixmap;

        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");
        BitmapFont font0 = assets.get("fonts/nokia8.fnt");

        Label.LabelStyle style = new Label.LabelStyle(font0, Colors.get("PC_REGULAR"));

        Table celebrationsLayout = new Table();
        celebrationsLayout.setPosition(0, 0, Align.center);

        Label lblShareScore = new Label(I18n.get("cmn_pc_share_score"), style);
        imagePreview = new ImagePreview(atlas, shareImagePixmap);
        Button shareBtn = new Button(new Button.ButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_green_up")),
                new NinePatchDrawable(atlas.createPatch("btn_green_down")),
                null
        ));
        shareBtn.add(new Image(atlas.findRegion("ic_share")));
        // Each press runs performShareLogic, so repeated presses save and share again.
        shareBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                performShareLogic();
            }
        });

        celebrationsLayout.add(lblShareScore);
        celebrationsLayout.row();
        celebrationsLayout.add(imagePreview);
        celebrationsLayout.row();
        celebrationsLayout.add(shareBtn);

        celebrationsLayout.setBackground(new TextureRegionDrawable(atlas.findRegion("base1")));
        celebrationsLayout.pack();

        celebrationsLayout.setPosition(0, 0, Align.center);
        addActor(celebrationsLayout);
    }

    private void performShareLogic() {
        // save runs before share so that the file given to the handler already holds the capture.
        // This card is passed as the listener, and its callback ignores the result.
        ScoreShareHandler shareHandler = App.inst().getActionResolver().getScoreShareHandler();

        // Save image file
        FileHandle fileHandle = shareHandler.getFileHandle();
        ctx.getUtils().scoreShareCaptureUtil.save(fileHandle);

        // Send to share handler
        shareHandler.share(fileHandle, this, ctx.getSessionData().getScore());
        Analytics.log("score_share");
    }

    @Override
    public void onShareFinished(boolean success) {
        // Share result is ignored
    }

    // Image preview
    private static class ImagePreview extends Stack {

        /**
         * Kept so that a texture can be rebuilt if the preview is put on a stage again; this class
         * never disposes the pixmap.
         */
        private final Pixmap imagePixmap;
        private final Container<Image> imageContainer;
        private Texture imageTexture;
        private final Image imgFrame;

        public ImagePreview(TextureAtlas atlas, Pixmap imagePixmap) {
            this.imagePixmap = imagePixmap;

            imageContainer = new Container<>(new Image());
            imageContainer.fill();
            // Container.pad takes top, left, bottom, right, so the picture is inset 1 from the
            // top, 2 from each side and 3 from the bottom under the frame.
            imageContainer.pad(1, 2, 3, 2);
            addActor(imageContainer);

            imgFrame = new Image(atlas.findRegion("share_image_frame_inner"));
            // Added after the image container, so the Stack draws the frame over the picture.
            addActor(imgFrame);
        }

        @Override
        public float getPrefWidth() {
            // Preferred size comes from the frame alone, so the preview keeps the frame's size
            // whatever the pixmap measures, and fill stretches the picture inside the padding.
            return imgFrame.getPrefWidth();
        }

        @Override
        public float getPrefHeight() {
            return imgFrame.getPrefHeight();
        }

        @Override
        protected void setStage(Stage stage) {
            // Group.setStage passes the stage down to children, so this runs when the card enters
            // or leaves the holder's container. The texture therefore lives only while the card is
            // shown.
            super.setStage(stage);

            // Send image texture to gpu
            if (stage != null && imageTexture == null && imagePixmap != null) {
                // Created at most once per stay on a stage, and only when a pixmap was given; with
                // a null pixmap only the frame shows.
                imageTexture = new Texture(imagePixmap);
                imageContainer.getActor().setDrawable(new TextureRegionDrawable(new TextureRegion(imageTexture)));
            }

            // Discard image texture and release gpu resources
            if (stage == null && imageTexture != null) {
                // The drawable is cleared before dispose so that the Image keeps no region of a
                // released texture. Nulling the field lets a later setStage upload the texture
                // again.
                imageContainer.getActor().setDrawable(null);
                imageTexture.dispose();
                imageTexture = null;
            }
        }
    }
}
