/*
 * Covers the launcher's platform jobs: startup wiring, analytics, sign-in and achievement sync,
 * leaderboard failure logging, score submission, sharing through a file provider, store review and
 * consent. Each test starts a new activity. When a result passes through a Play task listener and
 * then back to the game, idleMainLooper runs first and runGlThread after it. The assertions read
 * the state these service classes record: logged events, log lines, best scores and launch counts.
 */
package com.soldatix.magnetter.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldatix.dashysmash.R;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.external.AnalyticsWrapper;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.external.UserConsentHandler;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.external.cloudservices.CloudServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the Android activity under Robolectric and drives each platform job through the
 * handlers it hands to App. The GL render loop never runs here, so App.create() does not either;
 * what the handlers post to the GL thread is run by runGlThread().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /**
     * Robolectric has no EGL, so libGDX's GLES 2.0 probe is answered here. The GL surface view
     * that follows never gets a surface, so its render thread stays idle.
     */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    /**
     * Runs before each test, so every start reads the same fixed device ID.
     */
    @Before
    public void setAndroidId() {
        // A device always has one; Robolectric's settings start empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private static AndroidLauncher start() {
        // setup runs the activity through create, start and resume, so App and its handlers exist
        // before a test touches them.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    /** Runs what Play services' tasks posted to the main looper for their listeners. */
    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted with Gdx.app.postRunnable, as the render thread would. */
    private static void runGlThread(AndroidLauncher activity) {
        // The queue is copied and cleared first. Runnables posted while these run then wait for
        // the next call instead of changing this loop.
        Array<Runnable> posted = new Array<>(activity.getRunnables());
        activity.getRunnables().clear();
        for (Runnable runnable : posted) runnable.run();
    }

    @Test
    public void startsWithManifestResourcesAndHandsHandlersToApp() {
        AndroidLauncher activity = start();

        // Launching the activity installs it as Gdx.app.
        assertSame(activity, Gdx.app);
        assertEquals("Share score", activity.getString(R.string.share_score));
        App app = (App) activity.getApplicationListener();
        // Checked by identity: App must hold the same handler objects the activity exposes.
        assertSame(activity.getCloudServices(), app.getActionResolver().getCloudServices());
        assertSame(activity.getUserConsentHandler(), app.getActionResolver().getUserConsentHandler());
        // The game's assets are packed into the Android package.
        assertTrue(Gdx.files.internal("localization/common_en.json").readString().contains("cmn_share_caption"));
    }

    @Test
    public void analyticsEventReachesFirebaseWithDefaultParams() {
        AndroidLauncher activity = start();
        AnalyticsWrapper analytics = ((App) activity.getApplicationListener()).getAnalyticsWrapper();

        // initialize comes before logging so the default params are attached to the event.
        analytics.initialize();
        analytics.obtainEventLogger().name("score_share").param("score", 42).param("hero", "rach").param("new_best", true).log();

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("score_share", event.name);
        assertEquals(42L, event.params.getLong("score"));
        assertEquals("rach", event.params.getString("hero"));
        // A boolean param arrives as the long 1.
        assertEquals(1L, event.params.getLong("new_best"));
        // The caller never sets this param, so its presence shows that the default params were
        // merged in.
        assertEquals("1.0.0", event.params.getString("build_version_initial"));
    }

    @Test
    public void signsInAndSyncsUnlockedAndIncrementedAchievements() {
        AndroidLauncher activity = start();
        CloudServices cloud = activity.getCloudServices();
        // Right after start the player already counts as signed in.
        assertTrue(cloud.isSignedIn());

        boolean[] signedIn = {false};
        cloud.signIn(new CloudServices.SignInListener() {
            @Override
            public void onSignInSucceeded() {
                signedIn[0] = true;
            }

            @Override
            public void onSignInFailed() {
                fail("sign-in failed");
            }
        });
        // The success callback reaches the listener only through a GL runnable.
        runGlThread(activity);
        assertTrue(signedIn[0]);

        cloud.unlockAchievement(AchievementInfo.OWN_PROGRESS_TREE.getId());
        // The sync below must report amount 30 and not completed for this achievement.
        cloud.incrementAchievement(AchievementInfo.BREAK_PLATFORMS.getId(), 30, 0.03f);
        Array<AchievementSyncInfo> synced = new Array<>();
        // The result passes through a main-looper listener and then a GL runnable, hence
        // idleMainLooper before runGlThread.
        cloud.loadAchievements(synced::addAll);
        idleMainLooper();
        runGlThread(activity);

        AchievementSyncInfo unlocked = find(synced, AchievementInfo.OWN_PROGRESS_TREE.getId());
        assertTrue(unlocked.completed);
        AchievementSyncInfo incremented = find(synced, AchievementInfo.BREAK_PLATFORMS.getId());
        assertFalse(incremented.completed);
        assertEquals(30, incremented.amount);
    }

    /**
     * Fails the test when the id is not in the synced list.
     */
    private static AchievementSyncInfo find(Array<AchievementSyncInfo> infos, String id) {
        for (AchievementSyncInfo info : infos) {
            if (id.equals(info.id)) return info;
        }
        throw new AssertionError("not synced: " + id);
    }

    @Test
    public void failureToShowLeaderboardIsLoggedToCrashlytics() throws Exception {
        AndroidLauncher activity = start();
        // Play Games signs the player out, so the leaderboard intent can't be had.
        Field authenticated = GamesSignInClient.class.getDeclaredField("authenticated");
        authenticated.setAccessible(true);
        GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);
        authenticated.set(signInClient, false);
        try {
            activity.getCloudServices().showLeaderboard();
            idleMainLooper();
        } finally {
            authenticated.set(signInClient, true);
        }

        // The last log line must name the leaderboard ID from resources, and no activity may be
        // started.
        List<String> logs = FirebaseCrashlytics.getInstance().getLogs();
        assertEquals("Failed to display leaderboard with ID: " + activity.getString(R.string.leaderboard_top_scores),
                logs.get(logs.size() - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scoreIsSubmittedToTopScoresLeaderboard() {
        AndroidLauncher activity = start();

        activity.getCloudServices().submitScore(4321);

        // Read back with no looper idle, so the submission must take effect at once.
        assertEquals(4321, PlayGames.getLeaderboardsClient(activity)
                .getBestScore(activity.getString(R.string.leaderboard_top_scores)));
    }

    @Test
    public void shareStartsChooserWithFileProviderUri() throws Exception {
        AndroidLauncher activity = start();
        // The share text is localized through App.inst(), which create() sets on the GL thread.
        Field instance = App.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, activity.getApplicationListener());
        Localization localization = ((App) activity.getApplicationListener()).getLocalization();
        localization.addResourcePath("localization/common");
        localization.load(Language.EN);
        localization.setLanguage(Language.EN);

        ScoreShareHandler share = activity.getScoreShareHandler();
        FileHandle image = share.getFileHandle();
        // Any bytes would do; they are only checked to arrive unchanged through the provider.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        image.writeBytes(png, false);
        boolean[] result = {false};
        share.share(image, shared -> result[0] = shared, 42);
        // The callback must have run with true before share returned.
        assertTrue(result[0]);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share score", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("I scored 42 in Magnetter! http://share.example/game/?r", send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The copy is served under the manifest provider's authority, under its share path.
        assertEquals("content://com.soldatix.dashysmash.fileprovider/share/get_react_score_share.png", uri.toString());
        // The provider declared in the manifest serves the copied image to the receiving app.
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void reviewFlowIsLaunched() {
        AndroidLauncher activity = start();
        // The count comes from a static method, so it is compared as a difference and not as an
        // absolute value.
        int launched = ReviewManager.getLaunchCount();

        activity.getStoreReviewHandler().tryShowStoreReviewOffer();
        idleMainLooper();

        assertEquals(launched + 1, ReviewManager.getLaunchCount());
    }

    @Test
    public void consentFormHoldsPauseWhileShownAndOnlyWhileRequired() {
        AndroidLauncher activity = start();
        App app = (App) activity.getApplicationListener();
        UserConsentHandler consent = activity.getUserConsentHandler();
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        assertTrue(consent.usesNativeConsent());
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, info.getConsentStatus());
        // Drains startup work so the queue holds only what showConsentIfNeeded posts.
        runGlThread(activity);

        consent.showConsentIfNeeded();
        // Showing the form records consent before the call returns.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, info.getConsentStatus());
        // Only the first posted runnable is run, to see pause held while the form is up; the rest
        // then release it.
        activity.getRunnables().removeIndex(0).run();
        assertTrue(app.getPauseManager().isPauseActive());
        runGlThread(activity);
        assertFalse(app.getPauseManager().isPauseActive());

        consent.showConsentIfNeeded();
        // Consent is no longer required, so a second call posts nothing.
        assertEquals(0, activity.getRunnables().size);

        // The answer is kept: the next start finds consent obtained and shows no form.
        AndroidLauncher next = start();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(next).getConsentStatus());
        // Startup work is drained first so that the empty queue below reflects only the consent
        // call.
        runGlThread(next);
        next.getUserConsentHandler().showConsentIfNeeded();
        assertEquals(0, next.getRunnables().size);
    }

    @Test
    public void uuidIsStableAcrossStarts() {
        String first = start().getUUID();
        String second = start().getUUID();

        // Uppercase hex of 16 to 32 digits, and equal across two launches within the same test.
        assertTrue(first.matches("[0-9A-F]{16,32}"));
        assertEquals(first, second);
    }
}
