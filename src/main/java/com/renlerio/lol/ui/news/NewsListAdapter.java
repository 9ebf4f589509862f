/*
 * Adapts a mixed list of News items and native ads for a ListView. It creates and binds rows
 * itself in getView, and leaves bindView and createView empty. Each row wraps its content view in
 * a FrameLayout that has side padding, a selector foreground and elevation; a recycled row is
 * reused by taking that child back out. Ad rows send their clicks to onClick, which looks up the
 * ad by the index tag on the clicked view and passes it to ADHandler.
 */
package com.renlerio.lol.ui.news;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.basic.ad.XSNativeAdIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.support.view.NewsView;

public class NewsListAdapter extends LibBaseAdapter<Object> implements
        View.OnClickListener {
    final String tag = "NewsListAdapter";
    private boolean showImages = true;
    /**
     * Base spacing from the pitch2 dimension; row padding, frame padding and elevation are all
     * multiples or fractions of it.
     */
    int padding;
    ADHandler adHandler;
    int largeSpacing;

    public NewsListAdapter(Context context) {
        super(context, null);
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        adHandler = new ADHandler();
        largeSpacing = padding * 16;
    }

    @Override
    protected final void bindView(View view, Object item) {
    }

    @Override
    protected final View createView(View view, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = items.get(position);

        if (item instanceof News) {
            return 0;
        } else if (item instanceof XSNativeAdIn) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        final Object item = items.get(position);
        new StringBuilder("getView_").append(type).append("_")
                .append(position);
        if (type == 0) {
            News news = (News) item;
            NewsView newsView = null;
            // For a new row, the NewsView sits inside a FrameLayout that takes pressed states from
            // its children for the foreground, and blocks descendant focus so that the list still
            // receives item clicks.
            if (view == null) {
                newsView = new NewsView(context);
                newsView.imageLoader = ImageLoader.getInstance();
                newsView.setPadding(padding, padding * 4, padding, padding * 4);
                newsView.setBackgroundColor(Color.WHITE);
                FrameLayout layout = new FrameLayout(context);
                view = layout;
                layout.setAddStatesFromChildren(true);
                layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewCompat.setPaddingRelative(view, 2 * padding, 0, 2 * padding, 0);
                layout.setForeground(parent.getResources().getDrawable(
                        R.drawable.selec_transparent_blue_bg));
                ViewCompat.setElevation(view, padding / 2);
                layout.addView(newsView);
            } else {
                // A recycled type-0 row is a frame built in the branch above, so its NewsView is
                // child 0.
                newsView = (NewsView) ((ViewGroup) view).getChildAt(0);
            }

            // Only the first items show their images
            if (showImages && position < 10) {
                // Rows at position 10 or later are bound with images off, e.g. row 12 gets false
                // even when showImages is true.
                newsView.setData(news, position, showImages);
            } else {
                newsView.setData(news, position, false);
            }
        } else if (type == 1) {
            AdNewsItemView adNewsView;
            // A recycled ad row is found by id inside its frame; otherwise a new ad view is built,
            // its clicks are routed to this adapter, and it is wrapped like a news row.
            if (view != null && (view instanceof FrameLayout)) {
                adNewsView = (AdNewsItemView) view
                        .findViewById(R.id.view_ad_native_item);
            } else {
                adNewsView = new AdNewsItemView(context);
                adNewsView.setBackgroundColor(Color.WHITE);
                adNewsView.setPadding(padding, 0, 0, 0);
                ADHandler.setAdClickListener(adNewsView, this);
                FrameLayout layout = new FrameLayout(context);
                view = layout;
                layout.setAddStatesFromChildren(true);
                layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewCompat.setPaddingRelative(view, 2 * padding, 0, 2 * padding, 0);
                layout.setForeground(parent.getResources().getDrawable(
                        R.drawable.selec_transparent_blue_bg));
                ViewCompat.setElevation(view, padding / 2);
                layout.addView(adNewsView);
            }

            // onClick later expects a data_index tag on the clicked view to locate this ad in
            // items.
            adHandler.bindAd(adNewsView, (XSNativeAdIn) item, position);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, news and ad, matching the types from getItemViewType.
        return 2;
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag becomes -1, which skips the lookup; the item found at the
        // index must also still be an ad before the click is passed on.
        Object indexObj = v.getTag(R.id.data_index);
        int index = (indexObj != null && indexObj instanceof Integer) ? (Integer) indexObj
                : -1;
        switch (v.getId()) {
        case R.id.view_ad_native_item: {
            if (index >= 0) {
                Object item = items.get(index);
                if (item != null && item instanceof XSNativeAdIn) {
                    ADHandler.onAdClick(v, (XSNativeAdIn) item);
                }
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Public position field written by the list fragment, which sets it to -1 whenever a
     * first-page load arrives.
     */
    public int newTagPosition;
}
