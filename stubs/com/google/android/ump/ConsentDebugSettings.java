// Stand-in for com.google.android.ump.ConsentDebugSettings (Google User Messaging Platform): the
// project only ever passes null, so it holds nothing.
package com.google.android.ump;

public class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }
}
