/*
 * Quest to reach a target height; with hasProgress false it reports 0 until onCompleted is called,
 * then 1. Its description is the q_gain_height string built from targetHeight and stays null until
 * refreshDescription runs.
 */
package com.soldatix.magnetter.data.quests;

import com.soldatix.common.i18n.I18n;

public class GainHeightQuest extends BaseQuest {

    /** Not serialized; rebuilt by refreshDescription(). */
    transient private String description;
    public int targetHeight;

    public GainHeightQuest() {
        super(QuestType.GAIN_HEIGHT, false);
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    @Override
    public void refreshDescription() {
        description = I18n.get(LOCALIZATION_PREFIX + "gain_height", targetHeight);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public int getTargetHeight() {
        return targetHeight;
    }
}
