/*
 * Connects the note detail screen's layout to its activity. inject finds each view by resource id
 * in source, casts it to the type of the matching field on target and stores it there. For the
 * share, gratuity, fast gratuity and fast review send views it also sets a click listener that
 * forwards to target.viewClick.
 */
package com.renlerio.lol.ui.notedepth;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class XSNoteDepthDetailActivity$$ViewInjector<T extends XSNoteDepthDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Views are looked up in a fixed order and each lookup is required: findRequiredView fails
     * with the quoted description, which names the field or method, when the id is absent from the
     * layout. A layout change must therefore keep every id listed here.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView casts to the field's declared type, e.g. EditText for fastReviewET or
        // LinearLayoutPics for certsLL; a layout view of another type fails here with the same
        // description.
        view = finder.findRequiredView(source, R.id.notedepth_detail_fast_review_et, "field 'fastReviewET'");
        target.fastReviewET = finder.castView(view, R.id.notedepth_detail_fast_review_et, "field 'fastReviewET'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_shuang_btn, "field 'shuangBtn'");
        target.shuangBtn = finder.castView(view, R.id.notedepth_detail_shuang_btn, "field 'shuangBtn'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_keng_btn, "field 'kengBtn'");
        target.kengBtn = finder.castView(view, R.id.notedepth_detail_keng_btn, "field 'kengBtn'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_review_btn, "field 'reviewBtn'");
        target.reviewBtn = finder.castView(view, R.id.notedepth_detail_review_btn, "field 'reviewBtn'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_title_tv, "field 'titleTV'");
        target.titleTV = finder.castView(view, R.id.notedepth_detail_title_tv, "field 'titleTV'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_user_name_iv, "field 'userNameTV'");
        target.userNameTV = finder.castView(view, R.id.notedepth_detail_user_name_iv, "field 'userNameTV'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_user_certs_ll, "field 'certsLL'");
        target.certsLL = finder.castView(view, R.id.notedepth_detail_user_certs_ll, "field 'certsLL'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_user_ico_iv, "field 'userIcoIV'");
        target.userIcoIV = finder.castView(view, R.id.notedepth_detail_user_ico_iv, "field 'userIcoIV'");
        // The share view is both kept in a field and wired to viewClick, so its lookup description
        // names the field and the method.
        view = finder.findRequiredView(source, R.id.notedepth_detail_share_btn, "field 'shareImgBtn' and method 'viewClick'");
        target.shareImgBtn = finder.castView(view, R.id.notedepth_detail_share_btn, "field 'shareImgBtn'");
        // The anonymous listener captures the final target, and viewClick picks its action from
        // the clicked view's id.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.viewClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.notedepth_detail_viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.notedepth_detail_viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_gratuity_btn, "field 'gratuityImgBtn' and method 'viewClick'");
        target.gratuityImgBtn = finder.castView(view, R.id.notedepth_detail_gratuity_btn, "field 'gratuityImgBtn'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.viewClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.notedepth_detail_dialog_review_imgbtn, "field 'dialogReviewImgBtn'");
        target.dialogReviewImgBtn = finder.castView(view, R.id.notedepth_detail_dialog_review_imgbtn, "field 'dialogReviewImgBtn'");
        view = finder.findRequiredView(source, R.id.notedepth_detail_top_rl, "field 'topRL'");
        target.topRL = finder.castView(view, R.id.notedepth_detail_top_rl, "field 'topRL'");
        // The fast gratuity and fast review send views are only wired to viewClick; no field keeps
        // them, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.notedepth_detail_fast_gratuity_ivbtn, "method 'viewClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.viewClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.notedepth_detail_fast_review_send_iv, "method 'viewClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.viewClick(p0);
                    }
                }
        );
    }

    /**
     * Sets back to null the thirteen fields that inject assigns; the click listeners set in inject
     * stay on the views themselves.
     */
    @Override public void reset(T target) {
        target.fastReviewET = null;
        target.shuangBtn = null;
        target.kengBtn = null;
        target.reviewBtn = null;
        target.titleTV = null;
        target.userNameTV = null;
        target.certsLL = null;
        target.userIcoIV = null;
        target.shareImgBtn = null;
        target.viewpager = null;
        target.gratuityImgBtn = null;
        target.dialogReviewImgBtn = null;
        target.topRL = null;
    }
}
