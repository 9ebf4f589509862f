/*
 * Builds an eight-column grid of the fixed emoji strings and, on a tap, writes the tapped string
 * into whichever EditText of the host activity holds focus, replacing any selected text. The grid
 * is created in code with no layout file, and the fragment listens to its own item clicks. The
 * adapter position indexes straight into EMOJIS.
 */
package com.renlerio.lol.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

/**
 * The emoji panel of the post and comment editors: a tapped emoji goes into the editor that has
 * the focus, at its cursor.
 */
public class ReviewEmojiFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** Marks a host screen that shows this panel. */
    public interface OnEmojiItemClickListener {
    }

    /**
     * The array order is the grid order, and onItemClick reads it by adapter position. Its 24
     * entries at 8 columns fill three rows.
     */
    static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE04", "\uD83D\uDE09", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31",
            "\uD83D\uDE33", "\uD83D\uDE44", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDCAA",
            "\uD83D\uDE4F", "\uD83C\uDF89", "\u2764", "\uD83D\uDD25", "\uD83D\uDCA9", "\uD83C\uDF39"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, EMOJIS));
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A detached fragment has no activity, and focus on anything but an EditText means the tap
        // is ignored.
        View focused = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focused instanceof EditText) {
            EditText editText = (EditText) focused;
            // A selection of -1 (no cursor) is clamped to 0, so the emoji goes in at the start.
            // Min and max handle a selection made backwards: start 7, end 3 replaces the range 3
            // to 7.
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), EMOJIS[position]);
        }
    }
}
