/*
 * Shares a score image on Android. The caller passes a file handle and a listener, and share
 * stores both in fields. The image is then copied into a share folder under the app's internal
 * files directory, exposed through a FileProvider content URI and sent with the score text through
 * a system chooser. The stored listener and handle are cleared in finishShare after the listener
 * gets the result.
 */
package com.soldatix.magnetter.android.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.soldatix.dashysmash.R;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.external.ScoreShareHandlerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AndroidScoreShareHandler implements ScoreShareHandler {
    private static final String TAG = "AndroidScoreShareHandler";

    private final Activity context;

    private FileHandle fileHandle;
    private Listener listener;

    public AndroidScoreShareHandler(Activity context) {
        this.context = context;
    }

    @Override
    public FileHandle getFileHandle() {
        return ScoreShareHandlerUtil.getLocalFileHandle();
    }

    @Override
    public void share(FileHandle fileHandle, Listener listener, int score) {
        this.fileHandle = fileHandle;
        this.listener = listener;

        shareInternal(score);
    }

    private void shareInternal(int score) {
        File imagePath = fileHandle.file();
        // The copy goes under getFilesDir() because FileProvider can only build URIs for files
        // inside the directories configured for it. The fixed file name means each share
        // overwrites the previous image.
        File shareFolder = new File(context.getFilesDir(), "share");
        shareFolder.mkdirs();
        File shareFile = new File(shareFolder, "get_react_score_share.png");

        try {
            copyFile(imagePath, shareFile);
        } catch (IOException e) {
            Gdx.app.error(TAG, "Can't copy share image", e);
            // On a failed copy the listener is told the share failed and the stored listener and
            // file handle are cleared.
            finishShare(false);
            return;
        }

        // This must match the authority of the FileProvider declared for the app, otherwise
        // getUriForFile throws.
        String authority = "com.soldatix.dashysmash.fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, shareFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ScoreShareHandlerUtil.getShareText(score));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");
        // Lets the app picked in the chooser open the content URI without any storage permission
        // of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.share_score)));

        // Success is reported as soon as the chooser starts, whether or not the user goes on to
        // pick a target.
        finishShare(true);
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            // FileOutputStream truncates an existing destination, so an older image is fully
            // replaced. transferFrom then copies source.size() bytes, starting at position 0.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Expects share to have set the listener first, because the listener is dereferenced without a
     * null check.
     */
    private void finishShare(boolean shareSuccessful) {
        listener.onShareFinished(shareSuccessful);
        listener = null;
        fileHandle = null;
    }
}
