/*
 * Shows a full-screen splash image and sets up app-wide managers and analytics. It may also show
 * an interstitial ad, then opens MainActivity and finishes itself. Three paths lead to
 * MainActivity: the CountDownTimer's onFinish and the ad callbacks onReceivedAdFailed and
 * onAdDismiss. The ad callbacks check the shared finished flag and cancel splashTimer, so
 * whichever path runs first is the only one that starts MainActivity. delayMillis must be set, by
 * the ad branch when it runs, before the timer is built at the end of onCreate, because the timer
 * reads it once at construction.
 */
package com.renlerio.lol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.cr.R;
import com.renlerio.lol.ad.XsAdMgr;
import com.renlerio.lol.ad.XsLauncherAdLister;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.common.GlobleVar;

public class SplashActivity extends Activity {
    final String tag = "SplashActivity";
    /**
     * Created at the end of onCreate and set to null by whichever path stops it, so null means the
     * timer has already been cancelled or has finished.
     */
    CountDownTimer splashTimer;

    ImageView appIconView;

    AdInstlManager adInstlManager;
    /**
     * 完成退出标记
     */
    boolean finished = false;
    RelativeLayout splashAdLayout;

    /**
     * 进入主页前的等待时间(毫秒)
     */
    long delayMillis = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appIconView = new ImageView(this);
        setContentView(R.layout.activity_splash);

        splashAdLayout = (RelativeLayout) findViewById(R.id.splash_ad_rl);

        appIconView = (ImageView) findViewById(R.id.splash_app_iv);
        // initScreenSize must run before screenWidth and screenHeight are read, because those
        // values size the Glide request below.
        AppManager.getInstance().initScreenSize();
        int imageW = AppManager.getInstance().screenWidth;
        int imageH = AppManager.getInstance().screenHeight;
        // Loads the bundled asset splash.jpg with a fade-in, scaled to fit within the screen size,
        // and caches both the source and the resized result on disk (DiskCacheStrategy.ALL).
        Glide.with(this)
                .load("file:///android_asset/splash.jpg")
                .animate(R.anim.fade_in)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(imageW, imageH)
                .into(appIconView);

        AppManager appMgr = AppManager.getInstance();
        appMgr.actionBarHeight = DipUtils.dipToPx(48);
        appMgr.initBaseData();
        appMgr.initConfig();

        TCAgent.LOG_ON = false;
        // The analytics agent is initialised with the app id and channel that getMetaData looks up
        // under "TD_APP_ID" and "channel".
        TCAgent.init(this.getApplicationContext(), appMgr.getMetaData("TD_APP_ID"), appMgr.getMetaData("channel"));
        TCAgent.setReportUncaughtExceptions(true);

        // The interstitial is requested only for non-VIP users with ads enabled and a package name
        // other than "com.renlerio.cr". The wait then doubles from 3000 to 6000 ms to leave time
        // for the ad.
        if (!GlobleVar.isVip && !TextUtils.equals("com.renlerio.cr", getPackageName())
                && AppManager.getInstance().isAdEnabled()) {
            delayMillis = 6000;
            // 插屏广告
            String appid = AppManager.getInstance().getMetaData(
                    "adview_id");
            // The interstitial is shown as a dialog that the user is allowed to close.
            AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
            AdViewTargeting.setInstlDisplayMode(AdViewTargeting.InstlDisplayMode.DIALOG_MODE);
            adInstlManager = new AdInstlManager(SplashActivity.this,
                    appid);
            adInstlManager.setAdInstlInterface(new AdInstlInterface() {

                @Override
                public void onReceivedAdFailed(final String reason) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A second arrival returns here without starting another MainActivity.
                            // That second arrival may be the other ad callback, or a callback that
                            // comes after the timer already fired.
                            if (finished) {
                                return;
                            }
                            //取消Timer
                            if (splashTimer != null) {
                                // Cancelling and clearing the timer stops its onFinish from
                                // opening MainActivity a second time, and makes onDestroy skip the
                                // cancel.
                                splashTimer.cancel();
                                splashTimer = null;
                            }
                            finished = true;

                            //手动进入应用
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    });

                }

                @Override
                public void onDisplayAd() {

                }

                //点击广告
                @Override
                public void onClickAd() {

                }

                //广告退出
                @Override
                public void onAdDismiss() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same guard as the failure callback, so dismissing the ad before the
                            // timer ends opens the app at once.
                            if (finished) {
                                return;
                            }
                            //取消Timer
                            if (splashTimer != null) {
                                splashTimer.cancel();
                                splashTimer = null;
                            }
                            finished = true;

                            //手动进入应用
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                }

                //广告展示成功
                @Override
                public void onReceivedAd(int index, View v) {

                }
            });
            adInstlManager.requestAndshow();
        }

        //其他广告
        XsAdMgr adMgr = new XsAdMgr(this);
        // The launcher-ad listener does nothing, so the splash wait is not tied to this loader.
        adMgr.launcherAdListener = new XsLauncherAdLister() {
            @Override
            public void onLauncherAdInitFinished() {
            }
        };
        adMgr.load();

        //到时间后进入应用
        splashTimer = new CountDownTimer(delayMillis, delayMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish does not check finished; it relies on the ad paths having
                        // cancelled the timer. Setting finished here makes any late ad callback
                        // return without acting.
                        if (splashTimer != null) {
                            splashTimer.cancel();
                            splashTimer = null;
                        }
                        finished = true;
                        Intent it = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(it);
                        finish();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving the splash early (back) must not open MainActivity when the timer ends.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }

        // 如果广告还在展示，关闭广告
        if (adInstlManager != null) {
            // Destroys the interstitial manager, which exists only when the ad branch in onCreate
            // ran.
            adInstlManager.destroy();
        }
        // Clearing the drawable and background drops this view's references to the splash image.
        // setBackground only exists from API 16, hence the version check.
        appIconView.setImageDrawable(null);
        if (Build.VERSION.SDK_INT >= 16) {
            appIconView.setBackground(null);
        }
    }

}
