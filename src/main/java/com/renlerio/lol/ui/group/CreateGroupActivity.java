/*
 * Hosts a CreateGroupFragment as the form for a new group and turns the title bar's action into
 * the create request. onCreate puts the fragment in place. onNavigationButton reads the picture
 * path, title, description and chosen game straight from the fragment's package-private fields,
 * checks them and uploads them through the fragment's XSHttpClient. Picture picks started by the
 * fragment come back to this activity, which passes every result on to the fragment.
 */
package com.renlerio.lol.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lib.basic.http.ImageFile;
import com.lib.basic.http.XSRequest;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.utils.UrlUtils;

public class CreateGroupActivity extends BaseActivity {

    /**
     * Set in onCreate and null before that, which is why both callers check it.
     */
    CreateGroupFragment fragment;

    @Override
    protected final void onNavigationButton(int position) {
        if (position == 1) {
            finish();
        } else if (position == 0 && fragment != null) {
            // Kept in a final local so the anonymous callback below can reach the fragment.
            final CreateGroupFragment createFragment = fragment;
            String title = "" + createFragment.titleEdit.getText();
            String des = "" + createFragment.desEdit.getText();
            if (TextUtils.isEmpty(createFragment.picPath)) {
                createFragment.shake(createFragment.icoView);
            } else {
                ImageFile file = new ImageFile(createFragment.picPath);
                // A path that is set but does not point at a regular file shakes the picture view,
                // just as a missing path does.
                if (file.exists() && file.isFile()) {
                    if (TextUtils.isEmpty(title)) {
                        createFragment.shake(createFragment.titleEdit);
                    } else if (TextUtils.isEmpty(des)) {
                        createFragment.shake(createFragment.desEdit);
                    } else {
                        String url = UrlUtils.buildSdkUrl("forum_quan_create");
                        XSRequest request = new XSRequest();
                        request.url = url;
                        // The text fields go into the multipart body beside the picture:
                        // XSHttpClient sends a request with params as a plain form and drops its
                        // files.
                        request.addFile("imgFile", file);
                        request.files.putAll(UrlUtils.getCommonParams());
                        request.files.put("name", title);
                        request.files.put("des", des);
                        // The game is optional; if none was picked, no gameid field is sent.
                        if (!TextUtils.isEmpty(createFragment.gameId)) {
                            request.files.put("gameid", createFragment.gameId);
                        }
                        request.callback = new NetResultUICallback() {
                            @Override
                            public final void onResult(NetResult result) {
                                // The server message is shown for any reply, but only a statue of
                                // 1 closes the screen, so a rejected create leaves the form filled
                                // for another try.
                                if (result != null) {
                                    CreateGroupFragment.showToast(result.msg);
                                    if (result.statue == 1) {
                                        createFragment.getActivity().finish();
                                    }
                                }
                            }
                        };
                        createFragment.xsHttpClient.execute(request);
                    }
                } else {
                    createFragment.shake(createFragment.icoView);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onactivityResult_").append(requestCode).append("_").append(resultCode);
        // The fragment starts the gallery through this activity, so its result reaches the
        // fragment only through this forward.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.create) + getString(R.string.group),
                getString(R.string.create));
        // The create handler reads this reference; commitAllowingStateLoss lets the transaction go
        // through even after the activity state has been saved.
        fragment = new CreateGroupFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment)
                .commitAllowingStateLoss();
    }
}
