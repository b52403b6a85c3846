/*
 * Queues and shows post-game cards through one shared instance. A factory such as newHighScore or
 * coinReward sets action ADD_CARD, a type and its payload, then returns the instance; the caller
 * may chain priority and must then call dispatch, which sends the event and resets every field.
 * showCards instead sends a SHOW_CARDS request with a delay and resets at once. Calling two
 * factories without a dispatch between them merges their fields, since only dispatch and showCards
 * reset.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.gdx.graphics.Pixmap;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.screens.game.GameContext;

public class PostCardEventInfo implements EventInfo {
  private static final PostCardEventInfo inst = new PostCardEventInfo();

  public Action action;
  public Type type;
  public int score;
  public float scoreMultiplier;
  public HeroBlueprint heroBlueprint;
  public SpellBlueprint spellBlueprint;
  public BaseQuest quest;
  public Pixmap pixmap;
  public int coins;

  public float showDelay;
  public int showPriority;

  private PostCardEventInfo() {}

  private void reset() {
    action = null;
    type = null;
    score = 0;
    scoreMultiplier = 0;
    heroBlueprint = null;
    spellBlueprint = null;
    quest = null;
    pixmap = null;
    coins = 0;
    showDelay = 0;
    showPriority = 0;
  }

  /**
   * Bypasses dispatch because type is null here, and dispatch reads type.defaultPriority.
   */
  public static void showCards(GameContext context, float showDelay) {
    inst.action = Action.SHOW_CARDS;
    inst.showDelay = showDelay;
    context.getEvents().dispatchEvent(inst);
    inst.reset();
  }

  public static PostCardEventInfo newHighScore(int score) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.NEW_HIGH_SCORE;
    inst.score = score;
    return inst;
  }

  public static PostCardEventInfo extraCoinsForRwdAd(int coins) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.EXTRAC_COINS_FOR_RWD_AD;
    inst.coins = coins;
    return inst;
  }

  public static PostCardEventInfo coinReward(int coins) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.COIN_REWARD;
    inst.coins = coins;
    return inst;
  }

  public static PostCardEventInfo newSpell(SpellBlueprint spellBlueprint) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.NEW_SPELL;
    inst.spellBlueprint = spellBlueprint;
    return inst;
  }

  public static PostCardEventInfo newHero(HeroBlueprint heroBlueprint) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.NEW_HERO;
    inst.heroBlueprint = heroBlueprint;
    return inst;
  }

  public static PostCardEventInfo cloudServices() {
    inst.action = Action.ADD_CARD;
    inst.type = Type.CLOUD_SERVICES;
    return inst;
  }

  public static PostCardEventInfo questCompleted(BaseQuest quest) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.QUEST_COMPLETED;
    inst.quest = quest;
    return inst;
  }

  public static PostCardEventInfo scoreShare(Pixmap screenshot) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.SCORE_SHARE;
    inst.pixmap = screenshot;
    return inst;
  }

  public static PostCardEventInfo totalOverview(Pixmap screenshot) {
    inst.action = Action.ADD_CARD;
    inst.type = Type.TOTAL_OVERVIEW;
    inst.pixmap = screenshot;
    return inst;
  }

  /**
   * Zero counts as unset, so priority(0) falls back to the type's default in dispatch.
   */
  public PostCardEventInfo priority(int priority) {
    showPriority = priority;
    return this;
  }

  /**
   * Requires a factory to have set type. For example, newHighScore(5000).dispatch(ctx) finds
   * showPriority 0 and sends priority 1000, while coinReward(50).priority(900).dispatch(ctx) keeps
   * 900. Listeners must read the fields during dispatchEvent, because reset clears them right
   * after.
   */
  public void dispatch(GameContext context) {
    if (showPriority == 0) {
      showPriority = type.defaultPriority;
    }
    context.getEvents().dispatchEvent(this);
    reset();
  }

  public enum Action {
    ADD_CARD,
    SHOW_CARDS,
  }

  /**
   * TOTAL_OVERVIEW's default is 0, so without an explicit priority it is sent with priority 0.
   */
  public enum Type {
    NEW_HIGH_SCORE(1000),
    NEW_HERO(800),
    NEW_SPELL(700),
    QUEST_COMPLETED(500),
    SCORE_SHARE(400),
    EXTRAC_COINS_FOR_RWD_AD(350),
    COIN_REWARD(300),
    CLOUD_SERVICES(200),
    TOTAL_OVERVIEW(0);

    final int defaultPriority;

    Type(int defaultPriority) {
      this.defaultPriority = defaultPriority;
    }
  }
}
