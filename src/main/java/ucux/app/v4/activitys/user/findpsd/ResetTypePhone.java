/*
 * A password-reset strategy that sends a phone number, its verification code and the encrypted new
 * password to the server. The display account is the returned user's phone number, or null when
 * there is no user.
 */
package ucux.app.v4.activitys.user.findpsd;

import rx.Observable;

import ucux.entity.relation.user.User;
import ucux.frame.api.UserApi;

public class ResetTypePhone extends ResetType {

    private String phone;
    private String verCode;

    public ResetTypePhone(String phone, String verCode){
        this.phone = phone;
        this.verCode = verCode;
    }

    @Override
    public String getAccount(User user) {
        return user == null ? null : user.getTel();
    }

    @Override
    public Observable<User> getTask(String encryptPsd) {
        return UserApi.resetPasswordAsync(phone, encryptPsd, verCode);
    }

}
