/*
 * Hosts BillMainFragment as the wallet screen and passes the launching intent's extras on as the
 * fragment's arguments. Both onCreate and onNewIntent read the intent and replace the fragment in
 * the container under the bill tag, so a new intent rebuilds it.
 */
package com.renlerio.lol.ui.player.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class WalletActivity extends BaseActivity {
    int type;
    Bundle extras;

    private void readIntent(Intent intent) {
        extras = intent.getExtras();
        // type falls back to -1 when the extra is absent.
        type = intent.getIntExtra("type", -1);
    }

    private void showBillFragment() {
        Fragment gf = new BillMainFragment();
        gf.setArguments(extras);

        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though the change may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, gf, "bill")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout,true);
        setTitleBarButtons("back",getResources().getString(R.string.wallet),null);
        readIntent(getIntent());
        showBillFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        showBillFragment();
    }
}
