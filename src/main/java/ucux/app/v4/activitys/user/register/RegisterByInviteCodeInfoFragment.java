/*
 * Second step of registering with an invite code: it shows the invited member's name and group,
 * collects an account and password, asks the server whether the account is taken, and if it is
 * free opens the complete-info screen with the collected values. The member arrives as JSON in the
 * fragment arguments, is parsed in onCreate and bound to the views by setValues at the end of
 * initViews. The host activity calls checkInput with the invite code to submit, and can call
 * newIntent to swap in a different member.
 */
package ucux.app.v4.activitys.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.android.widget.ClearableEditText;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ms.widget.CacheViewFragment;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.managers.InputChecker;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.contact.MemberSearch;
import ucux.frame.api.UserApi;
import ucux.frame.util.AppUtil;

/**
 * Views are bound in initViews, so every view field is null until the cached content view has been
 * created.
 */
public class RegisterByInviteCodeInfoFragment extends CacheViewFragment{


    ClearableEditText etAcc;
    ClearableEditText etPwd;
    ClearableEditText etPwd2;
    ClearableEditText etNickName;
    TextView tvRegion;
    TextView tvExtraName;
    TextView tvExtraDesc;
    Button btnAutoAcc;


    /**
     * Never null after onCreate; an empty MemberSearch stands in when the arguments hold no usable
     * JSON.
     */
    MemberSearch mMemberSearch;


    /**
     * The member is stored as a JSON string under "extra_data" rather than as a Parcelable, and
     * onCreate reads it back from that same key.
     */
    public static RegisterByInviteCodeInfoFragment newInstance(MemberSearch mMember){

        RegisterByInviteCodeInfoFragment fragment=new RegisterByInviteCodeInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putString("extra_data", FastJsonKt.toJson(mMember));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            String json=getArguments().getString("extra_data");
            if(!Util_stringKt.isNullOrEmpty(json))
                mMemberSearch = FastJsonKt.toObject(json,MemberSearch.class);

        }
        // A fallback object here stops setValues and checkInput from dereferencing null, at the
        // cost of showing empty names and sending an empty MID.
        if(mMemberSearch==null)
            mMemberSearch=new MemberSearch();

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_info_by_invite_code,container,false);
    }

    @Override
    protected void initViews(View view) {
        tvExtraName=(TextView) view.findViewById(R.id.tv_extra_name);
        tvExtraDesc=(TextView) view.findViewById(R.id.tv_extra_desc);
        tvRegion=(TextView) view.findViewById(R.id.regionText);
        etAcc=(ClearableEditText) view.findViewById(R.id.accEt);
        etAcc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The auto-fill button is enabled only while the account field is empty, so
                // filling in the code cannot overwrite what the user typed; typing "a" disables it
                // and clearing the field enables it again.
                btnAutoAcc.setEnabled(etAcc.getText().length()==0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnAutoAcc=(Button) view.findViewById(R.id.btn_acc_auto);
        btnAutoAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the member's UCode as the account and puts the cursor at its end; with no
                // UCode the click does nothing.
                String ucode=mMemberSearch.UCode;
                if(!Util_stringKt.isNullOrEmpty(ucode)){
                    etAcc.setText(ucode);
                    etAcc.setSelection(ucode.length());
                }
            }
        });
        etPwd=(ClearableEditText) view.findViewById(R.id.psdEdit);
        etPwd2=(ClearableEditText) view.findViewById(R.id.confirmPsdEdit);

        setValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful region-picker result is handled; if data is null, the
        // NullPointerException is caught and printed, and the previous region text stays.
        if(resultCode==Activity.RESULT_OK) {
            if(requestCode==SelectRegionActivity.REQUEST_CODE_REGION){
                try {
                    String fullName = data.getStringExtra("extra_string2");
                    // A result without the id extra leaves regionId at 0, the same as its initial
                    // value.
                    regionId=data.getLongExtra("extra_data",0L);
                    tvRegion.setText(fullName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    private void setValues() {

        tvExtraName.setText(mMemberSearch.MName);
        tvExtraDesc.setText(mMemberSearch.PGName+" "+mMemberSearch.GName);
    }

    /**
     * Rewrites the arguments so that a recreated fragment restores the new member rather than the
     * one passed to newInstance, then refreshes the labels.
     */
    public void newIntent(MemberSearch memberSearch){
        getArguments().putString("extra_data", FastJsonKt.toJson(memberSearch));
        mMemberSearch=memberSearch;
        setValues();
    }

    private long regionId=0;

    /**
     * Checks run in order (account format, both passwords present, passwords equal, password
     * rules), and the first failure shows an alert and returns without any network call.
     */
    public void checkInput(final String inviteCode) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        final String acc=etAcc.getText().toString();
        if(!InputChecker.isValidAccount(acc)) {
            AppUtil.showAlertMsg(getActivity(),InputChecker.getInValidAccountTipStr());
            return;
        }



        String pwd=etPwd.getText().toString();
        String pwd2=etPwd2.getText().toString();

        if(Util_stringKt.isNullOrEmpty(pwd) || Util_stringKt.isNullOrEmpty(pwd2)){
            AppUtil.showAlertMsg(getActivity(),"请输入密码。");
            return;
        }

        if(!pwd.equals(pwd2)){
            AppUtil.showAlertMsg(getActivity(),"两次密码输入不一致。");
            return;
        }

        if(!InputChecker.isValidPassword(pwd)){
            AppUtil.showAlertMsg(getActivity(),InputChecker.getInvalidPsdTipStr());
            return;
        }

        // Only this digest goes on as uPwd; the plain password never enters the params map.
        final String password=Util_encoderKt.toMd5(pwd);

        // The loading dialog opens in onStart and is closed either by toError or by dismiss, so
        // every path through the subscriber closes it.
        UserApi.checkUserCodeAsync(acc)
                .compose(new ApiScheduler<Boolean>())
                .subscribe(new Subscriber<Boolean>() {
                    SweetAlertDialog dialog;
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog=AppUtil.showLoading(getActivity(),"正在处理，请稍后...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog,e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // True means the account already exists, so the dialog turns into an error
                        // and no further screen opens.
                        if(aBoolean) {
                            AppUtil.toError(dialog,"该帐号已被注册,请使用其他帐号注册。");
                        }else {
                            dialog.dismiss();

                            // The invite code, member name and MID, chosen account, a fixed gender
                            // of -1 and the hashed password are all passed to the complete-info
                            // activity, which finishes the registration.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("initCode", inviteCode);
                            params.put("mName", mMemberSearch.MName);
                            params.put("mid", String.valueOf(mMemberSearch.MID));
                            params.put("uCode", acc);
                            params.put("gender", String.valueOf(-1));
                            params.put("uPwd", password);
                            Intent it = RegisterByInviteCodeCompleteInfoActivity.newIntent(getContext(), params);
                            startActivity(it);

                        }

                    }
                });


    }
}
