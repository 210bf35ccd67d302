/*
 * Stores two timer settings in the app's default shared preferences, formats second counts as
 * clock text or short labels, and opens or shares the app's store page through implicit intents.
 * The preference fetch happens inside each getter and setter, so no call depends on another having
 * run first.
 */
package com.valmeren.antistress;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

public class Utils {

    /**
     * Reassigned on every call from App.getApp(), so it holds no state between calls beyond the
     * last lookup.
     */
    private static SharedPreferences sharedPreferences;

    public static void setTurnOffTimer(boolean isTimer) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sharedPreferences.edit().putBoolean("_is_timer", isTimer).apply();
    }

    public static boolean isTimer() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Returns false when no value has been saved yet.
        return sharedPreferences.getBoolean("_is_timer", false);
    }

    public static void setDurationTimer(long duration) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sharedPreferences.edit().putLong("_duration", duration).apply();
    }

    public static long getDurationTimer() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Returns 0 when no duration has been saved yet.
        return sharedPreferences.getLong("_duration", 0);
    }

    /**
     * Splits whole seconds into fields; the hour field appears only when nonzero, e.g. 125 gives
     * "02:05" and 3725 gives "01:02:05".
     */
    public static String convertTimes(int time) {
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = time % 60;

        if(hour == 0) {
            return String.format("%02d:%02d", minute, second);
        } else  {
            return  String.format("%02d:%02d:%02d", hour, minute, second);
        }

    }

    /**
     * Builds a short label padded to width 2 with spaces: 120 gives " 2m", 45 gives "45s", 3725
     * gives " 1h 2m", and 125 falls to the last branch, " 2m", so leftover seconds are dropped
     * whenever minutes or hours exist.
     */
    public static String convertTimesString(int time) {
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = time % 60;

        if(hour == 0 && second == 0) {
            return String.format("%2dm", minute);
        } else if(minute == 0 && hour == 0) {
            return String.format("%2ds", second);
        } else if(hour != 0) {
            return  String.format("%2dh%2dm", hour, minute);
        } else {
            return String.format("%2dm", minute);
        }
    }

    private static final String MARKET_DETAILS_ID = "market://details?id=";

    private static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static void goToStore(Context context, String appId) {
        // Tries the store app's market URI first; when no activity can handle it, the web link is
        // opened instead, and a failure there is not caught.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_ID + appId)));
        } catch (ActivityNotFoundException exc) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_LINK + appId)));
        }
    }

    public static void shareApp(Context context, String appId) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_LINK + appId);
        share.setType("text/plain");
        // Starts the send intent directly with no chooser; if no activity accepts plain text, the
        // exception reaches the caller.
        context.startActivity(share);
    }
}
