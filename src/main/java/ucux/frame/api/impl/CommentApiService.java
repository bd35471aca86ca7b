/*
 * Declares the comment, favorite and praise calls of one API as Retrofit methods. Retrofit's proxy
 * fills {path} and {v} from the first two arguments of every method. It then turns the remaining
 * ids, flags and paging values into query parameters, or serializes a Comment, Favorite or Praise
 * into the request body. Results come back in the shared ApiResult envelope inside an Observable.
 * The interface keeps no state of its own.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.common.Favorite;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of CommentApi.java: each call puts the base path and API version into the URL.
 */
public interface CommentApiService {

    /**
     * The scene filter travels under the query key scence here, while getUserFavorite and
     * getUserPraise use sence and getFavoriteByTag uses scene. The server reads only the
     * annotation string, so renaming a Java parameter changes nothing on the wire.
     */
    @GET("{path}/{v}/Comment/GetFavoriteCnt")
    Observable<ApiResult<Integer>> getFavoriteCnt(@Path("path") String path, @Path("v") String version, @Query("scence") int scence);

    @GET("{path}/{v}/Comment/GetScenceCommentsDesc")
    Observable<ApiResult<List<Comment>>> getScenceCommentsDesc(@Path("path") String path, @Path("v") String version, @Query("scence") int scence, @Query("bID") long bID, @Query("minCmtID") long minCmtID, @Query("rcdCnt") int rcdCnt);

    @POST("{path}/{v}/Comment/AddComment")
    Observable<ApiResult<Comment>> addComment(@Path("path") String path, @Path("v") String version, @Body Comment data);

    @POST("{path}/{v}/Comment/DelComment")
    Observable<ApiResult<Object>> delComment(@Path("path") String path, @Path("v") String version, @Query("cmtID") long cmtID);

    @POST("{path}/{v}/Comment/AddFavorite")
    Observable<ApiResult<Favorite>> addFavorite(@Path("path") String path, @Path("v") String version, @Body Favorite model);

    @POST("{path}/{v}/Comment/DelFavorite")
    Observable<ApiResult<Object>> delFavorite(@Path("path") String path, @Path("v") String version, @Query("favID") long favID);

    @GET("{path}/{v}/Comment/GetUserFavorite")
    Observable<ApiResult<Favorite>> getUserFavorite(@Path("path") String path, @Path("v") String version, @Query("sence") int sence, @Query("bID") long bID);

    /**
     * The praise flag goes in the query string while the Praise model is serialized into the
     * request body, so a caller supplies both together.
     */
    @POST("{path}/{v}/Comment/SetPraise")
    Observable<ApiResult<Praise>> setPraise(@Path("path") String path, @Path("v") String version, @Query("isPraise") boolean isPraise, @Body Praise model);

    @GET("{path}/{v}/Comment/GetUserPraise")
    Observable<ApiResult<Praise>> getUserPraise(@Path("path") String path, @Path("v") String version, @Query("sence") int sence, @Query("bID") long bID);

    /**
     * The three GetFavorite lookups share pageSize and pageIndex paging and return a
     * PageViewModel. In getFavoriteForSearch, Retrofit leaves a null key out of the URL rather
     * than sending it empty.
     */
    @GET("{path}/{v}/Comment/GetFavoriteByScene")
    Observable<ApiResult<PageViewModel<Favorite>>> getFavoriteByScene(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("sence") int sence);

    @GET("{path}/{v}/Comment/GetFavoriteForSearch")
    Observable<ApiResult<PageViewModel<Favorite>>> getFavoriteForSearch(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("key") String key);

    @GET("{path}/{v}/Comment/GetFavoriteByTag")
    Observable<ApiResult<PageViewModel<Favorite>>> getFavoriteByTag(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("tagID") long tagID, @Query("scene") int scene);
}
