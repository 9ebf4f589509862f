/*
 * Holds the views of one record-list row, looked up once from the row layout so a RecyclerView
 * adapter can fill them without repeated lookups; the certificate and szs images are made
 * clickable so they can take their own click handlers.
 */
package com.renlerio.lol.ui.fighting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * 战绩列表item视图
 */
public class FightHistoryVH extends RecyclerView.ViewHolder {

    public TextView userInfoText;
    public TextView serverInfoText;
    public ImageView certificateImage;
    public ImageView szsButton;

    public FightHistoryVH(View itemView) {
        super (itemView);
        userInfoText = (TextView) itemView.findViewById(R.id.item_play_history_userinfo_tv);
        serverInfoText = (TextView) itemView.findViewById(R.id.item_play_history_server_info);
        certificateImage = (ImageView) itemView.findViewById(R.id.item_play_history_certificate_iv);
        szsButton = (ImageView) itemView.findViewById(R.id.item_play_history_szs_ivbtn);

        certificateImage.setClickable(true);
        szsButton.setClickable(true);
    }
}
