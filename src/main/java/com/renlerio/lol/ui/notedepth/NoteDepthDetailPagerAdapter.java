/*
 * Supplies a two-page pager for one note: page 0 is a NoteDepthDetailFragment built from the
 * note's content, and page 1 is a NoteDepthCommentFargment for its comments. Each fragment gets
 * its data through a Bundle and its scroll listener through a field assigned on the new instance.
 * The two pages use different argument keys, and page 1's keys match the ones
 * NoteDepthCommentFargment reads.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AbsListView;

import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.support.view.BaseWebView;

public class NoteDepthDetailPagerAdapter extends FragmentPagerAdapter {

    AbsListView.OnScrollListener scrollListener;
    BaseWebView.WVScrollListener webScrollListener;
    NoteDepthDetail detail;
    int headPadding;
    Resources resources;

    public NoteDepthDetailPagerAdapter(FragmentManager fm, NoteDepthDetail detail, int headPadding,
                                       BaseWebView.WVScrollListener webListener, AbsListView.OnScrollListener listListener) {
        super(fm);
        this.detail = detail;
        this.headPadding = headPadding;
        webScrollListener = webListener;
        scrollListener = listListener;
        // System resources give the display density used to convert the header padding for the web
        // page.
        resources = Resources.getSystem();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (i) {
            case 0: {
                bundle.putString("webcontent", detail.content);
                bundle.putString("gamename", detail.gameName);
                bundle.putInt("noteid", detail.id);
                // The web page gets the padding in density-independent units, so 150px at density
                // 3.0 becomes 50; the comment page keeps raw pixels for its header view.
                if (headPadding > 0 && resources != null) {
                    bundle.putInt("headPadding", (int) (headPadding / resources.getDisplayMetrics().density));
                }
                fragment = new NoteDepthDetailFragment();
                ((NoteDepthDetailFragment) fragment).scrollListener = webScrollListener;
                break;
            }
            case 1: {
                bundle.putInt("noteId", detail.id);
                bundle.putInt("headPadding", headPadding);
                bundle.putString("gameName", detail.gameName);
                fragment = new NoteDepthCommentFargment();
                ((NoteDepthCommentFargment) fragment).scrollListener = scrollListener;
            }
        }
        // FragmentPagerAdapter only calls getItem when no fragment exists yet for a position, so
        // these arguments and listeners apply to newly built pages.
        fragment.setArguments(bundle);
        return fragment;
    }

}
