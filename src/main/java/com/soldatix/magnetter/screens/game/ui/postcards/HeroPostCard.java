/*
 * Announces a new hero. The card shows the hero's picture inside a frame, a caption and a select
 * button. Pressing select plays a click, stores the hero type as the selected hero, turns random
 * mode off and closes the card. The picture comes from the hero-pick screen atlas by the hero key,
 * while the background, frame and font come from the post-card assets. The button uses the default
 * skin of the app's LML parser.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;

class HeroPostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    /**
     * Kept so the select handler knows which hero type to store.
     */
    private final HeroBlueprint heroBlueprint;

    public HeroPostCard(GameContext ctx, HeroBlueprint heroBlueprint) {
        super(ctx);

        this.heroBlueprint = heroBlueprint;

        initActors(ctx, heroBlueprint);
        // Only children take touches, so taps reach the select button while the card body ignores
        // them.
        setTouchable(Touchable.childrenOnly);
    }

    public void initActors(GameContext ctx, HeroBlueprint heroBlueprint) {
        Skin skin = App.inst().getLmlParser().getData().getDefaultSkin();
        AssetManager am = ctx.getAssets();

        BitmapFont font = am.get("fonts/nokia8.fnt");
        TextureAtlas atlas = am.get("atlases/post_cards.atlas");

        // Background
        final Image baseImage = new Image(atlas.findRegion("base1"));
        baseImage.setPosition(0, 0, Align.center);
        addActor(baseImage);

        // Hero image
        TextureRegion heroImageRegion = findHeroImage(am, heroBlueprint.heroType);
        Group heroImageGroup = new Group();
        // A missing picture only logs an error in findHeroImage. In that case the group holds the
        // frame alone.
        if (heroImageRegion != null) {
            Image heroImage = new Image(heroImageRegion);
            // The 2,2 offset puts the picture inside the frame border. The frame is added after
            // the picture, so it draws on top.
            heroImage.setPosition(2f, 2f);
            heroImageGroup.addActor(heroImage);
        }
        heroImageGroup.addActor(new Image(atlas.findRegion("hero_frame")));

        // Caption
        Label titleLabel = new Label(I18n.get("cmn_pc_new_hero"), new LabelStyle(font, COLOR_TEXT));
        titleLabel.setAlignment(Align.center);

        // Select button
        Button selectButton = new TextButton(I18n.get("cmn_select_hero"), skin, "post-cards/green");
        // The padding is top, left, bottom, right. The negative top value and wide sides shape the
        // text inside the green button.
        selectButton.pad(-3, 12, 2, 12);
        selectButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UiUtils.playClickSound();
                selectHero();
                disappear();
            }
        });
        // Touches are enabled on the button explicitly, since its parent card passes touches only
        // to children.
        selectButton.setTouchable(Touchable.enabled);

        Table content = new Table();
        content.setPosition(0, 0, Align.center);
        // The cell is fixed at 46 by 43 because a plain Group reports no preferred size of its own
        // to the table.
        content.add(heroImageGroup).center().size(46, 43);
        content.row().padTop(2);
        content.add(titleLabel);
        content.row().padTop(4);
        content.add(selectButton);

        addActor(content);
    }

    private TextureRegion findHeroImage(AssetManager am, HeroType heroType) {
        TextureAtlas heropickAtlas = am.get("atlases/heropick_screen.atlas");
        // The region name is "hero_pic_" followed by the hero type key. When no such region
        // exists, the method returns null after logging.
        TextureRegion region = heropickAtlas.findRegion("hero_pic_" + heroType.key);
        if (region == null) {
            Gdx.app.error("HeroPostCard", "Can't find pic for hero type: " + heroType);
        }
        return region;
    }

    private void selectHero() {
        GameLogic gameLogic = App.inst().getDataProvider();
        // The hero type is stored before random mode is turned off, so picking a hero from this
        // card also leaves random selection.
        gameLogic.setAndSaveSelectedHeroType(heroBlueprint.heroType);
        gameLogic.setAndSaveRandomMode(false);
    }
}
