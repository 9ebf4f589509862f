/*
 * Static helpers that fill a GroupItemView from a GroupInfo and wire one click listener to the
 * row, its join button and its member count. bind leaves the view untouched when the group has no
 * id, sets the join icon from membership, and records the group id and position tags for the
 * shared listener.
 */
package com.renlerio.lol.ui.group;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GroupInfo;

import java.util.List;

public class GroupHandler {

    public static void setClickListeners(GroupItemView itemView, View.OnClickListener listener) {
        itemView.setClickable(true);
        itemView.setOnClickListener(listener);
        itemView.joinButton.setOnClickListener(listener);
        itemView.memNumView.setOnClickListener(listener);
    }

    public static void bind(GroupItemView itemView, GroupInfo info, int tagIndex) {
        if (!TextUtils.isEmpty(info.groupId)) {
            // A negative index keeps the row and join button tags from the previous bind, while
            // the member count below is still tagged with it.
            if (tagIndex >= 0)
                itemView.setTagIndex(tagIndex);
            itemView.titleView.setText("" + info.name);
            itemView.desView.setText("" + info.desStr);

            if (info.isMember()) {
                // Members see the quit icon and everyone else the add icon.
                itemView.joinButton.setImageResource(R.drawable.ic_quit_gray);
            } else {
                itemView.joinButton.setImageResource(R.drawable.ic_add_blue);
            }

            // member icons and the group icon are only reloaded when the view shows another group
            if (!info.groupId.equals(itemView.groupId)) {
                List<String> pics = info.getMemIcoList();
                if (pics != null && !pics.isEmpty()) {
                    itemView.memIcoList.setVisibility(View.VISIBLE);
                    itemView.memIcoList.setPics(pics);
                    itemView.memNumView.setVisibility(View.VISIBLE);
                    // The count shown is the number of member pictures.
                    itemView.memNumView.setText(pics.size() + "");
                } else {
                    itemView.memIcoList.setVisibility(View.GONE);
                    itemView.memNumView.setVisibility(View.GONE);
                }
                String picPath = info.icoUrl;
                ImageLoader.getInstance().displayImage(picPath, itemView.icoView);
            }
            // Remembered so the next bind can tell whether the view now shows a different group.
            itemView.groupId = info.groupId;
            itemView.memNumView.setTag(itemView.memNumView.getId(), tagIndex);
        }
    }
}
