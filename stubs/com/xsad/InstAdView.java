// Stand-in for the xsad ad view library, which no registry serves: an in-place interstitial ad with
// a close button (id adinst_close_iv). No ad is ever loaded here, so the view stays hidden (GONE).
package com.xsad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renlerio.cr.R;

public class InstAdView extends FrameLayout {
    private final ImageView closeView;

    public InstAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeView = new ImageView(context);
        closeView.setId(R.id.adinst_close_iv);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        setVisibility(GONE);
    }

    /** The listener gets the clicks on the ad and on its close button. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
    }

    public void setCloseIVStatue(int visibility) {
        closeView.setVisibility(visibility);
    }

    public void close() {
        setVisibility(GONE);
    }
}
