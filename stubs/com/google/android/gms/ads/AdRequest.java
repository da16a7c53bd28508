// Stand-in for the Google Mobile Ads SDK: an ad request. It carries nothing; the stand-in ads
// never fill, so there is nothing to ask for.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
