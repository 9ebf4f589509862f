/*
 * Turns a tap on a chapter row or one of its moderation buttons into a Message for the adapter's
 * handleCallBack. The message carries the view id in arg1 and the adapter position in arg2. Taps
 * are ignored when the holder has no position or no handler.
 */
package com.renlerio.lol.ui.story;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;

public class ChapterVH extends ViewVH<ChapterItemView> implements View.OnClickListener {

    CallBackHandler handler;

    public ChapterVH(View convertView) {
        super(convertView);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            if (handler != null) {
                int id = v.getId();
                Message message = Message.obtain();
                message.what = R.id.view_event;
                message.arg1 = id;
                message.arg2 = position;
                message.obj = this;
                // Either moderation button hides the check row right away, before the message is
                // handled.
                switch (id) {
                    case R.id.item_chapter_check_delete_btn:
                    case R.id.item_chapter_check_allow_btn: {
                        ((ChapterItemView) view).checkLl.setVisibility(View.GONE);
                    }
                    break;
                    default:
                        break;
                }
                handler.handleCallBack(message);
            }
        }
    }
}
