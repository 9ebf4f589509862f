/*
 * Turns a JSON array of template groups into pager pages. The adapter reads each group's name for
 * the tab title and serializes its tpls array into the page's arguments. Each CertPageFragment
 * parses that text back into Cert objects to fill a three-column grid. Passing JSON text keeps the
 * arguments storable in a Bundle, so a page recreated by the fragment manager can rebuild its list
 * on its own.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Cert;

import java.util.List;

/**
 * One tab per template group of the list ({name, tpls: [Cert]}); each tab is a grid of the group's
 * templates whose taps go to the hosting activity's OnItemClickListener.
 */
public class CertFragAdapter extends FragmentPagerAdapter {
    /**
     * Read by position on every call; a null array gives zero pages.
     */
    private final JsonArray groups;

    public CertFragAdapter(FragmentManager fm, JsonArray groups) {
        super(fm);
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        CertPageFragment page = new CertPageFragment();
        Bundle args = new Bundle();
        JsonArray tpls = groups.get(position).getAsJsonObject().getAsJsonArray("tpls");
        // A group without tpls gets "[]", so its page shows an empty grid.
        args.putString("tpls", tpls == null ? "[]" : tpls.toString());
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        JsonObject group = groups.get(position).getAsJsonObject();
        // A group without a name gets an empty title.
        return group.has("name") ? group.get("name").getAsString() : "";
    }

    public static class CertPageFragment extends Fragment {
        List<Cert> certs;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Parsing happens each time the view is created, from the arguments rather than from
            // the adapter.
            certs = new Gson().fromJson(getArguments().getString("tpls"), new TypeToken<List<Cert>>() {
            }.getType());
            GridView grid = new GridView(inflater.getContext());
            grid.setNumColumns(3);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return certs.size();
                }

                @Override
                public Cert getItem(int position) {
                    return certs.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are reused when the grid passes back an old view; only new ones are
                    // inflated.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent, false);
                    }
                    // Templates with canUse false keep their name plus a not-unlocked suffix; they
                    // are still listed and can still be tapped.
                    Cert cert = getItem(position);
                    ((TextView) convertView.findViewById(R.id.item_exchange_title_tv))
                            .setText(cert.canUse ? cert.name : cert.name + " (未解锁)");
                    ImageLoader.getInstance().displayImage(cert.ico,
                            (ImageView) convertView.findViewById(R.id.item_exchange_ico_iv));
                    return convertView;
                }
            });
            // The listener's position is the index in this page's certs, not across all groups.
            if (getActivity() instanceof AdapterView.OnItemClickListener) {
                grid.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
            }
            return grid;
        }
    }
}
