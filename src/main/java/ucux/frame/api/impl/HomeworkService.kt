/*
 * Declares the homework server's calls, each a POST whose reply is read into the nested ApiResult
 * defined here rather than ucux.frame.network.ApiResult. Paths are relative and have no {path}/{v}
 * segments, so the Retrofit base URL supplies everything before them.
 */
package ucux.frame.api.impl

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

import ucux.entity.homework.ExplainDetail
import ucux.entity.homework.Homework
import ucux.frame.api.HomeworkApi

/**
 * Retrofit service of the homework server (HomeworkApiClient); every request carries its
 * arguments as one JSON string in "data".
 */
interface HomeworkService {

    /**
     * The homework server's envelope: code 0 is success.
     */
    class ApiResult<T> {
        var code: Int = 0
        var msg: String? = null
        var data: T? = null
    }

    @POST("homework/detail")
    fun getHomeworkDetail(@Query("data") data: String): Observable<ApiResult<Homework>>

    @POST("homework/explain")
    fun getHomeworkExplain(@Query("data") data: String): Observable<ApiResult<ExplainDetail>>

    @POST("homework/adopt")
    fun adopt(@Query("data") data: String): Observable<ApiResult<Any>>

    @POST("homework/refuse")
    fun refuse(@Query("data") data: String): Observable<ApiResult<Any>>

    @POST("homework/feedbackreasons")
    fun getFeedbackReasons(@Query("data") data: String): Observable<ApiResult<List<HomeworkApi.Reason>>>

    @POST("homework/complaint")
    fun complaintHomework(@Query("data") data: String): Observable<ApiResult<Any>>

    @POST("homework/ask")
    fun appendHomeworkAsk(@Query("data") data: String): Observable<ApiResult<Any>>

    /**
     * Same endpoint as the overload above, but it also posts the MultipartBody unchanged as the
     * request body, with that body's own multipart content type.
     */
    @POST("homework/ask")
    fun appendHomeworkAsk(@Query("data") data: String, @Body files: MultipartBody): Observable<ApiResult<Any>>
}
