/*
 * A progress-tracked collect quest of type JUGGLE_EGG, described by the key q_juggle_egg.
 */
package com.soldatix.magnetter.data.quests;

public class JuggleEggQuest extends CollectQuest {

    public JuggleEggQuest() {
        super(QuestType.JUGGLE_EGG);
    }

    @Override
    protected String getDescriptionKey() {
        return "juggle_egg";
    }
}
