/*
 * Holds a RecyclerView row and finds its CommentaryView by the view_commentary id, which
 * CommentaryView gives itself when created without an id.
 */
package com.renlerio.lol.ui.global.commentary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.cr.R;

public class CommentaryVH extends RecyclerView.ViewHolder {
    public CommentaryView commentaryView;

    public CommentaryVH(View itemView) {
        super(itemView);
        commentaryView = (CommentaryView) itemView.findViewById(R.id.view_commentary);
    }
}
