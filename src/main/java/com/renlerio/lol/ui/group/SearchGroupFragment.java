/*
 * Shows group search results for a keyword, first for the "key" argument when the screen opens,
 * then for the input text on each search tap. performSearch shakes the input when the keyword is
 * empty. Otherwise it gives new arguments to the GroupListFragment already in the content frame
 * and calls reload, or installs a new one there. The back button finishes the hosting activity.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;

public class SearchGroupFragment extends BaseFragment implements View.OnClickListener {
    EditText searchInput;
    int searchType;
    /**
     * Starts from the "key" argument and is replaced by the input text on each search tap.
     */
    String keyword;
    Context context;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        performSearch();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_single_search_ivbtn:
                // The keyword is read only on this tap; typing alone does not change it.
                keyword = ""+searchInput.getText();
                performSearch();
                break;
            case R.id.search_single_back_ivbtn:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null){
            keyword = arguments.getString("key");
            searchType = arguments.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_single, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = (EditText) view.findViewById(R.id.search_single_et);
        View backBtn = view.findViewById(R.id.search_single_back_ivbtn);
        backBtn.setOnClickListener(this);
        View searchBtn = view.findViewById(R.id.search_single_search_ivbtn);
        searchBtn.setOnClickListener(this);
    }

    /**
     * A null or empty keyword only shakes the input and leaves the current results in place.
     */
    private void performSearch() {
        if (TextUtils.isEmpty(keyword)){
            Animation loadAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.shake);
            searchInput.startAnimation(loadAnimation);
        }else {
            Bundle fillInParam = new Bundle();
            // The type is always search_group, whatever searchType holds.
            fillInParam.putInt("type",R.id.search_group);
            fillInParam.putString("key",keyword);
            FragmentManager childFragmentManager = getChildFragmentManager();
            Fragment f = childFragmentManager
                    .findFragmentById(R.id.search_single_content_framelayout);
            // Reusing the existing fragment keeps one result list in the frame across repeated
            // searches.
            if (f != null && f instanceof GroupListFragment) {
                ((GroupListFragment) f).readArguments(fillInParam);
                ((GroupListFragment) f).reload();
            }else {
                f = new GroupListFragment();
                f.setArguments(fillInParam);
                childFragmentManager
                        .beginTransaction()
                        .replace(R.id.search_single_content_framelayout, f)
                        .commitAllowingStateLoss();
            }
        }
    }
}
