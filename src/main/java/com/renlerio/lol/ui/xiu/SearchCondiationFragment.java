/*
 * Collects the player search conditions from three text fields and a gender radio group. On the
 * search button it hands them to fragmentListener as result code 600.
 */
package com.renlerio.lol.ui.xiu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;

/**
 * The player search form: nickname, gender, game room and game nick. Search reports event 600 with
 * the conditions ("xs_name", "sex", "server_name", "game_id") to fragmentListener.
 */
public class SearchCondiationFragment extends BaseFragment implements View.OnClickListener {

    public FragmentListener fragmentListener;
    EditText nameEdit, serverEdit, gameNickEdit;
    RadioGroup genderGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_condition, container, false);
        nameEdit = (EditText) view.findViewById(R.id.search_condition_name_et);
        serverEdit = (EditText) view.findViewById(R.id.search_condition_server_et);
        gameNickEdit = (EditText) view.findViewById(R.id.search_condition_gamenick_et);
        genderGroup = (RadioGroup) view.findViewById(R.id.search_condition_gender_rg);
        view.findViewById(R.id.search_condition_search_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing and no conditions are read.
        if (fragmentListener == null) {
            return;
        }
        Bundle conditions = new Bundle();
        // Each text is trimmed, and an empty field is still passed, as an empty string.
        conditions.putString("xs_name", nameEdit.getText().toString().trim());
        conditions.putString("server_name", serverEdit.getText().toString().trim());
        conditions.putString("game_id", gameNickEdit.getText().toString().trim());
        // RadioGroup returns -1 when nothing is checked. In that case neither branch matches and
        // the Bundle has no "sex" key, which leaves gender unconstrained.
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.search_condition_male_rb) {
            conditions.putString("sex", "男");
        } else if (checked == R.id.search_condition_female_rb) {
            conditions.putString("sex", "女");
        }
        fragmentListener.onFragmentResult(600, conditions);
    }
}
