/*
 * Builds the me page. On first creation it adds a UserGridFragment for each entry of GRID_ARRAYS
 * into the matching GRID_FRAMES slot, plus a ModifyLOLDataFragment, and onAttachFragment routes
 * every grid's item clicks back here. onResume fills the header from the cached userInfo, then
 * asks user_info with the sid and caches and shows the reply. openItem maps a tile's label string
 * to the screen it opens, after a login check.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.AccountChangeActivity;
import com.renlerio.lol.ui.more.MoreNewsActivity;
import com.renlerio.lol.ui.more.PhoneVerifyActivity;
import com.renlerio.lol.ui.more.ShopActivity;
import com.renlerio.lol.ui.more.SubmitIdeaActivity;
import com.renlerio.lol.ui.player.wallet.WalletActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONObject;

/**
 * The signed-in user's own centre: a header from user_info, three icon grids that open the
 * user's screens, and the game data editor.
 */
public class UserCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Paired by index with GRID_FRAMES: the string array at index i fills the grid placed in frame
     * i. The two arrays must keep the same length and order.
     */
    private static final int[] GRID_ARRAYS = {R.array.user_grid_array_0_str,
            R.array.user_grid_array_game_str, R.array.user_grid_array_set_str};
    private static final int[] GRID_FRAMES = {R.id.user_center_grid0_fl,
            R.id.user_center_grid_game_fl, R.id.user_center_grid_set_fl};

    ImageView icoView;
    TextView nameView;
    TextView infoView;
    UserManager userManager;
    XSHttpClient httpClient;
    String requestTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Child fragments restored after recreation attach here too. Each grid gets the listener
        // whether this fragment added it or the manager brought it back.
        if (childFragment instanceof UserGridFragment) {
            ((UserGridFragment) childFragment).itemClickListener = this;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icoView = (ImageView) view.findViewById(R.id.user_center_ico_iv);
        nameView = (TextView) view.findViewById(R.id.user_center_name_tv);
        infoView = (TextView) view.findViewById(R.id.user_center_info_tv);
        view.findViewById(R.id.user_center_header_rl).setOnClickListener(this);
        // A fragment already in frame 0 means the children were added or restored before, so they
        // are not added twice.
        if (getChildFragmentManager().findFragmentById(GRID_FRAMES[0]) == null) {
            android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // One transaction adds all three grids and the data editor, so they appear together.
            for (int i = 0; i < GRID_ARRAYS.length; i++) {
                UserGridFragment grid = new UserGridFragment();
                Bundle args = new Bundle();
                args.putInt("array", GRID_ARRAYS[i]);
                grid.setArguments(args);
                ft.replace(GRID_FRAMES[i], grid);
            }
            ft.replace(R.id.user_center_game_data_fl, new ModifyLOLDataFragment());
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userManager = UserManager.getInstance(getActivity().getApplicationContext());
        httpClient = AppManager.getInstance().getHttpClient();
        // Set here rather than in onViewCreated. The elapsed time at creation makes the tag differ
        // between instances, and onDestroyView cancels by it.
        requestTag = "UserCenterFragment" + SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a login or logout made on another screen shows on return.
        String sid = userManager.getSid();
        // An empty sid shows the sign-in prompt and clears the info text and picture, and no
        // request is made.
        if (TextUtils.isEmpty(sid)) {
            nameView.setText(R.string.login_register);
            infoView.setText(null);
            ImageLoader.getInstance().displayImage(null, icoView);
            return;
        }
        // The cached profile fills the header at once. The reply below overwrites it.
        if (userManager.userInfo != null) {
            showUser(userManager.userInfo);
        }
        // The sid goes into the url query, so the request is sent with null body parameters.
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("sid", sid);
        httpClient.request(UrlUtils.buildSdkUrlWithParams("user_info?", params), null, requestTag,
                new JSONObjectUICallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // A null reply, or one without root, leaves the cache and header as they
                        // were.
                        JSONObject root = result == null ? null : result.optJSONObject("root");
                        if (root != null) {
                            // The cache is updated even after the view is gone, so the next resume
                            // starts from the newest profile.
                            userManager.userInfo = root;
                            if (!viewDestroyed) {
                                showUser(root);
                            }
                        }
                    }
                });
    }

    final void showUser(JSONObject info) {
        nameView.setText(info.optString("username"));
        // Gold defaults to "0" when jinbi is missing. For example, "jinbi":"120" shows the golden
        // label, a colon and 120.
        String text = getString(R.string.golden) + ": " + info.optString("jinbi", "0");
        // Any isvip value other than "0", e.g. "1", appends VIP. A missing key counts as "0".
        if (!TextUtils.equals("0", info.optString("isvip", "0"))) {
            text += "    VIP";
        }
        infoView.setText(text);
        ImageLoader.getInstance().displayImage(info.optString("icon"), icoView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still running under this instance's tag.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onClick(View v) {
        // A tap on the header only calls checkLogin and does nothing with its result.
        userManager.checkLogin(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items are AdapterItem objects, and their labelResId picks the screen.
        AdapterItem item = (AdapterItem) parent.getItemAtPosition(position);
        if (item != null) {
            openItem(getActivity(), item.labelResId);
        }
    }

    /**
     * Opens the screen of a grid tile's label, or the login screen when signed out. The main
     * screen's me tab opens its tiles here too.
     */
    public static void openItem(Activity activity, int labelResId) {
        // Every tile needs a login, and the check runs before the label is looked at.
        if (!UserManager.getInstance(activity.getApplicationContext()).checkLogin(activity)) {
            return;
        }
        Intent intent = null;
        // Labels are string resource ids. Friend centre and my friends open the same friends
        // screen, as do join VIP and VIP privileges.
        switch (labelResId) {
            case R.string.my_xsnote:
                // The notes screen gets the titles array id and the label text as its title.
                intent = new Intent(activity, XSNotesActivity.class);
                intent.putExtra("titles_res_id", R.array.xs_notes_titles);
                intent.putExtra("title", activity.getString(R.string.my_xsnote));
                break;
            case R.string.my_message:
                intent = new Intent(activity, ChatListActivity.class);
                break;
            case R.string.friend_center:
            case R.string.my_friends:
                intent = new Intent(activity, UserSlidingTabActivity.class);
                intent.putExtra("type", SlidingTabEnum.USRE_FRIENDS);
                break;
            case R.string.wallet:
                intent = new Intent(activity, WalletActivity.class);
                break;
            case R.string.gallery:
                intent = new Intent(activity, PhotosWallActivity.class);
                break;
            case R.string.join_vip:
            case R.string.vip_privileges:
                intent = new Intent(activity, VipListActivity.class);
                break;
            case R.string.golden:
                intent = new Intent(activity, UserGoldenActivity.class);
                break;
            case R.string.exchange:
                intent = new Intent(activity, ExchangeActivity.class);
                break;
            case R.string.earn:
                intent = new Intent(activity, EarnActivity.class);
                break;
            case R.string.more_data:
                intent = new Intent(activity, SZSMainActivity.class);
                break;
            case R.string.proposed_cash:
                intent = new Intent(activity, CashActivity.class);
                break;
            case R.string.bind_account:
                intent = new Intent(activity, SocialBindActivity.class);
                break;
            case R.string.trade_password:
                intent = new Intent(activity, EditPWActivity.class);
                break;
            case R.string.forgot_password:
                intent = new Intent(activity, ResetBussinessPWActivity.class);
                break;
            case R.string.phone_verification:
                intent = new Intent(activity, PhoneVerifyActivity.class);
                break;
            case R.string.account_manager:
                intent = new Intent(activity, AccountChangeActivity.class);
                break;
            case R.string.news_collections:
                intent = new Intent(activity, MoreNewsActivity.class);
                break;
            case R.string.feedback:
                intent = new Intent(activity, SubmitIdeaActivity.class);
                break;
            case R.string.mall:
                intent = new Intent(activity, ShopActivity.class);
                break;
            default:
                break;
        }
        // A label without a case leaves intent null, so the tap opens nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
