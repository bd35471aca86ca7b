/*
 * A password-reset strategy that sends an email address, its verification code and the encrypted
 * new password to the server. It also chooses which account string to show for the user the server
 * returns.
 */
package ucux.app.v4.activitys.user.findpsd;

import android.text.TextUtils;

import rx.Observable;

import ucux.app.managers.InputChecker;
import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;

public class ResetTypeEmail extends ResetType {

    private String email;
    private String verCode;

    public ResetTypeEmail(String email, String verCode){
        this.email = email;
        this.verCode = verCode;
    }

    @Override
    public String getAccount(User user) {
        if (user == null)
            return null;
        // The phone number is used only when it is non-empty and passes the phone check. Otherwise
        // the user code is used, and null is returned when neither is present.
        if (!TextUtils.isEmpty(user.getTel()) && InputChecker.isValidTelNumber(user.getTel()))
            return user.getTel();
        else if (!TextUtils.isEmpty(user.getCode()))
            return user.getCode();
        return null;
    }

    @Override
    public Observable<User> getTask(String encryptPsd) {
        // This is the same resetPasswordAsync call the phone strategy uses, but with an extra
        // integer argument.
        return UserApi.resetPasswordAsync(email, encryptPsd, verCode, 1);
    }

}
