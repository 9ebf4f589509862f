/*
 * On submit, reads the three fields and checks that none is empty. It then passes them, with the
 * email parameters, to the shared RegisterPasswordFragment.register, giving it fragmentListener to
 * receive the result.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

/**
 * Registration with an email address, a user name and a password. A success saves the login and
 * reports 32.
 */
public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed on to register as it stands when the submit button is tapped.
     */
    public FragmentListener fragmentListener;
    EditText emailEt;
    EditText usernameEt;
    EditText passwordEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEt = (EditText) view.findViewById(R.id.email_register_email_et);
        usernameEt = (EditText) view.findViewById(R.id.register_password_username_et);
        passwordEt = (EditText) view.findViewById(R.id.register_password_password_et);
        view.findViewById(R.id.register_password_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Appending "" turns each Editable into a String.
        String email = emailEt.getText() + "";
        String username = usernameEt.getText() + "";
        String password = passwordEt.getText() + "";
        // Fields are checked in order and the first empty one stops the submit;
        // RegisterPasswordFragment.isEmpty also gets the field itself.
        if (RegisterPasswordFragment.isEmpty(email, emailEt)
                || RegisterPasswordFragment.isEmpty(username, usernameEt)
                || RegisterPasswordFragment.isEmpty(password, passwordEt)) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("email", email);
        // The request carries skipGameSet=yes alongside the email; the user name and password go
        // to register as separate arguments.
        params.put("skipGameSet", "yes");
        RegisterPasswordFragment.register(this, UrlUtils.buildSdkUrl("register"), params, username,
                password, 32, fragmentListener);
    }
}
