/*
 * Fetches a batch of native ads by trying one network after the next, and each step is reached
 * only from the previous one's failure or empty answer. Whatever ads arrive are added both to ads
 * and to AppManager's pool in deliver, which then tells listener. Every branch ends in finish,
 * whether ads arrived, the answer was empty, the request failed or ads are switched off, so
 * launcherAdListener hears that the load is over. Nothing clears either list, so repeated loads
 * keep adding to them.
 */
package com.renlerio.lol.ad;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.kyview.interfaces.AdViewNativeListener;
import com.kyview.manager.AdViewNativeManager;
import com.kyview.natives.NativeAdInfo;
import com.lib.basic.ad.XSNativeAdIn;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.renlerio.lol.ad.nativead.AdviewNative;
import com.renlerio.lol.ad.nativead.BaiduNativeAD;
import com.renlerio.lol.ad.nativead.GdtNativeAD;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads into AppManager's shared pool (getNativeAds). The networks are asked in turn,
 * Baidu, then GDT, then AdView, until one returns ads; when none does, the pool stays as it was
 * and the lists show no ad.
 */
public class XsAdMgr {

    /** Told once new ads are in the pool. */
    public interface AdListener {
        void onAdLoaded();
    }

    /**
     * How many ads GDT and AdView are each asked for; the Baidu request here takes no count.
     */
    static final int AD_COUNT = 5;

    final Context context;
    /**
     * Told only when ads arrived; finish alone does not call it.
     */
    public AdListener listener;
    /**
     * Told at the end of every load, whatever its outcome; null means no one is waiting.
     */
    public XsLauncherAdLister launcherAdListener;
    /** The Baidu request of the current load. */
    public BaiduNative nativeAd;
    /** The ads this manager loaded. */
    public final List<XSNativeAdIn> ads = new ArrayList<XSNativeAdIn>();

    public XsAdMgr(Context context) {
        this.context = context;
    }

    /**
     * Starts a load. With ads switched off it ends at once without asking any network.
     */
    public void load() {
        AppManager appManager = AppManager.getInstance();
        // With ads off, finish still runs so the launcher is not left waiting.
        if (!appManager.isAdEnabled()) {
            finish();
            return;
        }
        // A previous Baidu request is destroyed before the field is replaced, so only the latest
        // request stays referenced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new BaiduNative(context, appManager.getMetaData("BaiduSSP_FeedADID"),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        List<XSNativeAdIn> list = new ArrayList<XSNativeAdIn>();
                        // A null or empty answer is treated like a failure and passes on to GDT.
                        if (responses != null) {
                            for (NativeResponse response : responses) {
                                list.add(new BaiduNativeAD(response));
                            }
                        }
                        if (list.isEmpty()) {
                            loadGdt();
                        } else {
                            deliver(list);
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        loadGdt();
                    }
                });
        // The request is sent only after nativeAd holds it, and its result comes back later in one
        // of the two callbacks above.
        nativeAd.makeRequest();
    }

    void loadGdt() {
        AppManager appManager = AppManager.getInstance();
        NativeAD gdtAd = new NativeAD(context, appManager.getMetaData("gdt_appid"),
                appManager.getMetaData("gdt_native_id"), new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> refs) {
                List<XSNativeAdIn> list = new ArrayList<XSNativeAdIn>();
                if (refs != null) {
                    for (NativeADDataRef ref : refs) {
                        list.add(new GdtNativeAD(ref));
                    }
                }
                if (list.isEmpty()) {
                    loadAdview();
                } else {
                    deliver(list);
                }
            }

            @Override
            public void onNoAD(int errorCode) {
                loadAdview();
            }

            // Status changes and per-ad errors after loading do not move the chain on; only
            // onADLoaded and onNoAD do.
            @Override
            public void onADStatusChanged(NativeADDataRef ref) {
            }

            @Override
            public void onADError(NativeADDataRef ref, int errorCode) {
            }
        });
        gdtAd.loadAD(AD_COUNT);
    }

    void loadAdview() {
        // AdView is the last network: an empty answer or a failure ends the load through finish
        // with nothing added.
        AdViewNativeManager.getInstance(context).requestAd(context,
                AppManager.getInstance().getMetaData("adview_id"), AD_COUNT,
                new AdViewNativeListener() {
                    @Override
                    public void onAdRecieved(List<NativeAdInfo> infos) {
                        List<XSNativeAdIn> list = new ArrayList<XSNativeAdIn>();
                        if (infos != null) {
                            for (NativeAdInfo info : infos) {
                                list.add(new AdviewNative(info));
                            }
                        }
                        if (list.isEmpty()) {
                            finish();
                        } else {
                            deliver(list);
                        }
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        finish();
                    }
                });
    }

    /**
     * Adds the same wrapped ads to this manager's list and to the shared pool, then tells listener
     * before finish, so a listener already sees the filled pool. For example, three Baidu
     * responses add three entries to each list.
     */
    void deliver(List<XSNativeAdIn> list) {
        ads.addAll(list);
        AppManager.getInstance().getNativeAds().addAll(list);
        if (listener != null) {
            listener.onAdLoaded();
        }
        finish();
    }

    /**
     * Only signals launcherAdListener; it resets neither nativeAd nor the lists.
     */
    void finish() {
        if (launcherAdListener != null) {
            launcherAdListener.onLauncherAdInitFinished();
        }
    }
}
