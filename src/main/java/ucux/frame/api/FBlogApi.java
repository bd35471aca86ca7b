/*
 * Exposes the room, topic, comment, follow and praise operations of a Retrofit-built FBlogService
 * as static methods returning RxJava Observables. Each service call gets PATH and VERSION first
 * and passes through ApiCheckResultFunc with the default handler, after checkService has made sure
 * the shared service exists. Paged reads send COMMENT_PAGE_SIZE or TOPIC_PAGE_SIZE alongside the
 * caller's id argument. Two update methods chain a local save onto a fetch: recommended rooms go
 * to FBlogBiz and followed rooms to the room DAO. Each saves only a list that the result check let
 * through.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.entity.session.blog.TagAndRoom;
import ucux.entity.session.blog.UserFollowRoomWithTopic;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.api.impl.FBlogService;
import ucux.frame.biz.FBlogBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.model.sns.fblog.Topic;
import ucux.model.sns.fblog.TopicWithRoom;

public class FBlogApi {

    /**
     * These prefix every service call. The version is the same v3 as the other API classes here,
     * but the path is this class's own.
     */
    static final String VERSION = "v3";
    static final String PATH = "fblog";

    /**
     * Sent as the last argument of both comment list calls, getTopicCommentListAsync and
     * getUserComments.
     */
    public static final int COMMENT_PAGE_SIZE = 20;
    /**
     * Sent with getMainTopicsAsync, getUserTopics, getPerfectTopics and the three sub-topic reads.
     */
    public static final int TOPIC_PAGE_SIZE = 20;
    public static final int USER_TOPIC_WITH_ROOM_SIZE = 20;

    /**
     * Shared by every method and filled on first use. It is public, so an instance assigned from
     * outside is used instead of creating one.
     */
    public static FBlogService service;

    /**
     * Private, so only this class's methods trigger creation, and it creates the service only
     * while the field is null.
     */
    private static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit().create(FBlogService.class);
        }
    }

    public static Observable<Room> getRoomAsync(long roomId) {
        checkService();
        return service.getRoom(PATH, VERSION, roomId)
                .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> getRoomByGrpAsync(long gid) {
        checkService();
        return service.getRoomByGrp(PATH, VERSION, gid)
                .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Comment>> getTopicCommentListAsync(long topicId, long maxId) {
        checkService();
        return service.getTopicCommentList(PATH, VERSION, topicId, maxId, COMMENT_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Comment>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Topic> getTopicAsync(long tid) {
        checkService();
        return service.getTopic(PATH, VERSION, tid)
            .flatMap(new ApiCheckResultFunc<Topic>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Comment> addCommentAsync(Comment cmt) {
        checkService();
        return service.addComment(PATH, VERSION, cmt)
                .flatMap(new ApiCheckResultFunc<Comment>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Sends both the comment id and the id of its topic to the service's delComment.
     */
    public static Observable<Object> delCommandAsync(long cmtId, long topicId) {
        checkService();
        return service.delComment(PATH, VERSION, cmtId, topicId)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * isFirstPage and idOfMinRplDate are forwarded unchanged with TOPIC_PAGE_SIZE; the method
     * itself keeps no paging state.
     */
    public static Observable<RoomAndTopics> getMainTopicsAsync(long roomId, boolean isFirstPage, long idOfMinRplDate) {
        checkService();
        return service.getMainTopics(PATH, VERSION, roomId, isFirstPage, idOfMinRplDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<RoomAndTopics>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> applyFollowAsync(long rid) {
        checkService();
        return service.applyFollow(PATH, VERSION, rid)
                .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * This overload also sends an invite code; the one-argument form calls the service's
     * applyFollow without one.
     */
    public static Observable<Room> applyFollowAsync(long rid, String inviteCode) {
        checkService();
        return service.applyFollow(PATH, VERSION, rid,inviteCode)
                .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Follow> approveFollow(long followId, boolean isAgree) {
        checkService();
        return service.approveFollow(PATH, VERSION, followId, isAgree)
                .flatMap(new ApiCheckResultFunc<Follow>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Room>> getRecommendRoomsAsync(int count) {
        checkService();
        return service.getRecommendRooms(PATH, VERSION, count)
            .flatMap(new ApiCheckResultFunc<List<Room>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Number of rooms that updateRecommendRoomsAsync asks for.
     */
    public static final int RECOMMEND_ROOMS_SIZE = 5;
    /**
     * No checkService here because getRecommendRoomsAsync does it. The save runs inside map, so it
     * happens once per emitted list. If the request or result check fails, the error skips map and
     * nothing is saved.
     */
    public static Observable<List<Room>> updateRecommendRoomsAsync() {
        return getRecommendRoomsAsync(RECOMMEND_ROOMS_SIZE).map(new Func1<List<Room>, List<Room>>() {
            @Override
            public List<Room> call(List<Room> rooms) {
                // Returns the same list that was handed to the save, so subscribers get the
                // fetched rooms unchanged.
                FBlogBiz.saveRecommendRoomsWithEvent(rooms);
                return rooms;
            }
        });
    }

    /**
     * Private paged form; in this class only the no-argument overload below calls it.
     */
    private static Observable<List<Room>> getFollowedRoomsAsync(long maxId, int count) {
        checkService();
        return service.getMyFollowRooms(PATH, VERSION, maxId, count)
                .flatMap(new ApiCheckResultFunc<List<Room>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Room>> getFollowedRoomsAsync() {
        // Passes maxId 0 and Integer.MAX_VALUE as the count, so the whole list is asked for in one
        // request instead of a page.
        return getFollowedRoomsAsync(0L, Integer.MAX_VALUE);
    }

    public static Observable<List<Room>> updateMyFollowRoomsAsync() {
        return getFollowedRoomsAsync().map(new Func1<List<Room>, List<Room>>() {
            @Override
            public List<Room> call(List<Room> rooms) {
                // Writes the whole list through the room DAO's insertOrReplaceInTx before passing
                // it on. As with updateRecommendRoomsAsync, nothing is written if the fetch
                // errors.
                DaoMaster.INSTANCE.getRoomDao().insertOrReplaceInTx(rooms);
                return rooms;
            }
        });
    }

    /**
     * keyword and maxCount are forwarded as given; no trimming, empty check or page size is
     * applied here.
     */
    public static Observable<List<Room>> getRoomsByKeywordAsync(String keyword, int maxCount) {
        checkService();
        return service.getRoomsByKeyword(PATH, VERSION, keyword, maxCount)
                .flatMap(new ApiCheckResultFunc<List<Room>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Topic> addTopic(Topic topic) {
        checkService();
        return service.addTopic(PATH, VERSION, topic)
            .flatMap(new ApiCheckResultFunc<Topic>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * rmCount and topicCount are forwarded as given, and no page size constant applies here.
     */
    public static Observable<UserFollowRoomWithTopic> getUserFollowRoomsAndTopics(long uid, int rmCount, int topicCount) {
        checkService();
        return service.getUserFollows(PATH, VERSION, uid, rmCount, topicCount)
            .flatMap(new ApiCheckResultFunc<UserFollowRoomWithTopic>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> addRoomAdmin(long roomId, long supervisorId) {
        checkService();
        return service.addRoomAdmin(PATH, VERSION, roomId, supervisorId)
            .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> removeRoomAdmin(long roomId, long supervisorId) {
        checkService();
        return service.removeRoomAdmin(PATH, VERSION, roomId, supervisorId)
            .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> closeRoom(long roomId, boolean isClosed) {
        checkService();
        return service.closeRoom(PATH, VERSION, roomId, isClosed)
            .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> transferRoom(long roomId, long uid) {
        checkService();
        return service.transferRoom(PATH, VERSION, roomId, uid)
            .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> applyRoom(Room room) {
        checkService();
        return service.applyRoom(PATH, VERSION, room)
                .flatMap(new ApiCheckResultFunc<Room>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<TagAndRoom> getTagAndRooms(int count){
        checkService();
        return service.getTagAndRooms(PATH,VERSION,count)
                .flatMap(new ApiCheckResultFunc<TagAndRoom>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Unlike CommentApi.setPraise, this sends only the topic id and the flag, with no Praise body.
     */
    public static Observable<Praise> setPraise(long topicId, boolean isPraise){
        checkService();
        return service.setPraise(PATH,VERSION,topicId, isPraise)
                .flatMap(new ApiCheckResultFunc<Praise>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * idOfMinCmtDate is forwarded with COMMENT_PAGE_SIZE, and the request is scoped by both uid
     * and roomId.
     */
    public static Observable<List<Comment>> getUserComments(long uid, long roomId, long idOfMinCmtDate){
        checkService();
        return service.getUserComments(PATH,VERSION,uid, roomId, idOfMinCmtDate, COMMENT_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Comment>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<TopicWithRoom>> getUserTopics(long uid, long idOfMinCmtDate){
        checkService();
        return service.getUserTopics(PATH,VERSION,uid, idOfMinCmtDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<TopicWithRoom>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Topic>> getPerfectTopics(long roomId, long idOfMinRplDate){
        checkService();
        return service.getPerfectTopics(PATH,VERSION,roomId, idOfMinRplDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Topic>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Topic>> getSubTopics(long roomId, long topicId, long idOfMinCmtDate){
        checkService();
        return service.getSubTopics(PATH,VERSION,roomId, topicId, idOfMinCmtDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Topic>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes the same arguments as getSubTopics and only the service method differs; the same holds
     * for getSubTopicsByHost below.
     */
    public static Observable<List<Topic>> getSubTopicsByDesending(long roomId, long topicId, long idOfMinCmtDate){
        checkService();
        return service.getSubTopicsByDesending(PATH,VERSION,roomId, topicId, idOfMinCmtDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Topic>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Topic>> getSubTopicsByHost(long roomId, long topicId, long idOfMinCmtDate){
        checkService();
        return service.getSubTopicsByHost(PATH,VERSION,roomId, topicId, idOfMinCmtDate, TOPIC_PAGE_SIZE)
                .flatMap(new ApiCheckResultFunc<List<Topic>>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Unlike the other list reads in this class, the caller passes the count directly instead of a
     * page size constant.
     */
    public static Observable<List<Follow>> getRoomFollows(long roomId, long followID, int count){
        checkService();
        return service.getRoomFollows(PATH,VERSION,roomId, followID, count)
                .flatMap(new ApiCheckResultFunc<List<Follow>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> quitFollow(long roomId){
        checkService();
        return service.quitFollow(PATH,VERSION,roomId)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The uids list is passed straight to the service together with the room id.
     */
    public static Observable<Object> addFollow(long roomId,List<Long> uids){
        checkService();
        return service.addFollow(PATH,VERSION,roomId, uids)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delTopic(long topicId){
        checkService();
        return service.delTopic(PATH,VERSION,topicId)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> forbidUser(long roomId,long UID,boolean isBan){
        checkService();
        return service.forbidUser(PATH,VERSION,roomId,UID,isBan)
            .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delFollow(long roomId,long UID){
        checkService();
        return service.delFollow(PATH,VERSION,roomId,UID)
            .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * icon, name and rmk are forwarded as given; this method does not check them for null or
     * empty.
     */
    public static Observable<Object> modifyRoomInfo(long roomId,String icon,String name,String rmk){
        checkService();
        return service.modifyRoomInfo(PATH,VERSION,roomId, icon, name, rmk)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setTopicTop(long topicId,boolean isTop){
        checkService();
        return service.setTopicTop(PATH,VERSION,topicId, isTop)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setTopicPerfect(long topicId,boolean isTop){
        checkService();
        return service.setTopicPerfect(PATH,VERSION,topicId, isTop)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> modifyRoomFollowPolicy(long roomId,RoomFollowPolicyType strategyType, String invitationCode){
        checkService();
        // strategyType.getValue() runs while the call is being built. A null strategyType
        // therefore throws NullPointerException here, after checkService but before any Observable
        // is returned. The invitation code is sent as given.
        return service.modifyRoomFollowPolicy(PATH,VERSION,roomId, strategyType.getValue(), invitationCode)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }
}
