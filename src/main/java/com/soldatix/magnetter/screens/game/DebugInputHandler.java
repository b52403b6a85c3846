/*
 * Maps keyboard keys to debug actions on a running game: changing the game time factor, spawning
 * test entities at the mouse, toggling systems and UI layers, and firing notifications and events.
 * keyDown() returns true for every key it acts on and false otherwise, so unhandled keys are left
 * for whichever input processor comes next. Spawn positions come from getMouseWorldPosition(),
 * which unprojects the cursor through the general layer's camera. Both position helpers return the
 * same static vector, so its coordinates must be read before either helper is called again. The
 * free-camera system and the stage debug flag are toggled state kept across presses.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.screens.game.common.Bonus;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.box2d.DestructionUtil;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.scoreshare.ScoreShareCaptureUtil;
import com.soldatix.magnetter.screens.game.common.scoreshare.ShareImageData;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.controllers.WallMarksController;
import com.soldatix.magnetter.screens.game.entities.Batster;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.Spider;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.DebugCameraScale;
import com.soldatix.magnetter.screens.game.events.RevealBonusInfo;
import com.soldatix.magnetter.screens.game.systems.Box2dRenderSystem;
import com.soldatix.magnetter.screens.game.systems.CameraShakeSystem;
import com.soldatix.magnetter.screens.game.systems.PlatformGenerationSystem;
import com.soldatix.magnetter.screens.game.systems.nonentity.FreeCamSystem;
import com.soldatix.magnetter.screens.game.systems.render.DrawableRenderSystem;
import com.soldatix.magnetter.screens.game.ui.GameUi;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.PostAscNotifInfo;

public class DebugInputHandler extends InputAdapter {

    /**
     * Shared scratch vectors; each helper overwrites and returns them instead of allocating on
     * every key press.
     */
    private static final Vector2 VEC2_TMP = new Vector2();
    private static final Vector3 VEC3_TMP = new Vector3();

    private final GameContext ctx;

    private FreeCamSystem freeCamSystem; // Non-null while the free camera is active
    /**
     * Mirrors the last value passed to setDebugAll so F2 can flip it; starts false.
     */
    private boolean stageDebug;

    public DebugInputHandler(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            // Two keys each reset the factor to 1 or set it to 0.
            case Input.Keys.NUM_0:
                ctx.setDebugTimeFactor(1f);
                return true;
            case Input.Keys.SLASH:
                ctx.setDebugTimeFactor(0f);
                return true;
            case Input.Keys.NUM_9:
                ctx.setDebugTimeFactor(0f);
                return true;
            case Input.Keys.STAR:
                ctx.setDebugTimeFactor(1f);
                return true;
            case Input.Keys.PLUS:
            // Doubling alone could never leave 0, so factors at or below 0.05 jump to 0.1 first:
            // from 0 the presses give 0.1, 0.2, 0.4, 0.8, 1.6.
            case Input.Keys.EQUALS: {
                float factor = ctx.getDebugTimeFactor();
                if (factor <= 0.05f) {
                    ctx.setDebugTimeFactor(0.1f);
                } else {
                    ctx.setDebugTimeFactor(factor * 2f);
                }
                return true;
            }
            // Halves with no lower limit: from 1, five presses reach 0.03125, after which PLUS
            // restarts at 0.1.
            case Input.Keys.MINUS: {
                float factor = ctx.getDebugTimeFactor();
                ctx.setDebugTimeFactor(factor * 0.5f);
                return true;
            }
            // Activation runs only when the hero has no ankh yet.
            case Input.Keys.A: {
                if (!EntityUtils.heroHasAnkh(ctx)) {
                    EntityUtils.activateHeroAnkh(ctx);
                }
                return true;
            }
            case Input.Keys.B: {
                CameraShakeInfo.dispatch(ctx, 2f, 0.5f);
                return true;
            }
            // Builds a sliding track at the cursor from two points four units apart, then a lever
            // linked to it. A hang wire runs from the cursor to a point 1 to 2 units left or right
            // and 2 units up, and is joined to the lever. All three are linked before any is added
            // to the engine.
            case Input.Keys.E: {
                Vector2 mousePos = getMouseWorldPosition();
                Entity targetTrack = SlidingTrack.create(mousePos.x, mousePos.y, Array.with(
                        new Vector2(-2f, 0f), new Vector2(2f, 0f)),
                        false, ctx);
                Entity lever = Lever.create(mousePos.x, mousePos.y, LeverIcon.EXPLOSION, ctx);
                EntityUtils.connectToTrack(lever, targetTrack, ctx);
                Entity hangWire = HangWire.create(mousePos.x, mousePos.y,
                        mousePos.x + MathUtils.randomSign() * MathUtils.random(1f, 2f),
                        mousePos.y + 2f, lever, ctx);
                EntityUtils.joinToEntity(hangWire, lever, ctx);

                ctx.getEngine().addEntity(targetTrack);
                ctx.getEngine().addEntity(lever);
                ctx.getEngine().addEntity(hangWire);
                return true;
            }
            // Runs a destruction at the cursor through the shared DestructionUtil instance.
            case Input.Keys.F: {
                Vector2 mousePos = getMouseWorldPosition();
                DestructionUtil.inst().destroy(ctx, mousePos.x, mousePos.y, 2f);
                return true;
            }
            // The platform is added to the engine first, then a Batster of random BatsterType is
            // created on it.
            case Input.Keys.H: {
                Vector2 mousePos = getMouseWorldPosition();
                Entity entity = WoodenPlatform.create(ctx, PlatformType.WOODEN_MEDIUM,
                        mousePos.x, mousePos.y, 0);
                ctx.getEngine().addEntity(entity);
                BatsterType batsterType = CommonUtils.random(BatsterType.values());
                Batster.createAndAdd(ctx, entity, batsterType);
                return true;
            }
            // Same as H, but with a rock platform carrying a Spider of random type and random
            // length.
            case Input.Keys.G: {
                Vector2 mousePos = getMouseWorldPosition();
                Entity entity = RockPlatform.create(ctx, PlatformType.MEDIUM, mousePos.x, mousePos.y, 0);
                ctx.getEngine().addEntity(entity);
                SpiderType spiderType = CommonUtils.random(SpiderType.values());
                SpiderLength spiderLength = CommonUtils.random(SpiderLength.values());
                Spider.createAndAdd(ctx, entity, spiderType, spiderLength);
                return true;
            }
            case Input.Keys.I: {
                ctx.getSystems().velocityController.switchStopMode();
                return true;
            }
            // Shows the random-mode message box; the button action supplied here has an empty
            // body.
            case Input.Keys.J: {
                StageX stage = ctx.getGameUi().getStage();
                App.inst().getMsgs().randomModeInfo(stage, new MsgButtonAction() {
                    @Override
                    public void performAction() {

                    }
                });
                return true;
            }
            // Reveals a score-multiplier bonus built here, passing null as the second argument.
            case Input.Keys.K: {
                Bonus bonus = new Bonus();
                bonus.type = Bonus.Type.SCORE_MULTIPLIER;
                RevealBonusInfo.fire(bonus, null, ctx);
                return true;
            }
            // Flips enabled on the camera shake system; B keeps dispatching shake events either
            // way.
            case Input.Keys.V: {
                CameraShakeSystem camShakeSystem = ctx.getSystems().camShakeSystem;
                camShakeSystem.setEnabled(!camShakeSystem.isEnabled());
                return true;
            }
            case Input.Keys.U: {
                // On any platform other than desktop the key is left unhandled and nothing is
                // captured.
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) return false;

                //Capture screen on test mode
                ShareImageData data = new ShareImageData();
                // Fixed numbers fill the share image, which is rendered and then written as a PNG
                // to external storage.
                data.highScore = 4006;
                data.score = 2794;
                data.height = 8713;
                data.time = 45;
                ScoreShareCaptureUtil share = ctx.getUtils().scoreShareCaptureUtil;
                share.capture(ctx, data);
                share.save(Gdx.files.external("getreact-share/test.png"));
                return true;
            }
            // C and Q flip Ashley's processing flag, so the system stays in the engine while its
            // update is skipped.
            case Input.Keys.C: {
                WallMarksController blockWallMarksSystem = ctx.getEngine().getSystem(WallMarksController.class);
                blockWallMarksSystem.setProcessing(!blockWallMarksSystem.checkProcessing());
                return true;
            }
            // Like E but without a track, and the wire is not joined with joinToEntity; a danger
            // sign is added at the cursor's height.
            case Input.Keys.W: {
                Vector2 mousePos = getMouseWorldPosition();
                Entity lever = Lever.create(mousePos.x, mousePos.y, LeverIcon.EXPLOSION, ctx);
                ctx.getEngine().addEntity(lever);

                Entity hangWire = HangWire.create(mousePos.x, mousePos.y,
                        mousePos.x + MathUtils.randomSign() * MathUtils.random(1f, 2f),
                        mousePos.y + 2f, lever, ctx);
                ctx.getEngine().addEntity(hangWire);

                Entity dangerSign = DangerSign.lever(ctx, mousePos.y);
                ctx.getEngine().addEntity(dangerSign);

                return true;
            }
            // Hides or shows the whole game UI, while Z toggles only the HUD through a separate
            // call.
            case Input.Keys.X: {
                GameUi gameUi = ctx.getGameUi();
                gameUi.setVisible(!gameUi.isVisible());
                return true;
            }
            // The two bracket factors are reciprocal (1.25 * 0.8 = 1).
            case Input.Keys.LEFT_BRACKET: {
                ctx.getEvents().dispatchEvent(new DebugCameraScale(1.25f));
                return true;
            }
            case Input.Keys.RIGHT_BRACKET: {
                ctx.getEvents().dispatchEvent(new DebugCameraScale(0.80f));
                return true;
            }
            case Input.Keys.Q: {
                Box2dRenderSystem box2dSystem = ctx.getEngine().getSystem(Box2dRenderSystem.class);
                box2dSystem.setProcessing(!box2dSystem.checkProcessing());
                return true;
            }
            // Gdx.app.debug prints only when the application log level is debug, so this dump is
            // silent at libGDX's default info level.
            case Input.Keys.F1: {
                String rendererState = ctx.getEngine().getSystem(DrawableRenderSystem.class).prepareStateString();
                String message = "\n==================================================\n"+rendererState+"==================================================";
                Gdx.app.debug("Render system info", message);
                return true;
            }
            // Asks the platform generation system for the generator that covers the hero's current
            // height, and logs its name.
            case Input.Keys.N: {
                Vector2 heroPos = getHeroPosition();
                String generatorName = ctx.getEngine().getSystem(PlatformGenerationSystem.class)
                        .tryFindGeneratorName(heroPos.y);

                Gdx.app.log("DebugInputHandler", "Current generator is " + generatorName);
                return true;
            }
            case Input.Keys.F2: {
                // setDebugAll applies to the actors on the stage at that moment, so actors added
                // later keep their own debug setting.
                stageDebug = !stageDebug;
                ctx.getGameUi().getStage().setDebugAll(stageDebug);
                return true;
            }
            case Input.Keys.D: {
                ctx.reverseDebugDestroyerMode();
                return true;
            }
            case Input.Keys.Y: {
                // The add or remove runs later on the render thread, not inside this key event.
                // The field is read only when the runnable runs, so two quick presses turn the
                // free camera on and then off again.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (freeCamSystem == null) {
                            freeCamSystem = new FreeCamSystem(ctx);
                            ctx.getEngine().addSystem(freeCamSystem);

                        } else {
                            ctx.getEngine().removeSystem(freeCamSystem);
                            freeCamSystem = null;
                        }
                    }
                });
                return true;
            }
            case Input.Keys.Z: {
                ctx.getGameUi().switchGameHudVisibility();
                return true;
            }

            // Applies the next hero blueprint only while one is available; otherwise the key is
            // still consumed with no effect.
            case Input.Keys.O: {
                Blueprints blueprints = ctx.getGameLogic().getBlueprints();
                if (blueprints.isHeroBlueprintAvailable()) {
                    HeroBlueprint blueprint = blueprints.nextHeroBlueprint();
                    ctx.getGameLogic().getBlueprints()
                        .applyHeroBlueprint(blueprint, true);
                }
                return true;
            }

            case Input.Keys.S: {
                ctx.switchSpeedMode();
                return true;
            }

            case Input.Keys.R: {
                ctx.getSpellManager().reloadSpell();
                return true;
            }

            case Input.Keys.T: {
                ctx.getSpellManager().chargeSpell();
                return true;
            }

            // Holding either Shift sends one fixed message. Otherwise a random icon name in braces
            // is followed by a random text, some of which carry [#rrggbb] colour markup.
            case Input.Keys.M: {
                String text;

                if (Gdx.app.getInput().isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.app.getInput().isKeyPressed(Input.Keys.SHIFT_RIGHT)) {
                    text = "{notif_boost} [#eeb62f]Free boost[]";
                } else {
                    String[] icons = {"notif_ankh", "notif_battery", "notif_boost",
                            "notif_bp_hero", "notif_bp_spell", "notif_coin",
                            "notif_control_reverse", "notif_power_bank", "notif_reabil",
                            "notif_score", "notif_score_mul", "notif_slow_down",
                            "notif_speed_up"};
                    String[] messages = {"Test text!", "Icon", "Notification", "[#eeb62f]Booo!",
                            "23", "5"};
                    text = "{" + CommonUtils.random(icons) + "}" + CommonUtils.random(messages);
                }

                PostAscNotifInfo.build()
                        .setMessage(text)
                        .setSound("power_up0")
                        .dispatch(ctx);
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Requires the hero entity to have a SpatialComponent. Returns the shared VEC2_TMP, which the
     * next call to either helper overwrites.
     */
    private Vector2 getHeroPosition() {
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        return VEC2_TMP.set(heroSpatial.x, heroSpatial.y);
    }

    /**
     * Gdx.input reports pixels with y growing downward from the top. unproject maps them through
     * the general layer's camera, over the full window, into world units with y upward; z is then
     * dropped.
     */
    private Vector2 getMouseWorldPosition() {
        int mouseX = Gdx.input.getX();
        int mouseY = Gdx.input.getY();

        Vector3 mousePos3 = Mappers.LAYER.get(EntityUtils.obtainGeneralLayer(ctx)).cam
                .unproject(VEC3_TMP.set(mouseX, mouseY, 0));
        return VEC2_TMP.set(mousePos3.x, mousePos3.y);
    }

}
