/*
 * Desktop entry point that turns command-line arguments into AppParams, then runs the App in a
 * 1280 by 720 window with a new DesktopLauncher as its ActionResolver. The service objects are all
 * created together with the launcher. Only the id is made later, on first request, and it is kept
 * in preferences.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.AppConstants;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.DummyScoreShareHandler;
import com.soldatix.magnetter.external.DummyStoreReviewHandler;
import com.soldatix.magnetter.external.DummyUserConsentHandler;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.external.ScoreShareHandlerUtil;
import com.soldatix.magnetter.external.StoreReviewHandler;
import com.soldatix.magnetter.external.UserConsentHandler;
import com.soldatix.magnetter.external.ads.AdService;
import com.soldatix.magnetter.external.ads.DummyAdService;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.analytics.DummyAnalyticsService;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.external.vibro.StubVibrationHandler;
import com.soldatix.magnetter.external.vibro.VibrationHandler;

import java.util.UUID;

/**
 * Desktop start. Arguments fill AppParams as "--name value" or "name=value" (a bare "--name" means
 * true): debug, language, formFactor, initialScreen, postLoadScreen, lazyLoad, skipLoadAnimation,
 * pauseHandling.
 */
public class DesktopLauncher implements ActionResolver {

    /**
     * All services are final and built with the instance, so their getters never return null.
     */
    private final AdService adService = new DummyAdService();
    private final AnalyticsService analytics = new DummyAnalyticsService();
    private final CloudServices cloudServices = new LocalCloudServices();
    private final VibrationHandler vibrationHandler = new StubVibrationHandler();
    // The dummy returns no file, and the share button writes the capture there first.
    private final ScoreShareHandler scoreShareHandler = new DummyScoreShareHandler() {
        @Override
        public FileHandle getFileHandle() {
            return ScoreShareHandlerUtil.getLocalFileHandle();
        }
    };
    private final StoreReviewHandler storeReviewHandler = new DummyStoreReviewHandler();
    private final UserConsentHandler userConsentHandler = new DummyUserConsentHandler();
    private String uuid;

    public static void main(String[] args) {
        AppParams params = new AppParams();
        params.purchaseManager = new UnpaidPurchaseManager();
        // Trace for --debug --initialScreen X lazyLoad=false: --debug is followed by an argument
        // starting with -- so it becomes true, --initialScreen takes X and skips past it, and
        // lazyLoad=false splits at the equals sign.
        for (int i = 0; i < args.length; i++) {
            String name = args[i];
            String value;
            int eq = name.indexOf('=');
            // Only the first equals sign splits, so the value may itself contain one; the name
            // part can still start with dashes, which are stripped below.
            if (eq >= 0) {
                value = name.substring(eq + 1);
                name = name.substring(0, eq);
            } else if (i + 1 < args.length && !args[i + 1].startsWith("--")) {
                value = args[++i];
            } else {
                value = "true";
            }
            // Only one leading -- is removed, and names are case sensitive; any unknown name
            // throws before the window opens.
            switch (name.replaceFirst("^--", "")) {
                case "debug": params.debug = Boolean.parseBoolean(value); break;
                case "language": params.language = Language.fromPrefKey(value); break;
                // The value is upper-cased to match the enum constant; a name with no matching
                // constant makes valueOf throw.
                case "formFactor": params.formFactor = AppParams.FormFactor.valueOf(value.toUpperCase()); break;
                case "initialScreen": params.initialScreen = value; break;
                case "postLoadScreen": params.postLoadScreen = value; break;
                case "lazyLoad": params.lazyLoad = Boolean.parseBoolean(value); break;
                case "skipLoadAnimation": params.skipLoadAnimation = Boolean.parseBoolean(value); break;
                case "pauseHandling": params.pauseHandling = Boolean.parseBoolean(value); break;
                default: throw new IllegalArgumentException("Unknown argument: " + name);
            }
        }

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Magnetter");
        config.setWindowedMode(1280, 720);
        // The LWJGL3 application runs its loop inside this constructor, so main returns only when
        // the app exits.
        new Lwjgl3Application(new App(new DesktopLauncher(), params), config);
    }

    @Override
    public AdService getAdService() {
        return adService;
    }

    @Override
    public AnalyticsService getAnalytics() {
        return analytics;
    }

    @Override
    public CloudServices getCloudServices() {
        return cloudServices;
    }

    @Override
    public VibrationHandler getVibrationHandler() {
        return vibrationHandler;
    }

    @Override
    public ScoreShareHandler getScoreShareHandler() {
        return scoreShareHandler;
    }

    @Override
    public StoreReviewHandler getStoreReviewHandler() {
        return storeReviewHandler;
    }

    @Override
    public UserConsentHandler getUserConsentHandler() {
        return userConsentHandler;
    }

    /**
     * A random id made on the first launch and kept in Preferences, so saved gold and ankh (keyed
     * by it) read back on the next launch.
     */
    @Override
    public String getUUID() {
        if (uuid == null) {
            // Needs Gdx.app, so this works only once the application has started; after the first
            // call the id is cached in the field.
            Preferences prefs = Gdx.app.getPreferences("device.xml");
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                // A random UUID string is 36 characters with four dashes, so the stored id is 32
                // upper-case hex characters.
                uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                prefs.putString("uuid", uuid);
                // Flushed at once so the id is on disk even if the app exits before any later
                // flush.
                prefs.flush();
            }
        }
        return uuid;
    }

    @Override
    public void handleRateUs() {
        // Desktop uses the same store link constant for rating and for updates.
        Gdx.net.openURI(AppConstants.LINK_PLAY_STORE);
    }

    @Override
    public void navigateToAppUpdate() {
        Gdx.net.openURI(AppConstants.LINK_PLAY_STORE);
    }
}
