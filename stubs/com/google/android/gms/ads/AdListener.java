// Stand-in for Google's AdMob SDK (play-services-ads), which no reachable registry serves: the
// listener of an ad, told when the user closes it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdClosed();
}
