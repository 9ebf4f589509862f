/*
 * Binds each JSON item from the list to a recycled row that shows its subject and price. The
 * inflated row's original background drawable is kept in the ViewHolder, so a recycled row can get
 * it back after being painted.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipListAdapter extends MyBaseAdapter
{
  private Activity activity;

  public VipListAdapter(Activity activity, JSONArray items)
  {
    this.activity = activity;
    this.data = items;
  }

  @Override
  public final View getItemView(int position, View convertView, ViewGroup parent)
  {
    VipListAdapter.ViewHolder holder;
    if (convertView == null)
    {
      LayoutInflater inflater = this.activity.getLayoutInflater();
      convertView = inflater.inflate(R.layout.list_item_vip, parent, false);
      holder = new VipListAdapter.ViewHolder();
      TextView nameView = (TextView)convertView.findViewById(R.id.tv_name);
      holder.nameView = nameView;
      convertView.setTag(holder);
      holder.background = convertView.getBackground();
    }
    else
    {
      holder = (VipListAdapter.ViewHolder)convertView.getTag();
    }
    // Position 1 is always painted red. Every other row gets back its saved drawable, which undoes
    // red left on a recycled view.
    if (position == 1)
      convertView.setBackgroundColor(Color.RED);
    else
      convertView.setBackgroundDrawable(holder.background);
    JSONObject item = (JSONObject)getItem(position);
    // optString gives "" for missing keys. Subject "Month" with price "30" yields "Month ￥30元",
    // and a missing price yields "Month ￥元".
    String subject = item.optString("subject");
    String text = subject + " ￥";
    String price = item.optString("price");
    text = text + price + "元";
    holder.nameView.setText(text);
    return convertView;
  }

  static final class ViewHolder
  {
    TextView nameView;
    Drawable background;
  }
}
