package com.renlerio.lol.ui.main;

import android.app.Application;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.DipUtils;

/**
 * The app's Application. It hands AppManager the application context before any screen asks for
 * it, and sets up the image loader, the dp converter and the chat client. Its static fields hold
 * app-wide user and review state.
 */
public class AppApplication extends Application {

    /**
     * Avatar URL of the signed-in user; MainActivity shows it in the title bar.
     */
    public static String userIconUrl;
    /**
     * false while the server config says the app is in store review (config.review == 1).
     */
    public static boolean reviewPassed = true;
    /**
     * Set to 0 when the user logs out.
     */
    public static int userState;
    /**
     * Which empty view a list last showed.
     */
    public static int emptyViewType;

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().context = getApplicationContext();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        DipUtils.init(this);

        EMChat.getInstance().init(this);
    }
}
