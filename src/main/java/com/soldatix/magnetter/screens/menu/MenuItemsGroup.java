/*
 * Builds the main menu's central table: an animated title spanning two columns, above a two-by-two
 * grid of Play, Leaders, Shop and Settings buttons. Each button stacks a Spine skeleton with an
 * icon and a localized caption. The title and buttons start hidden, and delayed actions reveal the
 * title first and then each button 0.05 s apart. Play fades out to the game screen. Leaders opens
 * a leaderboard, or a not-available message in web builds. Shop and Settings open messages. Press
 * and release animations follow the click listener's visual pressed state, which is checked while
 * drawing.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.settings.MenuSettingsMsg;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;

class MenuItemsGroup extends Table {

    /**
     * These fields are package-visible so the menu's keyboard shortcuts can simulate clicks on
     * them.
     */
    final ItemButton itemPlay;
    final ItemButton itemLeaders;
    final ItemButton itemShop;
    final ItemButton itemSettings;

    /**
     * Holds the four button cells so that layout can reapply their spacing on every pass.
     */
    private final Array<Cell> buttonCells = new Array<>(4);

    public MenuItemsGroup(final AssetManager assets) {
        final Array<ItemButton> items = new Array<>();

        TitlePane titlePane = new TitlePane(assets);

        itemPlay = new ItemButton(assets, "play");
        itemPlay.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new FadeWidget.Builder()
                        .fadeOut()
                        .duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().getScreenManager().showScreen(new GameScreen(), false);
                            }
                        })
                        .show(getStage());
            }
        });
        items.add(itemPlay);

        itemLeaders = new ItemButton(assets, "leaders");
        itemLeaders.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In a WebGL build a not-available message replaces the leaderboard.
                if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
                    App.inst().getMsgs().notAvailableInThisVersion(getStage());
                } else {
                    App.inst().getCloudServicesWrapper().showLeaderBoard();
                }
            }
        });
        items.add(itemLeaders);

        itemShop = new ItemButton(assets, "shop");
        itemShop.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getMsgs().shop(getStage());
            }
        });
        items.add(itemShop);

        itemSettings = new ItemButton(assets, "settings");
        itemSettings.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The settings message receives this group as well as the assets.
                MsgHelper.showMsg(getStage(), new MenuSettingsMsg(assets, MenuItemsGroup.this));
            }
        });
        items.add(itemSettings);

        // Placement.
        add(titlePane).center().colspan(2);
        row();
        buttonCells.add(add(itemPlay).right());
        buttonCells.add(add(itemLeaders).left());
        row();
        buttonCells.add(add(itemShop).right());
        buttonCells.add(add(itemSettings).left());

        // Appearing actions.
        titlePane.appear(0.3f);
        // The title appears at 0.3 s and the buttons follow 0.05 s apart: Play at 0.35, Leaders at
        // 0.40, Shop at 0.45, Settings at 0.50.
        for (int i = 0; i < items.size; i++) {
            ItemButton item = items.get(i);
            float appearDelay = 0.3f + (i + 1) * 0.05f;
            item.appear(appearDelay);
        }
    }

    @Override
    public void layout() {
        // Spacing is applied on every layout rather than once, so it follows the current
        // screen-size class. Table uses the larger of two touching spaces, so the gap between two
        // buttons equals one padding, not two: 12 across and 9 down on a big screen, 8 and 6
        // otherwise.
        boolean isBigScreen = ScreenUtils.isBigScreen();

        float paddingHorizontal = isBigScreen ? 12f : 8f;
        float paddingVertical = isBigScreen ? 9f : 6f;

        for (Cell cell : buttonCells) {
            cell.spaceLeft(paddingHorizontal).spaceRight(paddingHorizontal)
                    .spaceTop(paddingVertical).spaceBottom(paddingVertical);
        }
        super.layout();
    }

    /**
     * A menu button made of a Spine skeleton with an icon slot, overlaid by a caption frame that
     * scales along with the skeleton's title bone.
     */
    static class ItemButton extends Stack {
        private static String PIC_PREFIX = "mi_ic_";
        private static String PIC_SLOT = "pic";

        /**
         * Appear and press animations use separate tracks, so a press can play while the appear
         * animation is still running.
         */
        private static final int TRACK_APPEAR = 0;
        private static final int TRACK_PRESSING = 1;

        private final SkeletonActor skeletonActor;
        private final ClickListener clickListener;
        /**
         * The pressed state seen by the last draw; draw compares against it to detect changes.
         */
        private boolean pressedState;

        public ItemButton(AssetManager assets, String pic) {
            TextureAtlas atlas = assets.get("atlases/main_menu.atlas");
            BitmapFont fontNokia8 = assets.get("fonts/nokia8.fnt");
            // The button stays hidden until appear's delayed action shows it.
            setVisible(false);

            // Init skeleton actor.
            skeletonActor = new SkeletonActor(assets.get("skeletons/main_menu_item.json", SkeletonData.class));
            addActor(skeletonActor);

            // Init pic attachment.
            skeletonActor.getSkeleton().setAttachment(PIC_SLOT, PIC_PREFIX + pic);

            // Init title
            String titleStr = I18n.get("cmn_title_button_" + pic);
            Label label = new Label(titleStr, new Label.LabelStyle(fontNokia8, new Color(0x0d0d21ff)));
            Container<Label> titleFrame = new Container<>(label)
                    .height(1f).top().padTop(4).padLeft(3).padRight(2);
            titleFrame.setBackground(new NinePatchDrawable(atlas.createPatch("mi_title_frame")), false);
            titleFrame.setTransform(true);
            // The caption frame sits at the bottom of the stack, and padBottom(-3) pushes it 3
            // units past the bottom edge.
            Container<Container<Label>> titleContainer = new Container<>(titleFrame)
                    .prefHeight(12f).bottom().padBottom(-3);

            final Bone boneTitle = skeletonActor.getSkeleton().findBone("title");
            // Packing first gives the frame its size, so the centre origin set next is its real
            // middle and the bone-driven scale grows from there.
            titleContainer.pack();
            titleFrame.setOrigin(Align.center);
            // Keep the title frame scaled along with the skeleton's "title" bone.
            titleFrame.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    titleFrame.setScale(boneTitle.getWorldScaleX(), boneTitle.getWorldScaleY());
                    return false;
                }
            });
            addActor(titleContainer);

            // This listener is kept only so draw can read its visual pressed state.
            clickListener = new ClickListener();
            addListener(clickListener);
            UiUtils.addClickSound(this);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Checking here means pressedChanged runs only when the state changes, so each press
            // or release animation starts once instead of restarting every frame. libGDX keeps the
            // visual pressed state on briefly after a quick tap, so even a short tap plays both
            // animations.
            boolean newPressedState = clickListener.isVisualPressed();
            if (pressedState != newPressedState) {
                pressedState = newPressedState;
                pressedChanged(newPressedState);
            }

            super.draw(batch, parentAlpha);
        }

        public void appear(float delay) {
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                    AnimationState animState = skeletonActor.getAnimState();
                    animState.setAnimation(TRACK_APPEAR, "appear", false);
                }
            })));
        }

        private void pressedChanged(boolean newState) {
            String animName = newState ? "press" : "release";
            skeletonActor.getAnimState().setAnimation(TRACK_PRESSING, animName, false);
        }
    }

    /**
     * The menu's animated title skeleton, drawn at 1.25 scale and hidden until appear runs.
     */
    static class TitlePane extends SkeletonActor {
        public TitlePane(AssetManager assets) {
            super(assets.get("skeletons/main_menu_title.json", SkeletonData.class));
            setScale(1.25f);
            setVisible(false);
        }

        public void appear(float delay) {
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                    AnimationState animState = getAnimState();
                    animState.setAnimation(0, "appear", false);
                    // With delay 0, "idle" is queued on the same track to start when "appear"
                    // ends, and then it loops.
                    animState.addAnimation(0, "idle", true, 0f);
                }
            })));
        }
    }

}
