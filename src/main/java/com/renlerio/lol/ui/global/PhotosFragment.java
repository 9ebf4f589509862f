/*
 * Full-screen photo viewer that pages through the high-resolution URLs in its arguments, with
 * optional thumbnail URLs, and offers download and a jump to the source note. The order of
 * lifecycle calls matters: onCreate reads the arguments, onViewCreated finds the views and wires
 * the listeners, and onActivityCreated builds the PhotosPagerAdapter, fills its PicInfo list and
 * moves to targetIndex. onPageSelected tracks currentPage, so the download button saves the image
 * currently shown through DownloadPhotoTask.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.PicInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.other.PhotosViewPager;

public class PhotosFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, OnClickListener {

	final String tag = "PhotosFragment";

	/**
	 * Set in onAttach; DownloadPhotoTask and the source-note intent both read it.
	 */
	Context context;

	String noteId;
	String picDes;
	int targetIndex;

	String[] highUrls;
	/**
	 * It may be null or shorter than highUrls; pages beyond its length get no thumbnail.
	 */
	String[] fromUrls = null;

	PhotosPagerAdapter pagerAdapter;
	PhotosViewPager viewPager;
	TextView downloadView;
	CheckBox collectCheckBox;
	View sourceNoteView;

	/**
	 * Starts at 0 and changes only in onPageSelected. The page listener is added in onViewCreated,
	 * before setCurrentItem(targetIndex) runs, so the jump to the target page updates this value
	 * as well.
	 */
	int currentPage;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pagerAdapter = new PhotosPagerAdapter(getContext());
		// Glide.with(this) ties the page image loads to this fragment's lifecycle.
		pagerAdapter.requestManager = Glide.with(this);
		viewPager.setAdapter(pagerAdapter);
		if (highUrls != null) {

			for (int i = 0; i < highUrls.length; i++) {
				PicInfo info = new PicInfo();
				info.highUrl = highUrls[i];
				if (fromUrls != null && i < fromUrls.length) {
					info.smallUrl = fromUrls[i];
					// A thumbnail identical to the full image is dropped so the same URL is not
					// loaded twice.
					if (info.smallUrl.equals(info.highUrl))
						info.smallUrl = null;
				}
				info.noteId = noteId;
				info.des = picDes;
				pagerAdapter.picInfos.add(info);
			}
			pagerAdapter.notifyDataSetChanged();
			// Index 0 is already the first page, so only a later index needs the jump.
			if (targetIndex > 0) {
				viewPager.setCurrentItem(targetIndex);
			}
		}
		// The source-note button is hidden when there is no note to open.
		if (TextUtils.isEmpty(noteId)) {
			sourceNoteView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photos_back_imgbtn:
			getActivity().finish();
			break;
		case R.id.photos_menu_download_tv:
			v.setEnabled(false);
			// Pages were built in highUrls order, so the pager position is also the index into
			// this array.
			String string = highUrls[currentPage];
			new DownloadPhotoTask(this, string).executeOn(AppManager.getInstance().getExecutor());
			v.setEnabled(true);
			break;
		case R.id.photos_menu_sourcenote_iv:
			if (!TextUtils.isEmpty(noteId)) {
				Intent intent = new Intent(context, XSNoteDetailActivity.class);
				intent.putExtra("noteId", noteId);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			highUrls = bundle.getStringArray("highUrlArray");
			fromUrls = bundle.getStringArray("fromUrlArray");
			noteId = bundle.getString("noteId");
			picDes = bundle.getString("picDes");
			// getInt returns 0 when the key is missing, which opens the first page.
			targetIndex = bundle.getInt("targetIndex");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photos, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The PicInfo list is emptied when the view goes away; onActivityCreated builds a new
		// adapter and list the next time.
		if (pagerAdapter != null)
			pagerAdapter.picInfos.clear();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (PhotosViewPager) view
				.findViewById(R.id.photos_viewpager);
		downloadView = (TextView) view
				.findViewById(R.id.photos_menu_download_tv);
		collectCheckBox = (CheckBox) view
				.findViewById(R.id.photos_menu_collect_cb);
		sourceNoteView = view.findViewById(R.id.photos_menu_sourcenote_iv);
		sourceNoteView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		view.findViewById(R.id.photos_menu_share_iv).setOnClickListener(this);
		collectCheckBox.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		view.findViewById(R.id.photos_back_imgbtn).setOnClickListener(this);
	}
}
