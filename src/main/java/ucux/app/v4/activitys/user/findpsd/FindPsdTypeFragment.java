/*
 * Lets the user pick how to recover a password (by phone, by email or by invite code) and moves to
 * the matching next step. The account passed in through newArguments is read back from the
 * fragment arguments on each click and forwarded to the phone and email steps, while the
 * invite-code step gets no arguments. This screen returns null for both the next-button text and
 * its listener, so the three option rows are its only way forward.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ucux.app.R;
import ucux.app.v4.activitys.user.StepFragment;

public class FindPsdTypeFragment extends StepFragment implements View.OnClickListener {

    private final static String ARG_PARAM_ACCOUNT = "arg_param_account";

    /**
     * The returned bundle must be set as this fragment's arguments, because onClick calls
     * getArguments().getString and throws a NullPointerException if no arguments were set.
     */
    public static Bundle newArguments(String account){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_ACCOUNT, account);
        return bundle;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_type, container, false);
    }

    @Override
    protected String getNextButtonText() {
        return null;
    }

    @Override
    protected View.OnClickListener getNextButtonListener() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected void initViews(View contentView) {
        // All three option rows share this fragment as their listener, and onClick tells them
        // apart by view id.
        contentView.findViewById(R.id.layout_type_phone).setOnClickListener(this);
        contentView.findViewById(R.id.layout_type_email).setOnClickListener(this);
        contentView.findViewById(R.id.layout_type_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = getArguments().getString(ARG_PARAM_ACCOUNT);
        if (v.getId() == R.id.layout_type_phone){
            startNextStep(FindPsdSubmitPhoneFragment.class, FindPsdSubmitPhoneFragment.newArguments(account));
        }
        else if (v.getId() == R.id.layout_type_email){
            startNextStep(FindPsdSubmitEmailFragment.class, FindPsdSubmitEmailFragment.newArguments(account));
        }
        else if (v.getId() == R.id.layout_type_code){
            startNextStep(FindPsdConfirmInviteCodeFragment.class, null);
        }
    }
}
