/*
 * Share handler that shares nothing: it reports at once that sharing did not go through an app and
 * returns no file handle.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.files.FileHandle;

public class DummyScoreShareHandler implements ScoreShareHandler {

    @Override
    public void share(FileHandle fileHandle, Listener listener, int scoreToShare) {
        listener.onShareFinished(false);
    }

    @Override
    public FileHandle getFileHandle() {
        return null;
    }
}
