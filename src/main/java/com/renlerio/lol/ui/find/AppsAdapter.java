/*
 * Lists installed apps, given as PackageInfo items, by icon and label. It overrides getView
 * directly and reuses inflated rows through a holder stored in the view's tag.
 */
package com.renlerio.lol.ui.find;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;

import java.util.List;

public class AppsAdapter extends LibBaseAdapter {
    LayoutInflater inflater;
    PackageManager packageManager;

    @Override
    protected final void bindView(View view, Object obj) {

    }

    @Override
    protected final View createView(View view, ViewGroup viewgroup) {
        return null;
    }

    public AppsAdapter(Context context, List list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        packageManager = context.getApplicationContext().getPackageManager();
    }
	/**
	 * A holder is created once per inflated row and kept under R.id.adapter_view_tag. Recycled
	 * rows reuse its views instead of calling findViewById again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AppsAdapter$ViewHolder holder;
		if(convertView == null){
			holder =  new AppsAdapter$ViewHolder(this);
			convertView = inflater.inflate(R.layout.item_app_info, parent, false);
			holder.iconImage = ((ImageView)convertView.findViewById(R.id.item_app_icon_iv));
			holder.nameText = ((TextView)convertView.findViewById(R.id.item_app_name_tv));
			convertView.setTag(R.id.adapter_view_tag, holder);
		}else {
			holder = (AppsAdapter$ViewHolder)convertView.getTag(R.id.adapter_view_tag);
		}
		// Items must be PackageInfo objects, otherwise this cast throws.
		PackageInfo packageInfo = (PackageInfo) getItem(position);
		// The icon and label are loaded through the application's PackageManager on every bind.
		holder.iconImage.setImageDrawable(packageInfo.applicationInfo.loadIcon(this.packageManager));
		holder.nameText.setText(packageInfo.applicationInfo.loadLabel(this.packageManager));
		return convertView;
	}
}
