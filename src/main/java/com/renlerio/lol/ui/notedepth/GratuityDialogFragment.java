/*
 * Shows a dialog listing tip options fetched from the server and sends a tip for one note when an
 * option is tapped. onAttach keeps the activity, onCreate reads the note id from the arguments,
 * onViewCreated finds the list, and onActivityCreated styles the list and requests the options.
 * The response fills a GratuityListAdapter, and onItemClick reads "id" from the tapped JsonObject
 * to build the tip request. Both requests share one tag, so onStop cancels whichever is still
 * running.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.UICallback;
import com.renlerio.lol.ui.player.PayActivity;
import com.renlerio.lol.utils.UrlUtils;

public class GratuityDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    GratuityListAdapter adapter;
    Activity activity;
    XSHttpClient httpClient;
    ListView listView;
    /**
     * Read from the "noteId" argument; tips are only sent when it is above 0.
     */
    int noteId;
    /**
     * Timestamp-based tag shared by the option request and every tip request of this instance, so
     * one cancel call in onStop covers all of them.
     */
    String requestTag;

    public GratuityDialogFragment() {
        super();
    }

    // The list is only filled once; later results are ignored
    private void showGratuityList(JsonArray array) {
        if (listView.getAdapter() == null) {
            adapter = new GratuityListAdapter(activity, array);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Spacing is derived from the pitch2 dimension: with pitch2 at 2px the divider is 8px, the
        // side padding 16px and the top and bottom padding 8px.
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(getResources().getColor(R.color.g_bg));
        int i = getResources().getDimensionPixelSize(R.dimen.pitch2);
        listView.setDividerHeight(i * 4);
        listView.setScrollBarStyle(0x2000000);
        listView.setPadding(i * 8, i * 4, i * 8, i * 4);
        // The client is fetched here rather than earlier, so onStop checks it for null in case the
        // fragment stops before this runs.
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = String.valueOf(System.currentTimeMillis());
        // The initial capacity of 3 is only a sizing hint; the common parameters may add more
        // entries.
        ArrayMap<String, String> params = new ArrayMap<String, String>(3);
        params.putAll(UrlUtils.getCommonParams());
        params.put("consume_type", "shang");
        String url = UrlUtils.buildSdkUrl("consume_list?");
        httpClient.request(url, params, requestTag, new UICallback() {
            @Override
            public final void onResult(int statue, JsonObject data, String msg) {
                // Status 1 with a "list" array fills the list; any other status shows the server
                // message, and a failure with an empty message gives no feedback.
                if (statue == 1) {
                    if (data != null) {
                        JsonArray array = data.getAsJsonArray("list");
                        if (array != null) {
                            showGratuityList(array);
                        }
                    }
                } else if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Arguments must be set before the fragment is created, because getArguments() is used without
     * a null check.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        noteId = getArguments().getInt("noteId");
    }

    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // The title feature is removed here, before the dialog receives its content view, since
        // Android only accepts window features at that point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gratuity, container, false);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Items are the JsonObjects returned by GratuityListAdapter.getItem, and each must carry an
     * integer "id". A tap does nothing when the user has no session id or noteId is not positive.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && (obj instanceof JsonObject)) {
            int id = ((JsonObject) obj).get("id").getAsInt();
            String sid = UserManager.getInstance(activity.getApplicationContext()).getSid();
            if (!TextUtils.isEmpty(sid) && noteId > 0) {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("postid", String.valueOf(noteId));
                params.putAll(UrlUtils.getCommonParams());
                params.put("sid", sid);
                // The option id goes into the path, so id 5 gives "xiume_group/post_shang/5?".
                String url = UrlUtils.buildSdkUrl(String.format("xiume_group/post_shang/%s?", id));
                httpClient.request(url, params, requestTag, new NetResultUICallback() {
                    @Override
                    public final void onResult(NetResult result) {
                        if (result != null) {
                            Context context = activity.getApplicationContext();
                            Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                            // Status 1 closes the dialog. Otherwise a "url" in otherMap opens
                            // PayActivity with it; a failure without one only shows its message.
                            // The server message is shown in every case.
                            if (result.statue == 1) {
                                dismissAllowingStateLoss();
                            } else if (result.otherMap != null && result.otherMap.has("url")) {
                                String payUrl = result.otherMap.get("url").getAsString();
                                if (!TextUtils.isEmpty(payUrl)) {
                                    Intent intent = new Intent(getActivity(), PayActivity.class);
                                    intent.putExtra("url", payUrl);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // listView must be found here, because onActivityCreated runs afterwards and uses it
        // without a null check.
        listView = (ListView) view.findViewById(R.id.gratuity_listview);
        super.onViewCreated(view, bundle);
    }
}
