/*
 * Declares the forum-room calls: reading rooms, topics, sub-topics and comments, following and
 * leaving rooms, moderating members and topics, and changing room settings. Every method fills
 * {path} and {v} from its first two arguments and turns the remaining ids, flags and cursors into
 * query parameters. Where a method takes one, it posts a Topic, Comment, Room or id list as a
 * serialized body. Most lists are paged by a page size or count together with a cursor id such as
 * maxId, idOfMinRplDate or idOfMinCmtDate. Results come wrapped in the shared ApiResult envelope
 * inside an Observable.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.entity.session.blog.TagAndRoom;
import ucux.entity.session.blog.UserFollowRoomWithTopic;
import ucux.model.sns.fblog.Topic;
import ucux.model.sns.fblog.TopicWithRoom;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of FBlogApi.java: each call puts the base path and API version into the URL.
 */
public interface FBlogService {

    @GET("{path}/{v}/FBlog/GetRoom")
    Observable<ApiResult<Room>> getRoom(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId);

    @GET("{path}/{v}/FBlog/GetRoomByGrp")
    Observable<ApiResult<Room>> getRoomByGrp(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * Pages a topic's comments with the maxId cursor and pageSize; getUserComments and the
     * sub-topic calls use idOfMinCmtDate as their cursor instead.
     */
    @GET("{path}/{v}/FBlog/GetTopicCommentList")
    Observable<ApiResult<List<Comment>>> getTopicCommentList(@Path("path") String path, @Path("v") String version, @Query("topicId") long topicId, @Query("maxId") long maxId, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/FBlog/GetTopic")
    Observable<ApiResult<Topic>> getTopic(@Path("path") String path, @Path("v") String version, @Query("tid") long tid);

    @POST("{path}/{v}/FBlog/AddComment")
    Observable<ApiResult<Comment>> addComment(@Path("path") String path, @Path("v") String version, @Body Comment cmt);

    /**
     * Deleting a comment takes both its cmtId and a topicId, sent as two query parameters.
     */
    @POST("{path}/{v}/FBlog/DelComment")
    Observable<ApiResult<Object>> delComment(@Path("path") String path, @Path("v") String version, @Query("cmtId") long cmtId, @Query("topicId") long topicId);

    /**
     * isFirstPage and idOfMinRplDate are written on every call, because primitive query values
     * cannot be left out. getPerfectTopics takes the same cursor without the flag.
     */
    @GET("{path}/{v}/FBlog/GetMainTopics")
    Observable<ApiResult<RoomAndTopics>> getMainTopics(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("isFirstPage") boolean isFirstPage, @Query("idOfMinRplDate") long idOfMinRplDate, @Query("pageSize") int pageSize);

    /**
     * Both applyFollow overloads hit the same endpoint; this one sends only rid.
     */
    @POST("{path}/{v}/FBlog/ApplyFollow")
    Observable<ApiResult<Room>> applyFollow(@Path("path") String path, @Path("v") String version, @Query("rid") long rid);

    /**
     * Retrofit drops a null query value, so passing a null inviteCode produces the same request as
     * the one-argument overload.
     */
    @POST("{path}/{v}/FBlog/ApplyFollow")
    Observable<ApiResult<Room>> applyFollow(@Path("path") String path, @Path("v") String version, @Query("rid") long rid, @Query("inviteCode") String inviteCode);

    @POST("{path}/{v}/FBlog/ApproveFollow")
    Observable<ApiResult<Follow>> approveFollow(@Path("path") String path, @Path("v") String version, @Query("followId") long followId, @Query("isAgree") boolean isAgree);

    @GET("{path}/{v}/FBlog/GetRecommendRooms")
    Observable<ApiResult<List<Room>>> getRecommendRooms(@Path("path") String path, @Path("v") String version, @Query("count") int count);

    @GET("{path}/{v}/FBlog/GetMyFollowRooms")
    Observable<ApiResult<List<Room>>> getMyFollowRooms(@Path("path") String path, @Path("v") String version, @Query("maxId") long maxId, @Query("count") int count);

    /**
     * A null keyword is omitted from the URL rather than sent as an empty value, while maxCount is
     * always written.
     */
    @GET("{path}/{v}/FBlog/GetRoomsByKeyword")
    Observable<ApiResult<List<Room>>> getRoomsByKeyword(@Path("path") String path, @Path("v") String version, @Query("keyword") String keyword, @Query("maxCount") int maxCount);

    @POST("{path}/{v}/FBlog/AddTopic")
    Observable<ApiResult<Topic>> addTopic(@Path("path") String path, @Path("v") String version, @Body Topic topic);

    @GET("{path}/{v}/FBlog/GetUserFollows")
    Observable<ApiResult<UserFollowRoomWithTopic>> getUserFollows(@Path("path") String path, @Path("v") String version, @Query("uid") long uid, @Query("rmCount") int rmCount, @Query("topicCount") int topicCount);

    /**
     * addRoomAdmin and removeRoomAdmin send the same roomId and supervisorId pair, and both answer
     * with a Room.
     */
    @POST("{path}/{v}/FBlog/AddRoomAdmin")
    Observable<ApiResult<Room>> addRoomAdmin(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("supervisorId") long supervisorId);

    @POST("{path}/{v}/FBlog/RemoveRoomAdmin")
    Observable<ApiResult<Room>> removeRoomAdmin(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("supervisorId") long supervisorId);

    /**
     * Declared as GET, so its isClosed flag travels only in the query string; forbidUser is
     * likewise a GET carrying isBan.
     */
    @GET("{path}/{v}/FBlog/CloseRoom")
    Observable<ApiResult<Room>> closeRoom(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("isClosed") boolean isClosed);

    @POST("{path}/{v}/FBlog/TransferRoom")
    Observable<ApiResult<Room>> transferRoom(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("uid") long uid);

    @POST("{path}/{v}/FBlog/ApplyRoom")
    Observable<ApiResult<Room>> applyRoom(@Path("path") String path, @Path("v") String version, @Body Room room);

    @GET("{path}/{v}/FBlog/GetTagAndRooms")
    Observable<ApiResult<TagAndRoom>> getTagAndRooms(@Path("path") String path, @Path("v") String version, @Query("count") int count);

    /**
     * Unlike the Comment service's setPraise, this variant sends no body: the topic id and the
     * praise flag are both query parameters.
     */
    @POST("{path}/{v}/FBlog/SetPraise")
    Observable<ApiResult<Praise>> setPraise(@Path("path") String path, @Path("v") String version, @Query("topicId") long topicId, @Query("isPraise") boolean isPraise);

    @GET("{path}/{v}/FBlog/GetUserComments")
    Observable<ApiResult<List<Comment>>> getUserComments(@Path("path") String path, @Path("v") String version, @Query("uid") long uid, @Query("roomId") long roomId, @Query("idOfMinCmtDate") long idOfMinCmtDate, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/FBlog/GetUserTopics")
    Observable<ApiResult<List<TopicWithRoom>>> getUserTopics(@Path("path") String path, @Path("v") String version, @Query("uid") long uid, @Query("idOfMinCmtDate") long idOfMinCmtDate, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/FBlog/GetPerfectTopics")
    Observable<ApiResult<List<Topic>>> getPerfectTopics(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("idOfMinRplDate") long idOfMinRplDate, @Query("pageSize") int pageSize);

    /**
     * The three sub-topic reads take identical parameters and differ only in the endpoint path, so
     * switching between them needs no other change to the caller.
     */
    @GET("{path}/{v}/FBlog/GetSubTopics")
    Observable<ApiResult<List<Topic>>> getSubTopics(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("topicId") long topicId, @Query("idOfMinCmtDate") long idOfMinCmtDate, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/FBlog/GetSubTopicsByDesending")
    Observable<ApiResult<List<Topic>>> getSubTopicsByDesending(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("topicId") long topicId, @Query("idOfMinCmtDate") long idOfMinCmtDate, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/FBlog/GetSubTopicsByHost")
    Observable<ApiResult<List<Topic>>> getSubTopicsByHost(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("topicId") long topicId, @Query("idOfMinCmtDate") long idOfMinCmtDate, @Query("pageSize") int pageSize);

    /**
     * Room followers are paged with the followID cursor and count.
     */
    @GET("{path}/{v}/FBlog/GetRoomFollows")
    Observable<ApiResult<List<Follow>>> getRoomFollows(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("followID") long followID, @Query("count") int count);

    @POST("{path}/{v}/FBlog/QuitFollow")
    Observable<ApiResult<Object>> quitFollow(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId);

    /**
     * The user id list is serialized into the request body by the configured converter, while
     * roomId stays in the query string.
     */
    @POST("{path}/{v}/FBlog/AddFollow")
    Observable<ApiResult<Object>> addFollow(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Body List<Long> uids);

    @POST("{path}/{v}/FBlog/DelTopic")
    Observable<ApiResult<Object>> delTopic(@Path("path") String path, @Path("v") String version, @Query("topicId") long topicId);

    @GET("{path}/{v}/FBlog/ForbidUser")
    Observable<ApiResult<Object>> forbidUser(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("uid") long uid, @Query("isBan") boolean isBan);

    @POST("{path}/{v}/FBlog/DelFollow")
    Observable<ApiResult<Object>> delFollow(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("uid") long uid);

    /**
     * Each of icon, name and rmk is a nullable String. Retrofit leaves a null one out of the URL,
     * so the request carries only the fields given.
     */
    @POST("{path}/{v}/FBlog/ModifyRoomInfo")
    Observable<ApiResult<Object>> modifyRoomInfo(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("icon") String icon, @Query("name") String name, @Query("rmk") String rmk);

    @POST("{path}/{v}/FBlog/SetTopicTop")
    Observable<ApiResult<Object>> setTopicTop(@Path("path") String path, @Path("v") String version, @Query("topicId") long topicId, @Query("isTop") boolean isTop);

    /**
     * The perfect flag is sent under the key isTop, the same key setTopicTop uses; the annotation
     * string, not the parameter name, sets what the server reads.
     */
    @POST("{path}/{v}/FBlog/SetTopicPerfect")
    Observable<ApiResult<Object>> setTopicPerfect(@Path("path") String path, @Path("v") String version, @Query("topicId") long topicId, @Query("isTop") boolean isTop);

    /**
     * getValue and invitationCode go out as query parameters; a null invitationCode is omitted.
     */
    @POST("{path}/{v}/FBlog/ModifyRoomFollowPolicy")
    Observable<ApiResult<Object>> modifyRoomFollowPolicy(@Path("path") String path, @Path("v") String version, @Query("roomId") long roomId, @Query("getValue") int getValue, @Query("invitationCode") String invitationCode);
}
