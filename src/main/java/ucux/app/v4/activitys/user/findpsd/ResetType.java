package ucux.app.v4.activitys.user.findpsd;

import java.io.Serializable;

import rx.Observable;

import ucux.entity.relation.user.User;

/**
 * 重置密码的方式：手机、邮箱或邀请码；作为参数交给重置密码一步。
 */
public abstract class ResetType implements Serializable {

    /**
     * 重置成功后记住的登录账号
     */
    public abstract String getAccount(User user);

    /**
     * 提交新密码（已加密）的请求
     */
    public abstract Observable<User> getTask(String encryptPsd);
}
