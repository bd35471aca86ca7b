/*
 * Declares the Retrofit endpoints behind courses, cameras and players. Each method returns an
 * RxJava Observable of ApiResult wrapping the typed payload, so a request is only sent once
 * something subscribes. Methods taking {path} and {v} build the URL as
 * path/version/Controller/Action. Camera detail and played minutes fix the first segment as nvr,
 * player calls fix it as player, and getVideoActStyle takes a whole URL. Query names differ in
 * case between endpoints (courseId, courseID, CourseID), and the server sees them exactly as
 * declared, so they must be kept as written.
 */
package ucux.live.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

import ucux.frame.network.ApiResult;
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

/**
 * Retrofit service of the live courses, cameras and players. Course and camera-list calls take the
 * module ("course" or "nvr") and the API version as path parts; camera and player calls only the
 * version. Paged lists take pageSize and pageindex.
 */
public interface LiveApiService {
    /**
     * GET with no query parameters; the payload is a plain list of CourseTag.
     */
    @GET("{path}/{v}/Course/GetCourseTag")
    Observable<ApiResult<List<CourseTag>>> getCourseTag(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Course/GetHomePageData")
    Observable<ApiResult<HomePageData>> getHomePageData(@Path("path") String path, @Path("v") String version);

    /**
     * Paged by pageSize and pageindex (lowercase i) and filtered by tagID.
     */
    @GET("{path}/{v}/Course/GetCourseListByTagId")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getCourseListByTagId(@Path("path") String path, @Path("v") String version, @Query("tagID") long tagID, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * Same paging shape as the tag list, without a filter.
     */
    @GET("{path}/{v}/Course/GetLiveCourseList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getLiveCourseList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * Needs both courseId and sectionId as query parameters.
     */
    @GET("{path}/{v}/Course/GetCourseDetail")
    Observable<ApiResult<CourseDetail>> getCourseDetail(@Path("path") String path, @Path("v") String version, @Query("courseId") long courseId, @Query("sectionId") long sectionId);

    /**
     * POST that sends everything in the query and no body; the payload type is left as Object.
     */
    @POST("{path}/{v}/Course/SetCourseFavor")
    Observable<ApiResult<Object>> setCourseFavor(@Path("path") String path, @Path("v") String version, @Query("CourseID") long courseID, @Query("bFavor") boolean bFavor);

    @GET("{path}/{v}/Course/GetMoreHotCourseList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getMoreHotCourseList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * The user-centred lists below share one shape: only pageSize and pageindex are sent, and the
     * user is not a parameter.
     */
    @GET("{path}/{v}/Course/GetUserFavCoursesList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserFavCoursesList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    @GET("{path}/{v}/Course/GetUserPlayedCoursesList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserPlayedCoursesList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    @GET("{path}/{v}/Course/GetUserSubscribedCoursesList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserSubscribedCoursesList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    @GET("{path}/{v}/Course/GetUserOrdersList")
    Observable<ApiResult<PageViewModel<UserOrder>>> getUserOrdersList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * Paged scores of the course given by courseId.
     */
    @GET("{path}/{v}/Course/GetCourseScoresList")
    Observable<ApiResult<PageViewModel<CourseScore>>> getCourseScoresList(@Path("path") String path, @Path("v") String version, @Query("courseId") long courseId, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    @GET("{path}/{v}/Course/GetUserCoursesAsLecturerList")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserCoursesAsLecturerList(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * courseId goes in the query and the CourseScore is the request body; the saved CourseScore
     * comes back.
     */
    @POST("{path}/{v}/Course/SetCourseScore")
    Observable<ApiResult<CourseScore>> setCourseScore(@Path("path") String path, @Path("v") String version, @Query("courseId") long courseId, @Body CourseScore body);

    /**
     * Unpaged search that returns a plain list for the keyword.
     */
    @GET("{path}/{v}/Course/GetCourseListByKeyword")
    Observable<ApiResult<List<CourseDisplay>>> getCourseListByKeyword(@Path("path") String path, @Path("v") String version, @Query("keyword") String keyword);

    /**
     * The CourseSave body is answered with a CourseDisplay rather than a CourseSave.
     */
    @POST("{path}/{v}/Course/AddCourse")
    Observable<ApiResult<CourseDisplay>> addCourse(@Path("path") String path, @Path("v") String version, @Body CourseSave body);

    @GET("{path}/{v}/Course/GetSectionsForLive")
    Observable<ApiResult<List<CourseSectionSelect>>> getSectionsForLive(@Path("path") String path, @Path("v") String version);

    /**
     * Uses cursor paging: minID plus pageSize instead of a page index.
     */
    @GET("{path}/{v}/Course/GetCourseComments")
    Observable<ApiResult<List<CourseComment>>> getCourseComments(@Path("path") String path, @Path("v") String version, @Query("courseID") long courseID, @Query("minID") long minID, @Query("pageSize") int pageSize);

    /**
     * Both comment and reply posts answer with a CourseComment, although the reply sends a
     * CourseReply body.
     */
    @POST("{path}/{v}/Course/AddCourseComment")
    Observable<ApiResult<CourseComment>> addCourseComment(@Path("path") String path, @Path("v") String version, @Body CourseComment body);

    @POST("{path}/{v}/Course/AddCourseReply")
    Observable<ApiResult<CourseComment>> addCourseReply(@Path("path") String path, @Path("v") String version, @Body CourseReply body);

    @GET("{path}/{v}/Course/GetLecturerDetail")
    Observable<ApiResult<LecturerDetail>> getLecturerDetail(@Path("path") String path, @Path("v") String version, @Query("LecturerID") long lecturerID);

    @GET("{path}/{v}/Course/GetMoreLecturerCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getMoreLecturerCourses(@Path("path") String path, @Path("v") String version, @Query("LecturerID") long lecturerID, @Query("pageSize") int pageSize, @Query("pageindex") int pageindex);

    /**
     * Cursor paging like course comments, but without a lecturer id parameter.
     */
    @GET("{path}/{v}/Course/GetLecturerComments")
    Observable<ApiResult<List<CourseComment>>> getLecturerComments(@Path("path") String path, @Path("v") String version, @Query("minID") long minID, @Query("pageSize") int pageSize);

    @POST("{path}/{v}/Course/RemoveComment")
    Observable<ApiResult<Object>> removeComment(@Path("path") String path, @Path("v") String version, @Query("CommID") long commID);

    /**
     * The withSections flag travels in the query next to the CourseSave body.
     */
    @POST("{path}/{v}/Course/SaveCourseAndSections")
    Observable<ApiResult<CourseSave>> saveCourseAndSections(@Path("path") String path, @Path("v") String version, @Query("withSections") boolean withSections, @Body CourseSave body);

    /**
     * Loads a CourseSave by courseID; the same type is then posted to updateCourse.
     */
    @GET("{path}/{v}/Course/GetCourseForEdit")
    Observable<ApiResult<CourseSave>> getCourseForEdit(@Path("path") String path, @Path("v") String version, @Query("courseID") long courseID);

    @POST("{path}/{v}/Course/UpdateCourse")
    Observable<ApiResult<CourseSave>> updateCourse(@Path("path") String path, @Path("v") String version, @Body CourseSave body);

    @POST("{path}/{v}/Course/RemoveCourse")
    Observable<ApiResult<Object>> removeCourse(@Path("path") String path, @Path("v") String version, @Query("CourseID") long courseID);

    /**
     * StartLive returns a CourseSectionPublish for the section, while StopLive and CompleteLive
     * return untyped payloads.
     */
    @POST("{path}/{v}/Course/StartLive")
    Observable<ApiResult<CourseSectionPublish>> startLive(@Path("path") String path, @Path("v") String version, @Query("SectionID") long sectionID);

    @POST("{path}/{v}/Course/StopLive")
    Observable<ApiResult<Object>> stopLive(@Path("path") String path, @Path("v") String version, @Query("SectionID") long sectionID);

    /**
     * bSavePlayBack is sent as a query flag along with the section.
     */
    @POST("{path}/{v}/Course/CompleteLive")
    Observable<ApiResult<Object>> completeLive(@Path("path") String path, @Path("v") String version, @Query("SectionID") long sectionID, @Query("bSavePlayBack") boolean bSavePlayBack);

    @POST("{path}/{v}/Course/SetCourseFollow")
    Observable<ApiResult<Object>> setCourseFollow(@Path("path") String path, @Path("v") String version, @Query("CourseID") long courseID, @Query("setFollow") boolean setFollow);

    @POST("{path}/{v}/Course/HitCourse")
    Observable<ApiResult<Object>> hitCourse(@Path("path") String path, @Path("v") String version, @Query("CourseID") long courseID);

    /**
     * Answers with a Long payload, as payOrder does; cancelOrder and payOrder take the bill number
     * as the string BillNo.
     */
    @POST("{path}/{v}/Course/AddOrder")
    Observable<ApiResult<Long>> addOrder(@Path("path") String path, @Path("v") String version, @Query("courseID") long courseID, @Query("payType") int payType);

    @POST("{path}/{v}/Course/CancelOrder")
    Observable<ApiResult<Object>> cancelOrder(@Path("path") String path, @Path("v") String version, @Query("BillNo") String billNo);

    @POST("{path}/{v}/Course/PayOrder")
    Observable<ApiResult<Long>> payOrder(@Path("path") String path, @Path("v") String version, @Query("BillNo") String billNo, @Query("payType") int payType);

    /**
     * Queried by uxPayId; the status payload is left untyped.
     */
    @GET("{path}/{v}/Course/GetOrderStatus")
    Observable<ApiResult<Object>> getOrderStatus(@Path("path") String path, @Path("v") String version, @Query("uxPayId") long uxPayId);

    /**
     * Returns a CourseSectionPlay for sectionID.
     */
    @GET("{path}/{v}/Course/GetSectionPlayUrl")
    Observable<ApiResult<CourseSectionPlay>> getSectionPlayUrl(@Path("path") String path, @Path("v") String version, @Query("sectionID") long sectionID);

    /**
     * isForbid carries the on or off value for the section's chat.
     */
    @POST("{path}/{v}/Course/ForbidSectionChat")
    Observable<ApiResult<Object>> forbidSectionChat(@Path("path") String path, @Path("v") String version, @Query("sectionID") long sectionID, @Query("isForbid") boolean isForbid);

    @GET("{path}/{v}/Course/GetSectionPlayCnt")
    Observable<ApiResult<CourseSectionPlayCnt>> getSectionPlayCnt(@Path("path") String path, @Path("v") String version, @Query("sectionID") long sectionID);

    /**
     * Unlike the other camera calls, the first path segment is a parameter here; gid selects the
     * list.
     */
    @GET("{path}/{v}/Camera/GetCameraList")
    Observable<ApiResult<List<CameraDisplay>>> getCameraList(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * The path starts with a fixed nvr, so only the version is a parameter; it takes cID and gID.
     */
    @GET("nvr/{v}/Camera/GetCameraDetail")
    Observable<ApiResult<CameraDetail>> getCameraDetail(@Path("v") String version, @Query("cID") long cID, @Query("gID") long gID);

    /**
     * Sends minutes as an int together with gID.
     */
    @POST("nvr/{v}/Camera/SavePlayedMinutes")
    Observable<ApiResult<Object>> savePlayedMinutes(@Path("v") String version, @Query("gID") long gID, @Query("minutes") int minutes);

    /**
     * The player endpoints below fix the player segment and take only the version as a path part.
     */
    @POST("player/{v}/Player/StartPushLive")
    Observable<ApiResult<LivePushModel>> startPushLive(@Path("v") String version, @Query("uUCuxChatUid") String uUCuxChatUid);

    @POST("player/{v}/Player/ExitPushLive")
    Observable<ApiResult<Object>> exitPushLive(@Path("v") String version, @Query("roomID") String roomID);

    @POST("player/{v}/Player/StartPlayLive")
    Observable<ApiResult<MediaPlayModel>> startPlayLive(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid);

    @POST("player/{v}/Player/ExitPlayLive")
    Observable<ApiResult<Object>> exitPlayLive(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid);

    /**
     * Sends duration, totalduration, position, maxposition and extraparams as query values;
     * getVideoStatis uses the same shape.
     */
    @GET("player/{v}/Player/GetLiveStatis")
    Observable<ApiResult<PlayerStatisModel>> getLiveStatis(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid, @Query("duration") long duration, @Query("totalduration") long totalduration, @Query("position") long position, @Query("maxposition") long maxposition, @Query("extraparams") String extraparams);

    /**
     * enable is a boxed Boolean, and Retrofit leaves out a query parameter whose value is null.
     */
    @POST("player/{v}/Player/ChangeChatRoomEnable")
    Observable<ApiResult<Object>> changeChatRoomEnable(@Path("v") String version, @Query("clientID") String clientID, @Query("enable") Boolean enable);

    @GET("player/{v}/Player/GetVideoStatis")
    Observable<ApiResult<PlayerStatisModel>> getVideoStatis(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid, @Query("duration") long duration, @Query("totalduration") long totalduration, @Query("position") long position, @Query("maxposition") long maxposition, @Query("extraparams") String extraparams);

    /**
     * This call spells the parameter maxPosition in camelCase, unlike the lowercase maxposition of
     * the statis calls.
     */
    @POST("player/{v}/Player/ExitMediaPlay")
    Observable<ApiResult<Object>> exitMediaPlay(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid, @Query("position") long position, @Query("maxPosition") long maxPosition);

    @POST("player/{v}/Player/StartMediaPlay")
    Observable<ApiResult<MediaPlayModel>> startMediaPlay(@Path("v") String version, @Query("playerUxChatUid") String playerUxChatUid);

    @GET
    Observable<ApiResult<VideoActStyle>> getVideoActStyle(@Url String url);
}
