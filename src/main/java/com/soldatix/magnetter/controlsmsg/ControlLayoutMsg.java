/*
 * Modal where the player picks a game control scheme by paging through one tutorial page per
 * scheme. The constructor builds a page for each GameControlTypeData entry in a PagedScrollPane,
 * maps pages by control type, schedules a scroll to the saved type, and saves the type of
 * whichever page becomes current. SwipeIndicator and PageIndicator listen to the same pane and
 * refresh their arrows and dots on each page change. ShowAnimations records that the control map
 * was shown when it appears and zooms and fades the content when it is dismissed.
 */
package com.soldatix.magnetter.controlsmsg;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.PagedScrollPane;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.GameControlType;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.esotericsoftware.spine.SkeletonData;

public class ControlLayoutMsg extends ModalHolder<Table> {
    private static final String TAG = "ControlLayoutMsg";

    /**
     * Color(int) reads RGBA8888, so the low byte 0xd0 is alpha, about 0.82, leaving the screen
     * behind faintly visible.
     */
    private static final Color COLOR_DIM = new Color(0x20132ad0);

    /**
     * Lets the constructor find the page for the saved control type.
     */
    private final ObjectMap<GameControlType, PageContent> pageIndex = new ObjectMap<>();
    private final PagedScrollPane<PageContent> pagedScrollPane;

    private final SwipeIndicator swipeIndicator;
    private final Label lblTitle;

    public ControlLayoutMsg(final AssetManager assetManager) {
        BitmapFont fontNokia = assetManager.get("fonts/nokia8.fnt");
        final TextureAtlas atlasTutors = assetManager.get("atlases/tutors.atlas");

        dimDrawable(atlasTutors.findRegion("white_pixel"), COLOR_DIM);
        cancelable(false);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.25f);
        ignoreKeys(Input.Keys.F8);
        contentAnimations(new ShowAnimations());

        // Add title
        lblTitle = new Label(App.inst().getLocalization().get("msg_cm_title"), new Label.LabelStyle(fontNokia, Color.WHITE));
        lblTitle.setFontScale(1.5f);

        // Generate an array with data for each page.
        Array<GameControlTypeData> pagesData = GameControlTypeData.generateData();

        // Create scroll pane and pages.
        pagedScrollPane = new PagedScrollPane<>();
        // Pages go in generateData order, so a page's index in the pane matches its index in
        // pagesData.
        for (int i = 0; i < pagesData.size; i++) {
            GameControlTypeData pageData = pagesData.get(i);
            PageContent page = new PageContent(assetManager, pageData);

            pagedScrollPane.addPage(page);
            // ObjectMap.put replaces an existing entry, so two entries of the same type would
            // leave only the later page reachable here.
            pageIndex.put(pageData.type, page);
        }

        // Add page indicator below
        PageIndicator pageIndicator = new PageIndicator(assetManager, pagedScrollPane);

        // Build content table.
        Table mainTable = new Table();
        // Transform must be on for the disappear animation's scaleTo to scale this table; the
        // child tables turn it off.
        mainTable.setTransform(true);
        mainTable.align(Align.top);
        mainTable.add(lblTitle);
        mainTable.row();
        mainTable.add(pagedScrollPane).grow();
        mainTable.row();
        mainTable.add(pageIndicator);

        swipeIndicator = new SwipeIndicator(assetManager, pagedScrollPane);
        // Added as a free actor filling the table rather than as a cell, so the arrows overlay the
        // pages along the top instead of taking layout space.
        Container<SwipeIndicator> swipeIndicatorContainer = new Container<>(swipeIndicator);
        swipeIndicatorContainer.setFillParent(true);
        swipeIndicatorContainer.align(Align.topLeft);
        swipeIndicatorContainer.fill();
        mainTable.addActor(swipeIndicatorContainer);

