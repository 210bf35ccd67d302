// Plain stand-in for the Flurry SDK's remote config (see FlurryAgent): a fetch succeeds with no
// remote values, replying later on the main thread like a network reply, and every getter gives
// the caller's default.
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class FlurryConfig {
    private static final FlurryConfig INSTANCE = new FlurryConfig();

    private final List<FlurryConfigListener> listeners = new ArrayList<>();

    public static FlurryConfig getInstance() {
        return INSTANCE;
    }

    public void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(FlurryConfigListener listener) {
        listeners.remove(listener);
    }

    public void fetchConfig() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
                listener.onFetchSuccess();
            }
        });
    }

    public void activateConfig() {
        for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
            listener.onActivateComplete(false);
        }
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
