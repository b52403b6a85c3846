/*
 * Quest to reach a target score; with hasProgress false it reports 0 until onCompleted is called,
 * then 1. Its description is the q_gain_score string built from targetScore and stays null until
 * refreshDescription runs.
 */
package com.soldatix.magnetter.data.quests;

import com.soldatix.common.i18n.I18n;

public class GainScoreQuest extends BaseQuest {

    /** Not serialized; rebuilt by refreshDescription(). */
    transient private String description;
    public int targetScore;

    public GainScoreQuest() {
        super(QuestType.GAIN_SCORE, false);
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    @Override
    public void refreshDescription() {
        description = I18n.get(LOCALIZATION_PREFIX + "gain_score", targetScore);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public int getTargetScore() {
        return targetScore;
    }
}
