/*
 * Shows one XSNoteDepth as a card. The constructor inflates the layout, caches its views, sends
 * time-view clicks to this object and applies the mode once. setData copies one note into those
 * views and can be called again when the card is reused for another note. setData never touches
 * position, which is the value onClick reports, so whoever binds the card must keep position
 * current.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;

/**
 * A depth-post card: author (avatar, name red for VIPs, time), subject, summary, picture and the
 * like / reply counts. In a mode other than FULL the author row is left out (lists of one author).
 * A tap on the time (R.id.item_xs_note_depth_time_tv) goes to the adapter-view listener with
 * position.
 */
public class XSNoteDepthView extends LinearLayout implements View.OnClickListener {

    /**
     * The only mode that keeps the author row visible; any other int passed to the constructor
     * hides it.
     */
    public static final int FULL = 100;

    public int position;
    OnAdapterViewClickListener adapterViewClickListener;

    final View authorRow;
    final ImageView icoView;
    final TextView nameView;
    final TextView timeView;
    final TextView subjectView;
    final TextView desView;
    final ImageView picView;
    final TextView countsView;

    public XSNoteDepthView(Context context) {
        this(context, FULL);
    }

    public XSNoteDepthView(Context context, int mode) {
        super(context);
        setOrientation(VERTICAL);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Sides get four pitch2 units and top and bottom three; for example, a pitch2 of 4 px
        // gives 16 px left and right and 12 px top and bottom.
        setPadding(pitch * 4, pitch * 3, pitch * 4, pitch * 3);
        LayoutInflater.from(context).inflate(R.layout.view_xs_note_depth, this);
        authorRow = findViewById(R.id.xs_note_depth_author_ll);
        icoView = (ImageView) findViewById(R.id.xs_note_depth_ico_iv);
        nameView = (TextView) findViewById(R.id.xs_note_depth_name_tv);
        timeView = (TextView) findViewById(R.id.item_xs_note_depth_time_tv);
        subjectView = (TextView) findViewById(R.id.xs_note_depth_subject_tv);
        desView = (TextView) findViewById(R.id.xs_note_depth_des_tv);
        picView = (ImageView) findViewById(R.id.xs_note_depth_pic_iv);
        countsView = (TextView) findViewById(R.id.xs_note_depth_counts_tv);
        timeView.setOnClickListener(this);
        // The mode is read only here, so whether the author row shows is fixed for the card's
        // whole life; setData still fills the hidden author views.
        if (mode != FULL) {
            authorRow.setVisibility(View.GONE);
        }
    }

    public void setAdapterViewClickListener(OnAdapterViewClickListener listener) {
        adapterViewClickListener = listener;
    }

    public void setData(XSNoteDepth note) {
        ImageLoader.getInstance().displayImage(note.ico, icoView);
        nameView.setText(note.username);
        // Only an isvip of exactly 1 gives red; 0 or any other value gives the fixed colour
        // 0xFF4A6EA9.
        nameView.setTextColor(note.isvip == 1 ? Color.RED : 0xFF4A6EA9);
        timeView.setText(note.time);
        subjectView.setText(note.subject);
        desView.setText(note.des);
        // Both branches set visibility, so a reused card that last showed a note without a picture
        // shows the picture again; TextUtils.isEmpty treats a null pic the same as an empty one.
        if (TextUtils.isEmpty(note.pic)) {
            picView.setVisibility(View.GONE);
        } else {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(note.pic, picView);
        }
        // Both counts go into one TextView, each after its fixed label, with three spaces between
        // the two parts.
        countsView.setText("赞 " + note.dingnum + "   评论 " + note.replynum);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (adapterViewClickListener != null) {
            adapterViewClickListener.onAdapterViewClick(v, position);
        }
    }
}
