/*
 * Common base for the app's screens: it builds the content view around a BaseLayout with a title
 * bar and left and right buttons, routes clicks on those buttons to navigation, and offers toast,
 * progress dialog and database session helpers. A subclass calls initTitleBar or initContentLayout
 * first, because setTitleBarMiddleRes, setTitleBarMenu and setTitleBarMiddleView read layout
 * without a null check. The left button finishes the activity, the right one returns to
 * MainActivity, and any other click goes to checkOtherClick. onResume and onPause report to
 * TCAgent, and onStop dismisses the progress dialog.
 */
package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.support.view.BaseLayout;

public abstract class BaseActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Shared image loader singleton, fetched when the activity object is constructed.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 初始化该类后的content
     */
    public BaseLayout layout;
    /**
     * 标记
     */
    public String tag;
    private ProgressDialog progressDialog;
    public SQLiteDatabase database;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public BaseActivity() {
        // The tag is the boot-relative uptime in milliseconds at construction, so it marks when
        // this instance was made.
        tag = String.valueOf(SystemClock.elapsedRealtime());
    }

    public final void hideTitleBarView() {
        if (layout != null) {
            layout.titleBar.setVisibility(View.GONE);
        }
    }


    /**
     * @param id        包含标题栏的布局
     * @param leftRes   左侧返回按钮背景
     * @param rightRes  右侧返回按钮背景
     * @param hasScroll
     */
    public final void initTitleBar(final int id, final int leftRes, final int rightRes, boolean hasScroll) {
        // Builds a new layout, replacing any earlier one, and sets it as content; the listeners
        // are attached afterwards so both buttons reach onClick.
        layout = new BaseLayout(this, id, hasScroll);
        layout.setTitleBarLeftView(leftRes);
        setTitleBarMiddleRes(0);
        layout.setTitleBarRightView(rightRes);
        setContentView(layout);
        layout.leftButton.setOnClickListener(this);
        layout.righButton.setOnClickListener(this);
    }


    /**
     * 初始化内容布局( 可能没有标题栏）
     */
    public final void initContentLayout(final int id, boolean hasScroll) {
        // Same as initTitleBar but without setting the button views; listeners are still attached,
        // so onClick navigation works.
        layout = new BaseLayout(this, id, hasScroll);
        setContentView(layout);
        layout.leftButton.setOnClickListener(this);
        layout.righButton.setOnClickListener(this);
    }

    /**
     * @param leftText   传入空或者null则隐藏；传入R.string.off的值表示左侧是一个退出，显示一个关闭的叉；
     *                   传入layout.backText时显示为（返回）
     * @param middleText 传入空或者null，则不改变
     * @param rightText  传入null则不显示；传入空字符串则显示无文字的按钮
     */
    public final void setTitleBarButtons(String leftText, String middleText,
                                         String rightText) {
        // Does nothing before a layout exists.
        if (this.layout != null) {
            BaseLayout layout = this.layout;
            Resources resources = layout.getResources();
            if (TextUtils.isEmpty(leftText)) {
                layout.leftButton.setVisibility(View.GONE);
            } else {
                layout.leftButton.setVisibility(View.VISIBLE);
                if (TextUtils.equals(layout.backText, leftText)) {
                    // In the back case the button text is not changed, so it keeps whatever label
                    // it had.
                    layout.leftButton.setBackgroundResource(0);
                    layout.leftButton.setBackgroundResource(R.drawable.select_title_back);
                } else if (TextUtils.equals(resources.getString(R.string.off), leftText)) {
                    layout.leftButton.setBackgroundResource(R.drawable.off);
                    // Text is cleared so only the close icon shows.
                    layout.leftButton.setText("");
                } else {
                    // For a plain label the background is left alone, so a back or close drawable
                    // set earlier stays.
                    layout.leftButton.setText(leftText);
                }
            }
            // The right button tells null (hidden) from empty (visible, no text), whereas on the
            // left both hide the button.
            if (rightText == null) {
                layout.righButton.setVisibility(View.GONE);
            } else if (rightText.equals("")) {
                layout.righButton.setVisibility(View.VISIBLE);
                layout.righButton.setText("");
            } else {
                layout.righButton.setVisibility(View.VISIBLE);
                layout.righButton.setText(rightText);
            }
            if (!TextUtils.isEmpty(middleText)) {
                layout.setTitle(middleText);
            }
        }
    }

    public final void setRightButtonVisibility(int res) {
        if (layout != null) {
            // res is a View visibility constant (VISIBLE, INVISIBLE or GONE) applied to rightView.
            layout.rightView.setVisibility(res);
        }
    }

    public final void setTitleBarMenu(View... menus) {
        // Hides the save button if present, then reuses the menu container found by id or creates
        // it right-aligned in the title bar, so repeated calls replace the menu instead of
        // stacking.
        RelativeLayout titleBar = layout.titleBar;
        View view = titleBar.findViewById(R.id.title_bar_menu_ll);
        View sVBtn = titleBar.findViewById(R.id.titleSave);
        if (sVBtn != null)
            sVBtn.setVisibility(View.GONE);
        if (view == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view = new LinearLayout(this);
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            view.setId(R.id.title_bar_menu_ll);
            ((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleBar.addView(view, params);
        } else {
            ((LinearLayout) view).removeAllViews();
        }
        // Only menus[0] is added and further arguments are ignored; a call with no arguments
        // throws ArrayIndexOutOfBoundsException. Each menu is square at 24 times pitch2, e.g. 48
        // by 48 px when pitch2 is 2 px.
        int pitch = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // 只添加第一个菜单
        for (int i = 0; i <= 0; i++) {
            ((LinearLayout) view).addView(menus[i], pitch * 24, pitch * 24);
        }
    }

    public final void setTitleViewVisibility(int visibility) {
        if (layout != null) {
            layout.setTitleViewVisibilty(visibility);
        }
    }

    public final ProgressDialog showProgress(String msg) {
        // Created once, cancelable, with this activity as its cancel listener; later calls only
        // swap the message and show the dialog again if hidden.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, msg, true, true);
            progressDialog.setOnCancelListener(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing())
            progressDialog.show();
        return progressDialog;
    }


    public final void dismissProgress() {
        if (progressDialog != null) {
            // hide keeps the dialog object for the next showProgress; onStop is where it gets
            // dismissed.
            if (progressDialog.isShowing())
                progressDialog.hide();
        }
    }

    public final DaoSession getSession(Context context) {
        // Opens the database on first use, or again after closeDatabase, and builds a new
        // DaoMaster and DaoSession; while it stays open the cached session is returned and the
        // context argument is ignored.
        if (database == null || !database.isOpen()) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                    context, "LOL-db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public final void setTitleBarMiddleRes(int res) {
        // Needs layout set by initTitleBar or initContentLayout.
        layout.setTitleBarMiddleView(res);
    }

    public final void closeDatabase() {
        // After this, getSession reopens the database and returns a fresh session.
        if (database != null) {
            if (database.isOpen())
                database.close();
        }
    }

    /**
     * 显示Toast信息
     *
     * @param msg 信息内容
     */
    public final void showToast(String msg) {
        Toast toast;
        // An empty or null msg shows a generic data-error message instead; the toast is centred on
        // screen.
        if (TextUtils.isEmpty(msg)) {
            toast = Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void showToastRes(int res) {
        Toast toast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 长时间显示Toast
     */
    public final void showLongToast(String msg) {
        Toast toast;
        if (TextUtils.isEmpty(msg)) {
            toast = Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 子类判断自己的两个按钮之外的事件
     */
    protected void checkOtherClick(View v) {

    }

    /**
     * Subclasses can override this to intercept navigation; which is 1 for the left button and 0
     * for the right.
     */
    protected void onNavigationButton(int which) {
        performNavigation(which);
    }

    protected void performNavigation(int which) {
        // 1 finishes this activity; 0 starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if it
        // is already in the task the activities above it are removed; any other value does
        // nothing.
        if (which == 1) {
            finish();
        } else if (which == 0) {// 主页
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // With no layout initialised, every click goes to checkOtherClick.
        if (layout != null) {
            if (v == layout.leftButton) {
                onNavigationButton(1);
            } else if (v == layout.righButton) {
                onNavigationButton(0);
            } else {
                checkOtherClick(v);
            }
        } else {
            checkOtherClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with TCAgent.onResume so each visible period is reported.
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed, not just hidden; the field keeps the object, so a later showProgress shows it
        // again.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void setTitleBarMiddleView(View v) {
        layout.setTitleBarMiddleView(v);
    }
}
