/*
 * Contract for sharing a score image: share takes the file, a listener and the score, and the
 * listener reports whether sharing went through an app.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.files.FileHandle;

public interface ScoreShareHandler {

    void share(FileHandle fileHandle, Listener listener, int scoreToShare);
    FileHandle getFileHandle();

    interface Listener {
        void onShareFinished(boolean sharedViaApp);
    }
}
