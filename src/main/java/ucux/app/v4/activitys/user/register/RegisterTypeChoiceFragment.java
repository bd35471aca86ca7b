/*
 * Two-button chooser between phone registration and invite-code registration. The phone path
 * forwards a cached phone number taken from the host activity's intent. The invite path starts its
 * activity for a result, and a successful result finishes the host so the user does not return to
 * the chooser.
 */
package ucux.app.v4.activitys.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.utils.IntentUtil;
import ucux.frame.util.AppUtil;

public class RegisterTypeChoiceFragment extends CacheViewFragment implements View.OnClickListener {


    public static RegisterTypeChoiceFragment newInstance(){
        return new RegisterTypeChoiceFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_type_choice,container,false);
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.btn_register_tel).setOnClickListener(this);
        view.findViewById(R.id.btn_register_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {

            if (v.getId() == R.id.btn_register_tel) {
                // The cached number comes from the host's "extra_extra" extra; the value may be
                // null, and it is passed through unchanged.
                String telCache=getActivity().getIntent().getStringExtra("extra_extra");
                IntentUtil.runSubmitPhoActivity(getActivity(),telCache);
            } else if(v.getId()==R.id.btn_register_invite){
                // Request code 100 ties this launch to the check in onActivityResult; the two
                // values must stay equal.
                startActivityForResult(RegisterByInviteCodeActivity.newIntent(getActivity()),100);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any failure while launching is printed and also shown to the user instead of
            // crashing the screen.
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            // Once the invite-code flow reports RESULT_OK, registration is finished, so the
            // chooser closes itself; any other result keeps it open.
            if(requestCode==100){

                getActivity().finish();
            }
        }
    }
}
