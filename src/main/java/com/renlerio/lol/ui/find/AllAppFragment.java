/*
 * Lists the packages that PackageManager returns for flags 0 in a ListView built in code and shown
 * through AppsAdapter. Tapping a row finishes the host activity with that package's name as its
 * result. The adapter is set in onActivityCreated, after onCreateView has made the ListView.
 */
package com.renlerio.lol.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.lol.base.BaseFragment;

/**
 * The apps installed on the device. Picking one returns its package as "package_name" with
 * RESULT_OK to the activity's caller.
 */
public class AllAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setAdapter(new AppsAdapter(getActivity(),
                getActivity().getPackageManager().getInstalledPackages(0)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This cast holds only if AppsAdapter's items are PackageInfo objects.
        PackageInfo info = (PackageInfo) parent.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra("package_name", info.packageName);
        // The result is set before finish so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
