/*
 * Shows one user's profile card and acts on it. onCreate takes the uid from the arguments, and
 * onViewCreated finds the views and wires the three buttons. onActivityCreated fetches user_info
 * for that uid and fills the card when the answer arrives. The add-friend request uses the same
 * requestTag as the profile request, so the cancel in onDestroyView covers both. username stays
 * null until user_info answers, and the chat and notes buttons read it as it is when tapped.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONObject;

/**
 * Another user's space (argument "uid"): the user's card from user_info, with add-friend,
 * message and their-notes buttons.
 */
public class UserSpaceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument "uid"; stays null when the fragment has no arguments.
     */
    String uid;
    /**
     * Set only from the user_info answer.
     */
    String username;
    ImageView icoView;
    TextView nameView;
    TextView infoView;
    /**
     * Assigned in onActivityCreated; onClick and onDestroyView use it, so both rely on that call
     * having run.
     */
    XSHttpClient httpClient;
    String requestTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_space, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icoView = (ImageView) view.findViewById(R.id.user_space_ico_iv);
        nameView = (TextView) view.findViewById(R.id.user_space_name_tv);
        infoView = (TextView) view.findViewById(R.id.user_space_info_tv);
        view.findViewById(R.id.user_space_add_btn).setOnClickListener(this);
        view.findViewById(R.id.user_space_chat_btn).setOnClickListener(this);
        view.findViewById(R.id.user_space_notes_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        // The elapsed time gives each instance its own tag, which onDestroyView passes to cancel.
        requestTag = "UserSpaceFragment" + SystemClock.elapsedRealtime();
        ArrayMap<String, String> params = new ArrayMap<>(2);
        params.put("uid", uid);
        // The uid goes into the URL itself, which is why request gets null params here.
        String url = UrlUtils.buildSdkUrlWithParams("user_info?", params);
        httpClient.request(url, null, requestTag, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject result) {
                // A null result and an answer without a "root" object both give a null root,
                // handled below as one error.
                JSONObject root = result == null ? null : result.optJSONObject("root");
                // Nothing is touched once viewDestroyed is set, before any view is used.
                if (viewDestroyed) {
                    return;
                }
                if (root == null) {
                    showToast(getString(R.string.error_happen));
                    return;
                }
                username = root.optString("username");
                nameView.setText(username);
                // The info line is the game room and the game nickname joined by two spaces.
                infoView.setText(root.optString("gameroom") + "  " + root.optString("gamenick"));
                ImageLoader.getInstance().displayImage(root.optString("icon"), icoView);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        httpClient.cancel(requestTag);
    }

    @Override
    public void onClick(View v) {
        UserManager userManager = UserManager.getInstance(getActivity().getApplicationContext());
        // Every button needs login: when checkLogin returns false the tap does nothing more.
        if (!userManager.checkLogin(getActivity())) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_space_add_btn: {
                ArrayMap<String, String> params = new ArrayMap<>(2);
                params.put("sid", userManager.getSid());
                params.put("friend", uid);
                showProgress(getString(R.string.loading));
                // The progress shown just before is dismissed on any result, and the server's msg
                // is shown as a toast when a result exists.
                httpClient.request(UrlUtils.buildSdkUrl("friend_add?"), params, requestTag, new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        dismissProgress();
                        if (result != null) {
                            showToast(result.msg);
                        }
                    }
                });
                break;
            }
            case R.id.user_space_chat_btn: {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("uid", uid);
                // Falls back to the uid while username is empty, for example when user_info has
                // not answered yet.
                intent.putExtra("username", TextUtils.isEmpty(username) ? uid : username);
                startActivity(intent);
                break;
            }
            case R.id.user_space_notes_btn: {
                Intent intent = new Intent(getActivity(), XSNotesActivity.class);
                intent.putExtra("titles_res_id", R.array.xs_notes_titles);
                // The title is username as it stands, which is still null if user_info has not
                // answered.
                intent.putExtra("title", username);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
