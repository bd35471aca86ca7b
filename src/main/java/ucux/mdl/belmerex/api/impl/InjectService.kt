/*
 * Declares the Inject endpoints as Retrofit calls on a {path}/{v}/Inject/ route, with the caller
 * supplying both path segments. Every response is wrapped in ApiResult inside an RxJava
 * Observable. List endpoints page by cursorID and return TopViewModel pages. The save endpoints
 * post the whole detail object as the body and get a detail of the same type back.
 */
package ucux.mdl.belmerex.api.impl

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

import ucux.entity.content.WebPageContent
import ucux.entity.dns.TopViewModel
import ucux.entity.sws.meta.MetaDetl
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.api.model.MetaToken
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * Retrofit service of the teaching-resource server's micro-lessons and knowledge elements.
 * Dates go as epoch milliseconds.
 */
interface InjectService {

    /**
     * Retrofit drops a null keyword, sDate or eDate from the query, so each filter applies only
     * when it is set; cursorID is always sent.
     */
    @GET("{path}/{v}/Inject/GetMetaCourseList")
    fun getMetaCourseList(@Path("path") path: String, @Path("v") v: String, @Query("keyword") keyword: String?,
                          @Query("sDate") sDate: Long?, @Query("eDate") eDate: Long?,
                          @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<MetaCourseVM>>>

    @GET("{path}/{v}/Inject/GetMetaToken")
    fun getMetaToken(@Path("path") path: String, @Path("v") v: String): Observable<ApiResult<MetaToken>>

    /**
     * knowledgeIDs is sent as one knowledgeIDs parameter per id, and isOpen is always sent.
     */
    @GET("{path}/{v}/Inject/GetMetaList")
    fun getMetaList(@Path("path") path: String, @Path("v") v: String, @Query("isOpen") isOpen: Boolean,
                    @Query("knowledgeIDs") knowledgeIDs: List<Long>?, @Query("keyword") keyword: String?,
                    @Query("sDate") sDate: Long?, @Query("eDate") eDate: Long?,
                    @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<MetaDetlVM>>>

    @POST("{path}/{v}/Inject/SaveMetaDetl")
    fun saveMetaDetl(@Path("path") path: String, @Path("v") v: String, @Body body: MetaDetl): Observable<ApiResult<MetaDetl>>

    @GET("{path}/{v}/Inject/GetMetaCourseDetl")
    fun getMetaCourseDetl(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long): Observable<ApiResult<MetaCourseDetlVM>>

    /**
     * This call mixes query and body: courseItemID and isPub go in the URL, while the course
     * detail goes as the POST body.
     */
    @POST("{path}/{v}/Inject/SaveMetaCourseDetl")
    fun saveMetaCourseDetl(@Path("path") path: String, @Path("v") v: String, @Query("courseItemID") courseItemID: Long,
                           @Query("isPub") isPub: Boolean, @Body body: MetaCourseDetlVM): Observable<ApiResult<MetaCourseDetlVM>>

    /**
     * The new name travels as a query parameter, so Retrofit URL-encodes it.
     */
    @POST("{path}/{v}/Inject/ModifyMetaCourseName")
    fun modifyMetaCourseName(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long,
                             @Query("name") name: String): Observable<ApiResult<Any>>

    /**
     * Both removals post with no body; the lesson, or one element within it chosen by metaID, is
     * picked by query values alone.
     */
    @POST("{path}/{v}/Inject/RemoveMetaCourse")
    fun removeMetaCourse(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long): Observable<ApiResult<Any>>

    @POST("{path}/{v}/Inject/RemoveMetaCourseItem")
    fun removeMetaCourseItem(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long,
                             @Query("metaID") metaID: Long): Observable<ApiResult<Any>>

    @GET("{path}/{v}/Inject/GetForwardContent")
    fun getForwardContent(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long): Observable<ApiResult<WebPageContent>>
}
