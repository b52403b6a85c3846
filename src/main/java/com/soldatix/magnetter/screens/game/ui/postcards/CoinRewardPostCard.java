/*
 * Shows a coin reward card: a title line between two star images, above a framed coin icon with
 * the amount, all in a table whose background is the base3 region. The coins_bonus0 sound plays
 * when the card appears, not when it is built. The whole layout is built in the constructor
 * through initActors.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.NumberFormatter;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;

class CoinRewardPostCard extends PostCard {

    private static final NumberFormatter numFormatter = new NumberFormatter(1);

    public CoinRewardPostCard(GameContext ctx, int coinAmount) {
        super(ctx);

        initActors(ctx, coinAmount);
    }

    @Override
    protected void onAppear() {
        // The base appear handling runs before the sound plays.
        super.onAppear();

        App.inst().getSounds().playSound("coins_bonus0");
    }

    private void initActors(GameContext ctx, int coinAmount) {
        AssetManager am = ctx.getAssets();

        TextureAtlas atlas = am.get("atlases/post_cards.atlas");
        BitmapFont font = am.get("fonts/nokia8.fnt");

        // Message text
        LabelStyle labelStyle = new LabelStyle(font, Colors.get("PC_REGULAR"));
        Label messageLabel = new Label(I18n.get("cmn_pc_ad_reward0"), labelStyle);

        Table titleTable = new Table();
        titleTable.add(new Image(atlas.findRegion("star0")));
        titleTable.add(messageLabel).padLeft(2).padRight(2);
        titleTable.add(new Image(atlas.findRegion("star0")));

        // The amount is shown as plain decimal text, so 250 becomes "250", enlarged by a 1.6 font
        // scale.
        Label coinLabel = new Label("" + coinAmount, new LabelStyle(font, Colors.get("PC_REGULAR")));
        coinLabel.setFontScale(1.6f);

        // Coin frame
        Image coinImage = new Image(atlas.findRegion("coin0"));
        coinImage.setAlign(Align.center);
        // Scaling.none keeps the coin at its atlas size. The min width and height on its cell
        // reserve that same size, so the table cannot squeeze it.
        coinImage.setScaling(Scaling.none);

        Table coinFrameInnerTable = new Table();
        coinFrameInnerTable.padLeft(4);
        coinFrameInnerTable.padRight(6);
        coinFrameInnerTable.add(coinImage).padTop(3).padRight(2).minWidth(coinImage.getPrefWidth()).minHeight(coinImage.getPrefHeight());
        coinFrameInnerTable.add(coinLabel);

        Container<Table> coinFrame = new Container<Table>(coinFrameInnerTable);
        // Passing false keeps the container's own padding instead of adopting the nine-patch
        // padding, so the explicit pads below set the gap around the coin row.
        coinFrame.setBackground(new NinePatchDrawable(atlas.createPatch("coin_frame")), false);
        coinFrame.center();
        coinFrame.padLeft(4).padRight(1);
        coinFrame.padTop(-1).padBottom(3);

        Table mainTable = new Table();
        mainTable.setPosition(0, 0, Align.center);
        mainTable.padTop(-2);
        mainTable.padBottom(4);
        // expandX on the defaults lets the title row and the coin frame row each take the full
        // width and sit centered.
        mainTable.defaults().expandX();
        mainTable.add(titleTable);
        mainTable.row().padTop(1);
        mainTable.add(coinFrame);

        // Because the background is set on the table, pack sizes the table to allow for the
        // background as well as the rows.
        mainTable.setBackground(new TextureRegionDrawable(atlas.findRegion("base3")));
        mainTable.pack();
        // Positioning is repeated after pack because center alignment uses the current size.
        // Before pack the size is zero, so the first call only puts the corner at 0,0. If pack
        // gives 80 by 40, this call moves the corner to -40,-20, which centers the table on the
        // origin.
        mainTable.setPosition(0, 0, Align.center);

        addActor(mainTable);
    }
}
