/*
 * Routes commands from embedded web content to native screens, the share panel and HTTP requests.
 * handleBridge reads the "_bridge" name and either acts on it or hands the object back to the
 * caller. The "openSomeByConfig" command is passed to dispatchAction, which picks a target screen
 * from the numeric "type". buildRequest separately turns a JSON description into an XSRequest. The
 * public context field must be set before handleBridge or dispatchAction is called, because every
 * screen launch and the share panel use it.
 */
package com.renlerio.lol.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lib.basic.http.XSRequest;
import com.renlerio.lol.ui.global.PhotosActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.story.StoryActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.lol.ui.xiu.PublicIssuesActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.share.XSShare;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XSDataUIHandler {

	final String TAG = "XSDataUIHandler";

	/**
	 * Used to start activities and show the share panel; nothing here assigns it, so callers must
	 * set it first.
	 */
	public Context context;

	/**
	 * @param paramObj
	 *            带有 _bridge 字段的原生数据
	 * @return 已处理的返回null，未识别的 _bridge 返回原数据
	 */
	public final JSONObject handleBridge(JSONObject paramObj) {
		// Stays null for every recognized command, so only the default branch returns a non-null
		// value.
		JSONObject resultObj = null;
		String bridge = paramObj.optString("_bridge");
		if (TextUtils.isEmpty(bridge)) {
			return resultObj;
		}
		switch (bridge) {
		case "shareData":// 分享
			try {
				JSONObject shareObj = paramObj;
				// getInt throws when "sharetype" is missing or not numeric, which skips the whole
				// share; the other fields use optString and become empty strings instead.
				int shareType = shareObj.getInt("sharetype");
				String platform = null;
				String content = shareObj.optString("content");
				String imgurl = shareObj.optString("imgurl");
				String ShareUrl = shareObj.optString("url");
				// A code with no case leaves platform null, so the panel opens without a preset
				// platform; codes 1 and 4 both select Sina Weibo.
				switch (shareType) {
				case 1:// 新浪微博
					platform = SinaWeibo.NAME;
					break;
				case 2:// 腾讯微博
					platform = TencentWeibo.NAME;
					break;
				case 4:
					platform = SinaWeibo.NAME;
					break;
				case 6:// QQ空间
					platform = QZone.NAME;
					break;
				case 19:// 手机短信
					platform = ShortMessage.NAME;
					break;
				case 22:// 微信好友
					platform = Wechat.NAME;
					break;
				case 23:// 微信朋友圈
					platform = WechatMoments.NAME;
					break;
				case 24:// QQ好友
					platform = QQ.NAME;
					break;
				}
				OnekeyShare weiBoOnekeyShare = new XSShare().getOnekeyShare();
				weiBoOnekeyShare.setText(content);

				if (!TextUtils.isEmpty(imgurl)) {
					weiBoOnekeyShare.setImageUrl(imgurl);
				}

				if (!TextUtils.isEmpty(ShareUrl)) {
					weiBoOnekeyShare.setTitleUrl(ShareUrl);
					weiBoOnekeyShare.setSiteUrl(ShareUrl);
				}
				if (!TextUtils.isEmpty(platform)) {
					weiBoOnekeyShare.setPlatform(platform);
				}
				weiBoOnekeyShare.show(context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case "openSomeByConfig":// 查看配置
			dispatchAction(paramObj);
			break;
		case "openWeb": {// 打开网页
			try {
				Intent i = null;
				String url = paramObj.getString("url");
				// Only the presence of "handle" matters, not its value; without it no Intent is
				// built and the URL is dropped.
				if (paramObj.has("handle")) {
					i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
				}
				if (i != null) {
					try {
						context.startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case "openImageSlider":// 推荐图片
			break;
		case "webOpenImage": {// 查看大图（直接打开图片查看器），一个参数，大图url
			try {
				String url = paramObj.getString("url");
				Intent i = new Intent(context, PhotosActivity.class);
				// The viewer takes an array of large-image URLs, which here holds just the one
				// url.
				String[] urls = { url };
				i.putExtra("highUrlArray", urls);
				context.startActivity(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			// Unknown commands go back to the caller as the same object, unchanged.
			resultObj = paramObj;
			break;
		}
		return resultObj;
	}

	/**
	 * 根据路由数据跳转
	 * 
	 * @param route
	 */
	public final void dispatchAction(JSONObject route) {
		// A missing "type" defaults to 1, the news and video branch; types other than 0, 1, 2, 3
		// and 9 do nothing.
		int type = route.optInt("type", 1);
		switch (type) {
		case 0: {// 打开网页
			String targetUrl = route.optString("url");
			if (!TextUtils.isEmpty(targetUrl)) {
				String action = Intent.ACTION_VIEW;
				Intent intent = new Intent();
				intent.setAction(action);
				intent.setData(Uri.parse(targetUrl));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case 1: {// 展示新闻
			// An isvideo value other than 0 or 1 matches no case and opens nothing.
			int isVideo = route.optInt("isvideo", 0);
			switch (isVideo) {
			case 1: {// 视频
				String videoURL = route.optString("url");
				String title = route.optString("name");
				String videoId = route.optString("id");
				if (TextUtils.isEmpty(videoId)) {
					// 没有视频id时不跳转
					return;
				}
				Intent i = new Intent(context, VideoDetailActivity.class);
				if (!TextUtils.isEmpty(videoURL)) {
					i.putExtra("videoURL", videoURL);
				}
				if (!TextUtils.isEmpty(title)) {
					i.putExtra("title", title);
				}
				i.putExtra("videoId", videoId);
				context.startActivity(i);
			}
				break;
			case 0: {
				try {
					// A missing channel counts as "1"; only channels "1" and "-2" open the news
					// screen, and any other channel is ignored.
					String cid = route.optString("channel", "1");
					// getString throws when "id" is absent, and the catch below handles it, so a
					// missing id and an empty id both end without navigation.
					String newsid = route.getString("id");
					if (TextUtils.isEmpty(newsid)) {
						return;
					}
					switch (cid) {
					case "1":
					case "-2":
						Intent i = new Intent(context,
								NewsDetailMainActivity.class);
						i.putExtra("news_id", newsid);
						if (route != null) {
							// The whole route is passed on as text, so {"type":1,"id":"42"}
							// arrives at the news screen as that exact string.
							i.putExtra("newsSummary", route.toString());
						}
						context.startActivity(i);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			}
		}
			break;
		case 2: {// 展示私房菜
			try {
				String id = route.getString("id");
				if (!TextUtils.isEmpty(id)) {
					Intent i = new Intent(context, XSNoteDetailActivity.class);
					i.putExtra("fid", id);
					i.putExtra("noteId", id);
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case 3: {// 跳转到H5页面
			// The H5 address is read from "xxsurl", not from "url".
			String moduleUrl = route.optString("xxsurl");
			if (!TextUtils.isEmpty(moduleUrl)) {
				Intent intent = new Intent(context, PublicIssuesActivity.class);
				intent.putExtra("url", moduleUrl);
				context.startActivity(intent);
			}
		}
			break;
		case 9: {// 故事汇二级页面
			Intent intent = new Intent(context, StoryActivity.class);
			context.startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Builds a request from {"url":..., "h":{...}, "d":{...}}, turning each key of "h" into a
	 * header and each key of "d" into a parameter, with values read as strings. For example
	 * {"url":"u","d":{"p":2}} gives URL "u" and parameter p="2". A missing "h" or "d" adds
	 * nothing, and a missing url becomes an empty string.
	 */
	public static XSRequest buildRequest(JSONObject params) {
		String url, key, value;
		JSONObject headerObj, paramObj;
		url = params.optString("url");
		headerObj = params.optJSONObject("h");
		XSRequest r = new XSRequest();
		r.url = url;
		if (headerObj != null) {
			Iterator<String> it = headerObj.keys();
			if (it != null) {
				while (it.hasNext()) {
					key = it.next();
					value = headerObj.optString(key);
					if (value != null)
						r.addHeader(key, value);
				}
			}
		}
		paramObj = params.optJSONObject("d");
		if (paramObj != null) {
			Iterator<String> it = paramObj.keys();
			if (it != null) {
				while (it.hasNext()) {
					key = it.next();
					value = paramObj.optString(key);
					if (value != null)
						r.addParam(key, value);
				}
			}
		}
		return r;
	}

}
