/*
 * Shows the settings entries as a plain text list and acts on a tap by its row position. The row
 * list is rebuilt from the sign-in state held by UserManager, and the click switch relies on the
 * rows being added in the same fixed order.
 */
package com.renlerio.lol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.AccountChangeActivity;
import com.renlerio.lol.ui.more.SubmitIdeaActivity;
import com.renlerio.lol.ui.player.SocialBindActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list: accounts, bound social accounts, feedback, the download folder, clearing the
 * image cache and, when signed in, logging out.
 */
public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Holds at most six rows: five fixed ones plus the logout row.
     */
    final List<String> items = new ArrayList<String>(6);
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.layout.act_more, 0, 0, true);
        setTitleBarButtons("back", "更多", null);
        userManager = UserManager.getInstance(getApplicationContext());
        listView = (ListView) findViewById(R.id.more_list_lv);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshItems();
    }

    /**
     * Rebuilt on every resume and after logout, so the logout row follows the sign-in state.
     */
    private void refreshItems() {
        items.clear();
        items.add(getString(R.string.account_manager));
        items.add(getString(R.string.bind_account));
        items.add(getString(R.string.feedback));
        items.add("下载路径");
        items.add("清除缓存");
        // An empty sid counts as signed out, so the logout row is left off.
        if (!TextUtils.isEmpty(userManager.getSid())) {
            items.add("退出登录");
        }
        // A new adapter is set each time, so the list reflects the rebuilt rows.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the order in refreshItems; position 5 exists only while signed in.
        switch (position) {
            case 0:
                startActivity(new Intent(this, AccountChangeActivity.class));
                break;
            case 1:
                // Binding social accounts needs a login; checkLogin decides, and nothing opens
                // when it returns false.
                if (userManager.checkLogin(this)) {
                    startActivity(new Intent(this, SocialBindActivity.class));
                }
                break;
            case 2:
                startActivity(new Intent(this, SubmitIdeaActivity.class));
                break;
            case 3:
                // Only reports where videos are saved; nothing can be changed here.
                showLongToast("视频下载到: " + AppManager.getInstance().getDownloadDir());
                break;
            case 4:
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                showToast("缓存已清除");
                break;
            case 5:
                // The cached avatar URL is dropped along with the login, and the list is rebuilt
                // so the logout row disappears.
                userManager.logout();
                AppApplication.userIconUrl = null;
                showToast("已退出登录");
                refreshItems();
                break;
        }
    }
}
