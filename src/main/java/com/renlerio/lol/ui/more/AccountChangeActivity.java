/*
 * Lists the accounts stored in the local database and lets the user switch to one by tapping it,
 * or delete one by long-pressing and confirming. reloadAccounts opens a DAO session, refills the
 * adapter with every Account row, then closes the database. onStart always reloads; onResume
 * reloads only when the session id differs from the one saved in onCreate; a confirmed delete also
 * reloads. Picking an account writes its sid and uid to UserManager and AppDataEnum, restores VIP
 * status, icon and user info from the account's cached JSON, and closes the screen.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.MoreAccountAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.Account;
import com.renlerio.lol.ui.database.AccountDao;
import com.renlerio.lol.ui.main.AppApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangeActivity extends BaseActivity implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private MoreAccountAdapter accountAdapter;
    private UserManager userManager;

    private AccountDao accountDao;
    private ListView accountListView;
    /**
     * 创建时保存的sid
     */
    private String savedUserId;
    /**
     * 当前的用户id
     */
    private String currentUserId;
    /**
     * Set by onItemLongClick and read when the delete dialog's confirm button is pressed.
     */
    private Account pendingDeleteAccount;

    /**
     * 加载我登录过的用户
     */
    private void reloadAccounts() {
        currentUserId = userManager.getUid();
        // The database is closed and accountDao cleared at the end of this method. Any later use
        // of the DAO must get a fresh one through getSession, as the delete handler does.
        accountDao = getSession(AccountChangeActivity.this).getAccountDao();

        MoreAccountAdapter adapter = accountAdapter;
        List<Account> list = accountDao.queryBuilder().list();
        // An existing list is cleared and refilled in place, so the adapter keeps the same list
        // object across reloads.
        if (adapter.accounts == null) {
            adapter.accounts = new ArrayList<>(list);
        } else {
            adapter.accounts.clear();
            adapter.accounts.addAll(list);
        }
        adapter.notifyDataSetChanged();

        database.close();
        accountDao = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentLayout(R.layout.activity_account_change, false);
        setTitleBarButtons("back", getString(R.string.account_manager), getString(R.string.edit));

        userManager = UserManager.getInstance(AccountChangeActivity.this);
        savedUserId = userManager.getSid();

        accountListView = (ListView) findViewById(R.id.account_change_listView);
        accountListView.setOnItemClickListener(this);
        accountListView.setOnItemLongClickListener(this);

        accountAdapter = new MoreAccountAdapter(AccountChangeActivity.this);
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    protected void onStart() {

        reloadAccounts();
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        accountDao = null;
        super.onDestroy();
    }

    @Override
    protected void performNavigation(int position) {
        // Position 0 shows a hint that long-pressing an account deletes it; any other position
        // closes the screen.
        if (position == 0) {
            showToast("长按账号可直接删除");
        } else
            finish();
    }

    public void onClickListenerAccount(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Both ids open the same login screen, for result with request code 2001.
            case R.id.account_change_register:
                intent = new Intent(AccountChangeActivity.this, LoginMainActivity.class);
                break;
            case R.id.account_change_add:
                intent = new Intent(AccountChangeActivity.this, LoginMainActivity.class);
                break;
        }
        if (intent != null)
            startActivityForResult(intent, 2001);
    }

    @Override
    protected void onResume() {
        String sid = userManager.getSid();
        // Reloads only when a sid existed at creation and now differs. With no sid at creation
        // this never reloads, though onStart still does.
        if (!TextUtils.isEmpty(savedUserId)) {
            if (!TextUtils.equals(sid, savedUserId))
                reloadAccounts();
        }
        super.onResume();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // In onItemLongClick the confirm label is attached to the negative button, so
            // BUTTON_NEGATIVE means delete. The positive button (cancel) falls through and does
            // nothing.
            case DialogInterface.BUTTON_NEGATIVE://确定删除
                // reloadAccounts leaves the database closed, so a new session and DAO are fetched
                // before deleting.
                if (database == null || !database.isOpen()) {
                    accountDao = getSession(AccountChangeActivity.this).getAccountDao();
                }
                accountDao.delete(pendingDeleteAccount);
                // Deleting the account that is currently signed in also logs the user out, before
                // the list is reloaded.
                if (TextUtils.equals(pendingDeleteAccount.getuId(),
                        UserManager.getInstance(AccountChangeActivity.this).getUid())) {
                    UserManager.getInstance(AccountChangeActivity.this).logout();
                }
                reloadAccounts();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Account doc = accountAdapter.getAccount(position);
        userManager.setSid(doc.getsId());
        userManager.setUid(doc.getuId());
        AppDataEnum instance = AppDataEnum.INSTANCE;
        String sId2 = doc.getsId();
        String uId2 = doc.getuId();
        // When the account has no sid, AppDataEnum is left unchanged, although UserManager has
        // already been given the account's ids.
        if (!TextUtils.isEmpty(sId2)) {
            // 比较本地数据里的登录用户是否和用户选择切换回来的用户是同一个?
            if (TextUtils.equals(sId2, instance.sid)) {
                // Reselecting the account already held in AppDataEnum is not counted as a change.
                instance.accountChanged = false;
            } else {
                instance.sid = sId2;
                instance.uid = uId2;
                instance.accountChanged = true;
            }
        }

        try {
            // getInfo holds the user JSON cached with the account. For isvip, a missing key or "0"
            // means not VIP, and any other value such as "1" means VIP. If the JSON fails to
            // parse, VIP status, icon and user info stay as they were, but the sid and uid switch
            // above still stands.
            JSONObject userInfo = new JSONObject(doc.getInfo());
            //使用缓存的是否VIP
            GlobleVar.isVip = !TextUtils.equals(userInfo.optString("isvip", "0"), "0");
            //初始化userIconUrl
            AppApplication.userIconUrl = userInfo.optString("icon");
            // The screens that show the signed-in user read the name and info from UserManager.
            userManager.userInfo = userInfo;
            userManager.username = userInfo.optString("username");
            // The username is also saved through GlobleVar.putString under "username".
            GlobleVar.putString(this, "username", userManager.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accountAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered for onClick, which deletes this account if the user confirms.
        pendingDeleteAccount = accountAdapter.getAccount(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除此账号？");
        builder.setPositiveButton("取消", this);
        builder.setNegativeButton("确定", this);
        builder.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
