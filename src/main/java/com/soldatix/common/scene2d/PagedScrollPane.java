package com.soldatix.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * Horizontal scroll pane of pages, each as wide as the pane. After a swipe it snaps to a page:
 * the next or previous one if the swipe went further than a fifth of the page, otherwise back
 * to the current one. Listeners hear about every change of the current page.
 */
public class PagedScrollPane<T extends Actor> extends ScrollPane {
    private static final float PAGE_SWITCH_THRESHOLD = 0.2f;

    private final Table content;
    private final Array<T> pages = new Array<>();
    private final Array<PageChangeListener<T>> listeners = new Array<>();

    private int currentPageIdx = 0;
    private boolean wasPanning = false;

    public PagedScrollPane() {
        super(null);
        content = new Table();
        setActor(content);
        setScrollingDisabled(false, true);
        // Flings would carry the pane past pages; snapping replaces them.
        setFlingTime(0f);
    }

    public void addPage(T page) {
        pages.add(page);
        content.add(page).expandY().fill();
        invalidate();
    }

    public Array<T> getPages() {
        return pages;
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    public void scrollToPage(T page) {
        int idx = pages.indexOf(page, true);
        if (idx >= 0) scrollToPage(idx);
    }

    /** Scrolls smoothly to the page; listeners are told at once if the page changes. */
    public void scrollToPage(int pageIdx) {
        validate();
        setScrollX(getPageScrollX(pageIdx));

        if (pageIdx != currentPageIdx) {
            currentPageIdx = pageIdx;
            T page = pages.get(pageIdx);
            for (int i = 0; i < listeners.size; i++) {
                listeners.get(i).onPageChanged(page, pageIdx);
            }
        }
    }

    public void addPageChangeListener(PageChangeListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        boolean panning = isPanning() || isDragging();
        if (panning) {
            wasPanning = true;
        } else if (wasPanning) {
            wasPanning = false;
            snapToPage();
        }
    }

    @Override
    public void layout() {
        float pageWidth = getWidth();
        Array<Cell> cells = content.getCells();
        for (int i = 0; i < cells.size; i++) {
            cells.get(i).width(pageWidth);
        }
        content.invalidate();
        super.layout();

        // Keeps the current page in place after a resize.
        if (!wasPanning && pages.size > 0) {
            setScrollX(getPageScrollX(currentPageIdx));
        }
    }

    private void snapToPage() {
        if (pages.size == 0) return;

        float shift = getScrollX() - getPageScrollX(currentPageIdx);
        float threshold = getWidth() * PAGE_SWITCH_THRESHOLD;
        int pageIdx = currentPageIdx;
        if (shift > threshold) {
            pageIdx++;
        } else if (shift < -threshold) {
            pageIdx--;
        }
        scrollToPage(Math.max(0, Math.min(pages.size - 1, pageIdx)));
    }

    private float getPageScrollX(int pageIdx) {
        return pages.get(pageIdx).getX();
    }

    public interface PageChangeListener<T> {
        void onPageChanged(T page, int pageIdx);
    }
}
