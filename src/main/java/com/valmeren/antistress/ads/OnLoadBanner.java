/*
 * Callback interface that hands an AdView banner to its implementer.
 */
package com.valmeren.antistress.ads;

import com.google.android.gms.ads.AdView;

public interface OnLoadBanner {
    void onLoadBanner(AdView bannerView);
}
