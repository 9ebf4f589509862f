/*
 * Hosts the local video screen: onCreate builds a titled layout, puts a MoviceColumnFragment into
 * the empty container and starts InitVitamioThread in the background. Title bar buttons either
 * close the screen or open VideoDownloadActivity. onDestroy empties the shared
 * AppManager.videoCache so its entries do not outlive the screen.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.support.InitVitamioThread;

import java.util.ArrayList;

public class MoviceMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout,true);
        setTitleBarButtons("back",null,getString(R.string.local_video));
        final Button titleSave = (Button) findViewById(R.id.titleSave);
        titleSave.setTextColor(Color.WHITE);
        titleSave.setTextSize(14);
        MoviceColumnFragment columnFragment=new MoviceColumnFragment();
        // commitAllowingStateLoss does not throw if the state was already saved, but the fragment
        // change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout,
                columnFragment, "video_main").commitAllowingStateLoss();
        new InitVitamioThread().start();
    }

    @Override
    protected final void onNavigationButton(int position) {
        // Position 1 closes the screen, position 0 opens VideoDownloadActivity, and any other
        // position does nothing.
        if(1==position){
            finish();
        }else if (0==position){
            Intent intent=new Intent(this,VideoDownloadActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager appManager=AppManager.getInstance();
        if(appManager.videoCache!=null&&!appManager.videoCache.isEmpty()){
            // After clearing, trimToSize shrinks the backing array; this needs videoCache to be an
            // ArrayList at run time.
            appManager.videoCache.clear();
            ((ArrayList) appManager.videoCache).trimToSize();
        }
    }
}
