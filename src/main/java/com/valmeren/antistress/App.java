package com.valmeren.antistress;

import android.app.Application;
import android.content.Intent;

import com.valmeren.antistress.ui.fragments.relaxing.receivers.RelaxingSoundBroadcastReceiver;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundService;

/**
 * Application named in the manifest. Static helpers read their preferences through getApp(), and
 * the relaxing-sound screens start and stop the background service through it.
 */
public class App extends Application {

    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * Starts the service with no command, as a foreground service from Android O on.
     */
    public void startService() {
        new RelaxingSoundBroadcastReceiver().startService(this, null);
    }

    public void stopServices() {
        stopService(new Intent(this, RelaxingSoundService.class));
    }
}
