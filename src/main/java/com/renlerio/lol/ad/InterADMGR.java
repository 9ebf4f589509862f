package com.renlerio.lol.ad;

import android.util.SparseArray;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

/**
 * Rotates interstitial ads of several networks: the screen shows currentAd, moves index on, and
 * loadAd then prepares the ad at index.
 */
public class InterADMGR {
    public SparseArray<IntersAD> adArray;
    public IntersAD currentAd;
    public AdListener adListener;
    public int index;

    /**
     * Makes the ad at index the current one and asks its network for an ad. A network that has
     * none leaves nothing to show.
     */
    public void loadAd() {
        if (adArray != null && adArray.size() > 0) {
            currentAd = adArray.valueAt(index % adArray.size());
            currentAd.loadAd();
        }
    }
}
