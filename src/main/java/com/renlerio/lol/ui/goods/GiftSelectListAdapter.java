/*
 * Adapter for a gift picker whose rows are GiftItemViews showing each gift's name and price with a
 * currency unit. Binding tags each row with its position under data_index. A click reads that tag
 * back, looks up the item and hands the index to the listener in a Bundle under "index".
 */
package com.renlerio.lol.ui.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GiftItem;
import com.renlerio.lol.ui.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class GiftSelectListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    CallBackListener listener;
    Context context;
    RequestManager requestManager;
    int itemCount;
    String unit;
    List<GiftItem> items;


    /**
     * Starts with an empty list; callers fill items directly and then notify the adapter.
     */
    public GiftSelectListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>(0);
        unit = context.getResources().getString(R.string.golden);
    }

    @Override
    public int getItemCount() {
        // The itemCount field is refreshed on every call so it mirrors items.size().
        itemCount = items.size();
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewVH mVH = (ViewVH) holder;
        GiftItem data = items.get(position);
        GiftItemView mView = (GiftItemView) mVH.view;
        mView.setTag(R.id.data_index, position);
        // Example: a gift named Rose priced 10 shows Rose on the first line and 10 followed by the
        // unit on the second.
        mView.desc.setText(data.name + "\n" + data.price + unit);
    }

    @Override
    public void onClick(View v) {
        GiftItem mItem = null;
        int index = 0;
        // Without an Integer position tag, mItem stays null and no callback fires.
        Object tag = v.getTag(R.id.data_index);
        if (tag != null && tag instanceof Integer) {
            index = (int) tag;
            mItem = items.get(index);
        }
        switch (v.getId()) {
            case R.id.item_gift_view:
                if (mItem != null && listener != null) {
                    Bundle args = new Bundle();
                    args.putInt("index", index);
                    listener.onCallBack(v, args);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is set once, when the row is created, so binding only has to refresh
        // the position tag.
        GiftItemView temp = new GiftItemView(context);
        temp.setOnClickListener(this);
        ViewVH mVH = new ViewVH<>(temp);
        mVH.setViewId(R.id.item_gift_view);
        return mVH;

    }
}
