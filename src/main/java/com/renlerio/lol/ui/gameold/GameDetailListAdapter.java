/*
 * Turns a mixed list of objects into rows for a pinned-section list. Position 0 is always a
 * horizontal group of radio buttons, one for each label in game_detail_listtype_array. Commentary
 * items are drawn with a CommentaryView and XSNoteDepth items with an XSNoteDepthView, each
 * wrapped in a padded RelativeLayout. getView creates a view only when no recycled one is passed
 * in and then binds it by type. Only the radio-button row is pinned. Tab clicks go to the context,
 * which must implement View.OnClickListener.
 */
package com.renlerio.lol.ui.gameold;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lib.support.sectionlv.PinnedSectionListView.PinnedSectionListAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.support.view.CommentaryView;
import com.renlerio.support.view.XSNoteDepthView;

public class GameDetailListAdapter extends LibBaseAdapter<Object>
		implements PinnedSectionListAdapter {

	/**
	 * The tab labels; their count sets how many radio buttons there are and, through
	 * getViewTypeCount, how many view types.
	 */
	String[] listTypes;

	int itemPadding;

	/**
	 * Set to the checkedId that RadioGroup reports, which is the checked button's view id, not its
	 * position in the group.
	 */
	public int tabIndex = 1;
	public int userId;
	/**
	 * The index of the child that is re-checked every time the tab row is bound; it must stay
	 * below the number of labels.
	 */
	public int checkedIndex = 0;

	public GameDetailListAdapter(Context context) {
		super(context, null);
		listTypes = context.getResources().getStringArray(
				R.array.game_detail_listtype_array);
		itemPadding = context.getResources().getDimensionPixelSize(
				R.dimen.pitch2);
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == 0) {
			return type;
		}
		Object temp = items.get(position);
		if (temp instanceof Commentary) {
			type = 1;
		} else if (temp instanceof XSNoteDepth) {
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the largest type, 2, so the label array needs at least two entries;
		// with three labels this returns 4.
		return listTypes.length + 1;
	}

	@Override
	protected final void bindView(View itemView, Object item) {

	}

	@Override
	protected final View createView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// ListView recycles by view type, so a convertView that is passed in already has the
		// structure this type needs.
		if (convertView == null) {
			switch (viewType) {
			case 0:
				context.getResources().getDimensionPixelSize(
						R.dimen.pitch2);
				RadioGroup group = new RadioGroup(context);
				// The divider methods need API level 11; 2 is LinearLayout's SHOW_DIVIDER_MIDDLE,
				// which puts dividers only between buttons.
				if (Build.VERSION.SDK_INT >= 11) {
					group.setDividerDrawable(context.getResources().getDrawable(
							R.drawable.line_blue_vertical));
					group.setShowDividers(2);
				}
				group.setWeightSum(3);
				group.setBackgroundColor(Color.WHITE);
				group.setOrientation(RadioGroup.HORIZONTAL);
				for (int i = 0, size = listTypes.length; i < size; i++) {
					RadioButton radioButton = (RadioButton) LayoutInflater
							.from(context).inflate(R.layout.view_radiobutton, group,
									false);
					radioButton.setText(listTypes[i]);
					// This zero-based tag is what the activity's checkOtherClick reads to pick the
					// tab.
					radioButton.setTag(i);
					// The cast fails with ClassCastException if the context does not implement
					// View.OnClickListener.
					radioButton.setOnClickListener((View.OnClickListener) context);
					group.addView(radioButton);
				}
				group.setDescendantFocusability(RadioGroup.FOCUS_AFTER_DESCENDANTS);
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						tabIndex = checkedId;
					}
				});
				convertView = group;
				break;
			case 1:
				CommentaryView view = new CommentaryView(context);
				view.setBackgroundResource(R.drawable.selec_gray_blue);
				view.userId = userId;
				RelativeLayout layout = new RelativeLayout(context);
				layout.setPadding(itemPadding * 2, itemPadding, itemPadding * 2,
						0);
				layout.addView(view);
				convertView = layout;
				break;
			case 2:
				XSNoteDepthView depthView = new XSNoteDepthView(context);
				depthView.setBackgroundResource(R.drawable.selec_gray_blue);
				RelativeLayout layout2 = new RelativeLayout(context);
				layout2.setPadding(itemPadding * 2, itemPadding, itemPadding * 2,
						0);
				layout2.addView(depthView);
				convertView = layout2;
				break;
			default:
				break;
			}

		}
		// Read for every type, so a position past the end of items throws here even for the tab
		// row.
		Object item = items.get(position);
		switch (viewType) {
		case 0:
			ViewGroup viewGroup = (ViewGroup) convertView;
			// The group's children are the radio buttons alone, so checkedIndex selects a button
			// directly.
			View child = viewGroup.getChildAt(checkedIndex);
			((RadioButton) child).setChecked(true);
			// Runs on every bind, so light gray replaces the white set when the group was created.
			convertView.setBackgroundColor(Color.LTGRAY);
			break;
		case 1:
			Commentary bean = (Commentary) item;
			CommentaryView commentView = (CommentaryView) ((ViewGroup) convertView)
					.getChildAt(0);
			// The child view gets the adapter position on every bind, so a recycled view never
			// keeps an old one.
			commentView.position = position;
			commentView.setCommentary(bean);
			break;
		case 2:
			XSNoteDepth noteDepth = (XSNoteDepth) item;
			XSNoteDepthView noteDepthView = (XSNoteDepthView) ((ViewGroup) convertView)
					.getChildAt(0);
			noteDepthView.position = position;
			noteDepthView.setData(noteDepth);
			break;
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the tab row stays pinned at the top while the list scrolls.
		if (viewType == 0) {
			return true;
		}
		return false;
	}

}
