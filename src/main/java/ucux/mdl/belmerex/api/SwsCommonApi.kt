/*
 * Wraps the SwsCommonService Retrofit interface so each endpoint becomes one call that returns
 * only the payload type. Each method passes PATH and VER as its first two arguments. These fill
 * the {path}/{v} segments of every service URL, so requests go to sws/v3/SwsCommon/. The service's
 * Observable<ApiResult<T>> is then piped through checked(). Nothing is requested until the
 * returned Observable is subscribed, and no result is cached here.
 */
package ucux.mdl.belmerex.api

import com.belmerex.api.model.Chapter
import rx.Observable

import ucux.entity.dns.TopViewModel
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.common.MaterialDetl
import ucux.entity.sws.common.SwsUserMember
import ucux.entity.sws.question.QuestionDetl
import ucux.frame.network.ApiCheckResultFunc
import ucux.frame.network.ApiClient
import ucux.frame.network.ApiConfig
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.api.impl.SwsCommonService
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.common.MaterialVM
import ucux.mdl.belmerex.viewmodel.common.SubjectPopGradeUnion
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantUnion
import ucux.mdl.belmerex.viewmodel.common.TextBook
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

/**
 * The teaching-resource server's shared data; every result goes through the default result check.
 */
object SwsCommonApi {
    private const val PATH = "sws"
    private const val VER = "v3"

    /**
     * Built on first use from the shared ApiClient's Retrofit instance, so ApiClient must be set
     * up before any method here is called. Kotlin's default lazy is synchronized, so concurrent
     * first calls still build only one service.
     */
    private val service: SwsCommonService by lazy {
        ApiClient.getInstance().retrofit.create(SwsCommonService::class.java)
    }

    /**
     * Turns each ApiResult<T> into its inner T by flatMapping through ApiCheckResultFunc with the
     * default result handler. The checking, and any error for a failed result, come from that
     * function, not from code here.
     */
    private fun <T> Observable<ApiResult<T>>.checked(): Observable<T> =
            flatMap(ApiCheckResultFunc<T>(ApiConfig.RET_DEF_HANDLER))

    fun getUserMemberList(roleTypeId: String): Observable<List<SwsUserMember>> =
            service.getUserMemberList(PATH, VER, roleTypeId).checked()

    fun saveUMCache(data: SwsUserMember): Observable<SwsUserMember> =
            service.saveUMCache(PATH, VER, data).checked()

    fun getSubjectList(): Observable<List<SubjectVM>> = service.getSubjectList(PATH, VER).checked()

    fun getPopGradeList(): Observable<List<PopGradeVM>> = service.getPopGradeList(PATH, VER).checked()

    /**
     * This is a getter, not a stored value: each read builds a new Observable, and each
     * subscription makes its own request.
     */
    val subjectsUnionPopGrades: Observable<SubjectPopGradeUnion>
        get() = service.getSubjectsUnionPopGrades(PATH, VER).checked()

    fun getTextBookList(subjectID: Long, popGradeID: Long, type: Int): Observable<List<TextBook>> =
            service.getTextBookList(PATH, VER, subjectID, popGradeID, type).checked()

    fun getDefaultTextBookUnionChapters(subjectID: Long, popGradeID: Long): Observable<TextBook> =
            service.getDefaultTextBookUnionChapters(PATH, VER, subjectID, popGradeID).checked()

    fun getChapterList(textBookID: Long, type: Int): Observable<List<Chapter>> =
            service.getChapterList(PATH, VER, textBookID, type).checked()

    fun getKnowledgeList(subjectID: Long, popGradeID: Long): Observable<List<Knowledge>> =
            service.getKnowledgeList(PATH, VER, subjectID, popGradeID).checked()

    fun getTbkAssistants(subjectID: Long, popGradeID: Long): Observable<TbkAssistantUnion> =
            service.getTbkAssistants(PATH, VER, subjectID, popGradeID).checked()

    fun getQuestionList(cursorID: Long, keyword: String?, chapterIDs: LongArray?, knowledgeIDs: LongArray?): Observable<TopViewModel<QuestionVM>> =
            service.getQuestionList(PATH, VER, cursorID, keyword, chapterIDs?.toList(), knowledgeIDs?.toList()).checked()

    fun getQuestionDetl(resRefID: Long): Observable<QuestionDetl> = service.getQuestionDetl(PATH, VER, resRefID).checked()

    fun getMaterialList(keyword: String?, subjectID: Long, popGradeID: Long, sourceType: Int,
                        chapterIDs: List<Long>?, knowledgeIDs: List<Long>?, resTypes: List<Long>?,
                        cursorID: Long, isAsc: Boolean, sortBy: Int): Observable<TopViewModel<MaterialVM>> =
            service.getMaterialList(PATH, VER, keyword, subjectID, popGradeID, sourceType, chapterIDs, knowledgeIDs,
                    resTypes, cursorID, isAsc, sortBy).checked()

    fun getMaterialDetl(resRefID: Long): Observable<MaterialDetl> = service.getMaterialDetl(PATH, VER, resRefID).checked()

    /**
     * The ids travel as the POST body rather than in the query, and the same holds for
     * addFavorites below.
     */
    fun removeMaterials(ids: List<Long>): Observable<Any> = service.removeMaterials(PATH, VER, ids).checked()

    fun addFavorites(ids: List<Long>): Observable<Any> = service.addFavorites(PATH, VER, ids).checked()

    fun getResDownUrl(resType: Int, resID: Long): Observable<String> = service.getResDownUrl(PATH, VER, resType, resID).checked()
}
