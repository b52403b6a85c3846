/*
 * Builds the end-of-session summary card: taped stickers with the session score and the high score
 * and, when a captured pixmap is supplied, a scrolling preview of that image with a share button
 * under it. Everything sits in a Stack on top of a base image, and the stickers, preview and
 * button pop in one after another with an elastic scale. The preview turns the pixmap into a
 * texture only while it is on a stage and disposes of it when removed. Sharing saves the capture
 * to the share handler's file and hands it over with the score, with this card as the listener.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class TotalOverviewPostCard extends PostCard implements ScoreShareHandler.Listener {

	public TotalOverviewPostCard(GameContext ctx, Pixmap imagePixmap) {
		super(ctx);
		initActors(ctx, imagePixmap);
		setTouchable(Touchable.childrenOnly);
	}

	private void initActors(GameContext ctx, Pixmap imagePixmap) {
		final TextureAtlas atlas = ctx.getAssets().get("atlases/post_cards.atlas", TextureAtlas.class);
		final BitmapFont sizeFont = ctx.getAssets().get("fonts/nokia8.fnt", BitmapFont.class);
		final BitmapFont counterFont = ctx.getAssets().get("fonts/counter12.fnt", BitmapFont.class);

		final Stack stack = new Stack();

		final Table rootTable = new Table();
		// Collects actors in the order they should pop in; their index sets each one's start delay
		// in the loop at the end.
		final Array<Actor> animatedActors = new Array<Actor>(true, 16);

		final Table scoresTable = new Table();

		final GameLogic logic = ctx.getGameLogic();
		final int goldAmount = logic.getGoldAmount();
		final int goldEarned = ctx.getSessionData().loot.getGoldAmount();
		final int scoresGained = ctx.getSessionData().getScore();
		final int highScore = logic.getHighScore();
		final int heightGained = Math.round(ctx.getSessionData().getHeight());

		//Cur score sticker
		Label.LabelStyle counterLabelStyle = new Label.LabelStyle(counterFont, Color.WHITE);

		final Label curScoreLabel = new Label("\u2001" + scoresGained, counterLabelStyle);
		curScoreLabel.setFontScale(1.5f);
		final Container<Label> curScoreBg = new Container<Label>(curScoreLabel);
		curScoreBg.setBackground(new NinePatchDrawable(atlas.createPatch("tape_cur_score")));
		// Transform is enabled so the scale animation is actually drawn for this group; the
		// preview and share button get the same treatment.
		curScoreBg.setTransform(true);
		animatedActors.add(curScoreBg);

		final Label highScoreLabel = new Label("\u2002" + highScore, counterLabelStyle);
		highScoreLabel.setFontScale(1.2f);
		final Container<Label> highScoreBg = new Container<Label>(highScoreLabel);
		highScoreBg.setBackground(new NinePatchDrawable(atlas.createPatch("tape_high_score")));
		highScoreBg.setTransform(true);
		animatedActors.add(highScoreBg);

		scoresTable.defaults().center();
		scoresTable.add(curScoreBg);
		scoresTable.row().padTop(-2f);
		scoresTable.add(highScoreBg);
		scoresTable.setTouchable(Touchable.disabled);
		// Packed now so the table has its final size before the root table and stack measure it.
		scoresTable.pack();


		final Table bottomTable = new Table();
		// Without a pixmap the bottom table stays empty, and only the two score stickers are
		// animated.
		if (imagePixmap != null) {
			final ShareImagePreview imagePreview = new ShareImagePreview(atlas, imagePixmap);
			imagePreview.setTransform(true);
			animatedActors.add(imagePreview);

			final Button shareBtn = new Button(
					new TextureRegionDrawable(atlas.findRegion("btn_share_up")),
					new TextureRegionDrawable(atlas.findRegion("btn_share_down")));
			shareBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					UiUtils.playClickSound();
					performShareLogic();
				}
			});
			shareBtn.setTransform(true);
			animatedActors.add(shareBtn);

			bottomTable.add(imagePreview);
			bottomTable.row();
			// The negative top padding pulls the share button up so it overlaps the preview's
			// lower edge.
			bottomTable.add(shareBtn).padTop(-13f);

			bottomTable.setTouchable(Touchable.enabled);
			bottomTable.pack();
		}

		rootTable.add(scoresTable);
		rootTable.row().padTop(6f);
		rootTable.add(bottomTable);
		rootTable.padTop(8f);
		rootTable.padBottom(-4f);
		rootTable.pack();

		final TextureRegionDrawable baseDrawable = new TextureRegionDrawable(atlas.findRegion("base1"));
		final Container baseContainer = new Container(new Image(baseDrawable));
		baseContainer.setTouchable(Touchable.enabled);
		// With no preview a different base image is used, and the root padding is reset (top 4
		// instead of 8, bottom 0 instead of -4) to suit it.
		if (imagePixmap == null) {
			//Use alternate base drawable if no image is present.
			((Image)baseContainer.getActor()).setDrawable(new TextureRegionDrawable(atlas.findRegion("base2")));
			rootTable.padTop(4f);
			rootTable.padBottom(0f);
		}

		stack.add(baseContainer);
		stack.add(rootTable);
		// The stack is packed before being centered, since centering uses its size.
		stack.pack();

		addActor(stack);
		stack.setPosition(0, 0, Align.center);
		// The stack and base container are touchable, so hits on the card body land on the card
		// rather than on actors beneath it.
		stack.setTouchable(Touchable.enabled);
		stack.addListener(new ClickListener());

		//Animate elements
		for (int i = 0; i < animatedActors.size; i++) {
			final Actor actor = animatedActors.get(i);
			actor.setOrigin(Align.center);
			// Each actor starts invisible at scale 0 and grows to full size around its center.
			// With a pixmap there are four: the current score starts at 0.25 s, the high score at
			// 0.35 s, the preview at 0.45 s and the share button at 0.55 s, each growing over 0.5
			// s.
			actor.setScale(0f);
			actor.addAction(
					delay(0.25f + i * 0.1f,
							sequence(
								scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)
							)
					)
			);
		}

	}

	@Override
	protected void onAppear() {
		super.onAppear();
		// Hides the top stats while this card is shown, on top of whatever the base class does
		// when a card appears.
		ctx.getGameUi().getPostCards().hideTopStats();
	}

	@Override
	protected Action getDisappearAction() {
		// The card slides down 25 units while fading out, both over 0.35 s.
		return sequence(
				parallel(
						Actions.moveBy(0f, -25f, 0.35f, Interpolation.pow5In),
						fadeOut(0.35f)
				)
		);
	}

	private void performShareLogic() {
		final ScoreShareHandler shareHandler = App.inst().getActionResolver().getScoreShareHandler();
		final FileHandle fileHandle = shareHandler.getFileHandle();

		// The capture is written to the handler's file first, so the file exists when share is
		// called with the session score.
		ctx.getUtils().scoreShareCaptureUtil.save(fileHandle);
		shareHandler.share(fileHandle, this, ctx.getSessionData().getScore());
	}

	@Override
	public void onShareFinished(boolean success) {
		//Nothing so far
	}

	private static class ShareImagePreview extends Stack {

		private final Pixmap imagePixmap;

		private Texture imageTexture;
		private final Container<AnimatedImage> imageContainer;
		private final Image imgFrame;

		public ShareImagePreview(TextureAtlas atlas, Pixmap imagePixmap) {
			this.imagePixmap = imagePixmap;

			imageContainer = new Container<AnimatedImage>(new AnimatedImage());
			imageContainer.setClip(true);
			imageContainer.fill();
			imageContainer.pad(2f, 2f, 3f, 2f);
			addActor(imageContainer);

			imgFrame = new Image(atlas.findRegion("share_image_frame_thin"));
			addActor(imgFrame);
		}

		@Override
		public float getPrefWidth() {
			return imgFrame.getPrefWidth();
		}

		@Override
		public float getPrefHeight() {
			return imgFrame.getPrefHeight();
		}

		@Override
		protected void setStage(Stage stage) {
			super.setStage(stage);
			// The texture is created lazily on the first time the preview joins a stage, and only
			// once while it stays on a stage.
			if (stage != null && imageTexture == null && imagePixmap != null) {
				imageTexture = new Texture(imagePixmap);
				imageContainer.getActor().setDrawable(new TextureRegionDrawable(new TextureRegion(imageTexture)));
			}
			// On removal the drawable is cleared before the texture is disposed, so the image
			// never draws a disposed texture; re-adding the preview builds a new texture from the
			// same pixmap.
			if (stage == null && imageTexture != null) {
				imageContainer.getActor().setDrawable(null);
				imageTexture.dispose();
				imageTexture = null;
			}
		}

		/**
		 * Shows the image at the widget's width and slowly pans it up and down when it is taller
		 * than the widget; the parent container clips the overflow.
		 */
		private static class AnimatedImage extends WidgetGroup {
			private final Image image;

			public AnimatedImage() {
				image = new Image();
				addActor(image);
			}

			public void setDrawable(Drawable drawable) {
				image.setDrawable(drawable);
				// Invalidating makes layout run again, which sizes the image and restarts the pan
				// for the new drawable.
				invalidate();
			}

			@Override
			public void layout() {
				super.layout();
				final Drawable drawable = image.getDrawable();
				if (drawable != null) {
					// fillX keeps the aspect ratio and matches the width: a 100 by 200 drawable in
					// a 50 by 60 widget becomes 50 by 100, giving animHeight 40. The image starts
					// at y -40, so its bottom part shows, then moves up 40 over 6 s and back down
					// over 6 s.
					final Vector2 size = Scaling.fillX.apply(drawable.getMinWidth(), drawable.getMinHeight(), getWidth(), getHeight());
					// Old actions are cleared so each layout pass leaves exactly one pan loop
					// running.
					image.clearActions();
					image.setPosition(0f, 0f);
					image.setSize(size.x, size.y);
					final float animHeight = size.y - getHeight();
					image.setY(-animHeight);
					image.addAction(repeat(-1,
							sequence(
									Actions.moveBy(0, animHeight, 6f, Interpolation.pow2),
									Actions.moveBy(0, -animHeight, 6f, Interpolation.pow2)
							)

					));
					// One full loop takes 12 s, so advancing by a random time up to 12 s starts
					// the pan at a random phase.
					image.act(MathUtils.random(12f));
				}
			}

			@Override
			public float getPrefWidth() {
				// Once a drawable is set, the preferred size is the image's laid out size from the
				// last layout pass.
				if (image.getDrawable() != null) {
					return image.getWidth();
				} else {
					return super.getPrefWidth();
				}
			}

			@Override
			public float getPrefHeight() {
				if (image.getDrawable() != null) {
					return image.getHeight();
				} else {
					return super.getPrefHeight();
				}
			}
		}
	}
}
