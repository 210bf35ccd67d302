package com.valmeren.antistress;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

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
     * From Android O on, the service has to be started as a foreground service, the same way
     * RelaxingSoundBroadcastReceiver starts it.
     */
    public void startService() {
        Intent intent = new Intent(this, RelaxingSoundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public void stopServices() {
        stopService(new Intent(this, RelaxingSoundService.class));
    }
}
