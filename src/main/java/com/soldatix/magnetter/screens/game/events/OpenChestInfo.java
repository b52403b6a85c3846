/*
 * Announces what a chest yields. Each static method loads the one shared instance with a bonus
 * kind, its payload and the x,y position, then dispatches it through the context's event manager
 * together with the chest entity. The Bonus object is created once and reset at the start of every
 * call. Listeners must therefore read it during dispatch, because a listener that keeps the
 * reference will see it rewritten by the next chest.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.Bonus;

public class OpenChestInfo implements EventInfo {
  /**
   * A single instance is shared by every call, so its values last only until the next call.
   */
  private static final OpenChestInfo info = new OpenChestInfo();

  public Bonus bonus = new Bonus();
  public float x;
  public float y;

  private OpenChestInfo() {}

  /**
   * Used for bonus kinds that need only a type; amount and the blueprints are left as reset leaves
   * them.
   */
  public static void simple(GameContext context, Entity chest, Bonus.Type type, float x, float y) {
    info.bonus.reset();
    info.bonus.type = type;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  public static void gold(int amount, GameContext context, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.GOLD;
    info.bonus.amount = amount;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  public static void ankh(GameContext context, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.ANKH;
    info.bonus.amount = 1;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  /**
   * Only the hero blueprint is stored; spellBlueprint stays as reset left it, so listeners should
   * choose the field by type.
   */
  public static void heroBlueprint(GameContext context, HeroBlueprint heroBlueprint, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.HERO_BLUEPRINT;
    info.bonus.heroBlueprint = heroBlueprint;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  public static void spellBlueprint(GameContext context, SpellBlueprint spellBlueprint, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.SPELL_BLUEPRINT;
    info.bonus.spellBlueprint = spellBlueprint;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  public static void scoreAddition(int amount, GameContext context, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.SCORE_ADDITION;
    info.bonus.amount = amount;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }

  public static void tutorStar(GameContext context, Entity chest, float x, float y) {
    info.bonus.reset();
    info.bonus.type = Bonus.Type.TUTOR_STAR;
    info.x = x;
    info.y = y;
    context.getEvents().dispatchEvent(info, chest);
  }
}
