/*
 * Shows a locally stored HTML station in a web view and keeps it current from the server. On
 * activity creation it loads index.html from the station directory, then asks the server for the
 * latest version and zip URL unless an update is already running. A new zip is downloaded on a
 * background executor straight away on Wi‑Fi, or after a confirmation dialog otherwise. The zip is
 * unzipped into the station directory and the page is reloaded. AppManager.stationUpdating is
 * shared with every other instance to stop concurrent updates, and requestTag lets onDestroyView
 * cancel this fragment's pending check.
 */
package com.renlerio.lol.ui.more;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lib.basic.base.BaseAsync;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.utils.FileHelper;
import com.lib.basic.view.SuperWebView;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.handler.DownloadHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStationFragment extends BaseFragment
	implements View.OnClickListener {

	/**
	 * Absolute path of index.html inside stationDir, built in onActivityCreated and read by
	 * loadLocalStation.
	 */
	String localIndexPath;
	/**
	 * Elapsed-realtime string used as the HTTP request tag, so onDestroyView cancels only this
	 * instance's update check.
	 */
	String requestTag;

	Context context;

	XSHttpClient httpClient;
	AppManager appManager;
	String stationDir;

	Button updateButton;
	SuperWebView webView;

	/**
	 * Runs after onViewCreated, so updateButton and webView are already bound when the local page
	 * is loaded and the button state is set here.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appManager = AppManager.getInstance();
		stationDir = LOLConstants.GAME_STATION_PATH;
		requestTag = "" + SystemClock.elapsedRealtime();
		httpClient = appManager.getHttpClient();
		localIndexPath = new File(stationDir, "index.html").getAbsolutePath();
		loadLocalStation();
		// When another screen already started a download, the button stays disabled instead of
		// starting a second update check.
		if (appManager.stationUpdating) {
			updateButton.setEnabled(false);
			updateButton.setText(R.string.updating);
		} else {
			checkStationUpdate();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * The back button walks the web view history first and finishes the activity only when there
	 * is nothing left to go back to; the title menu button starts an update check unless one is
	 * already running.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imgbtn:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.title_menu_btn:
			if (AppManager.getInstance().stationUpdating) {
				updateButton.setText(getString(R.string.updating));
			} else {
				checkStationUpdate();
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_game_station, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending update check by tag; a response that still arrives is ignored
		// through the viewDestroyed check in onResult.
		httpClient.cancel(requestTag);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateButton = (Button) view.findViewById(R.id.title_menu_btn);
		updateButton.setOnClickListener(this);
		webView = (SuperWebView) view.findViewById(R.id.game_station_webview);
		view.findViewById(R.id.title_back_imgbtn).setOnClickListener(this);
	}

	/**
	 * Compares canonical paths, so "." or ".." segments in the name are resolved first; for
	 * stationDir "/s" and version "1.2", "/s/1.2.zip" has parent "/s" and passes, while version
	 * "../1.2" resolves outside "/s" and fails. An IOException counts as not a child.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	final void loadLocalStation() {
		File stationIndex = new File(localIndexPath);
		if (stationIndex.exists() && stationIndex.isFile()) {
			webView.loadUrl(Uri.fromFile(stationIndex).toString());
		} else {
			if (AppManager.getInstance().stationUpdating) {
				updateButton.setText(R.string.updating);
			} else {
				String warning = getString(R.string.no_local_station);
				AppManager.getInstance().showToast(warning);
			}
		}
	}

	/**
	 * Requests Portal/ziliao and expects {"lol":{"version":...,"zip":...}}; the zip is saved as
	 * "<version>.zip" in stationDir, so an existing file with that name means the version is
	 * already present.
	 */
	private void checkStationUpdate() {
		if (AppManager.getInstance().stationUpdating) {
			updateButton.setEnabled(false);
			return;
		}

		String url = UrlUtils.buildClientUrl("Portal/ziliao", true);
		// The finally block below re-enables the button on every exit from onResult, including the
		// early returns and a caught JSONException.
		httpClient.request(url, null, requestTag, new JSONObjectUICallback() {
			@Override
			public final void onResult(JSONObject root) {
				try {
					if (viewDestroyed) {
						return;
					}
					if (root == null ||
							!root.has("lol")) {
						return;
					}
					try {
						// getString throws JSONException when "version" or "zip" is missing, which
						// skips the update and only prints the trace.
						JSONObject station = root.getJSONObject("lol");
						String newVersion = station.getString("version");
						String downloadUrl = station.getString("zip");
						File localStationZip = new File(stationDir, newVersion + ".zip");
						// Rejects a version string whose zip path would not sit directly in
						// stationDir, before any file is written.
						if (!isDirectChild(new File(stationDir), localStationZip)) {
							updateButton.setText(getString(R.string.error_happen));
							return;
						}
						/**
						 总开关判断 是否应该下载里面新的zip包
						 */
						boolean shouldDownload = !TextUtils.isEmpty(newVersion) &&
								(!localStationZip.exists() || !localStationZip.isFile() && !AppManager.getInstance().stationUpdating);
						// Because && binds tighter than ||, a missing zip alone triggers the
						// download; the stationUpdating check only applies when a path exists but
						// is not a regular file.
						if (shouldDownload) {
							if (appManager.isWifiConnected()) {
								if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(localStationZip.getAbsolutePath())) {
									updateButton.setText(getString(R.string.error_happen));
									updateButton.setEnabled(true);
									return;
								}
								updateButton.setEnabled(false);
								updateButton.setText(R.string.updating);
								// Set before the task starts so other instances and later clicks
								// see the update as running; doInBackground clears it.
								appManager.stationUpdating = true;
								// executeWith passes the URL and zip path as params[0] and
								// params[1].
								new BaseAsync<GameStationFragment>(GameStationFragment.this) {
									@Override
									protected Object doInBackground(Object... params) {
										String localStationPath = (String) params[1];
										DownloadHandler downloadHandler = new DownloadHandler();
										String downloadUrl = (String) params[0];
										XSRequest request = new XSRequest();
										request.url = downloadUrl;
										request.params = null;
										Response response = AppManager.getInstance().getHttpClient()
												.executeForResponse(request);
										if (response != null) {
											InputStream is = null;
											FileOutputStream fos = null;
											try {
												// The body is written to "<name>.tmp" in the same
												// directory and only renamed to the zip name after
												// the stream is fully read, so an interrupted
												// transfer never leaves a partial file under the
												// final name.
												File dlFile = new File(localStationPath);
												dlFile.getParentFile().mkdirs();
												String tempName = dlFile.getName() + ".tmp";
												File tempFile = new File(dlFile.getParentFile(),
														tempName);

												ResponseBody responseBody = response.body();
												long total = responseBody.contentLength();
												// Records the body's content length per path in a
												// DownloadHandler created for this task; OkHttp
												// reports -1 when the length is unknown.
												downloadHandler.totalSizes.put(localStationPath, total);
												is = responseBody.byteStream();
												fos = new FileOutputStream(tempFile);

												int len;
												byte[] data = new byte[20480];
												while ((len = is.read(data)) != -1) {
													fos.write(data, 0, len);
												}
												fos.close();
												response.body().close();
												tempFile.renameTo(dlFile);
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												// Closes the stream, body and file again whatever
												// happened; the earlier close calls cover the normal
												// path.
												FileHelper.close(fos);
												FileHelper.close(is);
												FileHelper.close(response.body());
											}
										}
										File downloadFile = new File(localStationPath);
										String result = null;
										// Success is decided only by a non-empty zip existing at
										// the final path, which also covers a zip left from an
										// earlier run when this download failed.
										if (downloadFile.exists() && downloadFile
												.isFile() && downloadFile.length
												() > 0) {
											FileUtil.unzip(localStationPath,
													downloadFile.getParentFile()
															.getAbsolutePath());
											result = "success";
										}
										// Cleared on the worker thread before returning, so a new
										// check can start even while onPostExecute is still
										// pending.
										AppManager.getInstance().stationUpdating = false;
										return result;
									}

									@Override
									protected void onPostExecute(Object o) {
										super.onPostExecute(o);
										GameStationFragment fragment = (GameStationFragment)
												targetRef.get();
										if (fragment != null) {
											if (fragment.isResumed()) {
												updateButton.setEnabled(true);
												if (o == null) {
													updateButton.setText(getString(R
															.string.error_happen));
												} else {
													String result = (String) o;
													if (result.equals("success")) {
														fragment.updateButton.setText(fragment
																.getString(R.string
																		.success_update));
														fragment.updateButton.setEnabled(true);
														fragment.loadLocalStation();
													}
												}
											}
										}
									}
								}.executeWith(AppManager.getInstance().getExecutor(), downloadUrl,
										localStationZip.getAbsolutePath());
							} else {
								// Off Wi‑Fi the download waits for the user: cancel restores the
								// update button, confirm runs the same download-and-unzip task as
								// the Wi‑Fi branch.
								new AlertDialog.Builder(getContext())
										.setTitle(null)
										.setMessage("更新资料站")
										.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												updateButton.setEnabled(true);
												updateButton.setText(R.string.update);
											}
										})
										.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												updateButton.setEnabled(false);
												updateButton.setText(R.string.updating);
												appManager.stationUpdating = true;
												new BaseAsync<GameStationFragment>(GameStationFragment.this) {
													@Override
													protected Object doInBackground(Object... params) {
														String localStationPath = (String) params[1];
														DownloadHandler downloadHandler = new DownloadHandler();
														String downloadUrl = (String) params[0];
														XSRequest request = new XSRequest();
														request.url = downloadUrl;
														request.params = null;
														Response response = AppManager.getInstance().getHttpClient()
																.executeForResponse(request);
														if (response != null) {
															InputStream is = null;
															FileOutputStream fos = null;
															try {
																File dlFile = new File(localStationPath);
																dlFile.getParentFile().mkdirs();
																String tempName = dlFile.getName() + ".tmp";
																File tempFile = new File(dlFile.getParentFile(),
																		tempName);

																ResponseBody responseBody = response.body();
																long total = responseBody.contentLength();
																downloadHandler.totalSizes.put(localStationPath, total);
																is = responseBody.byteStream();
																fos = new FileOutputStream(tempFile);

																int len;
																byte[] data = new byte[20480];
																while ((len = is.read(data)) != -1) {
																	fos.write(data, 0, len);
																}
																fos.close();
																response.body().close();
																tempFile.renameTo(dlFile);
															} catch (IOException e) {
																e.printStackTrace();
															} finally {
																FileHelper.close(fos);
																FileHelper.close(is);
																FileHelper.close(response.body());
															}
														}
														File downloadFile = new File(localStationPath);
														String result = null;
														if (downloadFile.exists() && downloadFile
																.isFile() && downloadFile.length
																() > 0) {
															FileUtil.unzip(localStationPath,
																	downloadFile.getParentFile()
																			.getAbsolutePath());
															result = "success";
														}
														AppManager.getInstance().stationUpdating = false;
														return result;
													}

													@Override
													protected void onPostExecute(Object o) {
														super.onPostExecute(o);
														GameStationFragment fragment = (GameStationFragment)
																targetRef.get();
														if (fragment != null) {
															if (fragment.isResumed()) {
																updateButton.setEnabled(true);
																if (o == null) {
																	updateButton.setText(getString(R
																			.string.error_happen));
																} else {
																	String result = (String) o;
																	if (result.equals("success")) {
																		fragment.updateButton.setText(fragment
																				.getString(R.string
																						.success_update));
																		fragment.updateButton.setEnabled(true);
																		fragment.loadLocalStation();
																	}
																}
															}
														}
													}
												}.executeWith(AppManager.getInstance().getExecutor(), downloadUrl, localStationZip.getAbsolutePath());
											}
										}).create().show();

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} finally {
					updateButton.setEnabled(true);
				}
			}
		});
	}
}
