/*
 * Fetches remote settings through Flurry Config and copies the ad switches, ad unit IDs and
 * update-prompt values into the static setters of Config. getIDAds stores the FlurryConfig
 * instance and a new listener in static fields, registers the listener and starts a fetch. A
 * successful fetch activates the config, and the activation callback reads every key with a
 * default and pushes each value into Config. unregisterFlurry removes that same listener, so
 * getIDAds must have run first, because it is the only place both fields are set.
 */
package com.valmeren.antistress.ads;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

public class MobileAdsLoader {
    private static final String TAG = "MobileAdsLoader";
    /**
     * Shared by getIDAds and unregisterFlurry; a second getIDAds call replaces the stored
     * listener, so only the latest one can be unregistered.
     */
    private static FlurryConfig flurryConfig;
    private static FlurryConfigListener flurryConfigListener;

    /**
     * Throws NullPointerException if getIDAds has not run yet, since flurryConfig is still null.
     */
    public static void unregisterFlurry() {
        flurryConfig.unregisterListener(flurryConfigListener);
    }

    /**
     * Values arrive later through the listener, so code reading Config right after this call may
     * still see the earlier values.
     */
    public static void getIDAds() {
        flurryConfig = FlurryConfig.getInstance();
        flurryConfigListener = new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                FlurryAgent.logEvent("Config Fetched");
                // Activation makes the fetched values readable through getString and getInt and
                // leads to onActivateComplete, where they are copied out.
                flurryConfig.activateConfig();
            }

            @Override
            public void onFetchNoChange() {
                // Nothing is activated here, so Config is only updated if activation completes by
                // another path.
                FlurryAgent.logEvent("Config no change");
            }

            @Override
            public void onFetchError(boolean isRetrying) {
                // The error is only logged; isRetrying is ignored and Config keeps its current
                // values.
                FlurryAgent.logEvent("Config error");
            }

            @Override
            public void onActivateComplete(boolean isCache) {
                flurryConfig.getString("ads_platform", "admob");
                // Flags are ints, and each show flag defaults to 1, so that ad type stays enabled
                // when the key is absent; exit_show alone defaults to 0.
                int isShowBanner = flurryConfig.getInt("show_banner", 1);
                int isShowInter = flurryConfig.getInt("show_inter", 1);
                int isShowNative = flurryConfig.getInt("show_native", 1);
                int isShowReward = flurryConfig.getInt("show_reward", 1);
                int timeDelay = flurryConfig.getInt("inter_delay", 1);
                int isExit = flurryConfig.getInt("exit_show", 0);

                Log.e(TAG, "show_inter: " + isShowInter);

                Config.showBannerExit(isExit);
                Config.setShowBanner(isShowBanner);
                Config.setShowInter(isShowInter);
                Config.setShowNative(isShowNative);
                Config.setShowReward(isShowReward);
                Config.setTimeDelay(timeDelay);

                // Each ID uses its second argument as the fallback when the remote key is missing.
                String idBanner = flurryConfig
                        .getString("banner_id", "YOUR_BANNER_AD_UNIT_ID");
                String idExitBanner = flurryConfig
                        .getString("exit_banner_id", "ca-app-pub-3940256099942544/6300978111");
                String idInter = flurryConfig
                        .getString("inter_id", "YOUR_INTERSTITIAL_AD_UNIT_ID");
                String idNative = flurryConfig
                        .getString("native_id", "ca-app-pub-3940256099942544/2247696110");
                String idBannerAccess = flurryConfig
                        .getString("s_banner_id", "ca-app-pub-3940256099942544/6300978111");

                Config.setBannerIDAccess(idBannerAccess);
                Config.setBannerID(idBanner);
                Config.setBannerExit(idExitBanner);
                Config.setInterID(idInter);
                Config.setNativeID(idNative);

                int isShowBannerAccess = flurryConfig.getInt("s_show_banner", 1);
                int isShowInterAccess = flurryConfig.getInt("s_show_inter", 1);

                Log.e(TAG, "s_show_banner: " + isShowBannerAccess);

                Config.setShowInterAccess(isShowInterAccess);
                Config.setShowBannerAccess(isShowBannerAccess);

                // Update-prompt strings default to empty, except update_mode, which defaults to
                // "0".
                String updateIcon = flurryConfig.getString("update_icon", "");
                String updateLink = flurryConfig.getString("update_link", "");
                String updateMessage = flurryConfig.getString("update_message", "");
                String updateActionTitle = flurryConfig.getString("update_action_title", "");
                String updateMode = flurryConfig.getString("update_mode", "0");
                String updateTitle = flurryConfig.getString("update_title", "");
                String updateIsAd = flurryConfig.getString("update_is_ad", "");
                String idTarget = flurryConfig.getString("target_id", "");
                String idAdsFrequency = flurryConfig.getString("ads_frequency", "");
                int appVersionCode = flurryConfig.getInt("app_version_code", 0);
                // When the key is absent, ads_limit falls back to 10 and app_version_code to 0.
                int adsLimit = flurryConfig.getInt("ads_limit", 10);

                Config.setUpdateIcon(updateIcon);
                Config.setUpdateLink(updateLink);
                Config.setUpdateMessage(updateMessage);
                Config.setUpdateActionTitle(updateActionTitle);
                Config.setUpdateMode(updateMode);
                Config.setUpdateTitle(updateTitle);
                Config.setUpdateIsAd(updateIsAd);
                Config.setTargetId(idTarget);
                Config.setAdsFrequency(idAdsFrequency);
                Config.setAppVersion(appVersionCode);
                Config.setAdsLimit(adsLimit);
            }
        };
        // The listener is registered before the fetch starts, so no callback from this fetch can
        // be missed.
        flurryConfig.registerListener(flurryConfigListener);
        flurryConfig.fetchConfig();
    }
}
