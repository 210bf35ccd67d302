/*
 * Stores the relaxing-sound settings in the app's default SharedPreferences: a timer on/off flag,
 * a stop-timer value, one volume per sound (rain, sea, fire, bird, keyboard, night) and two "real
 * time" floats for a seekbar and a timer. Every getter and setter first re-fetches the preferences
 * from App.getApp(), so calls need no setup and can come in any order. Setters use apply(), so a
 * value read right after a write already sees it in memory even though the disk write happens
 * later.
 */
package com.valmeren.antistress.ui.fragments.relaxing.utils;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.antistress.App;

public class RelaxingSoundUtils {
        /**
         * Reassigned at the start of each method and never read outside one call, so it holds no
         * state between calls.
         */
        private static SharedPreferences preferences;

        /**
         * The on/off flag for the sound timer; it reads back as false when it has never been set.
         */
        public static void setTimer(boolean isTimer) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putBoolean("_is_timer", isTimer).apply();
        }

        public static boolean isTimer() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getBoolean("_is_timer", false);
        }

        /**
         * Stored as a long, apart from the float timer real time below.
         */
        public static void setStopRelaxSoundTimer(long time) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putLong("_stop_timer", time).apply();
        }

        public static long getStopRelaxSoundTimer() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            // The default of 300000 is the same number the timer real time defaults to (5 * 60 *
            // 1000).
            return preferences.getLong("_stop_timer", 300000);
        }

        /**
         * Each sound has its own key but the same pattern: the setter stores the float as given,
         * with no range check, and the getter returns 0f when the sound has never been set.
         */
        public static void setRainVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_rain_volume", volume).apply();
        }

        public static float getRainVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_rain_volume", 0f);
        }

        public static void setSeaVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_sea_volume", volume).apply();
        }

        public static float getSeaVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_sea_volume", 0f);
        }

        public static void setFireVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_fire_volume", volume).apply();
        }

        public static float getFireVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_fire_volume", 0f);
        }

        public static void setBirdVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_bird_volume", volume).apply();
        }

        public static float getBirdVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_bird_volume", 0f);
        }

        public static void setKeyboardVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_keyboard_volume", volume).apply();
        }

        public static float getKeyboardVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_keyboard_volume", 0f);
        }

        public static void setNightVolume(float volume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_night_volume", volume).apply();
        }

        public static float getNightVolume() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_night_volume", 0f);
        }

        /**
         * Read back with a default of 5f, so an unset seekbar starts at 5.
         */
        public static void setSeekbarRealTime(float realTime) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_seekbar_realtime", realTime).apply();
        }

        public static float getSeekbarRealTime() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            return preferences.getFloat("_seekbar_realtime", 5f);
        }

        /**
         * Stored as a float even though it pairs with the long stop-timer value; a long passed in
         * is widened to float.
         */
        public static void setTimerRealTime(float realTime) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            preferences.edit().putFloat("_timer_realtime", realTime).apply();
        }

        public static float getTimerRealTime() {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
            // The int product 5 * 60 * 1000 = 300000 is widened to 300000f for the float default.
            return preferences.getFloat("_timer_realtime", 5 * 60 * 1000);
        }
}
