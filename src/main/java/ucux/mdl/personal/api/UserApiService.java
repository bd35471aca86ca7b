/*
 * Retrofit declarations for reading the user's tags and for saving the tags of one favourite. Both
 * put the service path and API version into the url and return an RxJava Observable of an
 * ApiResult.
 */
package ucux.mdl.personal.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.common.Favorite;
import ucux.entity.relation.user.UserTag;
import ucux.frame.network.ApiResult;

/**
 * Retrofit service of the user's favourite tags.
 */
public interface UserApiService {

    @GET("{path}/{v}/Comment/GetUserTags")
    Observable<ApiResult<List<UserTag>>> getUserTags(@Path("path") String path,
                                                     @Path("v") String version);

    /**
     * The edited tag list goes as the request body and the favourite's id as the favID query
     * parameter.
     */
    @POST("{path}/{v}/Comment/EditTag")
    Observable<ApiResult<Favorite>> editTag(@Path("path") String path,
                                            @Path("v") String version,
                                            @Query("favID") long favId,
                                            @Body List<UserTag> userTags);
}
