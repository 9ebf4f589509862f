package com.renlerio.lol.ui.gameold;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.UrlUtils;

/**
 * Searches a game and adds the picked one to the user's games with the "statues" extra: 1 playing
 * now, 2 played before. The screen closes once the game is added.
 */
public class AddGameActivity extends BaseActivity implements CallBackListener {
    int statue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        hideTitleBarView();
        statue = getIntent().getIntExtra("statues", 1);
        SearchGameFragment fragment = new SearchGameFragment();
        fragment.callBackListener = this;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCallBack(View v, Bundle data) {
        if (data != null && UserManager.getInstance(getApplicationContext()).checkLogin(this)) {
            addGame("gameid", data.getString("gameid"), statue, this);
        }
    }

    /**
     * Sends user_game_add with the game under key ("gameid" or "gamename") and statue, toasts the
     * answer and, on success, closes activity when one is given.
     */
    static void addGame(String key, String game, int statue, final BaseActivity activity) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        params.put(key, game);
        params.put("statue", String.valueOf(statue));
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("user_game_add?"), params, null,
                new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        AppManager.getInstance().showToast(result == null ? null : result.msg);
                        if (result != null && result.isSuccess() && activity != null) {
                            activity.finish();
                        }
                    }
                });
    }
}
