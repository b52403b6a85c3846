/*
 * Shows total hero progress as a percentage label above a thin bar. The value comes from
 * GameDataUtil.getHeroProgress over the app's data provider; it is read once in the constructor
 * and read again on each game-data-refresh, hero-state or spell-upgrade event. The widget listens
 * for those events only while it is attached to a stage. setProgress ignores repeats of the
 * current value, and the initial -1 makes sure the first reading always updates the label and bar.
 */
package com.soldatix.magnetter.screens.heropick;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.data.HeroStateChangedInfo;
import com.soldatix.magnetter.events.data.SpellUpgradedInfo;

class HeroesProgressWidget extends Table implements EventHandler {

    /**
     * A single scratch colour shared by every bar's draw, which avoids allocating one each frame.
     */
    private static final Color TMP_COLOR = new Color();

    private final ProgressBar progressBar;
    private final Label lblText;
    private final BitmapFont font;
    private float progress = -1;

    public HeroesProgressWidget(AssetManager assets) {
        // Without a transform the table draws straight to the batch, and rotation or scale on it
        // are not applied.
        this.setTransform(false);

        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class);
        this.font = assets.get("fonts/nokia8.fnt");

        progressBar = new ProgressBar(atlas);
        lblText = new Label("", new Label.LabelStyle(font, Color.WHITE));

        add(lblText).center();
        row();
        add(progressBar).center();

        updatedProgressFromModel();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Listening for certain global events.
        if (stage != null) {
            App.inst().getEvents().addHandler(this, GameDataRefreshedInfo.class, HeroStateChangedInfo.class, SpellUpgradedInfo.class);
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    public void setProgress(float progress) {
        // An exact float comparison; skipping an unchanged value avoids rebuilding the label text.
        if (this.progress == progress) return;

        this.progress = progress;

        // The fraction is turned into a whole percent by truncation: 0.456 becomes 45.
        CharSequence text = I18n.get("cmn_total_progress", (int)(progress * 100f));
        lblText.setText(text);

        progressBar.setProgress(progress);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameDataRefreshedInfo
                || info instanceof HeroStateChangedInfo
                || info instanceof SpellUpgradedInfo) {
            updatedProgressFromModel();
        }
    }

    /**
     * Reads the current progress from the data provider and applies it through setProgress.
     */
    private void updatedProgressFromModel() {
        setProgress(GameDataUtil.getHeroProgress(App.inst().getDataProvider()));
    }

    private static class ProgressBar extends Actor {
        private static final float FILL_OFFSET_H = 2f;
        private static final float FILL_OFFSET_V = 2f;

        private final NinePatch imgBase;
        private final TextureAtlas.AtlasRegion imgFill;
        private float progress = 0f;

        public ProgressBar(TextureAtlas atlas) {
            // A fixed 110 by 5 size, which the fill geometry in draw depends on.
            setSize(110f, 5f);

            imgBase = atlas.createPatch("progress_bar_base");
            imgFill = atlas.findRegion("progress_bar_fill");
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The actor's colour is combined with the parent's alpha, so the bar fades along with
            // its parents.
            Color color = TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha);
            batch.setColor(color);

            float imgX = getX() + FILL_OFFSET_H;
            float imgY = getY() + FILL_OFFSET_V;
            // The fill is inset 2 on each side, giving a full width of 106; a progress of 0.5
            // draws a fill 53 wide and 2 high at (x + 2, y + 2).
            float imgW = getWidth() - FILL_OFFSET_H * 2f;
            float imgH = 2f;

            imgBase.draw(batch, getX(), getY(), getWidth(), getHeight());
            // The fill is drawn after the base, so it appears on top of it.
            batch.draw(imgFill, imgX, imgY, imgW * progress, imgH);
        }
    }
}
