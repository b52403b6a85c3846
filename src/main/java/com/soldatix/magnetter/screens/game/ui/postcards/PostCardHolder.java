/*
 * Full-screen overlay that queues post cards, shows them one at a time and reports when the last
 * one is dismissed. addPostCard builds a card from the event info and keeps the queue sorted.
 * showNextCard pops a card into the centered container, and the card's disappear completion calls
 * showNextCard again until the queue is empty, which ends with a FinishDeathStateInfo event.
 * Around the first and last card it dims the screen, fades the score and coin bar in and out,
 * blinks the touch-to-discard hint and takes or releases keyboard focus. A tap or key that no
 * child has handled discards the current card.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.FinishDeathStateInfo;
import com.soldatix.magnetter.screens.game.events.PostCardEventInfo;
import com.soldatix.magnetter.screens.game.ui.ScoreWidget;

import java.util.Comparator;

public class PostCardHolder extends WidgetGroup {
    private static final float DURATION_FADE_IMG = 0.5f;
    private static final float DURATION_DISCARD_FADE = 0.5f;

    /**
     * Orders cards by priority through CommonUtils.compare. showNextCard pops from the end, so the
     * card sorted last is shown first.
     */
    private static final Comparator<PostCard> postCardComparator = new PostCardComparator();

    private final Array<PostCard> postCards = new Array<>();

    private final GameContext ctx;

    private final ScoreWidget scoreWidget;

    private final Image imgFade;
    private final Container<PostCard> container;
    private final Actor statsGroup;
    private final Label lblDiscardInfo;

    /**
     * True from the first card shown until the queue runs dry, so onShowBegin and onShowComplete
     * each run once per batch.
     */
    private boolean showingCards;
    /**
     * Guards the fades so that repeated show or hide calls add no extra actions.
     */
    private boolean topStatsVisible = false;

    public PostCardHolder(GameContext ctx) {
        this.ctx = ctx;
        AssetManager assets = ctx.getAssets();

        // Pane fade
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas", TextureAtlas.class);
        imgFade = new Image(atlas.findRegion("white_pixel"));
        imgFade.setFillParent(true);
        imgFade.setColor(Colors.get("GAME_PAUSE_DIM"));
        // Keeps the dim color's RGB but starts fully transparent; onShowBegin fades it to half
        // alpha.
        imgFade.getColor().a = 0; // invisible by default
        imgFade.setTouchable(Touchable.disabled);
        addActor(imgFade);

        container = new Container<>();
        container.setFillParent(true);
        container.align(Align.center);
        container.setTouchable(Touchable.enabled);
        addActor(container);

        scoreWidget = new ScoreWidget(ctx, assets);
        // With event updates off, the score it shows is the value that updateGameResultWidgets
        // sets.
        scoreWidget.setUpdateScoreFromEvent(false);
        scoreWidget.setUpdateMultiplierFromEvent(false);

        CoinsWidget coinsWidget = new CoinsWidget(assets);

        HorizontalGroup hGroup = new HorizontalGroup();
        hGroup.addActor(scoreWidget);
        hGroup.addActor(coinsWidget);
        hGroup.setTransform(false);
        hGroup.space(4);
        Container<HorizontalGroup> statsContainer = new Container<>(hGroup);
        statsContainer.setFillParent(true);
        statsContainer.align(Align.top);
        statsContainer.pad(2);
        statsContainer.setTouchable(Touchable.disabled);
        addActor(statsContainer);
        statsGroup = statsContainer;
        {
            statsGroup.getColor().a = 0;
        }

        {
            // Discard info label
            lblDiscardInfo = new Label(I18n.get("cmn_touch_to_discard"), new Label.LabelStyle(assets.get("fonts/nokia8.fnt", BitmapFont.class), Color.WHITE));
            lblDiscardInfo.setAlignment(Align.center);
            lblDiscardInfo.getColor().a = 0;
            Container<Label> infoContainer = new Container<>(lblDiscardInfo);
            infoContainer.setFillParent(true);
            infoContainer.setTouchable(Touchable.disabled);
            infoContainer.padBottom(2);
            infoContainer.align(Align.bottom);
            addActor(infoContainer);
        }

        setFillParent(true);
        // While the holder is disabled, none of its children can be hit, the card container
        // included, so the overlay does not block game input until showNextCard enables it.
        setTouchable(Touchable.disabled);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // An event that a child has already marked handled, such as a press on a button
                // inside a card, does not also discard the card.
                if (event.isHandled()) return;
                discardCard();
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (event.isHandled()) return false;
                discardCard();
                return true;
            }

            private void discardCard() {
                // A tap while a card is already leaving calls disappear again, which PostCard
                // ignores while its acting flag is set. An empty container means there is nothing
                // to discard.
                PostCard postCard = container.getActor();
                if (postCard != null) {
                    postCard.disappear();
                }
            }
        });
    }

    public void updateGameResultWidgets() {
        scoreWidget.setScore(ctx.getSessionData().getScore());
    }

    public void addPostCard(PostCardEventInfo info) {
        // Only ADD_CARD events are accepted; any other action is a caller error and throws.
        if (info.action != PostCardEventInfo.Action.ADD_CARD) {
            throw new IllegalStateException("PostCardEventInfo must has ADD_CARD action here");
        }

        PostCard postCard = createPostCard(info);
        // Unknown types were already logged in createPostCard and are dropped here.
        if (postCard == null) return;
        postCards.add(postCard);

        // Sort cards according to its priorities.
        postCards.sort(postCardComparator);
    }

    public boolean hasPostCards() {
        return postCards.size > 0;
    }

    public void showNextCard() {
        if (!hasPostCards()) {
            // Nothing to show anymore, send an event and bailout
            if (showingCards) {
                onShowComplete();
                showingCards = false;
            }
            // This branch also runs when nothing was ever queued. No begin or complete effects
            // play in that case, but touch is still disabled and the finish event is still sent.
            setTouchable(Touchable.disabled);
            ctx.getEvents().dispatchEvent(new FinishDeathStateInfo());
            return;
        }
        if (!showingCards) {
            onShowBegin();
        }
        showingCards = true;
        setTouchable(Touchable.enabled);

        PostCard postCard = postCards.pop();
        // A fresh listener per card chains the queue. When the card finishes disappearing, the
        // slot is emptied and the next card, or the final event, follows.
        postCard.setListener(new PostCard.Listener() {
            @Override
            public void disappearComplete() {
                container.setActor(null);
                showNextCard();
            }
        });
        container.setActor(postCard);
        // appear comes after setActor so that the card is already on the stage when its onAppear
        // hook runs.
        postCard.appear();

        ctx.getSounds().playSound("tutor_appear0", 0.75f);
    }

    public void showTopStats() {
        if (topStatsVisible) return;
        topStatsVisible = true;

        statsGroup.addAction(Actions.fadeIn(DURATION_FADE_IMG));
    }

    public void hideTopStats() {
        if (!topStatsVisible) return;
        topStatsVisible = false;

        statsGroup.addAction(Actions.fadeOut(DURATION_FADE_IMG));
    }

    /**
     * Runs once per batch before the first card. clearActions and the alpha reset restart the hint
     * blink from zero even if an earlier fade-out was still running. Each cycle goes to 0 and then
     * to 0.75, half a second each, so one blink takes a second.
     */
    private void onShowBegin() {
        ((StageX)getStage()).addKeyboardFocus(this);
        showTopStats();

        // Discard info animation
        { // Animate discard info label (blink)
            lblDiscardInfo.clearActions();
            lblDiscardInfo.getColor().a = 0;
            lblDiscardInfo.addAction(Actions.repeat(-1, Actions.sequence(
                    Actions.alpha(0f, DURATION_DISCARD_FADE),
                    Actions.alpha(0.75f, DURATION_DISCARD_FADE)
            )));
        }

        imgFade.addAction(Actions.alpha(0.5f, DURATION_FADE_IMG));
    }

    /**
     * Reverses onShowBegin. The hint's fade-out is scaled by its current alpha so that it fades at
     * a steady rate: at the blink peak of 0.75 it takes 0.5 * 0.75 * 0.75 = 0.28 s, and at 0 it
     * ends at once.
     */
    private void onShowComplete() {
        ((StageX)getStage()).removeKeyboardFocus(this);

        // Discard info animation
        { // Fade out discard info label
            lblDiscardInfo.clearActions();
            lblDiscardInfo.addAction(Actions.fadeOut(DURATION_DISCARD_FADE * 0.75f * lblDiscardInfo.getColor().a));
        }

        hideTopStats();

        imgFade.addAction(Actions.fadeOut(DURATION_FADE_IMG));
    }

    /**
     * Maps each card type to its subclass and passes the event field that type needs. The event's
     * show priority is copied onto the card for sorting.
     */
    private PostCard createPostCard(PostCardEventInfo info) {
        PostCard postCard;
        switch (info.type) {
            case NEW_HIGH_SCORE:
                postCard = new HighScorePostCard(ctx, info.score);
                break;
            case EXTRAC_COINS_FOR_RWD_AD:
                postCard = new ExtraCoinsForRewaredAdPostCard(ctx, info.coins);
                break;
            case COIN_REWARD:
                postCard = new CoinRewardPostCard(ctx, info.coins);
                break;
            case NEW_HERO:
                postCard = new HeroPostCard(ctx, info.heroBlueprint);
                break;
            case NEW_SPELL:
                postCard = new SpellPostCard(ctx, info.spellBlueprint);
                break;
            case CLOUD_SERVICES:
                postCard = new CloudServicesPostCard(ctx);
                break;
            case QUEST_COMPLETED:
                postCard = new QuestCompletedPostCard(ctx, info.quest);
                break;
            case SCORE_SHARE:
                postCard = new ScoreSharePostCard(ctx, info.pixmap);
                break;
            case TOTAL_OVERVIEW:
                postCard = new TotalOverviewPostCard(ctx, info.pixmap);
                break;
            default:
                // Logged rather than thrown, so an unrecognized type skips one card without
                // stopping the rest of the queue.
                Gdx.app.error("PostCardHolder", "Unknown PostCard type: " + info.type);
                postCard = null;
        }

        if (postCard != null) {
            postCard.setPriority(info.showPriority);
        }
        return postCard;
    }

    private static class PostCardComparator implements Comparator<PostCard> {
        @Override
        public int compare(PostCard cardLft, PostCard cardRgt) {
            return CommonUtils.compare(cardLft.getPriority(), cardRgt.getPriority());
        }
    }
}
