/*
 * Runs a two-step form for publishing a task. In step one the user types a per-player gold amount
 * and picks a player count from 1 to 9. The total (amount × count) is shown next to the account
 * balance and points, which are fetched from user_info. Next goes straight to step two when the
 * amount is zero. Otherwise submitPayment either offers top-up routes or opens the password
 * screen, and a successful password result switches to step two. In step two a single reusable
 * dialog, holding a calendar and a time picker, edits the start or end time depending on pickMode.
 * The over button checks that the end is at least one hour after the start, then returns
 * everything in the result intent. submitPayment needs both accountLoaded and submitRequested, so
 * whichever comes last, the balance reply or the Next click, triggers payment.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.http.JSONObjectUICallback;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.ListPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 发布任务对话框：设置金币、人数及任务起止时间
 */
@SuppressLint("SimpleDateFormat")
public class MakeTeamDialogActivity extends BaseActivity implements
        AdapterView.OnItemClickListener , CompoundButton.OnCheckedChangeListener {
    @InjectView(R.id.make_team_rg)
    RadioGroup rg;
    @InjectView(R.id.make_team_charge_rb)
    RadioButton chargeRB;
    @InjectView(R.id.make_team_need_players_tv)
    TextView playersET;
    @InjectView(R.id.make_team_need_players_lable)
    TextView playerLableTV;
    @InjectView(R.id.make_team_next_btn)
    Button nextBtn;
    @InjectView(R.id.make_team_over_btn)
    Button overBtn;
    @InjectView(R.id.make_team_showgold_et)
    EditText goldenET;
    @InjectView(R.id.make_team_showgold_tv)
    TextView goldLableTV;
    @InjectView(R.id.view_make_team_demand_et)
    EditText demandET;
    @InjectView(R.id.view_make_team_over_time_tv)
    TextView gameOverTV;
    @InjectView(R.id.view_make_team_demand_lable)
    TextView demandLable;
    @InjectView(R.id.view_make_team_time_lable)
    TextView timeLable;
    @InjectView(R.id.view_make_team_time_tv)
    TextView timeTV;
    @InjectView(R.id.make_team_total_golden_tv)
    TextView totalGoldTV;
    @InjectView(R.id.view_make_team_gamelen_lable)
    TextView gameLenTV;
    /**
     * calendarView and timePicker both live inside timePickerView, which is inflated once and
     * reused as the content of timeDialog.
     */
    CalendarPickerView calendarView;
    TimePicker timePicker;
    View timePickerView;
    /**
     * Reused as the seed date when the end picker opens, so repeated openings move one Date rather
     * than allocating new ones.
     */
    Date selectedDate;
    /**
     * Built on the first showTimePickerDialog call and reused afterwards. Only its title changes
     * between start and end mode.
     */
    private AlertDialog timeDialog;
    private UserManager userManager;
    /**
     * Set from the "key" extra of the password screen's result and passed back in the result
     * intent only when non-empty.
     */
    private String teamKey;
    private Time nowTime;
    private ListPopup countPopup;
    /**
     * Holds "账户金币\t<gold>", built each time a balance reply arrives. summaryLine is rebuilt from
     * paymentMode, goldAmount and playerCount whenever any of them changes.
     */
    private String balanceLine;
    String summaryLine;
    /**
     * Points ("jifen") from the balance reply. submitPayment adds them to the gold to decide
     * whether exchanging points could cover the total.
     */
    int points;
    String userSid;
    /**
     * 所需人数，默认为1
     */
    int playerCount = 1;
    /**
     * 金币数额
     */
    int goldAmount = 0;
    /**
     * -1 means no balance is known: no sid, or not loaded yet. submitPayment refuses to continue
     * while this is below 0.
     */
    private int accountGold = -1;
    /**
     * Switches between "支付" and "收取" with chargeRB, and is embedded in summaryLine.
     */
    String paymentMode = "支付";
    private String pageTag = "makeTeamActivity";
    /**
     * accountLoaded is set by a successful balance reply and submitRequested by a Next click with
     * a positive amount. Both must be true before submitPayment acts.
     */
    boolean accountLoaded = false;
    boolean submitRequested = false;
    /**
     * maxDate is moved one year ahead in onCreate, and minDate stays at the moment the activity
     * was created. Together they bound the calendar.
     */
    Calendar maxDate = Calendar.getInstance();
    SpannableStringBuilder totalGoldText = new SpannableStringBuilder();
    Calendar minDate = Calendar.getInstance();
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 0 means the dialog edits startTime, 1 means it edits endTime. Every time listener reads it
     * at event time.
     */
    int pickMode = 0;
    /**
     * startMargin is 10 minutes (600,000 ms) and minDuration six of those, one hour (3,600,000
     * ms). startTime is 0 until a start is picked, and endTime defaults to 0.
     */
    long startMargin = 10 * 60 * 1000L;
    long minDuration = 6 * startMargin;
    long startTime = 0;
    long endTime;
    long minuteMillis = 60 * 1000;
    /**
     * Request codes that onActivityResult uses to route results from the VIP list, the password
     * screen and the exchange web page.
     */
    public final int requestVip = 1001;
    public final int requestPassword = 1002;
    public final int requestExchange = 1003;
    /**
     * 0 selects the three-item top-up menu that includes point exchange; 1 selects the two-item
     * menu without it.
     */
    int menuType = 0;

    /**
     * Hides the keyboard, builds the popup only on first use, and shows it at the bottom of the
     * window. Row i holds the text i+1, so onItemClick turns position into a count by adding one.
     */
    private void showPlayerCountPopup() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (countPopup == null) {
            countPopup = new ListPopup(this);
            final String[] counts = new String[9];
            for (int i = 1; i < 10; i++)
                counts[i - 1] = String.valueOf(i);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.alert_dialog_item_layout, R.id.alert_dialog_item_tv,
                    counts);
            countPopup.setAdapter(arrayAdapter, this);
            // -1 is the platform's MATCH_PARENT value. The height is 30% of the screen, for
            // example 576 px on a 1920 px screen.
            countPopup.setWidth(-1);
            countPopup.setHeight((int) (AppManager.getInstance().screenHeight * 0.3));
        }
        countPopup.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Switches the form to step two. The final performClick opens the start-time picker right
     * away, because the click handler sets pickMode to 0.
     */
    private void showTeamDetailFields() {//隐藏金币设置，显示任务时间设置
        nextBtn.setVisibility(View.GONE);
        rg.setVisibility(View.GONE);
        goldenET.setVisibility(View.GONE);
        playerLableTV.setVisibility(View.GONE);
        playersET.setVisibility(View.GONE);
        goldLableTV.setVisibility(View.GONE);
        totalGoldTV.setVisibility(View.GONE);
        timeTV.setVisibility(View.VISIBLE);
        timeLable.setVisibility(View.VISIBLE);
        demandLable.setVisibility(View.VISIBLE);
        gameOverTV.setVisibility(View.VISIBLE);
        demandET.setVisibility(View.VISIBLE);
        overBtn.setVisibility(View.VISIBLE);
        gameLenTV.setVisibility(View.VISIBLE);
        timeTV.performClick();
    }

    /**
     * Returns quietly until both the balance and a Next click are in, so it can be called from
     * either path. It is synchronized because both paths can reach it.
     */
    private synchronized void submitPayment() {//提交付款
        if (!accountLoaded || !submitRequested)//获取账户信息  需要提交
            return;
        if (accountGold < 0) {//未获取到金币
            showToast("未获取到此账户金币信息");
            return;
        }
        // Example: 20 gold × 3 players = 60 gold needed.
        int totalGold = goldAmount * playerCount;
        if (totalGold > accountGold) {//余额不足，跳转充值

            // If gold plus points covers the total, the menu also offers exchanging points. For
            // example, 40 gold + 30 points = 70 ≥ 60 gives menuType 0.
            if ((accountGold + points) >= totalGold ||
                    (accountGold + points) >= totalGold) {//积分兑换后足够支付
                menuType = 0;
            } else {
                menuType = 1;
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            String[] items = null;
            switch (menuType) {
                case 0:
                    items = new String[]{"积分兑换成金币", "购买金币", "赚积分"};
                    break;
                case 1:
                    items = new String[]{"购买秀豆", "赚积分"};
                    break;
            }
            adb.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The two-item menu has no exchange entry, so shifting which by one maps its
                    // rows onto cases 1 and 2.
                    if (menuType == 1) which++;
                    switch (which) {
                        case 0:
                            String urlTemplate = "http://x.example/duihuan/" +
                                    "jinbi2xdd?sid=_SID_";
                            // Puts the user's sid in place of the _SID_ placeholder in the
                            // exchange page address.
                            String url = urlTemplate.replace("_SID_", userSid);
                            Intent intent = new Intent(MakeTeamDialogActivity.this,
                                    WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "积分兑换金币");
                            // A RESULT_OK from the exchange or VIP screen reloads the balance.
                            // Because submitRequested is still true, that reload calls
                            // submitPayment again, which re-checks the new balance.
                            startActivityForResult(intent, requestExchange);
                            break;
                        case 1:
                            Intent intent1 = new Intent(MakeTeamDialogActivity.this,
                                    VipListActivity.class);
                            intent1.putExtra("type", 1);
                            startActivityForResult(intent1, requestVip);
                            break;
                        case 2:
                            Intent intent2 = new Intent(MakeTeamDialogActivity.this,
                                    EarnActivity.class);
                            // Started without a result, so coming back from the earning screen
                            // does not refresh the balance.
                            startActivity(intent2);
                            break;
                    }
                }
            });
            AlertDialog alertDialog = adb.create();
            alertDialog.show();
        } else {//余额充足，跳转支付密码页面
            // Enough gold: the password screen receives the total and the text shown in
            // totalGoldTV. type is 1 or 2 depending on userManager.enabled.
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("moneyNum", totalGold);
            intent.putExtra("title", totalGoldTV.getText() + "");
            if (userManager.enabled) {
                intent.putExtra("type", 1);
            } else {
                intent.putExtra("type", 2);
            }
            // On RESULT_OK, onActivityResult stores the returned key and moves to step two.
            startActivityForResult(intent, requestPassword);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showTimePickerDialog() {//显示时间选择器
        int hour=0;
        int minute = 0;
        switch (pickMode) {
            case 0:
                nowTime.setToNow();
                hour = nowTime.hour;
                minute = nowTime.minute;
                if (minute > 50) {//接近整点，顺延时间
                    nowTime.set(nowTime.toMillis(false) + 15 * minuteMillis);
                    hour = nowTime.hour;
                    minute = nowTime.minute;
                }
                calendarView.init(minDate.getTime(), maxDate.getTime())
                        .inMode(SelectionMode.SINGLE)
                        .withSelectedDate(new Date(nowTime.toMillis(false)));
                break;
            case 1:
                endTime = startTime + minDuration + minuteMillis;
                if (selectedDate == null)
                    selectedDate = new Date(endTime);
                else
                    selectedDate.setTime(endTime);
                calendarView.init(selectedDate, maxDate.getTime());
                calendarView.selectDate(selectedDate);
                nowTime.set(endTime);
                hour = nowTime.hour;
                minute = nowTime.minute;
                break;
        }
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // The confirm listener is attached only once, but it reads pickMode when pressed, so one
        // dialog serves both modes.
        if (timeDialog == null) {
            timeDialog = new AlertDialog.Builder(this)
                    .setTitle("选择任务日期")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Adds the picked hour and minute, converted to ms, to the selected
                            // date's timestamp. For example, 15:10 adds (15×60+10)×60,000 =
                            // 54,600,000 ms.
                            Date pickedDate = calendarView.getSelectedDate();
                            long timeMillis = timePicker.getCurrentHour();
                            timeMillis *= 60;
                            timeMillis += timePicker.getCurrentMinute();
                            timeMillis *= (60 * 1000);
                            timeMillis += pickedDate.getTime();
                            long delta;
                            switch (pickMode) {
                                case 0:
                                    startTime = timeMillis;
                                    // A start earlier than now + 10 min is moved to exactly that
                                    // point: with now at 14:00, picking 14:05 gives delta −5 min
                                    // and the start becomes 14:10.
                                    delta = startTime - System.currentTimeMillis() - startMargin;
                                    if (delta < 0) {
                                        showToast("开始时间需要晚于当前10分钟");
                                        startTime -= delta;
                                    }
                                    break;
                                case 1:
                                    endTime = timeMillis;
                                    // An end less than one hour after the start is moved to start
                                    // + 1 hour.
                                    delta = endTime - startTime - minDuration;
                                    if (delta < 0) {
                                        showToast("结束时间需要晚于开始时间一小时");
                                        endTime -= delta;
                                    }
                                    break;
                            }
                            if (pickMode == 0) {//选择开始时间
                                Date date = new Date(startTime);
                                timeTV.setText(timeFormat.format(date));
                                // Changing the start does not move an end that was already picked.
                                // The user is only warned when the gap has fallen below an hour.
                                if (endTime > 0 && endTime - startTime < minDuration) {
                                    showToast("请修改任务结束时间");
                                }
                            } else {//选择结束时间
                                if (endTime > 0 && endTime - startTime >= minDuration) {
                                    Date date = new Date(endTime);
                                    gameOverTV.setText(timeFormat.format(date));
                                } else {//结束时间与开始时间距离小于1小时,提醒用户重新选择
                                    showToast("结束时间需要大于开始时间至少1小时");
                                    gameOverTV.setText("结束时间需要大于开始时间至少1小时");
                                }
                            }
                        }
                    })
                    .setView(timePickerView)
                    .setCancelable(false)
                    .create();
        }
        // The end-mode title quotes the start text only when startTime is after minDate, that is,
        // once a start has been picked.
        switch (pickMode) {
            case 0:
                timeDialog.setTitle("选择开始时间");
                break;
            case 1:
                String title;
                if (startTime > minDate.getTimeInMillis()) {
                    title = String.format("选择结束时间\n" + "(开始时间:%s)", timeTV.getText());
                } else {
                    title = "选择结束时间\n";
                }
                timeDialog.setTitle(title);
                break;
        }
        timeDialog.show();
    }


    /**
     * Without a sid it marks the balance as unknown (-1) and sends no request. A reply without
     * "root" only shows a toast and leaves both flags as they were.
     */
    private void loadAccountBalance() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            accountGold = -1;
            return;
        }
        map.put("sid", sid);
        // The account's gold ("jinbi") and points ("jifen") come with the user's info.
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrlWithParams("user_info?", map),
                null, tag, new JSONObjectUICallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        JSONObject root = result == null ? null : result.optJSONObject("root");
                        if (root == null) {
                            showToast("未获取到此账户金币信息");
                            return;
                        }
                        accountGold = root.optInt("jinbi");
                        points = root.optInt("jifen");
                        balanceLine = "账户金币\t" + accountGold;
                        accountLoaded = true;
                        // Redraws the totals, then retries submitPayment, so a Next click made
                        // before the balance arrived completes now.
                        refreshTotalGold();
                        submitPayment();
                    }
                });
    }

    /**
     * Puts the coin image over the last character of the builder, the trailing tab of the segment
     * just appended. It must follow an append, so the builder is never empty at this point.
     */
    private void appendGoldIcon() {
        totalGoldText.setSpan(new ImageSpan(this, R.drawable.ic_xsgolden_small),
                totalGoldText.length() - 1, totalGoldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Single handler for all five bound views. It dispatches by view id.
     */
    @OnClick({R.id.make_team_need_players_tv, R.id.make_team_next_btn, R.id.make_team_over_btn,
            R.id.view_make_team_time_tv, R.id.view_make_team_over_time_tv})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.make_team_need_players_tv://选择人数
                showPlayerCountPopup();
                break;
            case R.id.make_team_next_btn://下一步设置
                // A negative amount only shakes the field; the form stays on step one.
                if (goldAmount < 0) {//金币有误，提醒用户重新输入
                    goldenET.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                } else if (goldAmount > 0) {//金币>0，需要支付
                    submitRequested = true;
                    submitPayment();
                } else {//金币=0，无需支付，直接设置任务时间
                    showTeamDetailFields();
                    return;
                }
                break;
            case R.id.view_make_team_time_tv:
                pickMode = 0;
                showTimePickerDialog();
                break;
            case R.id.view_make_team_over_time_tv:
                pickMode = 1;
                showTimePickerDialog();
                break;
            case R.id.make_team_over_btn:
                // Requires the end to be at least one hour after the start. This also
                // rejects an end that was never set (0).
                if (endTime - startTime < minDuration) {
                    gameOverTV.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                    return;
                }
                String des = demandET.getText() + "";
                if (TextUtils.isEmpty(des)) {
                    des = "无描述";
                }
                // goldAmount is multiplied in place here and becomes the total just before the
                // activity finishes.
                goldAmount *= playerCount;
                Intent intent = new Intent();
                intent.putExtra("timeStart", timeTV.getText());
                intent.putExtra("timeOver", gameOverTV.getText());
                intent.putExtra("peopleNum", playerCount);
                intent.putExtra("des", des);
                if (!TextUtils.isEmpty(teamKey)) intent.putExtra("key", teamKey);
                // Collecting gives a positive reward and paying a negative one: 20 gold × 3
                // players paid gives reward −60.
                if (chargeRB.isChecked()) {
                    intent.putExtra("reward", goldAmount);
                } else {
                    intent.putExtra("reward", -goldAmount);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Rebuilds the text from scratch each time, clearing spans and characters, in one of four
     * layouts chosen by whether the balance and summaryLine are known. With summary "共支付金币\t60",
     * balance 100 and points 30, it draws three lines, each ending in a coin icon. With neither
     * known it sets empty text.
     */
    public final synchronized void refreshTotalGold() {
        totalGoldText.clearSpans();
        totalGoldText.clear();
        if (accountGold >= 0) {//已获取账户金币
            if (!TextUtils.isEmpty(summaryLine)) {//已输入金币数额
                totalGoldText.append(summaryLine + "\t\t");
                appendGoldIcon();
                totalGoldText.append("\n" + balanceLine + "\t\t");
                appendGoldIcon();
                totalGoldText.append("\n当前积分可兑换" + points + "\t\t");
                appendGoldIcon();
            } else {//尚未输入金币数额
                totalGoldText.append(balanceLine + "\t\t");
                appendGoldIcon();
            }
        } else {//未获取账户金币
            if (!TextUtils.isEmpty(summaryLine)) {//已经选择完所需金币
                totalGoldText.append(summaryLine + "\t\t");
                appendGoldIcon();
            }
        }
        totalGoldTV.setText(totalGoldText);
    }

    /**
     * Title-bar actions: position 0 opens the VIP list without waiting for a result, and position
     * 1 closes the form.
     */
    @Override
    protected final void performNavigation(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(this, VipListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 1:
                finish();
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored. VIP and exchange results reload the balance, which
     * may continue a pending payment. A password result stores the key and opens step two.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestVip:
                case requestExchange:
                    loadAccountBalance();
                    break;
                case requestPassword:
                    String teamKey = data.getStringExtra("key");
                    this.teamKey = teamKey;
                    showTeamDetailFields();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the summary whenever the charge option is toggled, for example "共收取金币\t60".
        paymentMode = isChecked ? "收取" : "支付";
        summaryLine = "共" + paymentMode + "金币\t" +
                (goldAmount * playerCount);
        refreshTotalGold();
    }

    /**
     * Order matters here: injection must come before any listener is attached to an injected view,
     * and userManager must be set before loadAccountBalance reads the sid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.activity_make_team, false);
        setTitleBarButtons("off", "发布星辰任务", "金币");
        ButterKnife.inject(this);
        chargeRB.setOnCheckedChangeListener(this);
        goldenET.addTextChangedListener(new TextWatcher() {
            @Override//文本不能小于0
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Empty text counts as 0. Any other text is parsed, and summaryLine and the
                    // totals are rebuilt on every edit.
                    goldAmount = Integer.parseInt(s.toString());
                    if (goldAmount < 0) {
                        goldenET.startAnimation(AnimationUtils.loadAnimation(MakeTeamDialogActivity.this, R.anim.shake));
                        showToast("请输入大于等于0的数字");
                    }
                } else {
                    goldAmount = 0;
                }
                summaryLine = "共" + paymentMode + "金币\t" +
                        (goldAmount * playerCount);
                refreshTotalGold();
            }
        });
        playersET.setText("1");
        userManager = UserManager.getInstance(getApplicationContext());
        userSid = userManager.getSid();
        String mSid = userManager.getSid();
        if(!TextUtils.isEmpty(mSid)) {
            accountLoaded = false;
            ArrayMap<String, String> p = new ArrayMap<String, String>();
            p.put("sid", mSid);
            // Sends a consume_fetch_secret request with the sid when a sid exists. Nothing in this
            // class reads its reply.
            GlobleVar.requestTask("consume_fetch_secret?", p);
        }
        loadAccountBalance();
        // Bounds the calendar from the moment of creation to one year later.
        maxDate.add(Calendar.YEAR, 1);//日期区间为：此刻至一年后
        timePickerView = LayoutInflater.from(this).inflate(R.layout.view_time_select, null);
        timePicker = (TimePicker) timePickerView.findViewById(R.id.view_time_select_time_pick_view);
        calendarView = (CalendarPickerView) timePickerView.findViewById(R.id.view_time_select_calendar_pick_view);
        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(SelectionMode.SINGLE)
                .withSelectedDate(new Date());
        // Uses the same time arithmetic and 10-minute or one-hour clamps as the dialog's confirm
        // button. startTime or endTime therefore tracks the pickers while the user browses, before
        // confirming.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Date pickedDate = calendarView.getSelectedDate();
                long timeMillis = timePicker.getCurrentHour();
                timeMillis *= 60;
                timeMillis += timePicker.getCurrentMinute();
                timeMillis *= (60 * 1000);
                timeMillis += pickedDate.getTime();
                long delta;
                switch (pickMode) {
                    case 0:
                        startTime = timeMillis;
                        delta = startTime - System.currentTimeMillis() - startMargin;
                        if (delta < 0) {
                            showToast("开始时间需要晚于当前10分钟");
                            startTime -= delta;
                        }
                        break;
                    case 1:
                        endTime = timeMillis;
                        delta = endTime - startTime - minDuration;
                        if (delta < 0) {
                            showToast("结束时间需要晚于开始时间一小时");
                            endTime -= delta;
                        }
                        break;
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        // Reused by showTimePickerDialog to read the current hour and minute in the default time
        // zone.
        nowTime = new Time(TimeZone.getDefault().getID());
        nowTime.setToNow();
        timePicker.setIs24HourView(true);
        // Mirrors the date listener, so changing only the hour or minute also recomputes and
        // clamps the active time.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                Date pickedDate = calendarView.getSelectedDate();
                long timeMillis = timePicker.getCurrentHour();
                timeMillis *= 60;
                timeMillis += timePicker.getCurrentMinute();
                timeMillis *= 60;
                timeMillis *= 1000;
                timeMillis += pickedDate.getTime();
                long delta;
                switch (pickMode) {
                    case 0:
                        startTime = timeMillis;
                        delta = startTime - System.currentTimeMillis() - startMargin;
                        if (delta < 0) {//开始时间距离当前时间小于10分钟
                            showToast("开始时间需要晚于当前10分钟");
                            startTime -= delta;
                        }
                        break;
                    case 1:
                        endTime = timeMillis;//结束时间和开始时间距离小于一小时，重新设置结束时间为开始时间后推一小时
                        delta = endTime - startTime - minDuration;
                        if (delta < 0) {
                            showToast("结束时间需要晚于开始时间一小时");
                            endTime -= delta;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Positions 0 to 8 become counts 1 to 9. The summary and totals are rebuilt with the new
     * count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
        }
        playerCount = position + 1;
        playersET.setText(playerCount + "");
        summaryLine = "共" + paymentMode + "金币\t" +
                (goldAmount * playerCount);
        refreshTotalGold();
    }

    /**
     * Only defers to the superclass; nothing is released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
