/*
 * Receives the explicit "_close_service" broadcast that the sound service sends when its countdown
 * ends while the sound screen is inactive, and then stops the services through the application
 * object.
 */
package com.valmeren.antistress.ui.fragments.relaxing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valmeren.antistress.App;

public class StopServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "StopServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: ");
        if (intent.getAction().equals("_close_service")) {
            App.getApp().stopServices();
        }
    }

}
