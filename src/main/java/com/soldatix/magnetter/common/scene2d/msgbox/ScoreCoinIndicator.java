/*
 * Builds an optional set of icon-and-number pairs for score, highscore and coins, laid out in one
 * row or in stacked rows according to a ContentInfo. Only the requested parts are created; the
 * others stay null and their setters throw IllegalStateException. The score has a multiplier label
 * beside it. Coin changes after the first are counted up on screen by a timed action instead of
 * jumping.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.common.scene2d.HorizontalGroupExtended;

public class ScoreCoinIndicator extends Table {

    public static final float TEXT_SCALE = 1.5f;
    public static final Color TEXT_COLOR = new Color(1, 1, 1, 0.85f);

    /**
     * When false, setCoins always writes the new value at once.
     */
    private boolean coinsInterpolation = true;
    private boolean firstTimeCoinsSet = true;

    private final HorizontalGroupExtended scoreGroup;
    private final Label lblScore,
            lblScoreMultiplier,
            lblHighscore,
            lblCoins;

    public ScoreCoinIndicator(TextureAtlas atlas, AssetManager assets, ContentInfo info) {
        // Style
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        Label.LabelStyle lblStyle = new Label.LabelStyle(font, TEXT_COLOR);

        // Coins
        if (info.coins) {
            lblCoins = new Label("0", lblStyle);
            lblCoins.setFontScale(TEXT_SCALE);
            // The user object keeps the last coin value as an Integer, which is where the next
            // count-up starts; setCoins casts it back, so it must be set before the first call.
            lblCoins.setUserObject(0);
        } else {
            lblCoins = null;
        }

        // Score
        if (info.score) {
            lblScore = new Label("0", lblStyle);
            lblScore.setFontScale(TEXT_SCALE);

            lblScoreMultiplier = new Label("", new Label.LabelStyle(font, Color.valueOf("62cc62")));
            lblScoreMultiplier.setVisible(false);
            lblScoreMultiplier.setFontScale(TEXT_SCALE);

            scoreGroup = new HorizontalGroupExtended();
            scoreGroup.space(2.0f);
            scoreGroup.addActor(lblScore);
            scoreGroup.addActor(lblScoreMultiplier);
        } else {
            lblScore = null;
            lblScoreMultiplier = null;
            scoreGroup = null;
        }

        // Highscore
        if (info.highscore) {
            lblHighscore = new Label("0", lblStyle);
            lblHighscore.setFontScale(TEXT_SCALE);
        } else {
            lblHighscore = null;
        }

        if (info.horizontal) { // Horizontal layout
            if (lblScore != null) {
                // In one row each icon is bottom-aligned with its number, with 2 units from icon
                // to number and 8 before the next pair.
                add(new Image(atlas.findRegion("score_img"))).bottom().spaceRight(2f);
                add(scoreGroup).spaceRight(8);
            }
            if (lblHighscore != null) {
                add(new Image(atlas.findRegion("highscore_img"))).bottom().spaceRight(2f);
                add(lblHighscore).spaceRight(8);
            }
            if (lblCoins != null) {
                add(new Image(atlas.findRegion("coin_img"))).bottom().spaceRight(2f);
                add(lblCoins);
            }
        } else { // Vertical layout
            if (lblScore != null) {
                // Stacked, each pair takes a row of two cells: the icon, then its left-aligned
                // number.
                add(new Image(atlas.findRegion("score_img"))).bottom().spaceRight(2f).spaceBottom(2);
                add(scoreGroup).left().padBottom(2);
                this.row();
            }
            if (lblHighscore != null) {
                add(new Image(atlas.findRegion("highscore_img"))).bottom().spaceRight(2f).spaceBottom(2);
                add(lblHighscore).left().padBottom(3.5f);
                this.row();
            }
            if (lblCoins != null) {
                add(new Image(atlas.findRegion("coin_img"))).bottom().spaceRight(2f);
                add(lblCoins).left().padBottom(1.5f);
            }
        }
    }

    public void setScore(int score) {
        if (lblScore != null) {
            lblScore.setText("" + score);
        } else {
            throw new IllegalStateException("Score is not displaying");
        }
    }

    public void setScoreMultiplier(float multiplier) {
        if (lblScoreMultiplier != null) {
            lblScoreMultiplier.setVisible(true);
            // The multiplier is truncated, so 2.7 shows as x2; invalidating the group makes it
            // re-measure the label's new width.
            lblScoreMultiplier.setText("x" + (int)multiplier);
            scoreGroup.invalidate();
        } else {
            throw new IllegalStateException("Score multiplier is not displaying");
        }
    }

    public void resetScoreMultiplier() {
        if (lblScoreMultiplier != null) {
            lblScoreMultiplier.setVisible(false);
            lblScoreMultiplier.setText("");
            scoreGroup.invalidate();
        } else {
            throw new IllegalStateException("Score multiplier is not displaying");
        }
    }

    public void setHighscore(int score) {
        if (lblHighscore != null) {
            lblHighscore.setText("" + score);
        } else {
            throw new IllegalStateException("Highscore is not displaying");
        }
    }

    public void setCoins(int coins) {
        if (lblCoins != null) {
            int oldValue = (int)lblCoins.getUserObject();
            lblCoins.setUserObject(coins);

            // The value is written at once when interpolation is off, or on the first call while
            // the stored value is still 0. For example, a first setCoins(120) shows 120 directly,
            // and a later setCoins(150) counts from 120 up to 150 over 0.75 s.
            if (!coinsInterpolation || oldValue == 0 && firstTimeCoinsSet) {
                lblCoins.setText("" + coins);
                firstTimeCoinsSet = false;
            } else {
                // The action is added to this table, not to the label, and rewrites the label's
                // text each frame until it finishes.
                addAction(new LabelValueInterpolator(lblCoins, oldValue, coins));
            }
        } else {
            throw new IllegalStateException("Coins is not displaying");
        }
    }

    public void setCoinsInterpolation(boolean interpolation) {
        this.coinsInterpolation = interpolation;
    }

    /**
     * Writes the coin label's centre in stage coordinates into outPosition and returns it; only
     * valid when coins were requested in ContentInfo.
     */
    public Vector2 getCoinsCenter(Vector2 outPosition) {
        return lblCoins.localToStageCoordinates(outPosition.set(lblCoins.getWidth() * 0.5f, lblCoins.getHeight() * 0.5f));
    }

    /**
     * Counts a label from one value to another over 0.75 s with an exponential ease-out, so most
     * of the change shows early and the last steps slow down.
     */
    private static class LabelValueInterpolator extends Action {
        private static final float DURATION = 0.75f;
        private static final Interpolation INTERPOLATION = new Interpolation.ExpOut(2, 11);

        private final Label label;
        private final float from;
        private final float to;
        private float counter = 0;
        private boolean done = false;

        public LabelValueInterpolator(Label label, float fromValue, float toValue) {
            this.label = label;
            this.from = fromValue;
            this.to = toValue;
        }

        @Override
        public boolean act(float delta) {
            // Returning true tells the owning actor the action is finished so it is removed; the
            // done flag stops any later call from rewriting the text.
            if (done) return true;

            counter += delta;
            // The last step writes the exact target, so easing never leaves the label short. At
            // counter 0.375 s the fraction is 0.5, and ExpOut already puts the value well past
            // halfway between from and to.
            if (counter >= DURATION) {
                setValue(to);
                done = true;
                return true;
            } else {
                setValue(INTERPOLATION.apply(from, to, counter / DURATION));
                return false;
            }
        }

        private void setValue(float value) {
            // Truncates to an int, so 149.8 shows as 149 until the final exact write.
            label.setText(""+(int)value);
        }
    }

    /**
     * Fluent builder for the indicator's contents; horizontal defaults to false, so the layout is
     * vertical unless horizontal() is called.
     */
    public static class ContentInfo{
        private boolean coins;
        private boolean score;
        private boolean highscore;
        private boolean horizontal;

        public ContentInfo() {}

        public ContentInfo coins(){
            this.coins = true;
            return this;
        }

        public ContentInfo score() {
            score = true;
            return this;
        }

        public ContentInfo highscore() {
            highscore = true;
            return this;
        }

        public ContentInfo vertical() {
            horizontal = false;
            return this;
        }

        public ContentInfo horizontal() {
            horizontal = true;
            return this;
        }
    }
}
