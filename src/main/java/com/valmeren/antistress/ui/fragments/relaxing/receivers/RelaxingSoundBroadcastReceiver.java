/*
 * Handles the pause and stop buttons of the playback notification. Pause is sent to the sound
 * service as a "pause" start command. Stop clears the stored timer flag, then either broadcasts a
 * stop request to the active sound screen or, when that screen is inactive, stops the services
 * directly.
 */
package com.valmeren.antistress.ui.fragments.relaxing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valmeren.antistress.App;
import com.valmeren.antistress.ui.fragments.relaxing.RelaxingSoundFragment;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundNotification;
import com.valmeren.antistress.ui.fragments.relaxing.services.RelaxingSoundService;
import com.valmeren.antistress.ui.fragments.relaxing.utils.RelaxingSoundUtils;

public class RelaxingSoundBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "RelaxingSoundBroadcastR";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Appending an empty string turns a null action into the text "null", which matches
        // neither case, so the switch cannot throw.
        switch (intent.getAction() + "") {

            case RelaxingSoundNotification.ACTION_PAUSE_MEDIA_PLAYER: {
                startService(context, "pause");
                break;
            }
            case RelaxingSoundNotification.ACTION_STOP_MEDIA_PLAYER: {
                RelaxingSoundUtils.setTimer(false);
                if (RelaxingSoundFragment.isFragmentActive) {
                    doSendBroadCast(context);
                } else {
                    App.getApp().stopServices();
                    return;
                }
                break;
            }
        }
    }

    public void startService(Context context, String action) {
        Intent intent = new Intent(context, RelaxingSoundService.class);
        intent.setAction(action);
        // A service started with startForegroundService must call startForeground soon; the
        // service's pause path does so through changePlayButton.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The service also sends this when its countdown ends; the intent names no package, so any
     * matching receiver gets it.
     */
    public static void doSendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.dev.STOP_MEDIA_SERVICE");
        context.sendBroadcast(intent);
    }
}
