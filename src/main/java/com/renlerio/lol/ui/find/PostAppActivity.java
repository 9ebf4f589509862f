/*
 * Lets the user post an installed app to the find feed. The user picks the app through
 * AllAppActivity, enters a title, chooses tags, writes a description of at least 20 characters and
 * attaches up to ten pictures from AlbumPicsActivity. onCreate builds the views, loads the tags
 * and restores the draft description that onStop saves. Navigation button 0 checks the fields in
 * order. A background task then saves the app icon to the cache directory and sends everything as
 * one multipart request. A "success" status clears the draft and closes the screen.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.utils.Utils;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.global.AlbumPicsActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PostAppActivity extends BaseActivity {

	/** 标题 */
	TextView titleView;
	/** 标题输入 */
	EditText titleEdit;
	/** 介绍 */
	EditText contentEdit;
	/** 标签 */
	FlowLayout tagLayout;
	/**
	 * Holds the picture thumbnails followed by one add button, which is kept as the last child;
	 * new thumbnails are inserted in front of it.
	 */
	FlowLayout picLayout;
	/** 标签数组 */
	String[] tagArray;
	/** 已选中标签 */
	ArrayList<String> tags;
	/** 图片路径 */
	ArrayList<String> picPaths;
	/**
	 * Side length in pixels of the add button and of each thumbnail, set in addTagViews from
	 * photo_size_maxW.
	 */
	int picSize;
	/** 当前应用信息 */
	PackageInfo packageInfo;

	/**
	 * Request codes that tell onActivityResult whether the app chooser or the picture album
	 * returned.
	 */
	private final int requestPackage = 10001;
	private final int requestPics = 10002;

	/**
	 * Pixel size of the pitch2 dimension; the chosen app's icon is drawn 24 of these units square.
	 */
	int iconUnit;

	/**
	 * Adds one checkable view per tagArray entry, all sharing the id find_detail_tag so
	 * checkOtherClick handles them in one case. It then appends the add-picture button, which gets
	 * no id and so reports -1. That button's tag_adapter_what is an Integer and it has no
	 * tag_adapter_obj, which checkOtherClick reads as "open the album".
	 */
	private void addTagViews() {
		int id = R.id.find_detail_tag;
		int i = 0;
		for (String tag : tagArray) {
			CheckedTextView tagView = new CheckedTextView(this);
			tagView.setId(id);
			tagView.setText(tag);
			tagView.setTextColor(getResources().getColor(R.color.selec_color_gray_blue));
			tagView.setGravity(Gravity.CENTER);
			tagView.setOnClickListener(this);
			tagView.setBackgroundResource(R.drawable.bg_contact_search_edittext);
			tagView.setTag(R.id.adapter_view_tag, tag);
			tagLayout.addView(tagView);
			i++;
		}

		Resources rc = getResources();
		picSize = rc.getDimensionPixelSize(R.dimen.photo_size_maxW);

		ImageView addView = new ImageView(this);
		addView.setMinimumWidth(picSize);
		addView.setMinimumHeight(picSize);
		addView.setImageResource(R.drawable.ic_add_blue);
		addView.setBackgroundResource(R.drawable.selec_white_blue);
		addView.setScaleType(ScaleType.CENTER);
		picLayout.addView(addView, picSize, picSize);
		addView.setTag(R.id.tag_adapter_what, i);
		addView.setOnClickListener(this);
	}

	@Override
	protected final void onNavigationButton(int which) {
		switch (which) {
		case 1:
			finish();
			break;
		case 0:
			// The checks run in this order and stop at the first failure, shaking the view at
			// fault and sometimes showing a toast.
			if (packageInfo == null) {
				showToast("获取应用信息失败");
				titleView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				return;
			}
			final String title = titleEdit.getText() + "";
			if (TextUtils.isEmpty(title)) {
				titleEdit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				return;
			}
			if (tags == null || tags.isEmpty()) {
				showToast("至少选择1个标签！！");
				tagLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				return;
			}
			final String content = contentEdit.getText() + "";
			// Descriptions under 20 characters are rejected; a 19-character text fails and a
			// 20-character text passes.
			if (TextUtils.isEmpty(content) || content.length() < 20) {
				contentEdit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				showToast("不能少于20个字");
				return;
			}
			if (picPaths == null || picPaths.isEmpty()) {
				showToast("至少需要添加一张图片");
				picLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
				return;
			}
			showProgress(getString(R.string.loading));
			// Copies the lists so the task sends the selection as it stood at submit time, even if
			// tags or pictures change while it runs.
			final ArrayList<String> tags = new ArrayList<String>(this.tags);
			final ArrayList<String> picPaths = new ArrayList<String>(this.picPaths);
			new AsyncHelper() {
				@SuppressWarnings("boxing")
				@Override
				protected Object doInBackground(Object... params) {
					XSHttpClient xsHttpClient = AppManager.getInstance().getHttpClient();

					PackageManager pm = getApplicationContext().getPackageManager();
					String path = getApplicationContext().getCacheDir().getAbsolutePath();
					// Names the icon file by elapsed time, so repeated posts write separate files
					// in the cache directory.
					String iconPath = path + File.separator + SystemClock.elapsedRealtime() + ".jpg";
					Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
					Utils.saveDrawable(icon, iconPath);
					File icons = new File(iconPath);

					int i, size;
					File f;
					size = tags.size();
					StringBuilder tag = new StringBuilder();

					String url = GlobleVar.buildUrl("game_faxian_new");
					XSRequest r = new XSRequest();
					r.url = url;
					// Every field goes into the multipart body with the pictures: XSHttpClient sends
					// a request with params as a plain form and drops its files.
					r.files = new HashMap<String, Object>();
					r.files.putAll(UrlUtils.getCommonParams());
					// Tags are joined with single spaces and the trailing space is dropped, so [a,
					// b] gives "a b". The tag list cannot be empty here, so deleteCharAt always
					// has a character to remove.
					for (i = 0; i < size; i++) {
						String temp = tags.get(i);
						tag.append(temp + " ");
					}
					tag.deleteCharAt(tag.length() - 1);
					size = picPaths.size();
					for (i = 0; i < size; i++) {
						String s = picPaths.get(i);
						f = new File(s);
						// Pictures are numbered from 1 (imgFile[1], imgFile[2], ...) because
						// imgFile[0] carries the app icon.
						r.files.put(String.format("imgFile[%s]", i + 1), f);
					}
					r.files.put("content", content);
					r.files.put("fullname", packageInfo.applicationInfo.loadLabel(pm).toString());
					r.files.put("market", "apk");
					r.files.put("title", title);
					r.files.put("name", packageInfo.packageName);
					r.files.put("tags", tag.toString());
					r.files.put("imgFile[0]", icons);
					// An empty response yields null, and onPostExecute then only closes the
					// progress dialog.
					String xml = xsHttpClient.execute(r);
					JsonObject result = null;
					if (!TextUtils.isEmpty(xml)) {
						JsonParser j = new JsonParser();
						result = j.parse(xml).getAsJsonObject();
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object results) {
                    dismissProgress();
					if (results != null && results instanceof JsonObject) {
						// The reply is read as a root object holding msg and status. msg is shown
						// either way, and only the status "success" clears the draft and closes
						// the screen.
						JsonObject r = ((JsonObject) results).getAsJsonObject("root");
						showToast(r.get("msg").getAsString());
						String status = r.get("status").getAsString();
						if (status != null && status.equals("success")) {
							// Clearing the text first means the onStop triggered by finish saves
							// an empty draft.
							contentEdit.setText("");
							finish();
						}
					}
				}
			}.executeOn(AppManager.getInstance().getExecutor());
			break;
		default:
			break;
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		String sourceClass = "pic_item_" + v.getId();
		switch (v.getId()) {
		case R.id.post_app_title_tv:
			startActivityForResult(new Intent(this, AllAppActivity.class), requestPackage);
			break;
		case R.id.find_detail_tag:
			CheckedTextView ctv = (CheckedTextView) v;
			// Toggling flips the checked state, and the label is then added to or removed from
			// tags. The contains checks keep each tag in the list at most once.
			ctv.toggle();
			String text = ctv.getText() + "";
			if (ctv.isChecked()) {
				ctv.setTextColor(getResources().getColor(R.color.user_space_text_dark_blue));
				ctv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tag_close, 0);
				if (!tags.contains(text)) {
					tags.add(text);
				}
			} else {
				ctv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				ctv.setTextColor(getResources().getColor(R.color.news_text_readed));
				if (tags.contains(text)) {
					tags.remove(text);
				}
			}
			break;
		// -1 is the id of views created without one: the add button and the picture thumbnails.
		// Both carry an Integer tag_adapter_what. Only thumbnails also carry their path in
		// tag_adapter_obj, so a null there means the add button.
		case -1:
			Object viewId = v.getTag(R.id.tag_adapter_what);
			if (viewId != null && viewId instanceof Integer) {
				viewId = v.getTag(R.id.tag_adapter_obj);
				if (viewId == null) {
					startActivityForResult(new Intent(this, AlbumPicsActivity.class), requestPics);
				} else if (viewId instanceof String) {
					String path = (String) viewId;
					// Removing a thumbnail also drops its path. The add button is shown again once
					// fewer than 11 children remain: ten thumbnails plus the button make 11, and
					// removing one leaves 10.
					picLayout.removeView(v);
					picPaths.remove(path);
					int count = picLayout.getChildCount();
					if (count < 11) {
						picLayout.getChildAt(count - 1).setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
		super.checkOtherClick(v);
	}

	@SuppressWarnings("boxing")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the earlier app and pictures in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestPackage:
				PackageManager pm;
				String packageName = data.getStringExtra("package_name");
				if (!TextUtils.isEmpty(packageName)) {
					pm = getApplicationContext().getPackageManager();
					try {
						// If the lookup fails, packageInfo becomes null, and a later post then
						// stops at the first check.
						packageInfo = pm.getPackageInfo(packageName, 0);
						CharSequence title = packageInfo.applicationInfo.loadLabel(pm);
						titleView.setText(title);
						Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
						// setCompoundDrawables draws the drawable at its own bounds, so the icon
						// is sized here to 24 × iconUnit pixels square.
						icon.setBounds(0, 0, 24 * iconUnit, 24 * iconUnit);
						titleView.setCompoundDrawables(icon, null, null, null);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
						packageInfo = null;
					}
				} else {
					packageInfo = null;
				}
				if (packageInfo == null) {
					showToast("读取信息失败，请重新选择");
				}
				break;
			case requestPics:
				ArrayList<String> pics = data.getStringArrayListExtra("pics_list");
				if (pics != null && !pics.isEmpty()) {
					for (String temp : pics) {
						// At most ten paths are kept: picks beyond that are dropped, and
						// duplicates are skipped.
						if (picPaths.size() >= 10) {
							break;
						}
						if (!picPaths.contains(temp)) {
							picPaths.add(temp);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(picSize, picSize);
							ImageView timg = new ImageView(this);
							timg.setMinimumHeight(picSize);
							timg.setMinimumWidth(picSize);
							timg.setMaxHeight(picSize);
							timg.setMaxWidth(picSize);
							timg.setScaleType(ScaleType.CENTER_CROP);
							timg.setTag(R.id.tag_adapter_what, 10);
							timg.setTag(R.id.tag_adapter_obj, temp);
							timg.setOnClickListener(this);
							int childCount = picLayout.getChildCount();
							// Inserting at childCount - 1 keeps the add button last.
							picLayout.addView(timg, childCount - 1, params);
							String uri = temp;
							if (uri.startsWith("/")) {
								uri = "file://" + temp;
							}
							ImageLoader.getInstance().displayImage(uri, timg);
						}
					}
					int count = picLayout.getChildCount();
					// Ten thumbnails plus the add button make 11 children; at that point the
					// button is hidden and the limit toast is shown.
					if (count >= 11) {
						picLayout.getChildAt(count - 1).setVisibility(View.GONE);
						showToast("最多添加10张图片");
					} else {
						picLayout.getChildAt(count - 1).setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.post_app_activity, true);
		setTitleBarButtons("back", getString(R.string.find), getString(R.string.publish));

		titleView = (TextView) findViewById(R.id.post_app_title_tv);
		titleEdit = (EditText) findViewById(R.id.post_app_title_et);
		contentEdit = (EditText) findViewById(R.id.post_app_content_et);
		tagLayout = (FlowLayout) findViewById(R.id.post_app_tag_fl);
		picLayout = (FlowLayout) findViewById(R.id.post_app_pic_fl);

		titleView.setOnClickListener(this);
		tags = new ArrayList<String>();
		Resources rc = getResources();
		iconUnit = rc.getDimensionPixelSize(R.dimen.pitch2);
		ShareDataUtil sd = ShareDataUtil.getInstance();
		// Tags come from the comma-separated find_tags value. Anything with fewer than two
		// entries, such as "a", falls back to app_tags_array.
		String tagStr = sd.preferences.getString("find_tags", null);
		if (!TextUtils.isEmpty(tagStr)) {
			tagArray = tagStr.split(",");
		}
		if (tagArray == null || tagArray.length <= 1) {
			tagArray = getResources().getStringArray(R.array.app_tags_array);
		}
		picPaths = new ArrayList<String>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Restores the description draft that onStop writes on every stop.
		String d = prefs.getString("find_post_content", "");
		contentEdit.setText(d);
		addTagViews();
	}

	@Override
	protected void onStop() {
		// Saves the description whenever the screen stops, so leaving and coming back keeps the
		// draft until a successful post clears it.
		String pf_key = "find_post_content";
		String pf_content = contentEdit.getText() + "";
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putString(pf_key, pf_content).commit();
		super.onStop();
	};
}
