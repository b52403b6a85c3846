// Stand-in for com.google.android.gms.games.PlayGamesSdk (Google Play Games Services v2): only records
// that the SDK was initialised; the clients of PlayGames refuse to work before that.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    static boolean initialized = false;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
