// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not usable here): an ad
// request; the app builds it with no options. Also holds the SDK's "no fill" error code.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
