/*
 * Keeps the remote ad and update settings as one shared-preferences key per setter. Each setter
 * writes its key on its own with apply(), which changes the in-memory values at once and saves to
 * disk later, so a getter called right after a setter already sees the new value. Int flags read
 * as true only for the exact value 1, so 0, 2 or -1 all read as off.
 */
package com.valmeren.antistress.ads;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.antistress.App;

/**
 * Remote ad and update settings, kept in the default shared preferences of App.getApp() so they
 * outlive the process. MobileAdsLoader writes them once the remote config is activated. A flag is
 * on when its stored value is 1; before the first fetch every flag is off.
 */
public class Config {

    /**
     * Looks the preferences up on every call through App.getApp(). App sets that reference only in
     * its onCreate, so these helpers need the Application to have been created first.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp());
    }

    /**
     * Each call opens its own editor, so writing several keys means several separate applies
     * rather than one grouped change.
     */
    private static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    private static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * A stored 1 gives true. A missing key falls back to 0 and gives false, as does any other
     * number.
     */
    public static boolean isShowInter() {
        return preferences().getInt("_show_inter", 0) == 1;
    }

    public static boolean isShowBanner() {
        return preferences().getInt("_show_banner", 0) == 1;
    }

    public static String getInterID() {
        return preferences().getString("_inter_id", "");
    }

    public static String getBannerID() {
        return preferences().getString("_banner_id", "");
    }

    /**
     * Defaults to "0", the mode DialogUpdate treats as no update, so nothing is prompted before
     * the first fetch.
     */
    public static String getUpdateMode() {
        return preferences().getString("_update_mode", "0");
    }

    /**
     * Defaults to 0, and DialogUpdate compares this with the installed version code, so an
     * unfetched value never exceeds a positive installed code.
     */
    public static int getAppVersion() {
        return preferences().getInt("_app_version", 0);
    }

    public static String getUpdateTitle() {
        return preferences().getString("_update_title", "");
    }

    public static String getUpdateMessage() {
        return preferences().getString("_update_message", "");
    }

    public static String getUpdateActionTitle() {
        return preferences().getString("_update_action_title", "");
    }

    public static String getUpdateLink() {
        return preferences().getString("_update_link", "");
    }

    /**
     * Writes the int key "_show_banner_exit", which is separate from the string key "_banner_exit"
     * that setBannerExit writes.
     */
    public static void showBannerExit(int isExit) {
        putInt("_show_banner_exit", isExit);
    }

    public static void setShowBanner(int isShowBanner) {
        putInt("_show_banner", isShowBanner);
    }

    public static void setShowInter(int isShowInter) {
        putInt("_show_inter", isShowInter);
    }

    public static void setShowNative(int isShowNative) {
        putInt("_show_native", isShowNative);
    }

    public static void setShowReward(int isShowReward) {
        putInt("_show_reward", isShowReward);
    }

    public static void setTimeDelay(int timeDelay) {
        putInt("_time_delay", timeDelay);
    }

    public static void setBannerIDAccess(String id) {
        putString("_banner_id_access", id);
    }

    public static void setBannerID(String id) {
        putString("_banner_id", id);
    }

    public static void setBannerExit(String id) {
        putString("_banner_exit", id);
    }

    public static void setInterID(String id) {
        putString("_inter_id", id);
    }

    public static void setNativeID(String id) {
        putString("_native_id", id);
    }

    public static void setShowInterAccess(int isShowInterAccess) {
        putInt("_show_inter_access", isShowInterAccess);
    }

    public static void setShowBannerAccess(int isShowBannerAccess) {
        putInt("_show_banner_access", isShowBannerAccess);
    }

    public static void setUpdateIcon(String updateIcon) {
        putString("_update_icon", updateIcon);
    }

    public static void setUpdateLink(String updateLink) {
        putString("_update_link", updateLink);
    }

    public static void setUpdateMessage(String updateMessage) {
        putString("_update_message", updateMessage);
    }

    public static void setUpdateActionTitle(String updateActionTitle) {
        putString("_update_action_title", updateActionTitle);
    }

    public static void setUpdateMode(String updateMode) {
        putString("_update_mode", updateMode);
    }

    public static void setUpdateTitle(String updateTitle) {
        putString("_update_title", updateTitle);
    }

    public static void setUpdateIsAd(String updateIsAd) {
        putString("_update_is_ad", updateIsAd);
    }

    public static void setTargetId(String targetId) {
        putString("_target_id", targetId);
    }

    public static void setAdsFrequency(String adsFrequency) {
        putString("_ads_frequency", adsFrequency);
    }

    /**
     * Stores the announced version code that DialogUpdate.showDialog compares with the installed
     * one; for example, 2 against an installed 1 lets the prompt show.
     */
    public static void setAppVersion(int appVersionCode) {
        putInt("_app_version", appVersionCode);
    }

    public static void setAdsLimit(int adsLimit) {
        putInt("_ads_limit", adsLimit);
    }
}
