// Stand-in for com.google.android.gms.games.GamesSignInClient (Google Play Games Services v2): signIn()
// always succeeds and the player stays signed in for the rest of the process.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    private boolean authenticated = false;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> signIn() {
        authenticated = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(authenticated));
    }

    boolean isSignedIn() {
        return authenticated;
    }
}
