/*
 * Wraps the info endpoints of the remote API as static RxJava calls. Each method first calls
 * checkService, which builds the Retrofit-generated InfoApiService from ApiClient's shared
 * Retrofit instance on first use and keeps it in the static service field. It then invokes the
 * matching service method with the fixed PATH and VERSION segments plus its own arguments. The
 * response is flatMapped through ApiCheckResultFunc so callers receive the declared result type;
 * every call except addComment passes ApiConfig.RET_DEF_HANDLER to it. Nothing here subscribes, so
 * when and on which thread a request runs is left to the caller.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;

import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.sd.Info;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.enums.InfoRecStatus;
import ucux.frame.api.impl.InfoApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class InfoApi {

    /**
     * PATH and VERSION are handed to every InfoApiService method as its first two arguments, so
     * changing either one retargets all calls in this class.
     */
    protected static final String VERSION = "v3";
    protected static final String PATH = "info";
    /**
     * Public and static, so one instance is shared by all callers and can be assigned from
     * outside; checkService only builds one while it is still null, so an assigned instance is
     * kept.
     */
    public static InfoApiService service;

    /**
     * Must run before service is touched, which is why each public method calls it first; after
     * the first call it does nothing.
     */
    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit()
                .create(InfoApiService.class);
        }
    }

    public static Observable<Info> getInfo(long gid, long infoId) {
        checkService();

        return service.getInfo(PATH, VERSION, gid, infoId)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setInfoFavAsync(long infoID, boolean isFav) {
        checkService();
        return service.setInfoFav(PATH, VERSION, infoID, isFav).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Praise> setInfoPraise(long infoID, boolean isPraise) {
        checkService();
        return service.setInfoPraise(PATH, VERSION, infoID, isPraise).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<Object> clearAllSelfInfoRecMbrsAsync(long gid) {
        checkService();
        return service.clearAllSelfInfoRecMbrs(PATH, VERSION, gid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> removeSelfInfoRecMbrAsync(long gid, long infoId) {
        checkService();
        return service.removeSelfInfoRecMbr(PATH, VERSION, gid, infoId).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * minID and pSize are forwarded unchanged; this layer applies no default page size.
     */
    public static Observable<List<Info>> getInfoListByReceiverUrlAsync(long gid, long minID, int pSize) {
        checkService();
        return service.getInfoListByReceiverUrl(PATH, VERSION, gid, minID, pSize).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The whole list of push messages goes out in a single request and comes back as one list of
     * Info.
     */
    public static Observable<List<Info>> getInfoListByPushMsg(List<InfoPushMsg> pushMsgs) {
        checkService();
        return service.getInfoListByPushMsg(PATH, VERSION, pushMsgs).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 添加讯息
     *
     * @param info 讯息体
     * @return
     */
    public static Observable<Info> addInfo(Info info) {
        checkService();
        return service.addInfo(PATH, VERSION, info).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 提交评论
     *
     * @param body
     * @return
     */
    public static Observable<Comment> addComment(Comment body) {
        checkService();
        // Unlike every other call in this class, ApiCheckResultFunc is built here without
        // RET_DEF_HANDLER, so results go through its no-argument form.
        return service.addComment(PATH, VERSION, body)
                .flatMap(new ApiCheckResultFunc());
    }

    /**
     * 评论列表
     *
     * @param infoID
     * @param minID
     * @return
     */
    public static Observable<List<Comment>> getCommentList(long infoID, long minID) {
        checkService();
        // The page size is hard-coded to 20, so callers control only infoID and minID.
        return service.getCommentList(PATH, VERSION, infoID, minID, 20)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Comment>> getCommentListByUser(long gID, long minID) {
        checkService();
        // Same fixed page size of 20 as getCommentList, but the comments are selected by group ID
        // rather than by info ID.
        return service.getCommentListByUser(PATH, VERSION, gID, minID, 20)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 赞
     *
     * @param infoID
     * @param maxID
     * @return
     */
    public static Observable<List<Praise>> getInfoPraises(long infoID, long maxID) {
        checkService();
        // Also fixed at 20 per request; this call pages with maxID where the comment lists use
        // minID.
        return service.getInfoPraises(PATH, VERSION, infoID, maxID, 20)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 签收讯息
     *
     * @param gID
     * @param infoID
     * @return
     */
    public static Observable setInfoSign(long gID, long infoID) {
        // Returns a raw Observable, so the emitted type is not checked at compile time and callers
        // must cast.
        checkService();
        return service.setInfoSign(PATH, VERSION, gID, infoID)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable delInfo(long gID, long infoID) {
        checkService();
        return service.delInfo(PATH, VERSION, gID, infoID)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除评论
     *
     * @param gID
     * @param infoID
     * @param cmtID
     * @return
     */
    public static Observable delComment(long gID, long infoID, long cmtID) {
        checkService();
        return service.delComment(PATH, VERSION, gID, infoID, cmtID)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<InfoReceiveMember>> getInfoRecMbrs(long gID, long infoID, InfoRecStatus st, int pSize, int pIndex) {
        checkService();
        // The InfoRecStatus enum is sent in its getValue() form, so st must not be null or the
        // call throws before any request is built.
        return service.getInfoRecMbrs(PATH, VERSION, gID, infoID, st.getValue(), pSize, pIndex)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<String> remindRecMbrs(long infoID, int rmdType, int optType) {
        checkService();
        // rmdType and optType go to the service as plain ints with no checking here, and the
        // result is emitted as a String.
        return service.remindRecMbrs(PATH, VERSION, infoID, rmdType, optType)
                .flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
