// Stand-in for com.google.android.gms.games.PlayGamesSdk (Google Play Games Services v2): there is
// nothing to initialise.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
