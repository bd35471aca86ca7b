/*
 * A password-reset strategy that follows invite-code confirmation. It resets the password by user
 * id, and it picks the same display account as the email strategy.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.text.TextUtils;

import rx.Observable;

import ucux.app.managers.InputChecker;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;

public class ResetTypeInviteCode extends ResetType {

    private long uid;
    private String inviteCode;

    public ResetTypeInviteCode(long uid, String inviteCode){
        this.uid = uid;
    }

    @Override
    public String getAccount(User user) {
        if (user == null)
            return null;
        // The rule is phone first, if it is non-empty and valid, then user code, then null.
        if (!TextUtils.isEmpty(user.getTel()) && InputChecker.isValidTelNumber(user.getTel()))
            return user.getTel();
        else if (!TextUtils.isEmpty(user.getCode()))
            return user.getCode();
        return null;
    }

    @Override
    public Observable<User> getTask(String encryptPsd) {
        // The request carries only the stored user id and the encrypted password.
        return UserApi.resetPasswordByInitCode(uid, encryptPsd);
    }
}
