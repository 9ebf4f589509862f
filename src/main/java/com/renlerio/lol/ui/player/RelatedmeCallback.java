/*
 * Turns a forum list reply into a LinkedList of the "root"."forum" entries and merges it into
 * RelatedmeActivity's adapter. Page 1 replaces the adapter data and later pages append to it. An
 * empty or missing result shows the empty view on page 1, or a "no more data" toast on later
 * pages. Every reply ends by stopping the pull indicator and resetting the header.
 */
package com.renlerio.lol.ui.player;

import android.text.TextUtils;
import android.view.View;

import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.main.AppApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RelatedmeCallback extends XSUICallback {
    final RelatedmeActivity activity;

    RelatedmeCallback(RelatedmeActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for empty text and for text that is not JSON or lacks root.forum, since the
     * exception is thrown before the list is created. Entries that are not objects are added as
     * null, because optJSONObject does not throw.
     */
    private static LinkedList<Object> parseList(String jsonString) {
        LinkedList<Object> objectLInkedList = null;
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject root = new JSONObject(jsonString);
            JSONArray rongqiList = root.getJSONObject("root").getJSONArray("forum");
            int activitySize = rongqiList.length();
            objectLInkedList = new LinkedList<Object>();
            for (int i = 0; i < activitySize; i++) {
                JSONObject picobject = rongqiList.optJSONObject(i);
                objectLInkedList.add(picobject);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return objectLInkedList;
    }

    @Override
    public final Object parseResponse(String response) {
        return parseList(response);
    }

    @Override
    public final void onResult(Object result) {
        LinkedList<Object> objects = (LinkedList<Object>) result;
        final RelatedmeActivity act = activity;
        // A null list and an empty list both mean nothing new arrived.
        if (null == objects || objects.size() == 0) {// 没有更新的数据
            if (act.page == 1) {// 第一页
            
                {// 设置EmptyView及其更换的事件
                    // Sets the application-wide empty view type to 2 before the empty view is
                    // swapped in.
                    AppApplication.emptyViewType = 2;
                    View mPullDownView = act.mPullDownView;
                    View emptyView = act.findViewById(R.id.list_view_empty);
                    View findViewById = act.findViewById(R.id.empty_view_btn);
                    if (null != emptyView && null != mPullDownView) {
                        emptyView.setVisibility(View.VISIBLE);
                        mPullDownView.setVisibility(View.GONE);
                    }
                    // The empty view's button retries by running a full refresh from page 1.
                    if (findViewById.isShown()) {
                        findViewById.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                act.onRefresh();
                            }
                        });
                    }
                }
            } else
                act.showToast("没有更多数据了");
            // Runs for every empty result on any page; the else above covers only the toast.
            act.mPullDownView.showNoMoreData();
        }

        if (act.page == 1) {// 如果是第一页
            // 置空所有数据，只加入服务器这次的数据
            act.adapter.setData(objects);
            act.adapter.notifyDataSetChanged();
            act.mPullDownView.refreshComplete();
        } else {
            act.mPullDownView.loadMoreComplete();
            act.adapter.addData(objects);// 追加
            // The page bump is undone only when parsing returned null; an empty list keeps the
            // advanced page.
            if (null == objects) {
                act.page--;
            }
        }
        this.activity.mPullDownView.resetHeader();
    }
}
