package com.valmeren.antistress.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valmeren.antistress.R;

/**
 * Loads the home screen's ads with the unit IDs held in Config.
 */
public class MobileAdsControl {

    private static InterstitialAd interstitialAd;

    /**
     * Preloads one full-screen ad. Only the latest one is kept.
     */
    public static void addInterAds(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(Config.getInterID());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a banner into the home screen's banner container, replacing any earlier one.
     */
    public static void addBannerAds(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Config.getBannerID());
        FrameLayout container = activity.findViewById(R.id.fl_banner);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the preloaded ad and calls back once it is closed, then loads the next one. With no
     * ad loaded, it calls back at once.
     */
    public static void addFullScreenAdsClick(OnLoadSuccess onLoadSuccess) {
        int showInter = Config.isShowInter() ? 1 : 0;
        int showBanner = Config.isShowBanner() ? 1 : 0;
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            onLoadSuccess.onLoadSuccess(showInter, showBanner);
            return;
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onLoadSuccess.onLoadSuccess(showInter, showBanner);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.show();
    }
}
