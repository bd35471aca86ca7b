/*
 * Exposes the course, camera and live-stream HTTP calls as static methods that return RxJava
 * Observables, all going through one lazily created LiveApiService proxy. Every method first calls
 * checkService so the shared static service exists, then calls the matching service method with
 * fixed leading arguments: usually "course" and "v3", "nvr" and "v3" for the camera list, just
 * "v3" for the camera-detail, played-minutes and stream calls, and only a URL for the style
 * lookup. Each service Observable is passed through flatMap with a result-check function, so
 * subscribers receive the payload type each method declares. Paged list methods fix the page size
 * at 20 and take only the page index from the caller.
 */
package ucux.live.api;

import java.util.List;

import rx.Observable;

import ucux.frame.network.ApiResult;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiCheckResultFunc2;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.live.bean.CameraDetail;
import ucux.live.bean.CameraDisplay;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseReply;
import ucux.live.bean.CourseScore;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.CourseTag;
import ucux.live.bean.HomePageData;
import ucux.live.bean.LecturerDetail;
import ucux.live.bean.UserOrder;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionPlayCnt;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.bean.temp.LivePushModel;
import ucux.live.bean.temp.MediaPlayModel;
import ucux.live.bean.temp.PlayerStatisModel;
import ucux.live.bean.video.VideoActStyle;
import ucux.pb.PageViewModel;

public class LiveApi {
    /**
     * Shared proxy used by every method below. It is public and static, so a value assigned here
     * before the first call is kept, because checkService only builds one when the field is null.
     */
    public static LiveApiService service;

    /**
     * Builds the proxy from the shared Retrofit instance the first time it is needed, and does
     * nothing once the field is set. Each public method calls this before touching service, so
     * dropping the call from any of them would risk a null service on first use.
     */
    protected static void checkService(){
        if(service ==null)
            service = ApiClient.getInstance().getRetrofit().create(LiveApiService.class);
    }


