/*
 * The keyword comes from the arguments in onCreate, fills the input in onViewCreated, and runs the
 * first search in onActivityCreated, once the view exists. A search either reuses the
 * GameListFragment already in the content frame, reloading its arguments and refreshing it, or
 * adds a new one whose picks come back here. The fragment works both as a dialog and embedded in
 * an activity. The back button dismisses the dialog or finishes the activity to match.
 */
package com.renlerio.lol.ui.gameold;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseDialogFragment;
import com.renlerio.lol.handler.GameHandler;
import com.renlerio.lol.ui.group.GameListFragment;
import com.renlerio.lol.ui.listener.CallBackListener;

/**
 * Searches games by keyword (argument "key", then the input) into a child GameListFragment. A
 * picked game goes to callBackListener with "gameid" and "gamename" and closes the dialog; without
 * a listener (hosted by SearchActivity) the game's groups open.
 */
public class SearchGameFragment extends BaseDialogFragment implements View.OnClickListener, CallBackListener {
    /**
     * Set by the host before the fragment is shown; as a plain field it is not kept if the
     * fragment is recreated.
     */
    public CallBackListener callBackListener;
    EditText searchInput;
    String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_single, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = (EditText) view.findViewById(R.id.search_single_et);
        searchInput.setText(keyword);
        view.findViewById(R.id.search_single_back_ivbtn).setOnClickListener(this);
        view.findViewById(R.id.search_single_search_ivbtn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Searches at once only when the "key" argument is non-empty. Otherwise the user starts
        // the search.
        if (!TextUtils.isEmpty(keyword)) {
            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_single_search_ivbtn:
                keyword = "" + searchInput.getText();
                if (TextUtils.isEmpty(keyword)) {
                    // An empty keyword shakes the input and starts no search.
                    searchInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                } else {
                    search();
                }
                break;
            case R.id.search_single_back_ivbtn:
                // getShowsDialog tells the dialog case apart from the embedded one.
                if (getShowsDialog()) {
                    dismissAllowingStateLoss();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    private void search() {
        Bundle bundle = new Bundle();
        // The list reads "type" and "key" from this bundle, so both go in on every search.
        bundle.putInt("type", R.id.search_game);
        bundle.putString("key", keyword);
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentById(R.id.search_single_content_framelayout);
        // Reusing the existing list keeps a second list from stacking in the frame. parseArguments
        // must run before onRefresh so the refresh uses the new keyword.
        if (f instanceof GameListFragment) {
            ((GameListFragment) f).parseArguments(bundle);
            ((GameListFragment) f).onRefresh();
        } else {
            GameListFragment list = new GameListFragment();
            // Points the list's picks back to onCallBack here, which routes them on.
            list.callBackListener = this;
            list.setArguments(bundle);
            fm.beginTransaction().replace(R.id.search_single_content_framelayout, list)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCallBack(View v, Bundle data) {
        // With a listener, the pick is handed over and a dialog closes. Without one, GameHandler
        // handles the tapped view in the host activity.
        if (callBackListener != null) {
            callBackListener.onCallBack(v, data);
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            }
        } else {
            GameHandler.handleClick(v, getActivity());
        }
    }
}
