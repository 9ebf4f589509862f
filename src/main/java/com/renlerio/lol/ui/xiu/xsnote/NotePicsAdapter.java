/*
 * Turns dataList into picture cards built in code. onCreateViewHolder assembles a vertical
 * LinearLayout that holds an image and two text views. onBindViewHolder fills those views by child
 * index from the XSNote at that position and stores the position as a tag. onClick reads the tag
 * back to open XSNoteDetailActivity with that note's id. requestManager must be assigned before
 * any note with pictures is bound. childContainer is overwritten with the parent each time a
 * holder is created.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.XSNote;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes as picture cards for a staggered grid: the first picture, the author and the text. A tap
 * opens the note. childContainer is the list the cards were made in.
 */
public class NotePicsAdapter extends RecyclerView.Adapter<ViewVH<LinearLayout>> implements View.OnClickListener {

    final Activity activity;
    public RequestManager requestManager;
    public final List<XSNote> dataList = new ArrayList<XSNote>();
    public ViewGroup childContainer;
    final int padding;

    public NotePicsAdapter(Activity activity) {
        this.activity = activity;
        // The card padding is twice the pitch2 dimension in pixels, and it is applied to all four
        // sides of every card.
        padding = activity.getResources().getDimensionPixelSize(R.dimen.pitch2) * 2;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewVH<LinearLayout> onCreateViewHolder(ViewGroup parent, int viewType) {
        childContainer = parent;
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);
        // The child order is picture at 0, name at 1 and content at 2; onBindViewHolder reads the
        // children by these indexes, so changing the order here breaks binding.
        ImageView pic = new ImageView(activity);
        pic.setAdjustViewBounds(true);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. With adjustViewBounds, the
        // picture spans the card's width and takes a height that keeps its aspect ratio.
        card.addView(pic, -1, -2);
        TextView name = new TextView(activity);
        name.setTextColor(0xFF4A6EA9);
        card.addView(name);
        TextView content = new TextView(activity);
        content.setTextColor(Color.BLACK);
        // The note text is cut to three lines, so long notes don't stretch the card in the grid.
        content.setMaxLines(3);
        card.addView(content);
        // A single listener, the adapter itself, serves every card; it tells cards apart only by
        // their data_index tag.
        card.setOnClickListener(this);
        card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewVH<LinearLayout>(card);
    }

    @Override
    public void onBindViewHolder(ViewVH<LinearLayout> holder, int position) {
        XSNote note = dataList.get(position);
        LinearLayout card = holder.view;
        // onClick reads this tag back, so it is the dataList index as of the card's last bind.
        card.setTag(R.id.data_index, position);
        ImageView pic = (ImageView) card.getChildAt(0);
        List<String> small = note.getSmallPicsUrlList();
        // Views are recycled, so visibility is set on every bind; a note with no small pictures
        // hides the image, and a later note with pictures shows it again.
        pic.setVisibility(small.isEmpty() ? View.GONE : View.VISIBLE);
        if (!small.isEmpty()) {
            requestManager.load(small.get(0)).into(pic);
        }
        ((TextView) card.getChildAt(1)).setText(note.userName);
        ((TextView) card.getChildAt(2)).setText(note.content);
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.data_index);
        // Taps are ignored when the tag is missing or points past the end of a list that has
        // shrunk since the card was bound.
        if (index instanceof Integer && (Integer) index < dataList.size()) {
            Intent intent = new Intent(activity, XSNoteDetailActivity.class);
            // The id is sent as a string, made by concatenating it with "", because
            // XSNoteDetailActivity reads it with getStringExtra.
            intent.putExtra("noteId", "" + dataList.get((Integer) index).noteId);
            activity.startActivity(intent);
        }
    }
}
