/*
 * Builds each row of a note list in code as a vertical LinearLayout. The row holds the avatar, a
 * header (name, time and a marker when LOL-db holds a message about the note), the content, the
 * first small picture, a counts button and an apply button shown only for fight notes. Rows are
 * reused, so getView resets every child's text, visibility and tag on each bind. Clicks from the
 * picture, counts and apply views all come to onClick, which forwards them to
 * fightViewClickListener. The message marker is found by querying the database once per bound row.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.database.XiuMsgDao;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the old forum lists, one note JSON each (id, username, ico, time, content,
 * smallpics/bigpics, shuangnum, kengnum, replynum, and "fighter" on a fight note). A fight's apply
 * button goes to fightViewClickListener; taps on the picture (view_id_0, the big pictures as
 * adapter_view_tag) and the likes button (image_text_button_imagebtn, the row as tag_adapter_what)
 * go to it as a View.OnClickListener (the host screen is both). A note with a stored message
 * (LOL-db) is marked.
 */
public class XiuAdapter extends BaseAdapter implements View.OnClickListener {

    final Activity activity;
    /**
     * This field may be null or closed; hasMessage then reports no message instead of querying.
     */
    public SQLiteDatabase database;
    public FightViewClickListener fightViewClickListener;
    /**
     * getView casts every entry to JSONObject, so only note objects may be stored here.
     */
    final List<Object> items = new ArrayList<Object>();
    /**
     * Every row size comes from this value. If pitch2 were 2px, the padding would be 8px, the
     * avatar 24x24 and the picture 96x64.
     */
    final int padding;

    public XiuAdapter(Activity activity, SQLiteDatabase database) {
        this.activity = activity;
        this.database = database;
        padding = activity.getResources().getDimensionPixelSize(R.dimen.pitch2) * 4;
    }

    /**
     * Unlike the other mutators this does not notify, so callers adding a page call
     * notifyDataSetChanged once at the end, as XiuActivity$2 does.
     */
    public final void addItem(JSONObject note) {
        items.add(note);
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Shows these notes in place of the rows; null entries are left out. */
    public final void setData(List<Object> notes) {
        items.clear();
        addData(notes);
    }

    /** Appends these notes; null entries are left out. */
    public final void addData(List<Object> notes) {
        if (notes != null) {
            for (Object note : notes) {
                if (note != null) {
                    items.add(note);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the note's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row comes from newRow, so the child indices are fixed: 0 avatar, 1 header, 2
        // content, 3 picture, 4 counts, 5 apply.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = newRow();
        }
        JSONObject note = (JSONObject) items.get(position);
        ImageLoader.getInstance().displayImage(note.optString("ico"), (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(note.optString("username") + "  " + note.optString("time")
                + (hasMessage(note.optString("id")) ? "  [新回复]" : ""));
        ((TextView) row.getChildAt(2)).setText(note.optString("content"));

        ImageView pic = (ImageView) row.getChildAt(3);
        JSONArray small = note.optJSONArray("smallpics");
        JSONArray big = note.optJSONArray("bigpics");
        // The picture shows only when smallpics has an entry. Its tag holds bigpics when those are
        // non-empty, otherwise the small ones; with small [s1] and big [], the tag is [s1].
        if (small != null && small.length() > 0) {
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(small.optString(0), pic);
            JSONArray urls = big != null && big.length() > 0 ? big : small;
            String[] photos = new String[urls.length()];
            for (int i = 0; i < photos.length; i++) {
                photos[i] = urls.optString(i);
            }
            // A reused row's picture keeps its previous tag when this branch is skipped, but a
            // hidden view gets no taps.
            pic.setTag(R.id.adapter_view_tag, photos);
        } else {
            pic.setVisibility(View.GONE);
        }

        Button likes = (Button) row.getChildAt(4);
        likes.setText("爽 " + note.optInt("shuangnum") + "   坑 " + note.optInt("kengnum")
                + "   回复 " + note.optInt("replynum"));
        // The position lets the click listener fetch the note through getItem.
        likes.setTag(R.id.tag_adapter_what, position);

        Button apply = (Button) row.getChildAt(5);
        JSONObject fighter = note.optJSONObject("fighter");
        apply.setVisibility(fighter == null ? View.GONE : View.VISIBLE);
        // A note without "fighter" hides the button and stores a null tag.
        apply.setTag(R.id.view_tag, fighter);
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // The buttons keep their own clicks while a tap elsewhere still selects the row.
        row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(new ImageView(activity), padding * 3, padding * 3);
        TextView head = new TextView(activity);
        head.setTextColor(Color.GRAY);
        row.addView(head);
        TextView content = new TextView(activity);
        content.setTextColor(Color.BLACK);
        row.addView(content);
        ImageView pic = new ImageView(activity);
        // These ids are what onClick and the host listener use to tell the three clickable views
        // apart.
        pic.setId(R.id.view_id_0);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pic.setOnClickListener(this);
        row.addView(pic, padding * 12, padding * 8);
        Button likes = new Button(activity);
        likes.setId(R.id.image_text_button_imagebtn);
        likes.setOnClickListener(this);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        row.addView(likes, -2, -2);
        Button apply = new Button(activity);
        apply.setId(R.id.adapter_fight_view_apply_btn);
        apply.setText("报名");
        apply.setOnClickListener(this);
        row.addView(apply, -2, -2);
        return row;
    }

    /** Whether LOL-db keeps a message about this note. */
    final boolean hasMessage(String noteId) {
        if (database == null || !database.isOpen()) {
            return false;
        }
        // This looks for any stored message whose MsgId column equals the note id; moveToFirst is
        // true when at least one row matches.
        Cursor cursor = database.query(XiuMsgDao.TABLENAME, new String[]{"_id"},
                XiuMsgDao.Properties.MsgId.columnName + "=?", new String[]{noteId}, null, null, null);
        boolean found = cursor.moveToFirst();
        // The cursor is closed before returning, so each bind releases what it opened.
        cursor.close();
        return found;
    }

    @Override
    public void onClick(View v) {
        // The apply button passes the fighter JSON from its tag. The picture and counts views are
        // forwarded only when the listener also implements View.OnClickListener; otherwise the tap
        // is dropped.
        if (v.getId() == R.id.adapter_fight_view_apply_btn) {
            if (fightViewClickListener != null) {
                fightViewClickListener.onFightViewClick(v, (JSONObject) v.getTag(R.id.view_tag));
            }
        } else if (fightViewClickListener instanceof View.OnClickListener) {
            ((View.OnClickListener) fightViewClickListener).onClick(v);
        }
    }
}
