// Stand-in for the Google Mobile Ads request: it carries nothing, since the ad stand-in fetches no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
