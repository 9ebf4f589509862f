package com.renlerio.lol.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.more.SearchResultActivity;

/**
 * The forum search overlay: a keyword box and board shortcuts. The shortcuts call the host's
 * onClickView through the layout's onClick; search() looks the keyword up among the notes.
 */
public class SearchFragment extends Fragment {

    public final StringBuilder keyword = new StringBuilder();
    public EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        inputView = (EditText) view.findViewById(R.id.frag_search_input_et);
        return view;
    }

    public final void search() {
        if (TextUtils.isEmpty(keyword)) {
            inputView.requestFocus();
            return;
        }
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("type", SearchType.Note);
        intent.putExtra("key", keyword.toString());
        startActivity(intent);
    }
}
