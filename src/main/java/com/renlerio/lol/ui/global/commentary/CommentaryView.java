/*
 * Comment row that inflates its layout into itself and exposes its child views as public fields
 * for CommentaryHandler to fill. commentId records which comment the row currently shows, so a
 * rebind can tell whether the data changed.
 */
package com.renlerio.lol.ui.global.commentary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.support.view.LinearLayoutPics;

public class CommentaryView extends RelativeLayout {
    public String commentId;
    public ImageView icon;
    public TextView userName;
    public LinearLayoutPics certs;
    public TextView time;
    public TextView content;
    public TextView floorIndex;

    public CommentaryView(Context context) {
        super(context, null, 0);
        // Assigning view_commentary when no id is set lets CommentaryVH's findViewById locate this
        // view.
        if (getId() == NO_ID) {
            setId(R.id.view_commentary);
        }

        // The children are attached directly to this layout, so the findViewById calls below must
        // come after this inflate.
        LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_commentary_note, this);

        icon = (ImageView) findViewById(R.id.commentary_ico_roundiv);
        userName = (TextView) findViewById(R.id.commentary_user_name_tv);
        certs = (LinearLayoutPics) findViewById(R.id.commentary_certs_ll);
        time = (TextView) findViewById(R.id.commentary_time_tv);
        content = (TextView) findViewById(R.id.commentary_content_tv);
        floorIndex = (TextView) findViewById(R.id.commentary_index_tv);
    }

    /**
     * VIP names turn red and others take the xiu_user_name colour; both branches set a colour so a
     * recycled row never keeps the previous one.
     */
    public void setNameColor(boolean isVip) {
        if (isVip) {
            userName.setTextColor(Color.RED);
        } else {
            userName.setTextColor(getResources().getColor(R.color.xiu_user_name));
        }
    }
}
