/*
 * Wraps the pm endpoints of the remote API as static RxJava calls. checkService lazily builds
 * PmApiService from ApiClient's shared Retrofit instance and stores it in the public static
 * service field. Each method that calls the service invokes checkService first, passes PATH and
 * VERSION plus its own arguments, and flatMaps the response through ApiCheckResultFunc with
 * ApiConfig.RET_DEF_HANDLER. The two-argument getGrpPMSMembers is the only method that delegates
 * to another method instead of calling the service directly. Every method returns an unsubscribed
 * Observable, so the caller decides when the request runs.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.session.pm.PMSMSessionSample;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionAndMembersModel;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.api.impl.PmApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class PmApi {

    /**
     * PATH and VERSION form the first two arguments of every PmApiService call.
     */
    protected static final String VERSION = "v3";
    protected static final String PATH = "pm";
    /**
     * Shared by all callers; if it is assigned from outside, checkService leaves that instance in
     * place.
     */
    public static PmApiService service;

    /**
     * Must run before service is used; it builds the instance only while the field is null.
     */
    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit()
                .create(PmApiService.class);
        }
    }

    /**
     * 设置 聊天环信组推送 开关
     * @param pmsID 环信组ID
     * @param noDistrub 是否开启
     * @return
     */
    public static Observable<PMSessionAndAppSD> setPMSNoDisturbAsync(long pmsID, boolean noDistrub) {
        checkService();
        // noDistrub goes to the service unchanged, so the caller's boolean directly sets the flag.
        return service.setPMSNoDisturb(PATH, VERSION, pmsID, noDistrub).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSessionAndAppSD> getPrvtPMSByUser(long targetUID, String frmSID, String targetSID) {
        checkService();
        // The UID and both SID strings pass through unvalidated, so null strings reach the service
        // call as they are.
        return service.getPrvtPMSByUser(PATH, VERSION, targetUID, frmSID, targetSID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<PMSessionAndAppSD> getGrpPMSByCompGID(long gID, int gExtType) {
        checkService();
        // gExtType is a raw int forwarded with the group ID; no mapping happens here.
        return service.getGrpPMSByCompGID(PATH, VERSION, gID, gExtType).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSessionAndAppSD> getGrpPMSByNo(String pmsNo) {
        checkService();
        return service.getGrpPMSByNo(PATH, VERSION, pmsNo).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<PMSessionAndMembersModel> addGrpPMSMembers(long pmsid, List<Long> numbersUid) {
        checkService();
        // The whole UID list goes out in one request, and the reply carries the session together
        // with its member model.
        return service.addGrpPMSMembers(PATH, VERSION, pmsid, numbersUid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSessionResult> forbidPMSession(long pmsid, boolean isForbid) {
        checkService();
        return service.forbidPMSession(PATH, VERSION, pmsid, isForbid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSMembers> forbidPMSMember(long pmsid, long membUID, boolean isForbid) {
        checkService();
        // Works on one member of a session, while forbidPMSession above toggles the session as a
        // whole.
        return service.forbidPMSMember(PATH, VERSION, pmsid, membUID, isForbid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<Object> retryRegisterIMUser() {
        checkService();
        return service.retryRegisterIMUser(PATH, VERSION).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> retryJoinIMGrp(long pmsid) {
        checkService();
        return service.retryJoinIMGrp(PATH, VERSION, pmsid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 创建 群聊
     *
     * @param body 群聊 参数对象
     * @return
     */
    public static Observable<PMSessionAndAppSD> createGrpPMS(PMSMSessionSample body) {
        checkService();
        return service.createGrpPMS(PATH, VERSION, body).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSMembers> approveGrpPMSMember(long reqID, boolean pass) {
        checkService();
        // reqID identifies a pending join request, and pass chooses between approving and
        // rejecting it.
        return service.approveGrpPMSMember(PATH, VERSION, reqID, pass).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取 会话
     *
     * @param pmsID 会话ID
     * @return
     */
    public static Observable<PMSessionAndAppSD> getPMSByID(long pmsID) {
        checkService();
        return service.getPMSByID(PATH, VERSION, pmsID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PMSessionAndMembersModel> getPMSessionAndMembers(long pmsID, String ids) {
        checkService();
        // ids is a single String, not a list, so any joining of several IDs must be done by the
        // caller.
        return service.getPMSessionAndMembers(PATH, VERSION, pmsID, ids).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 环信组列表
     *
     * @return
     */
    public static Observable<List<PMSessionAndAppSD>> getGrpPMSList() {
        checkService();
        return service.getGrpPMSList(PATH, VERSION).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<PMSMembers>> getGrpPMSMembers(long pmsID, long maxID, int cnt) {
        checkService();
        // maxID and cnt are forwarded unchanged; callers that want the default batch size use the
        // overload below.
        return service.getGrpPMSMembers(PATH, VERSION, pmsID, maxID, cnt).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<PMSMembers>> getGrpPMSMembers(long pmsID, long maxID) {
        // Fixes cnt at 2000, so getGrpPMSMembers(7, 0) becomes getGrpPMSMembers(7, 0, 2000);
        // checkService runs in the delegate, so this overload needs no call of its own.
        return getGrpPMSMembers(pmsID, maxID, 2000);
    }

    public static Observable<Object> saveGrpPMS(long pmsID, boolean isSave) {
        checkService();
        return service.saveGrpPMS(PATH, VERSION, pmsID, isSave).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> modifyGrpPMSPolicy(long pmsID, int policy, String invCode) {
        checkService();
        // policy is a raw int and invCode a String, both passed through unchecked; unlike the info
        // and mp APIs, no enum conversion happens here.
        return service.modifyGrpPMSPolicy(PATH, VERSION, pmsID, policy, invCode).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> removeGrpPMSMember(long pmsID, long membUID) {
        checkService();
        return service.removeGrpPMSMember(PATH, VERSION, pmsID, membUID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> transferGrpPMS(long pmsID, long newMembUID) {
        checkService();
        return service.transferGrpPMS(PATH, VERSION, pmsID, newMembUID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> applyGrpPMSMember(long pmsID, String invCode) {
        checkService();
        // invCode is passed through as given, so a null or empty code is left for the service to
        // handle.
        return service.applyGrpPMSMember(PATH, VERSION, pmsID, invCode).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> modifyGrpPMSName(long pmsID, String name) {
        checkService();
        return service.modifyGrpPMSName(PATH, VERSION, pmsID, name).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> modifyGrpPMSDesc(long pmsID, String desc) {
        checkService();
        return service.modifyGrpPMSDesc(PATH, VERSION, pmsID, desc).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> modifyUNameInGrpPMS(long pmsID, String nickName) {
        checkService();
        return service.modifyUNameInGrpPMS(PATH, VERSION, pmsID, nickName).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> quitFrmGrpPMS(long pmsID) {
        checkService();
        return service.quitFrmGrpPMS(PATH, VERSION, pmsID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> resolveGrpPMS(long pmsID) {
        checkService();
        return service.resolveGrpPMS(PATH, VERSION, pmsID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 修改群聊图片
     *
     * @param pmsID
     * @param pic
     * @return
     */
    public static Observable<Object> modifyGrpPMSPic(long pmsID, String pic) {
        checkService();
        // pic is sent as a String exactly as the caller supplies it; no upload or conversion
        // happens in this layer.
        return service.modifyGrpPMSPic(PATH, VERSION, pmsID, pic).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
