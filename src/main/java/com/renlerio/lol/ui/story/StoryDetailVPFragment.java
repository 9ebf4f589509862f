/*
 * Two-page pager for one story: the first page is StoryDetailWebFragment, the second a comment
 * list keyed by the story's data id. Arguments are captured in onCreate and views are looked up in
 * onViewCreated. The adapter is built in onActivityCreated, which relies on viewPager having been
 * found already. It also loads an HTML asset, the selected story skin and the shared HTTP client.
 * A request tag made from elapsed time lets onDestroyView cancel requests issued under it. The
 * back button finishes the host activity and the action button slides to the comments.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.StorySkin;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.global.CommentaryListFragment;

import java.util.ArrayList;

public class StoryDetailVPFragment extends BaseFragment implements View.OnClickListener {
    final String tag = "StoryDetailVPFragment";
    ViewPager viewPager;
    AppBarLayout appBar;
    View actionView;
    Context context;
    String dataId;
    View rootView;
    StorySkin storySkin;
    Bundle arguments;
    String htmlContent;
    /**
     * Per-instance tag for HTTP requests, so onDestroyView cancels only this fragment's requests.
     */
    String requestTag;
    BaseFragmentPagerAdapter pagerAdapter;
    XSHttpClient httpClient;

    public StoryDetailVPFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, this.arguments and dataId stay null.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            this.arguments = arguments;
            dataId = arguments.getString("dataId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_story_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Context hostContext = getContext();
        htmlContent = Utils.readAssetFile("story_detail.html", hostContext.getApplicationContext());
        // Milliseconds since boot as a string, e.g. "123456", distinct between fragments created
        // at different moments.
        requestTag = "" + SystemClock.elapsedRealtime();
        httpClient = AppManager.getInstance().getHttpClient();
        storySkin = AppManager.getInstance().getStorySkinManager().getSelectedStorySkin();

        ArrayList<Fragment> fragments = new ArrayList<>(3);
        final StoryDetailWebFragment fragment = new StoryDetailWebFragment();
        fragment.setArguments(arguments);
        fragments.add(fragment);
        CommentaryListFragment commentFragment = new CommentaryListFragment();
        // A copy, so adding note_id does not alter the bundle shared with the web page.
        Bundle commentArgs = new Bundle(arguments);
        // The comment list reads the note id as "note_id".
        commentArgs.putString("note_id", dataId);
        commentFragment.setArguments(commentArgs);
        fragments.add(commentFragment);

        // Child fragment manager so the pages are nested in, and owned by, this fragment.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        viewPager = (ViewPager) view.findViewById(R.id.story_detail_viewpager);
        appBar = (AppBarLayout) view.findViewById(R.id.fragment_story_detail_appbar);
        actionView = view.findViewById(R.id.fragment_story_detail_title_action_iv);

        final View backView = view.findViewById(R.id.fragment_story_detail_title_back_imgbtn);

        backView.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_story_detail_title_back_imgbtn:
                getActivity().finish();
                break;
            case R.id.fragment_story_detail_title_action_iv:
                // Index 1 is the comment page, following the order pages were added; true animates
                // the scroll.
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; onAttach sets it again on the next attach.
        context = null;

        // Stops requests issued under this fragment's tag once its view is gone.
        if (httpClient != null)
            httpClient.cancel(requestTag);
    }
}
