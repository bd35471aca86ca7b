/*
 * Declares three groups of Retrofit endpoints under {path}/{v}/Sws/: courses with their items,
 * lesson-preparation packages with their items, and project packages with per-question views.
 * Every call returns an Observable of ApiResult, and the caller fills both path segments. Lists
 * page by cursorID into TopViewModel, and saves post the detail as the body. Most removals post
 * just a query id, but removing package items posts a body list of ids.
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
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.entity.sws.projpkg.ProjPkgStuQueUnion
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemViewDetlVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgVM

/**
 * Retrofit service of the teaching-resource server's courses, lesson-preparation packages and
 * project packages. Dates go as epoch milliseconds.
 */
interface SwsService {

    /**
     * keyword, sDate and eDate are nullable and left out of the URL when null, while subjectID,
     * popGradeID and cursorID are always sent.
     */
    @GET("{path}/{v}/Sws/GetCourseList")
    fun getCourseList(@Path("path") path: String, @Path("v") v: String, @Query("keyword") keyword: String?,
                      @Query("subjectID") subjectID: Long, @Query("popGradeID") popGradeID: Long,
                      @Query("sDate") sDate: Long?, @Query("eDate") eDate: Long?,
                      @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<SwsCourseVM>>>

    @GET("{path}/{v}/Sws/GetCourseViewDetl")
    fun getCourseViewDetl(@Path("path") path: String, @Path("v") v: String, @Query("courseID") courseID: Long): Observable<ApiResult<SwsCourseViewDetlVM>>

    @POST("{path}/{v}/Sws/RemoveCourse")
    fun removeCourse(@Path("path") path: String, @Path("v") v: String, @Query("courseID") courseID: Long): Observable<ApiResult<Any>>

    /**
     * Posts the full SwsCourseEditDetl and expects the saved SwsCourseEditDetl in reply.
     */
    @POST("{path}/{v}/Sws/SaveCourseEditDetl")
    fun saveCourseEditDetl(@Path("path") path: String, @Path("v") v: String, @Body body: SwsCourseEditDetl): Observable<ApiResult<SwsCourseEditDetl>>

    /**
     * Sends metaCourseID in the query alongside the course item body.
     */
    @POST("{path}/{v}/Sws/SaveCourseItemEditDetl")
    fun saveCourseItemEditDetl(@Path("path") path: String, @Path("v") v: String, @Query("metaCourseID") metaCourseID: Long,
                               @Body body: SwsCourseItemEditDetl): Observable<ApiResult<SwsCourseItemEditDetl>>

    @GET("{path}/{v}/Sws/GetCourseItemViewDetl")
    fun getCourseItemViewDetl(@Path("path") path: String, @Path("v") v: String, @Query("courseItemID") courseItemID: Long): Observable<ApiResult<SwsCourseItemViewDetlVM>>

    @POST("{path}/{v}/Sws/RemoveCourseItem")
    fun removeCourseItem(@Path("path") path: String, @Path("v") v: String, @Query("courseItemID") courseItemID: Long): Observable<ApiResult<Any>>

    /**
     * Has the same route name as the Inject service's GetForwardContent, but sits under Sws/ and
     * is keyed by courseID rather than metaCourseID.
     */
    @GET("{path}/{v}/Sws/GetForwardContent")
    fun getForwardContent(@Path("path") path: String, @Path("v") v: String, @Query("courseID") courseID: Long): Observable<ApiResult<WebPageContent>>

    /**
     * Unlike the course list, this one has no subject or grade filter; null filters are omitted in
     * the same way.
     */
    @GET("{path}/{v}/Sws/GetPrePkgList")
    fun getPrePkgList(@Path("path") path: String, @Path("v") v: String, @Query("keyword") keyword: String?,
                      @Query("sDate") sDate: Long?, @Query("eDate") eDate: Long?,
                      @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<PrePkgDetlVM>>>

    @POST("{path}/{v}/Sws/SavePrePkgDetl")
    fun savePrePkgDetl(@Path("path") path: String, @Path("v") v: String, @Body body: PrePkgDetlVM): Observable<ApiResult<PrePkgDetlVM>>

    @POST("{path}/{v}/Sws/RemovePrePkg")
    fun removePrePkg(@Path("path") path: String, @Path("v") v: String, @Query("prePkgID") prePkgID: Long): Observable<ApiResult<Any>>

    @GET("{path}/{v}/Sws/GetPrePkgItemList")
    fun getPrePkgItemList(@Path("path") path: String, @Path("v") v: String, @Query("prePkgID") prePkgID: Long): Observable<ApiResult<List<PrePkgItemVM>>>

    /**
     * The resource reference ids go as the body, and the reply is a list of PrePkgItemVM, the same
     * type GetPrePkgItemList returns.
     */
    @POST("{path}/{v}/Sws/AddPrePkgItems")
    fun addPrePkgItems(@Path("path") path: String, @Path("v") v: String, @Query("prePkgID") prePkgID: Long,
                       @Body resRefIDs: List<Long>): Observable<ApiResult<List<PrePkgItemVM>>>

    /**
     * Takes package item ids as the body, not a package id, so each item is addressed by its own
     * id.
     */
    @POST("{path}/{v}/Sws/RemovePrePkgItems")
    fun removePrePkgItems(@Path("path") path: String, @Path("v") v: String, @Body prePkgItemIDs: List<Long>): Observable<ApiResult<Any>>

    /**
     * Filters by subject but not by grade; cursorID pages as in the other lists.
     */
    @GET("{path}/{v}/Sws/GetProjPkgList")
    fun getProjPkgList(@Path("path") path: String, @Path("v") v: String, @Query("keyword") keyword: String?,
                       @Query("subjectID") subjectID: Long, @Query("sDate") sDate: Long?, @Query("eDate") eDate: Long?,
                       @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<ProjPkgVM>>>

    @GET("{path}/{v}/Sws/GetProjPkgDetl")
    fun getProjPkgDetl(@Path("path") path: String, @Path("v") v: String, @Query("projPkgID") projPkgID: Long): Observable<ApiResult<ProjPkgDetlVM>>

    /**
     * The teacher and student question views take the same inputs, projPkgID plus an integer
     * index, each sent unchanged as query values.
     */
    @GET("{path}/{v}/Sws/GetProjPkgQueTeacherDetl")
    fun getProjPkgQueTeacherDetl(@Path("path") path: String, @Path("v") v: String, @Query("projPkgID") projPkgID: Long,
                                 @Query("index") index: Int): Observable<ApiResult<ProjPkgQueTeacherDetl>>

    @GET("{path}/{v}/Sws/GetProjPkgQueStudentDetl")
    fun getProjPkgQueStudentDetl(@Path("path") path: String, @Path("v") v: String, @Query("projPkgID") projPkgID: Long,
                                 @Query("index") index: Int): Observable<ApiResult<ProjPkgQueStudentDetl>>

    /**
     * isCommit is always sent, true or false, as a filter on this paged commit list.
     */
    @GET("{path}/{v}/Sws/GetProjPkgQueCommitList")
    fun getProjPkgQueCommitList(@Path("path") path: String, @Path("v") v: String, @Query("projPkgItemID") projPkgItemID: Long,
                                @Query("isCommit") isCommit: Boolean, @Query("cursorID") cursorID: Long): Observable<ApiResult<TopViewModel<ProjPkgQueCommit>>>

    /**
     * Looks up by package and umid together; both are required Long values.
     */
    @GET("{path}/{v}/Sws/GetStuProjPkgQueCorrectList")
    fun getStuProjPkgQueCorrectList(@Path("path") path: String, @Path("v") v: String, @Query("projPkgID") projPkgID: Long,
                                    @Query("umid") umid: Long): Observable<ApiResult<ProjPkgStuQueUnion>>
}
