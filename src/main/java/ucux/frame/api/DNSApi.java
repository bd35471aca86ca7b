/*
 * Static RxJava wrappers around a Retrofit-built DNSApiService for topics, shows, sub-task
 * submissions, groups, praises and comments. Each method makes sure the shared service exists via
 * checkService and calls the service with PATH and VERSION first. The response then goes through
 * ApiCheckResultFunc with the default handler. Several methods build the request body here,
 * filling in fixed content and business type codes. Others fix arguments such as the literal 20,
 * so callers pass only ids and flags.
 */
package ucux.frame.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import ucux.entity.dns.AddTopicInfoH5;
import ucux.entity.dns.CommentH5;
import ucux.entity.dns.CommitSubTask;
import ucux.entity.dns.DnsComment;
import ucux.entity.dns.DnsTopic;
import ucux.entity.dns.DnsTopicWrapper;
import ucux.entity.dns.GTopicH5;
import ucux.entity.dns.TaskTreeDetail;
import ucux.entity.dns.TopViewModel;
import ucux.entity.dns.UserGroup;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.frame.api.impl.DNSApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class DNSApi {

    protected static final String VERSION = "v3";
    protected static final String PATH = "Dns";
    /**
     * Public and filled on first use by checkService; an instance assigned from outside is used
     * instead of creating one.
     */
    public static DNSApiService service;

    /**
     * Creates the service only while the field is null and otherwise leaves it untouched, so every
     * later call reuses the same instance.
     */
    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit().create(DNSApiService.class);
        }
    }

    /**
     * Builds a GTopicH5 with content type 104 and ext biz type 6, then hands it to the other
     * overload, which runs checkService again before the call.
     */
    public static Observable<DnsTopic> addTopic(String content, List<Long> gIDs) {
        checkService();
        GTopicH5 data = new GTopicH5();
        data.setContent(content);
        data.setContentType(104);
        data.setExtBizType(6);
        data.setGIDs(gIDs);
        return addTopic(data);
    }

    public static Observable<DnsTopic> addTopic(GTopicH5 data) {
        checkService();
        return service.addTopic(PATH, VERSION, data).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Uses the same content type 104 as addTopic but ext biz type 3, plus the caller's visibility
     * value. The group ids go through setGids here rather than setGIDs.
     */
    public static Observable<Object> addShow(String content, List<Long> gIDs, int visible) {
        checkService();
        AddTopicInfoH5 data = new AddTopicInfoH5();
        data.setContent(content);
        data.setContentType(104);
        data.setExtBizType(3);
        data.setVisible(visible);
        data.setGids(gIDs);
        return service.addShow(PATH, VERSION, data).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> commitSubTaskTopic(String content, long subTaskID) {
        checkService();
        // Only the content, content type 104 and the sub-task id are set on this body; no group
        // ids are sent.
        CommitSubTask data = new CommitSubTask();
        data.setContent(content);
        data.setContentType(104);
        data.setSubTaskID(subTaskID);
        return service.commitSubTaskTopic(PATH, VERSION, data).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<TaskTreeDetail>> getTaskTreeDetailTree(long gid, long taskTreeID) {
        checkService();
        return service.getTaskTreeDetailTree(PATH, VERSION, gid, taskTreeID).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<UserGroup>> getUserJoinGroups() {
        checkService();
        return service.getUserJoinGroups(PATH, VERSION).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<DnsTopicWrapper> getTopicList(long moreThanAutoID, long gID, int viewMode) {
        checkService();
        // Passes -1 as the last argument. getPerfectTopicList makes the same call with 1, and that
        // is the only difference between the two methods.
        return service.getTopicList(PATH, VERSION, 20, moreThanAutoID, gID, viewMode, -1).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<DnsTopicWrapper> getPerfectTopicList(long moreThanAutoID, long gID, int viewMode) {
        checkService();
        return service.getTopicList(PATH, VERSION, 20, moreThanAutoID, gID, viewMode, 1).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<TopViewModel<DnsTopic>> getSubTopicList(long moreThanAutoID, long gID, long pid, int viewMode) {
        checkService();
        // The fixed 20 sits in the same position as in getTopicList, with the parent id pid added
        // before viewMode.
        return service.getSubTopicList(PATH, VERSION, 20, moreThanAutoID, gID, pid, viewMode).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Praise> addPraise(long gID, long tID, long uID) {
        checkService();
        // The praise body is a map whose keys are sent exactly as written: GID gets the group id,
        // BID the topic id tID and BUID the user id uID. Each long is boxed to Long.
        Map<String, Long> map = new HashMap<>();
        map.put("GID", gID);
        map.put("BID", tID);
        map.put("BUID", uID);
        return service.addPraise(PATH, VERSION, map).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delPraise(long praiseID) {
        checkService();
        return service.delPraise(PATH, VERSION, praiseID).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> deleteTopic(long gID,long topicID) {
        checkService();
        return service.deleteTopic(PATH, VERSION, gID,topicID).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setTopicTop(long gid,long tid, boolean isTop) {
        checkService();
        return service.setTopicTop(PATH, VERSION, gid,tid,isTop).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setTopicPerfect(long gid,long tid, boolean isPerfect) {
        checkService();
        return service.setTopicPerfect(PATH, VERSION, gid,tid,isPerfect).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<TopViewModel<DnsComment>> getMoreCmtPages(long BID, long minPLogID) {
        checkService();
        // Sends a fixed 20 and true along with the topic id and minPLogID, so callers vary only
        // BID and minPLogID.
        return service.getMoreCmtPages(PATH, VERSION, BID, 20, minPLogID, true).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<DnsComment> addCommModel(CommentH5 h5) {
        checkService();
        return service.addCommModel(PATH, VERSION, h5).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delComment(long plogID) {
        checkService();
        return service.delComment(PATH, VERSION, plogID).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<DnsTopic> getTopicDetail(long topicID) {
        checkService();
        return service.getTopicDetail(PATH, VERSION, topicID).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Comment>> getUserComments(long brID, long minId) {
        checkService();
        // Here the fixed 20 is the last argument, after brID and minId.
        return service.getUserComments(PATH, VERSION, brID, minId, 20).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }
}
