/*
 * Runs the recovery step that finds the user by invite code plus name. Once both fields are
 * non-empty, it asks the server for matching members. It then opens the reset step with the chosen
 * member's UID and the invite code. With several matches the user picks one in an identity dialog,
 * and with exactly one it moves on directly. With none, the loading dialog closes and the step
 * stays on screen.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrovio.android.widget.ClearableEditText;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.DialogUtils;
import ucux.app.v4.activitys.user.StepFragment;
import ucux.entity.relation.contact.MemberSearch;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;

/**
 * Takes no arguments and saves no state. The entered values live only in the two fields.
 */
public class FindPsdConfirmInviteCodeFragment extends StepFragment{

    private ClearableEditText mEdtInviteCode;
    private ClearableEditText mEdtName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_psd_confirm_invite_code, container, false);
    }

    @Override
    protected void initViews(View view) {
        mEdtInviteCode = (ClearableEditText) view.findViewById(R.id.edt_invite_code);
        mEdtName = (ClearableEditText) view.findViewById(R.id.edt_name);
    }

    @Override
    protected String getTitleText(){
        return "邀请码验证";
    }

    @Override
    protected String getNextButtonText(){
        return "下一步";
    }

    @Override
    protected View.OnClickListener getNextButtonListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    getMembersByInviteCode();
                }
                else{
                    showValidateError();
                }
            }
        };
    }

    /**
     * Text is not trimmed, so a field holding only spaces passes this check.
     */
    private boolean validate(){
        String inviteCode = mEdtInviteCode.getText().toString();
        String userName = mEdtName.getText().toString();

        return !TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(userName);
    }

    private void showValidateError(){
        String inviteCode = mEdtInviteCode.getText().toString();
        String userName = mEdtName.getText().toString();

        // Checks in the same order as validate. When both fields are empty, only the invite code
        // hint is shown.
        if(TextUtils.isEmpty(inviteCode)){
            AppUtil.showToast(getContext(), mEdtInviteCode.getHint().toString());
        }
        else if(TextUtils.isEmpty(userName)){
            AppUtil.showToast(getContext(), mEdtName.getHint().toString());
        }
    }

    //region 验证邀请码

    private void getMembersByInviteCode(){
        // Read again at send time and kept final for use inside the callbacks.
        final String inviteCode = mEdtInviteCode.getText().toString();
        final String userName = mEdtName.getText().toString();

        final SweetAlertDialog loadingDialog = AppUtil.showLoading(getContext(), "正在验证邀请码...");
        // Sends the name and invite code together with a fixed third argument, on the io
        // scheduler, and delivers the result on the main thread.
        Subscription subscribe = SnsApi.getMembersForInviteCodeAsync(userName, inviteCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<MemberSearch>>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.toError(loadingDialog, e);
                    }

                    @Override
                    public void onNext(final List<MemberSearch> memberSearchList) {
                        super.onNext(memberSearchList);
                        DialogUtil.hideDialog(loadingDialog);

                        // A null or empty result only closes the loading dialog. No message is
                        // shown and the step does not advance.
                        if(memberSearchList != null && !memberSearchList.isEmpty()){
                            if(memberSearchList.size() > 1){
                                // Several members share this code and name, so the user picks one
                                // before the reset step starts.
                                DialogUtils.showIdentityChoiceDialog(getContext(), memberSearchList,
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view,
                                                                    int position, long id) {
                                                // The clicked position is used as an index into the
                                                // list the server returned.
                                                MemberSearch memberSearch = memberSearchList.get(position);
                                                startNextStep(FindPsdResetFragment.class,
                                                        FindPsdResetFragment.newArguments(
                                                                new ResetTypeInviteCode(memberSearch.UID, inviteCode)));
                                            }
                                        });
                            }
                            else{
                                // A single match skips the dialog and moves on straight away.
                                MemberSearch memberSearch = memberSearchList.get(0);
                                startNextStep(FindPsdResetFragment.class,
                                        FindPsdResetFragment.newArguments(
                                                new ResetTypeInviteCode(memberSearch.UID, inviteCode)));
                            }
                        }
                    }
                });
        // The request is handed to the base step through addSubscription, as in the email step.
        addSubscription(subscribe);
    }

    //endregion
}
