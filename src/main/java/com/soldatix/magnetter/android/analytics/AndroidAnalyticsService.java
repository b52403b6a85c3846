/*
 * Forwards game analytics calls to Firebase Analytics and echoes each call to the libGDX log. Both
 * entry points convert each typed ParamEntry into a Bundle entry through appendBundleParameter,
 * and an unknown type code throws.
 */
package com.soldatix.magnetter.android.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.analytics.DummyAnalyticsService;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidAnalyticsService implements AnalyticsService {
    private static final String TAG = "AndroidAnalyticsService";

    private final FirebaseAnalytics firebaseAnalytics;

    public AndroidAnalyticsService(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void addDefaultParameter(ParamEntry param) {
        Gdx.app.log(TAG, "Default event param added: " + DummyAnalyticsService.paramToString(param));
        Bundle bundle = new Bundle();
        appendBundleParameter(bundle, param);
        // The bundle holds only this one parameter, built the same way as event parameters.
        firebaseAnalytics.setDefaultEventParameters(bundle);
    }

    @Override
    public void logEvent(String event, Array<ParamEntry> params) {
        Gdx.app.log(TAG, "Logging event: " + event);
        // Stays null when params is null or empty, so Firebase receives the event with no
        // parameter bundle.
        Bundle bundle = null;
        if (params != null && params.notEmpty()) {
            bundle = new Bundle();
            for (int i = 0; i < params.size; i++) {
                appendBundleParameter(bundle, params.get(i));
            }
        }
        firebaseAnalytics.logEvent(event, bundle);
    }

    // Param types: 0 - long, 1 - double, 2 - string, 3 - boolean (stored as 0/1 long).
    private static void appendBundleParameter(Bundle bundle, ParamEntry param) {
        switch (param.type) {
            case 3: {
                bundle.putLong(param.name, param.valueBool ? 1 : 0);
                break;
            }
            case 0: {
                bundle.putLong(param.name, param.valueLong);
                break;
            }
            case 1: {
                bundle.putDouble(param.name, param.valueDouble);
                break;
            }
            case 2: {
                bundle.putString(param.name, param.valueString);
                break;
            }
            default:
                // An unknown type aborts the whole logEvent or addDefaultParameter call before
                // anything reaches Firebase.
                throw new IllegalStateException("Unexpected analytics event param type: " + param.type + ". Param name: " + param.name);
        }
    }
}
