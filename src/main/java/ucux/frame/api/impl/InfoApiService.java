/*
 * Maps the Info endpoints, covering Info records with their comments, praises, favorites, signing
 * and receiver lists, onto Retrofit methods. Each call fills {path} and {v} from its first two
 * arguments and sends ids, flags and paging values as query parameters. Where a method takes one,
 * it posts an Info, a Comment or a list of InfoPushMsg as a serialized body. Results come back in
 * the shared ApiResult envelope inside an Observable.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.entity.session.sd.Info;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of InfoApi.java: each call puts the base path and API version into the URL.
 */
public interface InfoApiService {

    @GET("{path}/{v}/Info/GetInfo")
    Observable<ApiResult<Info>> getInfo(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("infoId") long infoId);

    /**
     * setInfoFav and setInfoPraise both set state through a boolean query flag, but only the
     * praise call returns a Praise; the favorite call's result is an untyped Object.
     */
    @POST("{path}/{v}/Info/SetInfoFav")
    Observable<ApiResult<Object>> setInfoFav(@Path("path") String path, @Path("v") String version, @Query("infoID") long infoID, @Query("isFav") boolean isFav);

    @POST("{path}/{v}/Info/SetInfoPraise")
    Observable<ApiResult<Praise>> setInfoPraise(@Path("path") String path, @Path("v") String version, @Query("infoID") long infoID, @Query("isPraise") boolean isPraise);

    @POST("{path}/{v}/Info/ClearAllSelfInfoRecMbrs")
    Observable<ApiResult<Object>> clearAllSelfInfoRecMbrs(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @POST("{path}/{v}/Info/RemoveSelfInfoRecMbr")
    Observable<ApiResult<Object>> removeSelfInfoRecMbr(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("infoId") long infoId);

    /**
     * Pages by gid with the minID cursor and pSize; getInfoListByPushMsg instead posts the
     * InfoPushMsg list as a body and takes no cursor.
     */
    @GET("{path}/{v}/Info/GetInfoListByReceiverUrl")
    Observable<ApiResult<List<Info>>> getInfoListByReceiverUrl(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("minID") long minID, @Query("pSize") int pSize);

    @POST("{path}/{v}/Info/GetInfoListByPushMsg")
    Observable<ApiResult<List<Info>>> getInfoListByPushMsg(@Path("path") String path, @Path("v") String version, @Body List<InfoPushMsg> pushMsgs);

    @POST("{path}/{v}/Info/AddInfo")
    Observable<ApiResult<Info>> addInfo(@Path("path") String path, @Path("v") String version, @Body Info info);

    @POST("{path}/{v}/Info/AddComment")
    Observable<ApiResult<Comment>> addComment(@Path("path") String path, @Path("v") String version, @Body Comment body);

    /**
     * The comment, by-user comment and praise lists each take a cursor and pageSize; the comment
     * lists use minID while getInfoPraises uses maxID.
     */
    @GET("{path}/{v}/Info/GetCommentList")
    Observable<ApiResult<List<Comment>>> getCommentList(@Path("path") String path, @Path("v") String version, @Query("infoID") long infoID, @Query("minID") long minID, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/Info/GetCommentListByUser")
    Observable<ApiResult<List<Comment>>> getCommentListByUser(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("minID") long minID, @Query("pageSize") int pageSize);

    @GET("{path}/{v}/Info/GetInfoPraises")
    Observable<ApiResult<List<Praise>>> getInfoPraises(@Path("path") String path, @Path("v") String version, @Query("infoID") long infoID, @Query("maxID") long maxID, @Query("pageSize") int pageSize);

    @POST("{path}/{v}/Info/SetInfoSign")
    Observable<ApiResult<Object>> setInfoSign(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("infoID") long infoID);

    @POST("{path}/{v}/Info/DelInfo")
    Observable<ApiResult<Object>> delInfo(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("infoID") long infoID);

    /**
     * Deleting a comment sends gID, infoID and cmtID together, and all three are always written
     * because primitive query parameters cannot be omitted.
     */
    @POST("{path}/{v}/Info/DelComment")
    Observable<ApiResult<Object>> delComment(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("infoID") long infoID, @Query("cmtID") long cmtID);

    /**
     * Unlike the cursor lists, receiver members are paged by pSize and pIndex into a
     * PageViewModel, with getValue passed along as a query parameter.
     */
    @GET("{path}/{v}/Info/GetInfoRecMbrs")
    Observable<ApiResult<PageViewModel<InfoReceiveMember>>> getInfoRecMbrs(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("infoID") long infoID, @Query("getValue") int getValue, @Query("pSize") int pSize, @Query("pIndex") int pIndex);

    /**
     * Declared as GET; rmdType and optType are sent as plain ints, and the result data is a
     * String.
     */
    @GET("{path}/{v}/Info/RemindRecMbrs")
    Observable<ApiResult<String>> remindRecMbrs(@Path("path") String path, @Path("v") String version, @Query("infoID") long infoID, @Query("rmdType") int rmdType, @Query("optType") int optType);
}