    public static Observable<List<CourseTag>> getCourseTagsAsync()
    {
        checkService();
        // The "course"/"v3" pair is the same fixed prefix the other course methods pass. The check
        // function gets the default handler from ApiConfig, which is the pattern used by all but
        // one method here.
        return service.getCourseTag ("course", "v3")
                .flatMap(new ApiCheckResultFunc<List<CourseTag>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<HomePageData> getHomePageDataAsync()
    {
        checkService();
        return service.getHomePageData ("course", "v3")
                .flatMap(new ApiCheckResultFunc<HomePageData>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getCourseListByTagIdAsync(long tagID, int pageindex)
    {
        checkService();
        // The page size is fixed at 20 and pageindex is forwarded unchanged, so the caller owns
        // the paging position. For example, pageindex 2 asks the service for the third or second
        // block of 20, depending on how the service counts pages.
        return service.getCourseListByTagId ("course", "v3", tagID, 20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getLiveCourseListAsync(int pageindex)
    {
        checkService();
        return service.getLiveCourseList ("course", "v3", 20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<CourseDetail> getCourseDetailAsync(long courseId, long sectionId)
    {
        checkService();
        // Both ids are forwarded as given; no check is made here that the section belongs to the
        // course.
        return service.getCourseDetail ("course", "v3", courseId,sectionId)
                .flatMap(new ApiCheckResultFunc<CourseDetail>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object> setCourseFavorAsync(long CourseID, boolean bFavor)
    {
        checkService();
        // One endpoint both sets and clears the favourite, with bFavor forwarded as given. The
        // emitted Object carries no typed payload, so callers can only act on completion or error.
        return service.setCourseFavor ("course", "v3",CourseID, bFavor)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<PageViewModel<CourseDisplay>> getMoreHotCourseListAsync(int pageindex)
    {
        checkService();
        return service.getMoreHotCourseList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getUserFavCoursesListAsync(int pageindex)
    {
        checkService();
        return service.getUserFavCoursesList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getUserPlayedCoursesListAsync(int pageindex)
    {
        checkService();
        return service.getUserPlayedCoursesList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getUserSubscribedCoursesListAsync(int pageindex)
    {
        checkService();
        return service.getUserSubscribedCoursesList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<UserOrder>> getUserOrdersListAsync(int pageindex)
    {
        checkService();
        return service.getUserOrdersList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<UserOrder> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseScore>> getCourseScoresListAsync(long courseId, int pageindex)
    {
        checkService();
        // Unlike the user lists above, this list is scoped by a course id and still uses the fixed
        // page size of 20.
        return service.getCourseScoresList("course", "v3", courseId, 20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseScore> >(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<CourseDisplay>> getUserCoursesAsLecturerListAsync(int pageindex)
    {
        checkService();
        return service.getUserCoursesAsLecturerList ("course", "v3",  20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<CourseScore> setCourseScoreAsync(long courseId, CourseScore courseScore)
    {
        checkService();
        // Sends the score object in the request and emits the CourseScore returned by the service,
        // which may differ from the one sent.
        return service.setCourseScore ("course", "v3",  courseId,courseScore)
                .flatMap(new ApiCheckResultFunc<CourseScore>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<List<CourseDisplay>> getCourseListByKeywordAsync(String keyword)
    {
        checkService();
        // Keyword search returns a plain List rather than a PageViewModel, so it has no page index
        // and no fixed page size.
        return service.getCourseListByKeyword ("course", "v3", keyword)
                .flatMap(new ApiCheckResultFunc<List<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseDisplay> addCourseAsync(CourseSave r)
    {
        checkService();
        return service.addCourse ("course", "v3", r)
                .flatMap(new ApiCheckResultFunc<CourseDisplay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<CourseSectionSelect>> getSectionsForLiveAsync()
    {
        checkService();
        return service.getSectionsForLive ("course", "v3")
                .flatMap(new ApiCheckResultFunc<List<CourseSectionSelect>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<CourseComment>> getCourseComments(long courseID, long minID, int pageSize)
    {
        checkService();
        // Comments are paged by minID and a caller-chosen pageSize rather than by a page index,
        // unlike the fixed-20 PageViewModel lists.
        return service.getCourseComments("course", "v3",  courseID, minID,pageSize)
                .flatMap(new ApiCheckResultFunc<List<CourseComment> >(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseComment> addCourseComment(CourseComment comment)
    {
        checkService();
        return service.addCourseComment("course", "v3", comment)
                .flatMap(new ApiCheckResultFunc<CourseComment>(ApiConfig.RET_DEF_HANDLER));
    }
    public static  Observable<CourseComment> addCourseReply(CourseReply r)
    {
        checkService();
        // Takes a CourseReply but emits a CourseComment, the same type addCourseComment emits.
        return service.addCourseReply("course", "v3", r)
                .flatMap(new ApiCheckResultFunc<CourseComment>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<LecturerDetail> getLecturerDetailAsync(long LecturerID)
    {
        checkService();
        return service.getLecturerDetail("course", "v3", LecturerID)
                .flatMap(new ApiCheckResultFunc<LecturerDetail>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<PageViewModel<CourseDisplay>> getMoreLecturerCoursesAsync(long LecturerID, int pageindex)
    {
        checkService();
        // Lecturer course pages combine the lecturer id with the same fixed page size of 20.
        return service.getMoreLecturerCourses("course", "v3",  LecturerID, 20, pageindex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<CourseDisplay> >(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<CourseComment>> getLecturerComments( long minID, int pageSize)
    {
        checkService();
        // Takes no lecturer id; only minID and pageSize are forwarded after the fixed prefix.
        return service.getLecturerComments("course", "v3",     minID,pageSize)
                .flatMap(new ApiCheckResultFunc<List<CourseComment> >(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object>  removeCourseCommentOrReply(long CommID)
    {
        checkService();
        // One endpoint removes either a comment or a reply, chosen only by the id passed.
        return service.removeComment("course", "v3",  CommID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<ApiResult<CourseSave>> saveCourseAndSectionsAsync(CourseSave body)
    {
        checkService();
        // This is the only method using ApiCheckResultFunc2, and it emits the whole ApiResult
        // wrapper instead of just the CourseSave. The literal true is a fixed flag sent with every
        // save.
        return service.saveCourseAndSections("course", "v3",true, body)
                .flatMap(new ApiCheckResultFunc2<CourseSave>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<CourseSave> getCourseForEditAsync(long courseID)
    {
        checkService();
        // Emits a CourseSave, the same type updateCourseAsync sends back to the service.
        return service.getCourseForEdit("course", "v3", courseID)
                .flatMap(new ApiCheckResultFunc<CourseSave>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseSave> updateCourseAsync(CourseSave body)
    {
        checkService();
        return service.updateCourse("course", "v3", body)
                .flatMap(new ApiCheckResultFunc<CourseSave>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object>  removeCourseAsync(long CourseID)
    {
        checkService();
        return service.removeCourse("course", "v3",  CourseID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseSectionPublish>  startLivePushAsync(long SectionID)
    {
        checkService();
        // Starting a push emits a CourseSectionPublish for the section. Stopping and completing
        // below take the same section id but emit only an untyped Object.
        return service.startLive("course", "v3",  SectionID)
                .flatMap(new ApiCheckResultFunc<CourseSectionPublish>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object>  stopLivePushAsync(long SectionID)
    {
        checkService();
        return service.stopLive("course", "v3",  SectionID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object>  completeLiveAsync(long SectionID, boolean bSavePlayBack)
    {
        checkService();
        // bSavePlayBack is forwarded unchanged; this method does not itself keep or drop anything.
        return service.completeLive("course", "v3",  SectionID,bSavePlayBack)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object> setCourseFollowAsync(long CourseID, boolean setFollow)
    {
        checkService();
        // Like the favourite call, one endpoint sets and clears the follow state through the
        // boolean.
        return service.setCourseFollow("course", "v3", CourseID, setFollow)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object> hitCourseAsync(long CourseID)
    {
        checkService();
        return service.hitCourse("course", "v3",  CourseID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Long> addOrderAsync(long courseID, int payType)
    {
        checkService();
        // Emits a Long, the same type getOrderStatusAsync takes as its id.
        return service.addOrder("course", "v3", courseID, payType)
                .flatMap(new ApiCheckResultFunc<Long>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object> cancelOrderAsync(String BillNo)
    {
        checkService();
        // Cancelling and paying identify the order by its String bill number, while addOrderAsync
        // takes the course id instead.
        return service.cancelOrder("course", "v3",BillNo)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Long> payOrderAsync(String BillNo, int payType)
    {
        checkService();
        return service.payOrder("course", "v3",BillNo, payType)
                .flatMap(new ApiCheckResultFunc<Long>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<Object> getOrderStatusAsync(long uxPayId)
    {
        checkService();
        return service.getOrderStatus("course", "v3",uxPayId)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseSectionPlay> getCourseSectionPlayAsync(long sectionID)
    {
        checkService();
        // The service method is named for a play URL but the stream emits a whole
        // CourseSectionPlay.
        return service.getSectionPlayUrl("course", "v3",sectionID)
                .flatMap(new ApiCheckResultFunc<CourseSectionPlay>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> forbidSectionChatAsync(long sectionID, boolean isForbid)
    {
        checkService();
        return service.forbidSectionChat("course", "v3",sectionID, isForbid)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CourseSectionPlayCnt> getSectionPlayCntAsync(long sectionID)
    {
        checkService();
        // Emits a CourseSectionPlayCnt for the section id given.
        return service.getSectionPlayCnt("course", "v3",sectionID)
                .flatMap(new ApiCheckResultFunc<CourseSectionPlayCnt>(ApiConfig.RET_DEF_HANDLER));
    }


    public static Observable<List<CameraDisplay>> getCameraListAsync(long gid)
    {
        checkService();
        // The only call that passes "nvr" instead of "course" as its first fixed argument.
        return service.getCameraList("nvr", "v3", gid)
                .flatMap(new ApiCheckResultFunc<List<CameraDisplay>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<CameraDetail> getCameraDetailAsync(long cID, long gID)
    {
        checkService();
        // The only check function built without a handler. The service call also takes just "v3"
        // before the two ids.
        return service.getCameraDetail("v3",cID,gID)
                .flatMap(new ApiCheckResultFunc<CameraDetail>());
    }

    public static Observable<Object> savePlayedMinutesAsync(long gID, int minutes)
    {
        checkService();
        // Passes only "v3" before the group id and minute count, with no "course" prefix.
        return service.savePlayedMinutes("v3", gID, minutes)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //region 直播
    /**
     * 讲师端开始推流，获取推流地址
     */
    public static Observable<LivePushModel> getPushLiveInfo(String uUCuxChatUid) {
        checkService();
        // The stream calls from here on identify the session by String ids and pass only "v3"
        // before them.
        return service.startPushLive("v3",uUCuxChatUid)
                .flatMap(new ApiCheckResultFunc<LivePushModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 讲师端退出推流房间
     */
    public static Observable<Object> exitPushLive(String roomID) {
        checkService();
        // Uses the room id rather than the chat id passed to getPushLiveInfo.
        return service.exitPushLive("v3", roomID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取直播播放地址
     *
     */

    public static Observable<MediaPlayModel> getPlayLiveInfo(String playerUxChatUid) {
        checkService();
        // The playback counterpart of getPushLiveInfo; exitPlayLive below takes the same kind of
        // player id.
        return service.startPlayLive("v3",playerUxChatUid)
                .flatMap(new ApiCheckResultFunc<MediaPlayModel>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> exitPlayLive(String playerUxChatUid) {
        checkService();
        // Passes the same player id used to start playback.
        return service.exitPlayLive("v3", playerUxChatUid)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取直播播放统计
     *
     */
    public static Observable<PlayerStatisModel> getLiveStatis(String playerUxChatUid, long duration, long totalduration, long position, long maxposition, String extraparams) {

        checkService();
        // All six values are forwarded in order and unchanged, with no unit conversion or range
        // check here.
        return service.getLiveStatis("v3",playerUxChatUid,duration,totalduration,position,maxposition,extraparams)
                .flatMap(new ApiCheckResultFunc<PlayerStatisModel>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> changeChatRoomEnable(String clientID, Boolean enable) {

        checkService();
        // enable is a boxed Boolean and is passed to the service without unboxing in this method.
        return service.changeChatRoomEnable("v3",clientID,enable)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }


    /**
     * 获取点播播放统计
     *
     */
    public static Observable<PlayerStatisModel> getVideoStatis(String playerUxChatUid, long duration, long totalduration, long position, long maxposition, String extraparams) {

        checkService();
        // Same argument list as getLiveStatis but a different service endpoint, so each type of
        // playback reports through its own endpoint.
        return service.getVideoStatis("v3",playerUxChatUid,duration,totalduration,position,maxposition,extraparams)
                .flatMap(new ApiCheckResultFunc<PlayerStatisModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 退出点播播放
     *
     */
    public static Observable<Object> exitVideoPlay(String playerUxChatUid, long position,long maxPosition) {

        checkService();
        // Reports the last position and maximum position while exiting, using the same player id
        // as getVideoPlayInfo.
        return service.exitMediaPlay("v3",playerUxChatUid,position,maxPosition)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }
    /**
     *获取点播播放地址
     */
    public static Observable<MediaPlayModel> getVideoPlayInfo(String playerUxChatUid) {
        checkService();
        // The playback counterpart for recorded video, emitting the same MediaPlayModel type as
        // getPlayLiveInfo.
        return service.startMediaPlay("v3",playerUxChatUid)
                .flatMap(new ApiCheckResultFunc<MediaPlayModel>(ApiConfig.RET_DEF_HANDLER));
    }
    public static Observable<VideoActStyle> getVideoActStyle(String url) {
        checkService();
        // The only call that passes no version string; the URL is handed to the service as is.
        return service.getVideoActStyle(url)
                .flatMap(new ApiCheckResultFunc<VideoActStyle>(ApiConfig.RET_DEF_HANDLER));
    }

    //endregion


}
