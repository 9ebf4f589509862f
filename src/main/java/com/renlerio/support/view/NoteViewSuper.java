/*
 * Inflates the full note layout and binds an XSNote through setNote, which also records the row
 * position. Pictures are rebuilt into rows of three square ImageViews, and liker avatars into a
 * row of round icons, both loaded through the shared ImageLoader. viewMode decides how many
 * pictures show and whether likers appear, so it must be set before setNote. Every click from the
 * fixed views and the avatars goes to the one onClick, which passes the view and position on
 * unchanged.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;

import java.util.List;

/**
 * A forum note in full (R.id.xsnote_viewsuper_root): author, game info, time, text, pictures,
 * the avatars of the users who liked it and the like / dislike / replies / share buttons. Every
 * tap on those goes to viewListener as onViewClick(view, position, null); a liker avatar
 * (R.id.like_user_ico_round_iv) carries its index in likeUserList under R.id.view_tag. viewMode 1
 * (detail) shows all pictures and the likers, other modes at most one row of pictures.
 */
public class NoteViewSuper extends LinearLayout implements View.OnClickListener {

    /**
     * 1 is the detail mode; any other value gives the compact form.
     */
    public int viewMode;
    public OnViewListener viewListener;
    /**
     * Width and height of one picture.
     */
    public int picSize;

    final ImageView userIcon;
    final TextView userName;
    final TextView timeCity;
    final View gameInfo;
    final TextView gameInfoText;
    final TextView content;
    final LinearLayout picsLayout;
    final View likePeople;
    final LinearLayout likeIcons;
    final CheckedTextView shuangView;
    final CheckedTextView kengView;
    final TextView replyView;
    /**
     * Set by setNote and sent with every click so the listener knows which row was tapped.
     */
    int position;

    public NoteViewSuper(Context context) {
        super(context);
        setId(R.id.xsnote_viewsuper_root);
        setOrientation(VERTICAL);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        setPadding(pitch * 4, pitch * 3, pitch * 4, pitch);
        // Pictures default to forty spacings square, for example 160 px when pitch2 is 4 px.
        picSize = pitch * 40;
        LayoutInflater.from(context).inflate(R.layout.view_note_super, this);
        userIcon = (ImageView) findViewById(R.id.view_xsnote_user_icon_iv);
        userName = (TextView) findViewById(R.id.view_xsnote_user_name_tv);
        timeCity = (TextView) findViewById(R.id.view_xsnote_time_and_city_tv);
        gameInfo = findViewById(R.id.view_xsnote_gameinfo_fl);
        gameInfoText = (TextView) findViewById(R.id.view_xsnote_gameinfo_tv);
        content = (TextView) findViewById(R.id.view_xsnote_content_tv);
        picsLayout = (LinearLayout) findViewById(R.id.view_id_0);
        likePeople = findViewById(R.id.view_xsnote_like_people_ll);
        likeIcons = (LinearLayout) findViewById(R.id.view_xsnote_like_icons_ll);
        shuangView = (CheckedTextView) findViewById(R.id.view_xsnote_shuang_ctv);
        kengView = (CheckedTextView) findViewById(R.id.view_xsnote_keng_ctv);
        replyView = (TextView) findViewById(R.id.image_text_button_imagebtn);
        // Each id must exist in view_note_super, since the loop calls setOnClickListener on each
        // lookup result without a check.
        int[] clickable = {R.id.view_xsnote_user_icon_iv, R.id.view_xsnote_gameinfo_fl,
                R.id.view_xsnote_time_and_city_tv, R.id.view_id_0, R.id.view_xsnote_like_people_more_imgbtn,
                R.id.view_xsnote_shuang_ctv, R.id.view_xsnote_keng_ctv, R.id.image_text_button_imagebtn,
                R.id.view_xsnote_collect_iv};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setNote(XSNote note, int position) {
        this.position = position;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(note.userIcoUrl, userIcon);
        userName.setText(note.userName);
        // The city is for VIPs; others see it masked and a tap offers VIP.
        timeCity.setText(GlobleVar.isVip ? note.time : note.time + "  城市：***");
        gameInfoText.setText("服务器:" + note.gameServerIndex + "\n游戏ID:" + note.gameNickName);
        content.setText(note.content);
        shuangView.setText("赞 " + note.shuangNum);
        shuangView.setChecked(note.likeStatus == 1);
        kengView.setText("踩 " + note.kengNum);
        kengView.setChecked(note.likeStatus == -1);
        replyView.setText("回复 " + note.replyNum);

        List<String> pics = note.getSmallPicsUrlList();
        // Example: seven pictures give 7 in detail mode, laid out as rows of 3, 3 and 1; in other
        // modes min(3, 7) = 3, a single row.
        int count = viewMode == 1 ? pics.size() : Math.min(3, pics.size());
        picsLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so row is never null when the first
            // picture is added.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                picsLayout.addView(row);
            }
            ImageView pic = new ImageView(getContext());
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(picSize, picSize);
            // Right and bottom gaps are a twentieth of the picture, 8 px for a 160 px picture.
            params.setMargins(0, 0, picSize / 20, picSize / 20);
            row.addView(pic, params);
            imageLoader.displayImage(pics.get(i), pic);
        }

        // Cleared before the mode check, so a recycled view never keeps the previous note's
        // avatars.
        likeIcons.removeAllViews();
        List<User> likers = note.likeUserList;
        if (viewMode == 1 && likers != null && !likers.isEmpty()) {
            likePeople.setVisibility(View.VISIBLE);
            // Avatars are a third of a picture's size, with a gap of a fifth of their own size.
            int size = picSize / 3;
            // At most eight avatars are shown, however many users liked the note.
            for (int i = 0; i < likers.size() && i < 8; i++) {
                RoundedImageView icon = new RoundedImageView(getContext());
                icon.setOval(true);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setId(R.id.like_user_ico_round_iv);
                // The index into likeUserList lets the listener find which user was tapped; the
                // shared id tells avatars apart from other views.
                icon.setTag(R.id.view_tag, i);
                icon.setOnClickListener(this);
                LayoutParams params = new LayoutParams(size, size);
                params.rightMargin = size / 5;
                likeIcons.addView(icon, params);
                imageLoader.displayImage(likers.get(i).ico, icon);
            }
        } else {
            likePeople.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (viewListener != null) {
            // The third argument is always null; the listener tells targets apart by view id and,
            // for avatars, by tag.
            viewListener.onViewClick(v, position, null);
        }
    }
}