        // Add back button.
        BackButton btnBack = new BackButton(atlasTutors);
        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });
        // Same overlay approach, padded 5 from the top left corner.
        Container<BackButton> btnBackContainer = new Container<>(btnBack);
        btnBackContainer.setFillParent(true);
        btnBackContainer.align(Align.topLeft);
        btnBackContainer.pad(5f);
        mainTable.addActor(btnBackContainer);

        // Assign content to the modal.
        fill();
        content(mainTable);

        // Set page scroll position according to current game control type.
        GameControlType controlType = App.inst().getDataProvider().getGameData().getGameControlType();
        // Null when the saved type has no page; then no scroll is scheduled.
        final PageContent page = pageIndex.get(controlType);
        if (page != null) {
            // Scheduled as an action on the modal instead of scrolled here, so it runs on a later
            // act call after construction.
            addAction(ActionsExt.post(Actions.run(new Runnable() {
                @Override
                public void run() {
                    pagedScrollPane.scrollToPage(page);

                    // Flush all actions
                    pagedScrollPane.act(3f);
                }
            })));
        }

        // Game control config listener.
        pagedScrollPane.addPageChangeListener(new PagedScrollPane.PageChangeListener<PageContent>() {
            @Override
            public void onPageChanged(PageContent page, int pageIdx) {
                // Each page change saves its type at once; there is no confirm step, so whatever
                // page is current when the modal closes stays saved.
                App.inst().getDataProvider().setAndSaveGameControlType(page.getControlType());
            }
        });
    }

    /**
     * Appearing plays no visual effect; it only records that the control map has been shown.
     */
    private static class ShowAnimations implements ContentAnimations<Table> {
        @Override
        public void performAppearAnimation(Table content) {
            LocalGameDataStorage.controlMapShown();
        }

        @Override
        public void performDisappearAnimation(final Table content) {
            // Center origin makes the 2x growth spread from the middle while the table fades out
            // over the same 0.3 seconds.
            content.setOrigin(Align.center);
            content.addAction(Actions.parallel(
                    Actions.fadeOut(0.3f),
                    Actions.scaleTo(2f, 2f, 0.3f, Interpolation.pow2In)
            ));
        }
    }

    /**
     * Left and right arrows overlaid on the pane; each hides when there is no page in its
     * direction, and tapping it moves one page.
     */
    private static class SwipeIndicator extends Table implements PagedScrollPane.PageChangeListener {

        private final PagedScrollPane pagedScrollPane;
        private final SkeletonActor indicatorRight;
        private final SkeletonActor indicatorLeft;

        public SwipeIndicator(final AssetManager assetManager, final PagedScrollPane pagedScrollPane) {
            this.pagedScrollPane = pagedScrollPane;

            setTransform(false);

            indicatorRight = new SkeletonActor(assetManager.get("skeletons/page_swipe_indicator.json", SkeletonData.class));
            // Both arrows load the same skeleton; setFlipX mirrors the left one.
            indicatorLeft = new SkeletonActor(assetManager.get("skeletons/page_swipe_indicator.json", SkeletonData.class));
            indicatorLeft.setFlipX(true);

            indicatorRight.getAnimState().setAnimation(0, "animation", true);
            indicatorLeft.getAnimState().setAnimation(0, "animation", true);

            Container<SkeletonActor> cLeft = new Container<>(indicatorLeft);
            UiUtils.addClickSound(cLeft);
            // Padding enlarges the tap area around the arrow: 30 above and below, 10 at each side.
            cLeft.pad(30f, 10f, 30f, 10f);
            cLeft.setTouchable(Touchable.enabled);
            cLeft.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showPrevPage();
                }
            });

            Container<SkeletonActor> cRight = new Container<>(indicatorRight);
            UiUtils.addClickSound(cRight);
            cRight.pad(30f, 10f, 30f, 10f);
            cRight.setTouchable(Touchable.enabled);
            cRight.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showNextPage();
                }
            });

            add(cLeft);
            // Empty growing cell pushes the two arrows to opposite edges.
            add().growX();
            add(cRight);

            pagedScrollPane.addPageChangeListener(this);
            // Run once here so the arrows are right before any page change.
            updateIndicatorVisibility();
        }

        @Override
        public void onPageChanged(Object page, int pageIdx) {
            updateIndicatorVisibility();
        }

        private void updateIndicatorVisibility() {
            int pagesCount = pagedScrollPane.getPages().size;
            int currentPage = pagedScrollPane.getCurrentPageIdx();

            // With 4 pages, index 0 hides the left arrow, index 3 hides the right, and 1 and 2
            // show both; with a single page both are hidden.
            indicatorLeft.setVisible(currentPage > 0);
            indicatorRight.setVisible(currentPage < pagesCount - 1);
        }

        private void showPrevPage() {
            // Clamped at 0, so from page 0 this scrolls to page 0 again.
            int pageIdx = Math.max(0, pagedScrollPane.getCurrentPageIdx() - 1);
            pagedScrollPane.scrollToPage(pageIdx);
        }

        private void showNextPage() {
            // Clamped to the last index; for example, with 4 pages, from index 3 it stays at 3.
            int pageIdx = Math.min(pagedScrollPane.getPages().size - 1, pagedScrollPane.getCurrentPageIdx() + 1);
            pagedScrollPane.scrollToPage(pageIdx);
        }

    }

    /**
     * Row of dots, one per page, with the current page's dot drawn full; tapping a dot scrolls to
     * its page.
     */
    private static class PageIndicator extends HorizontalGroup implements PagedScrollPane.PageChangeListener {

        private final PagedScrollPane pagedScrollPane;
        private final Array<DotImage> indicatorImages;
        private final TextureRegionDrawable drawableEmpty;
        private final TextureRegionDrawable drawableFull;

        public PageIndicator(AssetManager assetManager, final PagedScrollPane pagedScrollPane) {
            this.pagedScrollPane = pagedScrollPane;

            setTransform(false);

            TextureAtlas atlasTutors = assetManager.get("atlases/tutors.atlas");
            drawableEmpty = new TextureRegionDrawable(atlasTutors.findRegion("page_indicator_empty"));
            drawableFull = new TextureRegionDrawable(atlasTutors.findRegion("page_indicator_full"));

            // Dot count is fixed here, so pages must be in the pane before this is built; the
            // constructor adds them first.
            int pagesNum = pagedScrollPane.getPages().size;
            indicatorImages = new Array<>(pagesNum);
            for (int i = 0; i < pagesNum; i++) {
                DotImage image = new DotImage(drawableEmpty, drawableFull);
                indicatorImages.add(image);
                addActor(image);

                // Copied into a final local so each listener keeps its own index.
                final int pageIndex = i;
                image.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        pagedScrollPane.scrollToPage(pageIndex);
                    }
                });
            }
            pagedScrollPane.addPageChangeListener(this);
            updateCurrentPage();
        }

        private void updateCurrentPage() {
            int pageIndex = pagedScrollPane.getCurrentPageIdx();
            for (int i = 0; i < indicatorImages.size; i++) {
                indicatorImages.get(i).setSelected(i == pageIndex);
            }
        }

        @Override
        public void onPageChanged(Object page, int pageIdx) {
            updateCurrentPage();
        }

        /**
         * Single dot that swaps its drawable and plays a short scale pop when its selection
         * changes.
         */
        private static class DotImage extends Container {

            private boolean selected = false;
            private final Drawable drawableUnselected;
            private final Drawable drawableSelected;
            private final Image image;

            public DotImage(Drawable drawableUnselected, Drawable drawableSelected) {
                this.drawableUnselected = drawableUnselected;
                this.drawableSelected = drawableSelected;

                image = new Image(drawableUnselected);
                setActor(image);

                setTouchable(Touchable.enabled);
                padBottom(4f).padTop(4f).padLeft(3f).padRight(3f);
                UiUtils.addClickSound(this);
            }

            public void setSelected(boolean selected) {
                // updateCurrentPage calls this for every dot on each change, so the early return
                // limits the animation to the at most two dots whose state flips.
                if (this.selected == selected) return;
                this.selected = selected;

                image.setOrigin(Align.center);
                // Clearing stops an unfinished pop first, so the new sequence starts clean and
                // settles at scale 1.
                image.clearActions();

                if (selected) {
                    image.setDrawable(drawableSelected);
                    // Selected jumps to 1.5x and eases back to 1 over 0.5 seconds; deselected
                    // starts from 0.75x instead, so it shrinks and then recovers.
                    image.addAction(Actions.sequence(
                            Actions.scaleTo(1.5f, 1.5f),
                            Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out)
                    ));
                } else {
                    image.setDrawable(drawableUnselected);
                    image.addAction(Actions.sequence(
                            Actions.scaleTo(0.75f, 0.75f),
                            Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out)
                    ));
                }
            }
        }
    }

    /**
     * One page: a looping tutorial animation above a centered, wrapped description.
     */
    private static class PageContent extends Table {
        private final GameControlTypeData data;

        public PageContent(AssetManager assetManager, GameControlTypeData data) {
            this.data = data;
            BitmapFont fontNokia = assetManager.get("fonts/nokia8.fnt");
            TextureAtlas atlasTutors = assetManager.get("atlases/tutors.atlas");
            SkeletonData tutorsSkeletonData = assetManager.get("skeletons/tutors.json");

            SkeletonActor skeletonActor = new SkeletonActor(tutorsSkeletonData);
            // data.animation must name an animation in tutors.json; track 0 loops it.
            skeletonActor.getAnimState().setAnimation(0, data.animation, true);

            Label lblDescription = new Label(I18n.get(data.descKey), new Label.LabelStyle(fontNokia, Color.WHITE));
            lblDescription.setAlignment(Align.center);
            lblDescription.setWrap(true);

            setTransform(false);

            // growX by default makes both rows span the page width.
            defaults().growX();
            add(skeletonActor);
            row();
            // A wrapped label needs a width to break lines; 200 fixes it.
            add(lblDescription).width(200f);
        }

        public GameControlType getControlType() {
            return data.type;
        }
    }
}
