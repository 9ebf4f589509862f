/*
 * Hosts one posting form, chosen by the launch intent's type: PostStoryFragment for story and
 * chapter types, PostGroupNoteFragment for group notes, and PostFragemnt for any other type, each
 * given the intent extras as its arguments. onNewIntent re-reads the intent and replaces the
 * fragment, so a later launch swaps the form in place. Title bar button 0 validates and sends a
 * PostFragemnt's content: it reads the text, category and picture list, packs them as JSON, hands
 * them to AppIntentService and finishes. Button 1 only finishes. Activity results are forwarded to
 * the current fragment, because a fragment's requests started through the activity report back
 * here.
 */
package com.renlerio.lol.ui.post;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.utils.UrlUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends BaseActivity {
    Bundle extras;
    int type;
    String title;

    private void readIntent(Intent intent) {
        // A missing type gives −1, which falls to the default PostFragemnt.
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        // Extras may be null when the intent has none, and the fragment then gets null arguments.
        extras = intent.getExtras();
    }

    private void showFragment() {
        Fragment fragment = null;
        switch (type) {
            case R.id.post_story:
            case R.id.story_chapter:
                // Story forms hide the shared title bar.
                hideTitleBarView();
                fragment = new PostStoryFragment();
                break;
            case R.id.post_group_note:
                fragment = new PostGroupNoteFragment();
                break;
            default:
                fragment = new PostFragemnt();
                break;
        }
        fragment.setArguments(extras);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, for example from onNewIntent; the fragment state may then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
    }

    private boolean checkLogin() {
        return UserManager.getInstance(getApplicationContext()).checkLogin(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent(getIntent());
        // Falls back to a default title when the intent passes none.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.xxs);
        }
        // The empty_relativelayout container must be in place before showFragment replaces into
        // it.
        initContentLayout(R.layout.empty_relativelayout, true);

        setTitleBarButtons("back", title, getString(R.string.publish));
        showFragment();

        // The result is not used here; the send path checks login again.
        checkLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        showFragment();
    }

    @Override
    protected final void onNavigationButton(int index) {
        switch (index) {
            case 0:
                boolean isLogin = checkLogin();
                if (isLogin) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.empty_relativelayout);
                    // Only a PostFragemnt is handled here; for any other fragment this button does
                    // nothing.
                    if (fragment != null && fragment instanceof PostFragemnt) {
                        PostFragemnt postFragment = (PostFragemnt) fragment;
                        // Cleared first, so sentContent holds text only once a send has actually
                        // started.
                        postFragment.sentContent = null;
                        // Concatenating with "" turns the Editable into a non-null String.
                        String content = "" + postFragment.contentEdit.getText();
                        if (TextUtils.isEmpty(content)) {
                            postFragment.contentEdit.startAnimation(AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            break;
                        }
                        // Content under six characters, e.g. "hello" with 5, shakes the field and
                        // shows the error text on its input layout.
                        if (content.length() < 6) {
                            postFragment.contentEdit.startAnimation(AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            postFragment.contentInputLayout.setErrorEnabled(true);
                            postFragment.contentInputLayout.setError(postFragment.getString(R.string.not_less_than_six));
                            break;
                        }
                        // A category is required; without one, the category view shakes.
                        if (TextUtils.isEmpty(postFragment.categoryId)) {
                            postFragment.categoryView.startAnimation(AnimationUtils.loadAnimation(postFragment.getContext(), R.anim.shake));
                            break;
                        }
                        if (UserManager.getInstance(postFragment.getContext().getApplicationContext()).checkLogin(postFragment.getActivity())) {
                            String sid = UserManager.getInstance(postFragment.getContext().getApplicationContext()).getSid();
                            // Set before the version suffix, so sentContent keeps the text exactly
                            // as typed.
                            postFragment.sentContent = content;
                            if (postFragment.categoryId.equals("5")) {
                                // Append the app version so feedback can be traced to a build
                                PackageInfo info = AppManager.getInstance().getPackageInfo();
                                // The appended line is versionCode, an underscore, then the
                                // package name with the fixed prefix removed; with no PackageInfo
                                // an empty line is appended.
                                content = content + "\n" + (info != null
                                        ? info.versionCode + "_" + info.packageName.replace("com.renlerio.", "") : "");
                            }
                            postFragment.showProgress(postFragment.getString(R.string.sending));
                            JSONObject object = new JSONObject();
                            // Common params are extended with the post fields; the category id
                            // goes in both "id" and "cid".
                            Map<String, String> params = UrlUtils.getCommonParams();
                            params.put("id", postFragment.categoryId);
                            params.put("content", content);
                            params.put("url", UrlUtils.buildSdkUrl("tougao"));
                            params.put("sid", sid);
                            params.put("game", "Cr");
                            params.put("cid", postFragment.categoryId);
                            // An entry that cannot be put is logged and skipped, and the rest are
                            // still copied.
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                try {
                                    object.put(entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Picture paths are added in list order as imgFile[0], imgFile[1] and
                            // so on.
                            if (postFragment.picAdapter.getItemCount() > 0) {
                                int picIndex = 0;
                                for (String picPath : postFragment.picAdapter.picPaths) {
                                    try {
                                        object.put("imgFile[" + picIndex + "]", picPath);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    picIndex++;
                                }
                            }
                            // The upload runs in AppIntentService, so the progress dialog is
                            // dismissed at once and the activity finishes without waiting for the
                            // server.
                            Intent intent = new Intent(postFragment.getContext(), AppIntentService.class);
                            intent.putExtra("type", R.id.post);
                            intent.putExtra("data", object.toString());
                            postFragment.getActivity().startService(intent);
                            postFragment.dismissProgress();
                            PostFragemnt.showToast(postFragment.getString(R.string.sending_in_back));
                            postFragment.getActivity().finish();
                        }
                    }
                }

                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes are handled by the fragment in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.empty_relativelayout);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
