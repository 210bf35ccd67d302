// Plain stand-in for Google Mobile Ads (see AdSize).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
