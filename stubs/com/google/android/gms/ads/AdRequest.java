// Stand-in for Google's AdMob SDK (play-services-ads), which no reachable registry serves: an ad request.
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
