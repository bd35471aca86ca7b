/*
 * Static asynchronous client for the current user's profile, settings, addresses, password, phone
 * and email verification codes, invitations, address book, friends, friend requests, blacklist and
 * favorites. Each method calls the inherited checkService, then calls the inherited service with
 * the literal path "base" and version "v3" ahead of its own arguments. It then flatMaps the result
 * through an ApiCheckResultFunc using ApiConfig.RET_DEF_HANDLER so the Observable carries the
 * payload type. getUserFavoritesAsync is the one exception and passes only "v3". The methods keep
 * no state of their own and return the Observable unsubscribed, so the subscriber decides when and
 * on which thread the work runs.
 */
package ucux.frame.api;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import rx.Observable;

import ucux.entity.common.Favorite;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.user.UserBook;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.api.bean.ApiBeanCreator;
import ucux.frame.api.bean.DeviceApiModel;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

/**
 * Takes checkService and service from BaseApi. Each method calls checkService before it
 * dereferences service, and a new method should keep that order.
 */
public class UserApi extends BaseApi {

    /**
     * 获取当前用户的信息
     */
    public static Observable<User> getCurrentUserInfo() {
        checkService();
        return service.getCurUserInfo("base", "v3").flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Emits a single User for the keyword, not a list; the keyword is passed unchanged as the
     * third service argument.
     */
    public static Observable<User> getUserByKeyword(String keyWord) {
        checkService();
        return service.getUserByKeyword("base", "v3", keyWord).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 设置用户个人信息
     */
    public static Observable<User> setUserInfo(User user) {
        checkService();
        return service.setUserInfo("base", "v3", user).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取当前用户个人设置信息
     */
    public static Observable<List<UserSetting>> getUserSettingAsync() {
        checkService();
        return service.getUserSetting("base", "v3").flatMap(new
                ApiCheckResultFunc<List<UserSetting>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The whole list goes out in one call. The result is typed as Object, so it has no declared
     * structure, and callers that only need success or failure can ignore the emitted value.
     */
    public static Observable<Object> setUserSettingAsync(List<UserSetting> settingList) {
        checkService();
        return service.setUserSetting("base", "v3", settingList).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取当前用户地址列表
     */
    public static Observable<List<UserAddress>> getUserAddressList() {
        checkService();
        return service.getUserAddressList("base", "v3").flatMap(new
                ApiCheckResultFunc<List<UserAddress>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Emits the UserAddress taken from the response rather than the argument passed in, so callers
     * should read the saved address from the emitted value.
     */
    public static Observable<UserAddress> addUserAddressApi(UserAddress address) {
        checkService();
        return service.addUserAddress("base", "v3", address).flatMap(new
                ApiCheckResultFunc<UserAddress>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * As with addUserAddressApi, the emitted UserAddress comes from the response and not from the
     * object passed in.
     */
    public static Observable<UserAddress> updateUserAddressApi(UserAddress address) {
        checkService();
        return service.updateUserAddress("base", "v3", address).flatMap(new
                ApiCheckResultFunc<UserAddress>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delAddressAsync(long addrID) {
        checkService();
        return service.delAddress("base", "v3", addrID).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Both passwords reach the service exactly as given, with no hashing or encoding here, so
     * callers must supply them in the form the service expects.
     */
    public static Observable<Object> changePasswordAsync(String oldPwd, String newPwd) {
        checkService();
        return service.changePassword("base", "v3", oldPwd, newPwd).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * verifyCodeType, devSN, tel and smsMsg are forwarded in that order. The int type is not
     * checked here, so any value reaches the service.
     */
    public static Observable<Object> getVerifyCodeAsync(int verifyCodeType, String devSN, String tel, String smsMsg) {
        checkService();
        return service.getVerifyCode("base", "v3", verifyCodeType, devSN, tel, smsMsg).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Emits the Boolean carried by the response for the given code.
     */
    public static Observable<Boolean> checkUserCodeAsync(String code) {
        checkService();
        return service.checkUserCode("base", "v3", code).flatMap(new
                ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> changeTelAsync(String tel, String verifyCode) {
        checkService();
        return service.changeTel("base", "v3", tel, verifyCode).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> changeEmailAsync(String email, String verifyCode) {
        checkService();
        return service.changeEmail("base", "v3", email, verifyCode).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Email counterpart of getVerifyCodeAsync, without the device serial argument.
     */
    public static Observable<Object> getEmailVerifyCodeAsync(int verifyCodeType, String email, String smsMsg) {
        checkService();
        return service.getEmailVerifyCode("base", "v3", verifyCodeType, email, smsMsg).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Checks a code against a phone number without changing anything here; changeTelAsync sends
     * the same pair of values.
     */
    public static Observable<Object> validateVerifyCodeAsync(String tel, String verifyCode) {
        checkService();
        return service.validateVerifyCode("base", "v3", tel, verifyCode).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Email counterpart of validateVerifyCodeAsync, taking the same pair of values as
     * changeEmailAsync.
     */
    public static Observable<Object> validateEmailVerifyCodeAsync(String email, String verifyCode) {
        checkService();
        return service.validateEmailVerifyCode("base", "v3", email, verifyCode).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setUserDeviceAsync() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        // The device bean is built at once when this method runs, before anything subscribes. Any
        // declared UnsupportedEncodingException or NoSuchAlgorithmException is therefore thrown
        // straight to the caller instead of arriving as an Observable error.
        DeviceApiModel deviceApiModel = ApiBeanCreator.INSTANCE.createDeviceBean();
        return service.setUserDevice("base", "v3", deviceApiModel).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Overload without a type; it calls the service method that takes tel, encryptPsd and
     * verifyCode only. encryptPsd is forwarded untouched.
     */
    public static Observable<User> resetPasswordAsync(String tel, String encryptPsd, String verifyCode) {
        checkService();
        return service.resetPassword("base", "v3", tel, encryptPsd, verifyCode).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Same as the overload above, but forwards type as an extra last argument.
     */
    public static Observable<User> resetPasswordAsync(String tel, String encryptPsd, String verifyCode, int type) {
        checkService();
        return service.resetPassword("base", "v3", tel, encryptPsd, verifyCode, type).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Identifies the account by uid instead of a phone number and verification code.
     */
    public static Observable<User> resetPasswordByInitCode(long uid, String encryptPsd) {
        checkService();
        return service.resetPasswordByInitCode("base", "v3", uid, encryptPsd).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoAsync() {
        checkService();
        return service.getUserAddrBookExtInfo("base", "v3").flatMap(new
                ApiCheckResultFunc<UserAddrBookMatchExtApiModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * pageSize comes before pageIndex in both this signature and the service call. Since both are
     * int, swapping them at a call site still compiles.
     */
    public static Observable<PageViewModel<UserAddrBookMatchModel>> getUserAddrBookMatchesAsync(int pageSize, int pageIndex) {
        checkService();
        return service.getUserAddrBookMatches("base", "v3", pageSize, pageIndex).flatMap(new
                ApiCheckResultFunc<PageViewModel<UserAddrBookMatchModel>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 注册邀请(多人邀请)
     */
    public static Observable<Object> batchInviteRegisterAsync(String content, List<String> tels) {
        // A single request covers every number in tels, all with the same content text.
        checkService();
        return service.batchInviteRegister("base", "v3", content, tels).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 注册邀请(单人邀请)
     */
    public static Observable<Object> inviteRegisterAsync(String tel, String msg, boolean inviteOnly) {
        // inviteOnly is forwarded as the last argument, after tel and msg.
        checkService();
        return service.inviteRegister("base", "v3", tel, msg, inviteOnly).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

/*********************************好友操作******************************************************/

    /**
     * 获取某个用户的个人信息
     */
    public static Observable<User> getUserInfoAsync(long fuid) {
        checkService();
        return service.getUserInfo("base", "v3", fuid).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }


    /**
     * Emits the updated UserFriend relation from the response.
     */
    public static Observable<UserFriend> setRemarkNameApi(long fuid, String remarkName) {
        checkService();
        return service.setRemarkName("base", "v3", fuid, remarkName).flatMap(new
                ApiCheckResultFunc<UserFriend>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 添加用户好友
     */
    public static Observable<UserFriend> addUserFriendAsync(long fuid, String remarkName, String greetWord) {
        checkService();
        return service.addUserFriend("base", "v3", fuid, remarkName, greetWord).flatMap(new
                ApiCheckResultFunc<UserFriend>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取某个用户的关系类
     */
    public static Observable<UserFriend> getUserFriendApi(long fuid) {
        checkService();
        return service.getUserFriend("base", "v3", fuid).flatMap(new
                ApiCheckResultFunc<UserFriend>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除用户好友
     */
    public static Observable<Object> deleteUserFriendApi(long fuid) {
        checkService();
        return service.deleteUserFriend("base", "v3", fuid).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes a single id rather than a list; the service decides which requests the deletion
     * reaches.
     */
    public static Observable<Object> deleteUserRequest(long maxSeqID) {
        checkService();
        return service.deleteUserRequest("base", "v3", maxSeqID).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取用户好友请求
     */
    public static Observable<List<UserFriendReqeust>> getUserFriendRequestApi() {
        checkService();
        return service.getUserFriendRequest("base", "v3").flatMap(new
                ApiCheckResultFunc<List<UserFriendReqeust>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 确认用户好友请求
     */
    public static Observable<UserFriend> confirmUserFriendRequestApi(long requestid, String remarkName) {
        // Emits the UserFriend relation created from the confirmed request, with remarkName sent
        // along.
        checkService();
        return service.confirmUserFriendRequest("base", "v3", requestid, remarkName).flatMap(new
                ApiCheckResultFunc<UserFriend>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除用户好友请求
     */
    public static Observable<Object> deleteUserFriendRequestApi(long maxReqID) {
        // As with deleteUserRequest, a single id is sent and the service decides which requests it
        // removes.
        checkService();
        return service.deleteUserFriendRequest("base", "v3", maxReqID).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * desc is forwarded with the request id, and the emitted value is typed Object.
     */
    public static Observable<Object> rejectUserFriendRequestApi(long requestid, String desc) {
        checkService();
        return service.rejectUserFriendRequest("base", "v3", requestid, desc).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }


    /**
     * 获取用户黑名单
     */
    public static Observable<List<User>> getBlackListApi() {
        checkService();
        return service.getBlackList("base", "v3").flatMap(new
                ApiCheckResultFunc<List<User>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 添加指定用户到黑名单
     */
    public static Observable<User> setBlackListApi(long uid) {
        checkService();
        return service.setBlackList("base", "v3", uid).flatMap(new
                ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除指定黑名单
     */
    public static Observable<Object> deleteBlackListAsync(long uid) {
        checkService();
        return service.deleteBlackList("base", "v3", uid).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取用户收藏列表
     */
    public static Observable<List<Favorite>> getUserFavoritesAsync(long lastFavoriteID, int pageSize) {
        checkService();
        // Unlike every other call in this class, only the version goes to the service, with no
        // "base" path argument. lastFavoriteID and pageSize follow in that order.
        return service.getUserFavorites("v3", lastFavoriteID, pageSize).flatMap(new
                ApiCheckResultFunc<List<Favorite>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<UserRequest>> getUserRequest() {
        checkService();
        return service.getUserRequest("base", "v3").flatMap(new
                ApiCheckResultFunc<List<UserRequest>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<UserFriend>> getAllUserFriends() {
        checkService();
        return service.getAllUserFriends("base", "v3").flatMap(new
                ApiCheckResultFunc<List<UserFriend>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Declared with a raw Observable even though the check function is typed Object, so
     * subscribers get no element type from this signature.
     */
    public static Observable setUserAddressBook(boolean isFirstUpload, List<UserBook> list) {
        checkService();
        return service.setUserAddressBook("base", "v3", isFirstUpload, list).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Raw Observable like setUserAddressBook. addrBookMaxID is passed straight through as the only
     * argument after path and version.
     */
    public static Observable deleteUserAddrBookMatches(long addrBookMaxID) {
        checkService();
        return service.deleteUserAddrBookMatches("base", "v3", addrBookMaxID).flatMap(new
                ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

}
