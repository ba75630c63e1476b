// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: no ad is shown, so this is
// never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
