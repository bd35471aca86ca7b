/*
 * Maps the DNS topic, task and comment endpoints onto Retrofit methods that share the {path}/{v}
 * URL prefix and the ApiResult envelope. Writes post either an H5 or CommitSubTask model as a
 * serialized body, or pass plain ids and flags as query parameters. The topic and comment reads
 * page with a page size plus a cursor id such as moreThanAutoID, minPLogID or minId. The interface
 * holds no state, and every result arrives inside an Observable.
 */
package ucux.frame.api.impl;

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

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of DNSApi.java: each call puts the base path and API version into the URL.
 */
public interface DNSApiService {

    @POST("{path}/{v}/DNS/AddTopic")
    Observable<ApiResult<DnsTopic>> addTopic(@Path("path") String path, @Path("v") String version, @Body GTopicH5 data);

    @POST("{path}/{v}/DNS/AddShow")
    Observable<ApiResult<Object>> addShow(@Path("path") String path, @Path("v") String version, @Body AddTopicInfoH5 data);

    @POST("{path}/{v}/DNS/CommitSubTaskTopic")
    Observable<ApiResult<Object>> commitSubTaskTopic(@Path("path") String path, @Path("v") String version, @Body CommitSubTask data);

    /**
     * Query keys are case-sensitive strings sent exactly as written, so this call's gid is a
     * different key from the gID used by getTopicList and deleteTopic.
     */
    @GET("{path}/{v}/DNS/GetTaskTreeDetailTree")
    Observable<ApiResult<List<TaskTreeDetail>>> getTaskTreeDetailTree(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("taskTreeID") long taskTreeID);

    @GET("{path}/{v}/DNS/GetUserJoinGroups")
    Observable<ApiResult<List<UserGroup>>> getUserJoinGroups(@Path("path") String path, @Path("v") String version);

    /**
     * getTopicList and getSubTopicList page with the same pageSize and moreThanAutoID pair and
     * both take a viewMode. The sub-topic variant adds the parent pid and returns a TopViewModel
     * instead of a DnsTopicWrapper.
     */
    @GET("{path}/{v}/DNS/GetTopicList")
    Observable<ApiResult<DnsTopicWrapper>> getTopicList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("moreThanAutoID") long moreThanAutoID, @Query("gID") long gID, @Query("viewMode") int viewMode, @Query("type") int type);

    @GET("{path}/{v}/DNS/GetSubTopicList")
    Observable<ApiResult<TopViewModel<DnsTopic>>> getSubTopicList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("moreThanAutoID") long moreThanAutoID, @Query("gID") long gID, @Query("pid") long pid, @Query("viewMode") int viewMode);

    /**
     * Each map entry becomes one query parameter, so the caller chooses the key names. Retrofit
     * throws IllegalArgumentException if a key or a value in the map is null.
     */
    @POST("{path}/{v}/DNS/AddPraise")
    Observable<ApiResult<Praise>> addPraise(@Path("path") String path, @Path("v") String version, @QueryMap Map<String, Long> map);

    @POST("{path}/{v}/DNS/DelPraise")
    Observable<ApiResult<Object>> delPraise(@Path("path") String path, @Path("v") String version, @Query("praiseID") long praiseID);

    @POST("{path}/{v}/DNS/DeleteTopic")
    Observable<ApiResult<Object>> deleteTopic(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("topicID") long topicID);

    /**
     * Booleans such as isTop and isPerfect go into the URL as their toString text, true or false.
     */
    @POST("{path}/{v}/DNS/SetTopicTop")
    Observable<ApiResult<Object>> setTopicTop(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("tid") long tid, @Query("isTop") boolean isTop);

    @POST("{path}/{v}/DNS/SetTopicPerfect")
    Observable<ApiResult<Object>> setTopicPerfect(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("tid") long tid, @Query("isPerfect") boolean isPerfect);

    /**
     * Pages a topic's comments by bid with pageSize and the minPLogID cursor; flag is passed
     * through unchanged as a query parameter.
     */
    @GET("{path}/{v}/DNS/GetMoreCmtPages")
    Observable<ApiResult<TopViewModel<DnsComment>>> getMoreCmtPages(@Path("path") String path, @Path("v") String version, @Query("bid") long bid, @Query("pageSize") int pageSize, @Query("minPLogID") long minPLogID, @Query("flag") boolean flag);

    @POST("{path}/{v}/DNS/AddCommModel")
    Observable<ApiResult<DnsComment>> addCommModel(@Path("path") String path, @Path("v") String version, @Body CommentH5 h5);

    @POST("{path}/{v}/DNS/DelComment")
    Observable<ApiResult<Object>> delComment(@Path("path") String path, @Path("v") String version, @Query("plogID") long plogID);

    @GET("{path}/{v}/DNS/GetTopicDetail")
    Observable<ApiResult<DnsTopic>> getTopicDetail(@Path("path") String path, @Path("v") String version, @Query("topicID") long topicID);

    /**
     * Unlike the other comment calls in this service, this one returns session Comment entities
     * rather than DnsComment, and pages by minId with pageSize.
     */
    @GET("{path}/{v}/DNS/GetUserComments")
    Observable<ApiResult<List<Comment>>> getUserComments(@Path("path") String path, @Path("v") String version, @Query("brID") long brID, @Query("minId") long minId, @Query("pageSize") int pageSize);
}
