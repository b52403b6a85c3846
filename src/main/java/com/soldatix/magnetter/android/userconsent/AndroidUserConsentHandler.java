/*
 * Connects the game's consent interface to the User Messaging Platform manager. Every manager call
 * runs on the Android UI thread, and a game pause is held while the consent form is on screen.
 */
package com.soldatix.magnetter.android.userconsent;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.external.UserConsentHandler;

public class AndroidUserConsentHandler implements UserConsentHandler, GoogleUmpUserConsentManager.FormShowListener {
    private static final String TAG = "AndroidUserConsent";
    private final Activity activity;
    private final App app;
    private final GoogleUmpUserConsentManager manager;

    public AndroidUserConsentHandler(Activity activity, App app) {
        this.activity = activity;
        this.app = app;

        manager = new GoogleUmpUserConsentManager(activity);
        manager.setFormShowListener(this);
    }

    @Override
    public void showConsentForced() {
        // The manager must be used from the activity's thread, so both show paths go through
        // runOnUiThread.
        activity.runOnUiThread(manager::showForm);
    }

    @Override
    public void showConsentIfNeeded() {
        activity.runOnUiThread(() -> {
            if (manager.isConsentRequired()) {
                manager.showForm();
            }
        });
    }

    @Override
    public void onConsentFormShow() {
        // Form callbacks arrive on the UI thread, and postRunnable moves the pause change to the
        // game thread. The same tag pairs each hold with its matching release.
        Gdx.app.postRunnable(() -> {
            app.getPauseManager().holdPause(TAG);
        });
    }

    @Override
    public void onConsentFormHide() {
        Gdx.app.postRunnable(() -> {
            app.getPauseManager().releasePause(TAG);
        });
    }

    @Override
    public boolean usesNativeConsent() {
        return true;
    }
}
