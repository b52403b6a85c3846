/*
 * Converts quests to and from JSON; with a null known type libGDX stores the class name, so
 * reading rebuilds the concrete subclass before refreshing its description.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.utils.Json;
import com.soldatix.magnetter.data.quests.BaseQuest;

public class QuestSerializer {
    public static String convertToString(BaseQuest quest) {
        return new Json().toJson(quest, (Class) null);
    }

    public static BaseQuest convertToObject(String jsonQuest) {
        BaseQuest quest = new Json().fromJson(null, jsonQuest);
        quest.refreshDescription();
        return quest;
    }

}
