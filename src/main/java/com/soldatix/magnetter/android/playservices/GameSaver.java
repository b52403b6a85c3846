/*
 * Keeps a PlayServicesHandler and a fixed saved-game name, and exposes saveGame, which takes
 * SaveData and a CloudServices.SaveListener.
 */
package com.soldatix.magnetter.android.playservices;

import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.cloudservices.CloudServices;

public class GameSaver {
    private static final String TAG = GameSaver.class.getSimpleName();

    private static final String SAVED_GAME_NAME = "default";

    private final PlayServicesHandler handler;

    public GameSaver(PlayServicesHandler handler) {
        this.handler = handler;
    }


    public void saveGame(SaveData saveData, CloudServices.SaveListener listener) {
    }


}
