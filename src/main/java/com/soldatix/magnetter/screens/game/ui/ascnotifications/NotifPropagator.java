/*
 * Turns game events into floating notifications on the UI stage. After activate, posted
 * notification requests, chest openings and ankh use each become a pooled NotifItem. The item's
 * message is parsed into text and image runs, the item is placed at a stage point derived from a
 * world position or from the hero, and it is handed to the holder. When the item reports that it
 * is gone, it is removed from the holder and freed back to the pool. The parse handler and the
 * static scratch vectors are shared across calls, so each result must be read before the next
 * call.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.Bonus;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.AnkhUsedInfo;
import com.soldatix.magnetter.screens.game.events.OpenChestInfo;

class NotifPropagator implements EventHandler, NotifItem.CompletionListener {

    /**
     * Scratch vector returned by computeStagePos and computeHeroPosition, so every caller copies x
     * and y out before projecting again.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();
    /**
     * Scratch for the projection, reused by computeStagePos on every call.
     */
    private static final Vector3 TMP_VEC3 = new Vector3();

    private final GameContext ctx;
    private final NotifHolder notifHolder;

    /**
     * Uses '{' and '}' as delimiters; the chest messages below wrap names such as notif_coin in
     * them ahead of the plain text.
     */
    private final NotifMessageParser msgParser;
    /**
     * A single handler serves every parse: initialize binds it to the target item and reset
     * unbinds it, so parses cannot overlap.
     */
    private final MsgParseHandler msgParseHandler;

    private final NotifItemPool pool;

    public NotifPropagator(GameContext ctx, NotifHolder notifHolder) {
        this.ctx = ctx;
        this.notifHolder = notifHolder;

        msgParser = new NotifMessageParser('{', '}');
        msgParseHandler = new MsgParseHandler();

        {
            // AssetManager.get throws if an asset is not loaded yet, so the atlas and font must be
            // loaded before this constructor runs.
            AssetManager assetMan = ctx.getAssets();
            TextureAtlas uiAtlas = assetMan.get("atlases/game_ui.atlas");
            BitmapFont uiFont = assetMan.get("fonts/nokia8.fnt");
            pool = new NotifItemPool(uiAtlas, uiFont);
        }
    }

    public void activate() {
        // Subscribes to the three event types that handle distinguishes; pair with deactivate so
        // the propagator stops receiving events.
        ctx.getEvents().addHandler(this,
                PostAscNotifInfo.class,
                OpenChestInfo.class,
                AnkhUsedInfo.class);
    }

    public void deactivate() {
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof PostAscNotifInfo) {
            handleNotifInfo((PostAscNotifInfo) info);
        } else if (info instanceof OpenChestInfo) {
            OpenChestInfo chestInfo = (OpenChestInfo) info;
            resolveChestReward(chestInfo.bonus, chestInfo.x, chestInfo.y);
        } else if (info instanceof AnkhUsedInfo) {
            // Placed at the hero with no sound; the [LIGHT_GOLD] tag sets the text colour.
            notifHolder.addItem(createNotif("[LIGHT_GOLD]" + I18n.get("ntf_ankh_consumed"), null));
        }
    }

    private void handleNotifInfo(PostAscNotifInfo info) {
        NotifItem notifItem = pool.obtain();

        // Parse the message to the notifItem
        msgParseHandler.initialize(notifItem);
        // Parsing fills the item with text and image parts; reset afterwards drops the handler's
        // reference to the item.
        msgParser.parse(msgParseHandler, info.getMessage());
        msgParseHandler.reset();

        float x, y;
        // An explicit world position is projected as is, while the hero fallback also gets
        // computeHeroPosition's extra 10 on y.
        if (info.isPositionSet()) {
            // Values are copied at once because pos is the shared TMP_VEC2.
            Vector2 pos = computeStagePos(info.getX(), info.getY());
            x = pos.x;
            y = pos.y;
        } else {
            Vector2 pos = computeHeroPosition();
            x = pos.x;
            y = pos.y;
        }

        notifItem.prepare(x, y);
        notifItem.setSound(info.getSound());
        notifItem.setSoundVolume(info.getSoundVolume());
        // The listener lets onNotifItemGone return the item to the pool later.
        notifItem.setCompletionListener(this);

        notifHolder.addItem(notifItem);
    }

    // Creates a notification element at the hero position with a given message text.
    private NotifItem createNotif(String message, String sound) {
        Vector2 pos = computeHeroPosition();
        // The hero position already includes a 10 offset, so this message ends up 20 stage units
        // from the hero's projected point on y.
        return createNotif(pos.x, pos.y + 10, message, sound);
    }
    private NotifItem createNotif(float stageX, float stageY, String message) {
        return createNotif(stageX, stageY, message, null);
    }
    /**
     * Builds the item the same way handleNotifInfo does, but sets no sound volume and leaves
     * adding the item to the holder to the caller.
     */
    private NotifItem createNotif(float stageX, float stageY, String message, String sound) {
        NotifItem notifItem = pool.obtain();

        // Parse the message to the notifItem
        msgParseHandler.initialize(notifItem);
        msgParser.parse(msgParseHandler, message);
        msgParseHandler.reset();

        notifItem.prepare(stageX, stageY);
        notifItem.setSound(sound);
        notifItem.setCompletionListener(this);

        return notifItem;
    }

    /**
     * Maps a chest bonus to one message. Example: GOLD with amount 25 produces "{notif_coin}25"
     * with sound "coins_bonus0", while NOTHING adds no item.
     */
    private void resolveChestReward(Bonus bonus, float worldX, float worldY) {
        Vector2 pos = computeStagePos(worldX, worldY);
        switch (bonus.type) {
            case NOTHING:
                break;
            case GOLD:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_coin}" + bonus.amount, "coins_bonus0"));
                break;
            case SCORE_ADDITION: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_score}" + bonus.amount, "power_up0"));
                break;
            }
            case SCORE_MULTIPLIER: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_score_mul} " + I18n.get("ntf_score_multiplier"), "power_up0"));
                break;
            }
            case BATTERY: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_battery} " + I18n.get("ntf_battery"), "battery_pickup0"));
                break;
            }
            case FULL_RECHARGE: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_power_bank} " + I18n.get("ntf_full_charge"), "recharge0"));
                break;
            }
            case ANKH: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_ankh} " + I18n.get("ntf_ankh"), "power_up0"));
                break;
            }
            case HERO_BLUEPRINT: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_bp_hero} " + I18n.get("ntf_new_hero"), "power_up0"));
                break;
            }
            case SPELL_BLUEPRINT: {
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_bp_spell} " + I18n.get("ntf_spell_upgrade"), "power_up0"));
                break;
            }
            case FREE_BOOST: {
                // The [#eeb62f] hex tag colours the localized text that follows the image.
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_boost} [#eeb62f]" + I18n.get("ntf_free_boost"), "power_up0"));
                break;
            }
            case TUTOR_STAR: {
                // Shows only the score image, with no amount or text.
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_score}", "power_up0"));
                break;
            }
            default: {
                // An unknown type is logged and skipped rather than thrown.
                Gdx.app.error("Notifications", "unknown bonus type: " + bonus.type);
            }
        }
    }

    // #CompletionListener

    @Override
    public void onNotifItemGone(NotifItem notifItem) {
        // The item is removed from the holder before it returns to the pool, so a recycled item is
        // never still on display.
        notifHolder.removeItem(notifItem);
        pool.free(notifItem);
    }

    // UTILITY

    private Vector2 computeHeroPosition() {
        // Position the notification above the hero
        SpatialComponent spatialC = Mappers.SPATIAL.get(ctx.getHero());

        // Adds 10 to the stage y of the shared vector.
        return computeStagePos(spatialC.x, spatialC.y).add(0, 10);
    }

    private Vector2 computeStagePos(float worldX, float worldY) {
        // World points are projected through the camera of the general layer entity.
        Camera worldCam = Mappers.LAYER.get(EntityUtils.obtainGeneralLayer(ctx)).cam;

        // Project point from the 3D space onto the screen plane
        Vector3 screen3 = worldCam.project(TMP_VEC3.set(worldX, worldY, 0));

        Camera stageCam = notifHolder.getStageCam();
        // project gives window coordinates, and the stage camera then maps them back into stage
        // space.
        Vector3 out3 = stageCam.unproject(screen3);

        // Mirrors y against the stage viewport height. Example: viewport height 240 and
        // unprojected y 40 give 200.
        return TMP_VEC2.set(out3.x, stageCam.viewportHeight - out3.y);
    }

    /**
     * Forwards parser callbacks to the item bound by initialize, so it must be used only between
     * initialize and reset.
     */
    private static class MsgParseHandler implements NotifMessageParser.ParseHandler {

        private NotifItem notifItem;

        public void initialize(NotifItem notifItem) {
            this.notifItem = notifItem;
        }

        public void reset() {
            notifItem = null;
        }

        @Override
        public void handleText(String text) {
            notifItem.addText(text);
        }

        @Override
        public void handleImg(String imgName) {
            notifItem.addImage(imgName);
        }

        @Override
        public void onParseError(String message, int index) {
            // A parse error is only logged; the item keeps whatever parts were added before it.
            Gdx.app.error("MsgParseHandler", "Some error occurred during message parsing:\n" + message);
        }
    }
}
