/*
 * Lets the user recover a password by email or by phone, swapping each step into one container
 * view as a child fragment. The email button shows the email fragment and nothing more is handled
 * here. The phone path registers this fragment as the result listener, so onFragmentResult
 * receives the verification result and shows the reset step, then receives the reset result and
 * closes the host activity on success.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;

public class RetrievePasswordFragment extends BaseFragment implements View.OnClickListener, FragmentListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrieve_password_email_btn:
                // Tagged "email_pw" and given no listener, so this fragment gets no result back
                // from the email step.
                RetrievePWEmailFragment emailFragment = new RetrievePWEmailFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.retrieve_password_root_rl, emailFragment, "email_pw").commitAllowingStateLoss();
                break;
            case R.id.retrieve_password_phone_btn:
                PhoneVerifyFragment f = new PhoneVerifyFragment();
                // The listener and type 52 tie the phone step to the first branch of
                // onFragmentResult.
                f.resultListener = this;
                Bundle args = new Bundle();
                args.putInt("type", 52);
                f.setArguments(args);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.retrieve_password_root_rl, f).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retrieve_password, container, false);
    }

    // 52: result of the phone verification step, 53: result of the password reset step
    @Override
    public final void onFragmentResult(int requestCode, Bundle result) {
        if (requestCode == 52) {
            if (result != null) {
                ResetPWFragment f = new ResetPWFragment();
                // The verification bundle is passed on unchanged as the reset step's arguments; a
                // null result leaves the phone screen in place.
                f.setArguments(result);
                f.listener = this;
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.retrieve_password_root_rl, f)
                        .commitAllowingStateLoss();
            }
        } else if (requestCode == 53) {
            if (result != null) {
                int res = result.getInt("res");
                // Only RESULT_OK under "res" closes the activity; another value, or a missing key
                // read as 0, keeps the reset screen.
                if (res == Activity.RESULT_OK) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons are handled by onClick.
        view.findViewById(R.id.retrieve_password_email_btn).setOnClickListener(this);
        view.findViewById(R.id.retrieve_password_phone_btn).setOnClickListener(this);
    }
}
