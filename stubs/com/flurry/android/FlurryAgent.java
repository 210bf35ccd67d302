// Plain stand-in for the Flurry SDK, which talks only to Flurry's servers: events are only logged.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }
}
