/*
 * Shows a centered two-line white label. The first line lists the owned, available and closed slot
 * counts from ProgressModelUtils, and the second gives the owned share as a whole percentage
 * inside a localized template. The text is built once in the constructor and is rebuilt only when
 * refreshData is called again.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;

public class ProgressStatWidget extends Label {

    public ProgressStatWidget(AssetManager assetManager) {
        super("", new LabelStyle(assetManager.get("fonts/nokia8.fnt", BitmapFont.class), Color.WHITE));
        setAlignment(Align.center);

        refreshData();
    }

    public void refreshData() {
        int owned = ProgressModelUtils.getOwnSlotsAmount();
        int available = ProgressModelUtils.getAvailableSlotsAmount();
        int closed = ProgressModelUtils.getClosedSlotsAmount();

        StringBuilder builder = new StringBuilder();
        builder.append("\u2000");
        builder.append(owned);
        builder.append(" \u2001");
        builder.append(available);
        builder.append(" \u2002");
        builder.append(closed);
        int total = owned + available + closed;
        // Integer math truncates the percentage: 3 owned of 10 in total gives 30, and 1 owned of 3
        // gives 33.
        int progress = owned * 100 / total;
        builder.append("\n");
        builder.append(I18n.get("cmn_total_progress", progress));

        setText(builder.toString());
    }
}
