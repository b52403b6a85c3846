/*
 * Builds a post card that offers the hero whose spell the given blueprint describes: a centered
 * background, the spell picture in a frame, the spell name, an upgrade message and a select button
 * stacked in a table. Pressing the button plays a click sound, stores the blueprint's hero as the
 * selected one with random mode switched off, then calls disappear. All actors are built once in
 * the constructor, which then limits touches to child actors.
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.spells.SpellType;

class SpellPostCard extends PostCard {
	/**
	 * Colors.get returns null for an unregistered name, so both colors must be registered before
	 * this class is loaded.
	 */
	private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");
	private static final Color COLOR_TEXT_SPELL = Colors.get("PC_SPELL");

	private final SpellBlueprint spellBlueprint;

	public SpellPostCard(GameContext ctx, SpellBlueprint spellBlueprint) {
		super(ctx);
		this.spellBlueprint = spellBlueprint;

		initActors(ctx, spellBlueprint);

		// The card itself takes no hits, but its children, such as the select button, still can.
		setTouchable(Touchable.childrenOnly);
	}

	public void initActors(GameContext ctx, final SpellBlueprint spellBlueprint) {
		final Skin skin = App.inst().getLmlParser().getData().getDefaultSkin();
		final AssetManager assets = ctx.getAssets();

		final BitmapFont font = assets.get("fonts/nokia8.fnt", BitmapFont.class);
		final TextureAtlas atlas = assets.get("atlases/post_cards.atlas", TextureAtlas.class);

		//Background
		final Image background = new Image(atlas.findRegion("base1"));
		// Centers the background on the card's own origin; the table below is centered the same
		// way, so the two overlap.
		background.setPosition(0f, 0f, Align.center);
		addActor(background);

		// May be null when the atlas lacks a picture for this spell; the group then holds only the
		// frame.
		final TextureRegion imgReg = findSpellImage(assets, spellBlueprint.spellType);

		final Group spellGroup = new Group();
		if (imgReg != null) {
			final Image spellImg = new Image(imgReg);
			// Offsets the picture by 2 pixels so it sits inside the frame's border.
			spellImg.setPosition(2, 2);
			spellGroup.addActor(spellImg);
		}
		final Image frame = new Image(atlas.findRegion("spell_frame"));
		spellGroup.addActor(frame);

		//Spell name
		final String spellName = App.inst().getDataProvider().getHeroInfo(spellBlueprint.heroType).getSpellInfo().getName();
		final Label labelName = new Label(spellName, new Label.LabelStyle(font, COLOR_TEXT_SPELL));
		labelName.setAlignment(Align.center);
		//Upgrade text
		final Label upgradeBody = new Label(I18n.get("cmn_pc_spell_upgrade"), new Label.LabelStyle(font, COLOR_TEXT));
		upgradeBody.setAlignment(Align.center);

		//Select hero button
		final Button selectBtn = new TextButton(I18n.get("cmn_select_hero"), skin, "post-cards/green");
		selectBtn.pad(-3f, 12f, 2f, 12f);
		selectBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				UiUtils.playClickSound();

				// The hero is saved before the card starts disappearing.
				selectHero();
				disappear();
			}
		});
		selectBtn.setTouchable(Touchable.enabled);

		final Table table = new Table();
		table.setPosition(0f, 0f, Align.center);
		// A plain Group reports no preferred size, so the cell needs an explicit 28 by 28 size or
		// it would collapse to zero.
		table.add(spellGroup).center().size(28, 28);
		table.row().padTop(-3f);
		table.add(labelName);
		table.row().padTop(0f);
		table.add(upgradeBody);
		table.row().padTop(4f);
		table.add(selectBtn);

		addActor(table);
	}

	private TextureRegion findSpellImage(AssetManager assets, SpellType spellType) {
		final TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class);

		// The region name is built from the spell type's key, e.g. a key "x" looks up
		// "spell_pic_x" in the hero pick atlas.
		final String regionName = "spell_pic_" + spellType.getKey();
		final TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
		// A missing region is only logged; the null is returned and the caller skips the picture.
		if (region == null) {
			Gdx.app.error("SpellPostCard", "Can't find pic for spell type: " + spellType);
		}
		return region;
	}

	private void selectHero() {
		final GameLogic logic = App.inst().getDataProvider();
		logic.setAndSaveSelectedHeroType(spellBlueprint.heroType);
		// Random mode is switched off so the hero chosen here is the one kept.
		logic.setAndSaveRandomMode(false);
	}
}
