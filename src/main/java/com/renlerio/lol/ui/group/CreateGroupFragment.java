/*
 * Holds the group creation form: a picture picked from the gallery, title and description fields,
 * and a game chosen from a search dialog. Clicking the picture opens the gallery through the host
 * activity. Its result comes back through onActivityResult, is stored as picPath and is shown in
 * the image view. The game button opens a SearchGameFragment dialog that reports the chosen game
 * back through onCallBack. The host activity reads these fields and the HTTP clients set in
 * onActivityCreated to send the request, and onStop queues cancelling of the requests tagged with
 * requestTag.
 */
package com.renlerio.lol.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lib.basic.http.CancelRunnable;
import com.lib.basic.http.XSHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.OkHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;
import com.renlerio.lol.ui.gameold.SearchGameFragment;
import com.renlerio.lol.ui.listener.CallBackListener;

public class CreateGroupFragment extends BaseFragment implements View.OnClickListener, CallBackListener {

    /**
     * Passed to the gallery activity; onActivityResult does not compare it, so any RESULT_OK
     * result is treated as a picture pick.
     */
    public final int requestCode = 1000;
    /**
     * Absolute file path of the chosen picture; it stays empty until a pick, which the submit
     * check treats as no picture.
     */
    String picPath;
    String gameId, gameName;
    ImageView icoView;
    EditText titleEdit, desEdit;
    Button gameButton;
    /**
     * Time since boot, taken in onActivityCreated and used in onStop as the tag for cancelling.
     */
    long requestTag;

    Context context;
    OkHttpClient httpClient;
    XSHttpClient xsHttpClient;

    /**
     * Uses the context stored in onAttach, so it only works while the fragment is attached.
     */
    final void shake(View v) {
        Animation shake = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.shake);
        v.startAnimation(shake);
    }

    @Override
    public final void onCallBack(View v, Bundle b) {
        switch (v.getId()) {
            case R.id.view_game_info_item:
                // The bundle carries the gameid and gamename keys that GameListAdapter fills from
                // the clicked game. A pick without an id shows an error text on the button instead
                // of a name.
                if (b != null) {
                    gameId = b.getString("gameid");
                    gameName = b.getString("gamename");
                    if (TextUtils.isEmpty(gameId)) {
                        gameButton.setText(getString(R.string.error_try));
                    } else {
                        gameButton.setText(gameName);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getOkHttpClient();
        xsHttpClient = AppManager.getInstance().getHttpClient();
        requestTag = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first path in pics_array is used, which matches the limit of one picture
            // requested in onClick.
            String[] pics = data.getStringArrayExtra("pics_array");
            if (pics != null) {
                picPath = pics[0];
                String picPath = "file://" + this.picPath;
                ImageLoader.getInstance().displayImage(picPath, icoView);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_create_group_ico_iv:
                Intent intent = new Intent(context, GalleryMainActivity.class);
                intent.putExtra("chooseMaxNum", 1);
                ((Activity) context).startActivityForResult(intent, requestCode);
                break;
            case R.id.fragment_create_group_game_btn:
                FragmentManager fragmentManager = getChildFragmentManager();
                SearchGameFragment searchGameFragment = null;
                // An existing DialogFragment under the same tag is reused instead of creating
                // another one. Only a newly created dialog gets this fragment as its callback
                // listener.
                Fragment fragment = fragmentManager.findFragmentByTag("search_game");
                if (fragment == null || !(fragment instanceof DialogFragment)) {
                    searchGameFragment = new SearchGameFragment();
                    searchGameFragment.callBackListener = this;
                    fragment = searchGameFragment;
                }
                ((DialogFragment) fragment).show(fragmentManager, "search_game");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_group, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消该fragment的所有请求
        if (httpClient != null) {
            // The cancel work runs on the OkHttp dispatcher's executor instead of on the calling
            // thread.
            CancelRunnable cancelRunnable = new CancelRunnable(requestTag, httpClient);
            httpClient.getDispatcher().getExecutorService().execute(cancelRunnable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both the picture and the game button report to onClick, which tells them apart by view
        // id.
        icoView = (ImageView) view.findViewById(R.id.fragment_create_group_ico_iv);
        titleEdit = (EditText) view.findViewById(R.id.fragment_create_group_title_et);
        desEdit = (EditText) view.findViewById(R.id.fragment_create_group_des_et);
        gameButton = (Button) view.findViewById(R.id.fragment_create_group_game_btn);
        gameButton.setOnClickListener(this);
        icoView.setOnClickListener(this);
    }
}
