/*
 * Each call goes through the lazily built Retrofit service and always passes the fixed path and
 * version first. Date bounds become epoch milliseconds, and a null date stays null. The ApiResult
 * then goes through checked(), so callers get the unwrapped payload. Paged lists take a cursor id
 * and come back as a TopViewModel. Calls that return nothing useful come back as Observable<Any>.
 */
package ucux.mdl.belmerex.api

import rx.Observable

import java.util.Date

import ucux.entity.content.WebPageContent
import ucux.entity.dns.TopViewModel
import ucux.entity.sws.meta.MetaDetl
import ucux.frame.network.ApiCheckResultFunc
import ucux.frame.network.ApiClient
import ucux.frame.network.ApiConfig
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.api.impl.InjectService
import ucux.mdl.belmerex.api.model.MetaToken
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * Micro-lessons and knowledge elements of the teaching-resource server; every result goes through
 * the default result check.
 */
object InjectApi {
    private const val PATH = "sws"
    private const val VER = "v3"

    /**
     * The service is created on first use from the shared ApiClient's Retrofit instance and is
     * reused afterwards.
     */
    private val service: InjectService by lazy {
        ApiClient.getInstance().retrofit.create(InjectService::class.java)
    }

    /**
     * Turns an Observable of ApiResult<T> into one of T by flatMapping through ApiCheckResultFunc
     * with the default handler, so every method here applies the same result check.
     */
    private fun <T> Observable<ApiResult<T>>.checked(): Observable<T> =
            flatMap(ApiCheckResultFunc<T>(ApiConfig.RET_DEF_HANDLER))

    fun getMetaToken(): Observable<MetaToken> = service.getMetaToken(PATH, VER).checked()

    /**
     * The keyword and both dates are optional. For example, sDate = null and eDate = Date(1000)
     * send null and 1000.
     */
    fun getMetaCourseList(keyword: String?, sDate: Date?, eDate: Date?, cursorId: Long): Observable<TopViewModel<MetaCourseVM>> =
            service.getMetaCourseList(PATH, VER, keyword, sDate?.time, eDate?.time, cursorId).checked()

    fun getMetaList(isOpen: Boolean, knowledgeIds: List<Long>?, keyword: String?, sDate: Date?, eDate: Date?,
                    cursorId: Long): Observable<TopViewModel<MetaDetlVM>> =
            service.getMetaList(PATH, VER, isOpen, knowledgeIds, keyword, sDate?.time, eDate?.time, cursorId).checked()

    fun saveMetaDetl(body: MetaDetl): Observable<MetaDetl> = service.saveMetaDetl(PATH, VER, body).checked()

    fun getMetaCourseDetl(metaCourseId: Long): Observable<MetaCourseDetlVM> = service.getMetaCourseDetl(PATH, VER, metaCourseId).checked()

    /**
     * isPub defaults to the body's own IsPub, so saveMetaCourseDetl(5, vm) sends vm.IsPub. Passing
     * isPub overrides the flag for this call only and does not change the body's field.
     */
    fun saveMetaCourseDetl(courseItemId: Long, body: MetaCourseDetlVM, isPub: Boolean = body.IsPub): Observable<MetaCourseDetlVM> =
            service.saveMetaCourseDetl(PATH, VER, courseItemId, isPub, body).checked()

    fun modifyMetaCourseName(metaCourseId: Long, name: String): Observable<Any> =
            service.modifyMetaCourseName(PATH, VER, metaCourseId, name).checked()

    fun removeMetaCourse(metaCourseId: Long): Observable<Any> = service.removeMetaCourse(PATH, VER, metaCourseId).checked()

    fun removeMetaCourseItem(metaCourseId: Long, metaId: Long): Observable<Any> =
            service.removeMetaCourseItem(PATH, VER, metaCourseId, metaId).checked()

    fun getForwardContent(metaCourseId: Long): Observable<WebPageContent> = service.getForwardContent(PATH, VER, metaCourseId).checked()
}
