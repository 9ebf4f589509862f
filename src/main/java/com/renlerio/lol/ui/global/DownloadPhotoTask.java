/*
 * Downloads the image at a URL through Glide, copies the downloaded file into the app's picture
 * directory, asks the media scanner to index it, and reports the outcome as a toast.
 * doInBackground returns one of three status strings ("success", "noSD" or "error"), and
 * onPostExecute turns that string into a message resource, but only while the fragment is still
 * added.
 */
package com.renlerio.lol.ui.global;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lib.basic.utils.FileHelper;
import com.lib.basic.utils.ImageHelper;
import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 下载图片并保存到SD卡
 * */
class DownloadPhotoTask extends AsyncHelper {

	final PhotosFragment fragment;
	final String url;

	DownloadPhotoTask(PhotosFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The result stays "error" when the Glide wait is interrupted or fails, and when the copy
		// returns false.
		String result = "error";
		try {
			// get() blocks this call until Glide has the file, so this must not run on the UI
			// thread.
			File file = Glide.with(fragment.context.getApplicationContext())
					.load(url).downloadOnly(10240, 10240).get();
			if (file != null && file.exists()) {
				String dir = AppManager.getInstance().getStorage().getPicDir();
				if (!TextUtils.isEmpty(dir)) {

					new ImageHelper();
					// The name comes from the URL's hash, so saving the same URL again targets the
					// same file; the hash can be negative, giving names like "-1234.png".
					String fileName = url.hashCode() + ".png";
					File targetFile = new File(dir, fileName);
					targetFile.getParentFile().mkdirs();
					new FileHelper();
					if (FileHelper.copyFile(file, targetFile)) {
						// The fragment may have lost its context while the download ran, so the
						// scan is skipped in that case; the save still counts as a success.
						if (fragment.context != null) {
							ImageHelper.scanFile(targetFile.getAbsolutePath(),
									fragment.context.getApplicationContext());
						}
						result = "success";
					}
				} else {
					result = "noSD";
				}
			} else {
				result = "error";
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// getString needs an attached fragment, so nothing is shown once it has been removed.
		if (fragment.isAdded()) {
			if (result != null && result instanceof String) {
				// error_happen is the fallback for "error" and for any other string.
				String string = fragment.getString(R.string.error_happen);
				if (result.equals("success"))
					string = fragment.getString(R.string.success_save_pic);
				else if (result.equals("noSD"))
					string = fragment.getString(R.string.not_find_sd);
				PhotosFragment.showToast(string);
			}
		}
	}

}
