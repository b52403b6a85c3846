/*
 * Builds a post card that offers sign-in to the platform cloud services. It shows a background, a
 * centered table with the service logo, three icon-and-label rows for cloud save, leaderboards and
 * achievements, and a connect button. Pressing the button calls the cloud services wrapper's login
 * and then asks the card to disappear. The atlas and font are read from the game context's asset
 * manager, so both must already be loaded when the card is built.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;

class CloudServicesPostCard extends PostCard {

    /**
     * Read once from the libGDX Colors registry under the PC_REGULAR key when the class loads, and
     * shared by every label on the card.
     */
    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public CloudServicesPostCard(GameContext ctx) {
        super(ctx);

        // Only children receive touches, so the card body lets input through while the connect
        // button stays clickable.
        setTouchable(Touchable.childrenOnly);

        AssetManager am = ctx.getAssets();

        TextureAtlas atlas = am.get("atlases/post_cards.atlas");
        BitmapFont font = am.get("fonts/nokia8.fnt");

        // Background
        Image baseImage = new Image(atlas.findRegion("base1"));
        // Center alignment puts the image's center on the card origin, and the table below is
        // centered the same way so the two line up.
        baseImage.setPosition(0, 0, Align.center);
        // The background takes no touches, so it cannot swallow taps meant for the button.
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        // The third style drawable is null, so the button has only up and down looks and no
        // separate checked look.
        Button connectButton = new Button(new ButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_green_up")),
                new NinePatchDrawable(atlas.createPatch("btn_green_down")),
                null
        ));
        connectButton.add(new Image(atlas.findRegion("ic_connect")));
        connectButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Marks the change event as handled before starting login.
                event.handle();
                performLoginLogic();
            }
        });

        LabelStyle labelStyle = new LabelStyle(font, COLOR_TEXT);

        Table mainTable = new Table();
        mainTable.setPosition(0, 0, Align.center);

        // Only the PLAY_SERVICES platform type shows the gpgs logo; every other type falls to the
        // default branch and shows the game_center logo. The logo spans both columns above the
        // icon and label rows.
        switch (App.inst().getCloudServicesWrapper().getPlatformType()) {
            case PLAY_SERVICES:
                mainTable.add(new FixedSizeImage(atlas.findRegion("gpgs"))).center().colspan(2);
                break;
            default:
                mainTable.add(new FixedSizeImage(atlas.findRegion("game_center"))).center().colspan(2);
                break;
        }

        // Negative top padding pulls each feature row closer to the one above. Each icon cell is
        // fixed at 13 by 14 so all three rows keep the same icon size.
        mainTable.row().padTop(-2);
        mainTable.add(new Image(atlas.findRegion("pic_cloud_save"))).size(13, 14).spaceTop(3).spaceRight(2);
        mainTable.add(new Label(I18n.get("cmn_pc_cloud_save"), labelStyle)).align(Align.left);

        mainTable.row().padTop(-2);
        mainTable.add(new Image(atlas.findRegion("pic_leaderboards"))).size(13, 14).spaceTop(3).spaceRight(2);
        mainTable.add(new Label(I18n.get("cmn_pc_leaderboards"), labelStyle)).align(Align.left);

        mainTable.row().padTop(-2);
        mainTable.add(new Image(atlas.findRegion("pic_achievements"))).size(13, 14).spaceTop(3).spaceRight(2);
        mainTable.add(new Label(I18n.get("cmn_pc_achievements"), labelStyle)).align(Align.left);

        // The button row spans both columns, so it is centered under the icon and label columns.
        mainTable.row().padTop(2);
        mainTable.add(connectButton).colspan(2);

        addActor(mainTable);
    }

    /**
     * Starts login and closes the card at once, without waiting for any login result.
     */
    private void performLoginLogic() {
        App.inst().getCloudServicesWrapper().login();
        disappear();
    }
}
