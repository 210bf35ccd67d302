package com.valmeren.antistress.ads;

/**
 * Callback interface whose one method receives two int values, showInter and showBanner.
 */
public interface OnLoadSuccess {
    void onLoadSuccess(int showInter, int showBanner);
}
