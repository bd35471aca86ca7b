/*
 * Wraps the mp endpoints of the remote API as static RxJava calls. checkService lazily creates
 * MpService from ApiClient's shared Retrofit instance and keeps it in the static service field.
 * Each method forwards its arguments together with the fixed PATH and VERSION, and flatMaps the
 * response through ApiCheckResultFunc with ApiConfig.RET_DEF_HANDLER. The calls are independent of
 * each other; the only shared state is the service field.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.mp.MPTag;
import ucux.entity.session.pm.MPAccountSDAndAppSD;
import ucux.enums.MPAccountSetting;
import ucux.frame.api.impl.MpService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class MpApi {
    /**
     * Fixed segments that every MpService call receives as its first two arguments.
     */
    protected static final String VERSION = "v3";
    protected static final String PATH = "mp";
    /**
     * Public and static: shared by all callers, and if it is assigned from outside, checkService
     * keeps that instance.
     */
    public static MpService service;

    /**
     * Creates the service on the first call of any method and reuses it afterwards, so it must run
     * before service is dereferenced.
     */
    protected static void checkService() {
        if (null == service) {
            service = ApiClient.getInstance().getRetrofit().create(MpService.class);
        }
    }

    /**
     * All IDs go out in one request; the list is not checked here, so an empty or null list is
     * passed to the service as given.
     */
    public static Observable<List<MPAccountSDAndAppSD>> getMPAccountSDs(List<Long> ids) {
        checkService();
        return service.getMPAccountSDs(PATH, VERSION, ids).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<MPAccountSDAndAppSD> followMPAccountAsync(long mpAccId) {
        checkService();
        return service.followMPAccountAsync(PATH, VERSION, mpAccId).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> cancelFollowMPAccount(long mpAccId) {
        checkService();
        return service.cancelFollowMPAccount(PATH, VERSION, mpAccId).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<MPAccountSDAndAppSD> setUserMPAccountSetting(long mpAccountID, MPAccountSetting item, boolean val) {
        checkService();
        // The MPAccountSetting enum is converted with getValue() before sending, so item must not
        // be null.
        return service.setUserMPAccountSetting(PATH, VERSION, mpAccountID, item.getValue(), val).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<MPMsg> addMPMsg(long mpAccountID, MPMsg lMsg) {
        checkService();
        return service.addMPMsg(PATH, VERSION, mpAccountID, lMsg).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<MPAccount> getMPAccountForQRCode(long mpAccount) {
        checkService();
        return service.getMPAccountForQRCode(PATH, VERSION, mpAccount).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<MPAccount> getMPAccount(long mpAccountID) {
        checkService();
        return service.getMPAccount(PATH, VERSION, mpAccountID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<MPMsg> getMenuMsg(long mpAccountID, long menuID) {
        checkService();
        return service.getMenuMsg(PATH, VERSION, mpAccountID, menuID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<MPAccount>> getMPAccountByKeyWord(String keyWord, int pageSize, int pageIndex) {
        checkService();
        // Index-based paging: pageSize and pageIndex pass straight through, and results arrive
        // wrapped in PageViewModel.
        return service.getMPAccountByKeyWord(PATH, VERSION, keyWord, pageSize, pageIndex).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<MPAccount>> getMPAccountsByTag(long tagID, int pageSize, int pageIndex) {
        checkService();
        // Same paging scheme as the keyword search, with the accounts selected by tag ID instead.
        return service.getMPAccountsByTag(PATH, VERSION, tagID, pageSize, pageIndex).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<MPTag>> getTags() {
        checkService();
        return service.getTags(PATH, VERSION).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<MPMsg>> getMPMsgs(List<Long> ids) {
        checkService();
        // Batch lookup that resolves a list of message IDs in a single request.
        return service.getMPMsgs(PATH, VERSION, ids).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<MPAccountSDAndAppSD>> getMyMPAccounts(int pageSize, int pageIndex) {
        checkService();
        // Pages over the current user's followed accounts using the same pageSize and pageIndex
        // scheme.
        return service.getMyMPAccounts(PATH, VERSION, pageSize, pageIndex).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
