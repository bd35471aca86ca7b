/*
 * Each method calls the lazily built Retrofit service with the fixed path and version first, in
 * the order the service expects. Date bounds become epoch milliseconds, and null stays null. The
 * ApiResult then goes through checked(), which unwraps the payload under the default result check.
 * Listing calls page by a cursor id and return a TopViewModel. The pre-package item list and the
 * additions return a plain List instead. Removals and other calls with no useful payload return
 * Observable<Any>.
 */
package ucux.mdl.belmerex.api

import rx.Observable

import java.util.Date

import ucux.entity.content.WebPageContent
import ucux.entity.dns.TopViewModel
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.entity.sws.projpkg.ProjPkgQueCommit
import ucux.entity.sws.projpkg.ProjPkgQueStudentDetl
import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.entity.sws.projpkg.ProjPkgStuQueUnion
import ucux.frame.network.ApiCheckResultFunc
import ucux.frame.network.ApiClient
import ucux.frame.network.ApiConfig
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.api.impl.SwsService
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemViewDetlVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgDetlVM
import ucux.mdl.belmerex.viewmodel.prepkg.PrePkgItemVM
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgVM

/**
 * Courses, lesson-preparation packages and project packages of the teaching-resource server;
 * every result goes through the default result check.
 */
object SwsApi {
    private const val PATH = "sws"
    private const val VER = "v3"

    /**
     * The service is created on first use from the shared ApiClient's Retrofit instance and is
     * reused for all calls.
     */
    private val service: SwsService by lazy {
        ApiClient.getInstance().retrofit.create(SwsService::class.java)
    }

    /**
     * Unwraps ApiResult<T> to T through ApiCheckResultFunc with the default handler. This is the
     * one place where the result check is chosen for the whole object.
     */
    private fun <T> Observable<ApiResult<T>>.checked(): Observable<T> =
            flatMap(ApiCheckResultFunc<T>(ApiConfig.RET_DEF_HANDLER))

    /**
     * Only the keyword and dates may be null. subjectID, popGradeID and cursorID are always sent
     * as given.
     */
    fun getCourseList(keyword: String?, subjectID: Long, popGradeID: Long, sDate: Date?, eDate: Date?,
                      cursorID: Long): Observable<TopViewModel<SwsCourseVM>> =
            service.getCourseList(PATH, VER, keyword, subjectID, popGradeID, sDate?.time, eDate?.time, cursorID).checked()

    fun getCourseViewDetl(courseId: Long): Observable<SwsCourseViewDetlVM> = service.getCourseViewDetl(PATH, VER, courseId).checked()

    fun removeCourse(courseId: Long): Observable<Any> = service.removeCourse(PATH, VER, courseId).checked()

    fun saveCourseEditDetl(body: SwsCourseEditDetl): Observable<SwsCourseEditDetl> =
            service.saveCourseEditDetl(PATH, VER, body).checked()

    fun saveCourseItemEditDetl(metaCourseId: Long, body: SwsCourseItemEditDetl): Observable<SwsCourseItemEditDetl> =
            service.saveCourseItemEditDetl(PATH, VER, metaCourseId, body).checked()

    fun getCourseItemViewDetl(courseItemId: Long): Observable<SwsCourseItemViewDetlVM> =
            service.getCourseItemViewDetl(PATH, VER, courseItemId).checked()

    fun removeCourseItem(courseItemId: Long): Observable<Any> = service.removeCourseItem(PATH, VER, courseItemId).checked()

    fun getForwardContent(courseId: Long): Observable<WebPageContent> = service.getForwardContent(PATH, VER, courseId).checked()

    /**
     * Here the cursor comes before the dates, which default to null, so getPrePkgList(kw, 0) sends
     * no date bounds. The service still receives the cursor last, after the two converted dates.
     */
    fun getPrePkgList(keyword: String?, cursorID: Long, sDate: Date? = null, eDate: Date? = null): Observable<TopViewModel<PrePkgDetlVM>> =
            service.getPrePkgList(PATH, VER, keyword, sDate?.time, eDate?.time, cursorID).checked()

    fun savePrePkgDetl(body: PrePkgDetlVM): Observable<PrePkgDetlVM> = service.savePrePkgDetl(PATH, VER, body).checked()

    fun removePrePkg(prePkgId: Long): Observable<Any> = service.removePrePkg(PATH, VER, prePkgId).checked()

    /**
     * Items of one package come back as a whole list, with no cursor and no TopViewModel.
     */
    fun getPrePkgItemList(prePkgId: Long): Observable<List<PrePkgItemVM>> = service.getPrePkgItemList(PATH, VER, prePkgId).checked()

    /**
     * The returned list holds the items that the server reports for the added resRefIds.
     */
    fun addPrePkgItems(prePkgId: Long, resRefIds: List<Long>): Observable<List<PrePkgItemVM>> =
            service.addPrePkgItems(PATH, VER, prePkgId, resRefIds).checked()

    /**
     * Items are removed by their own ids, so no package id is sent.
     */
    fun removePrePkgItems(prePkgItemIds: List<Long>): Observable<Any> = service.removePrePkgItems(PATH, VER, prePkgItemIds).checked()

    fun getProjPkgList(keyword: String?, subjectID: Long, sDate: Date?, eDate: Date?, cursorID: Long): Observable<TopViewModel<ProjPkgVM>> =
            service.getProjPkgList(PATH, VER, keyword, subjectID, sDate?.time, eDate?.time, cursorID).checked()

    fun getProjPkgDetl(projPkgId: Long): Observable<ProjPkgDetlVM> = service.getProjPkgDetl(PATH, VER, projPkgId).checked()

    /**
     * The question is picked by index within the package. The teacher and student variants take
     * the same arguments but return different detail types.
     */
    fun getProjPkgQueTeacherDetl(projPkgId: Long, index: Int): Observable<ProjPkgQueTeacherDetl> =
            service.getProjPkgQueTeacherDetl(PATH, VER, projPkgId, index).checked()

    fun getProjPkgQueStudentDetl(projPkgId: Long, index: Int): Observable<ProjPkgQueStudentDetl> =
            service.getProjPkgQueStudentDetl(PATH, VER, projPkgId, index).checked()

    /**
     * isCommit and the cursor are both sent as given, and the cursor pages through a TopViewModel.
     */
    fun getProjPkgQueCommitList(projPkgItemId: Long, isCommit: Boolean, cursorId: Long): Observable<TopViewModel<ProjPkgQueCommit>> =
            service.getProjPkgQueCommitList(PATH, VER, projPkgItemId, isCommit, cursorId).checked()

    /**
     * The result is one ProjPkgStuQueUnion for the package and umid, not a paged list.
     */
    fun getStuProjPkgQueCorrectList(projPkgId: Long, umid: Long): Observable<ProjPkgStuQueUnion> =
            service.getStuProjPkgQueCorrectList(PATH, VER, projPkgId, umid).checked()
}
