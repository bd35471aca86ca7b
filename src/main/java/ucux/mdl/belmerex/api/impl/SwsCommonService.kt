/*
 * Declares the SwsCommon endpoints as Retrofit calls under {path}/{v}/SwsCommon/, each returning
 * an Observable of ApiResult. The SwsCommonApi object unwraps these after passing sws and v3 as
 * the two path values. Reads use GET with query parameters. The writes (saving the member cache,
 * removing materials, adding favorites) use POST with a body. Paged lists take a cursorID and
 * return TopViewModel pages; the rest return a list or a single object.
 */
package ucux.mdl.belmerex.api.impl

import com.belmerex.api.model.Chapter
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

import ucux.entity.dns.TopViewModel
import ucux.entity.sws.common.Knowledge
import ucux.entity.sws.common.MaterialDetl
import ucux.entity.sws.common.SwsUserMember
import ucux.entity.sws.question.QuestionDetl
import ucux.frame.network.ApiResult
import ucux.mdl.belmerex.viewmodel.PopGradeVM
import ucux.mdl.belmerex.viewmodel.SubjectVM
import ucux.mdl.belmerex.viewmodel.common.MaterialVM
import ucux.mdl.belmerex.viewmodel.common.SubjectPopGradeUnion
import ucux.mdl.belmerex.viewmodel.common.TbkAssistantUnion
import ucux.mdl.belmerex.viewmodel.common.TextBook
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

/**
 * Retrofit service of the teaching-resource server's shared data: members, grades and subjects,
 * textbooks and chapters, knowledge points, materials and the question bank.
 */
interface SwsCommonService {

    /**
     * The Kotlin parameter is roleTypeId, but the query name is roleTypeID. The server sees only
     * the annotation's name, so the parameter can be renamed freely as long as the annotation
     * stays as it is.
     */
    @GET("{path}/{v}/SwsCommon/GetUserMemberList")
    fun getUserMemberList(@Path("path") path: String, @Path("v") v: String, @Query("roleTypeID") roleTypeId: String): Observable<ApiResult<List<SwsUserMember>>>

    /**
     * Posts the member as the body and expects a SwsUserMember in reply.
     */
    @POST("{path}/{v}/SwsCommon/SaveUMCache")
    fun saveUMCache(@Path("path") path: String, @Path("v") v: String, @Body data: SwsUserMember): Observable<ApiResult<SwsUserMember>>

    @GET("{path}/{v}/SwsCommon/GetSubjectList")
    fun getSubjectList(@Path("path") path: String, @Path("v") v: String): Observable<ApiResult<List<SubjectVM>>>

    @GET("{path}/{v}/SwsCommon/GetPopGradeList")
    fun getPopGradeList(@Path("path") path: String, @Path("v") v: String): Observable<ApiResult<List<PopGradeVM>>>

    /**
     * Returns subjects and grades combined in one SubjectPopGradeUnion, as an alternative to the
     * two separate list calls above.
     */
    @GET("{path}/{v}/SwsCommon/GetSubjectsUnionPopGrades")
    fun getSubjectsUnionPopGrades(@Path("path") path: String, @Path("v") v: String): Observable<ApiResult<SubjectPopGradeUnion>>

    /**
     * type is sent as a raw integer; its meanings are set by the server, not here.
     */
    @GET("{path}/{v}/SwsCommon/GetTextBookList")
    fun getTextBookList(@Path("path") path: String, @Path("v") v: String, @Query("subjectID") subjectID: Long,
                        @Query("popGradeID") popGradeID: Long, @Query("type") type: Int): Observable<ApiResult<List<TextBook>>>

    @GET("{path}/{v}/SwsCommon/GetDefaultTextBookUnionChapters")
    fun getDefaultTextBookUnionChapters(@Path("path") path: String, @Path("v") v: String, @Query("subjectID") subjectID: Long,
                                        @Query("popGradeID") popGradeID: Long): Observable<ApiResult<TextBook>>

    @GET("{path}/{v}/SwsCommon/GetChapterList")
    fun getChapterList(@Path("path") path: String, @Path("v") v: String, @Query("textBookID") textBookID: Long,
                       @Query("type") type: Int): Observable<ApiResult<List<Chapter>>>

    @GET("{path}/{v}/SwsCommon/GetKnowledgeList")
    fun getKnowledgeList(@Path("path") path: String, @Path("v") v: String, @Query("subjectID") subjectID: Long,
                         @Query("popGradeID") popGradeID: Long): Observable<ApiResult<List<Knowledge>>>

    @GET("{path}/{v}/SwsCommon/GetTbkAssistants")
    fun getTbkAssistants(@Path("path") path: String, @Path("v") v: String, @Query("subjectID") subjectID: Long,
                         @Query("popGradeID") popGradeID: Long): Observable<ApiResult<TbkAssistantUnion>>

    /**
     * A null keyword or id list is dropped from the URL. Each list id becomes a repeated
     * parameter, for example knowledgeIDs=5&knowledgeIDs=9.
     */
    @GET("{path}/{v}/SwsCommon/GetQuestionList")
    fun getQuestionList(@Path("path") path: String, @Path("v") v: String, @Query("cursorID") cursorID: Long,
                        @Query("keyword") keyword: String?, @Query("chapterIDs") chapterIDs: List<Long>?,
                        @Query("knowledgeIDs") knowledgeIDs: List<Long>?): Observable<ApiResult<TopViewModel<QuestionVM>>>

    @GET("{path}/{v}/SwsCommon/GetQuestionDetl")
    fun getQuestionDetl(@Path("path") path: String, @Path("v") v: String, @Query("resRefID") resRefID: Long): Observable<ApiResult<QuestionDetl>>

    /**
     * Every parameter is a query value, in the same order SwsCommonApi.getMaterialList passes
     * them. The three id lists repeat per element and may be null. isAsc is always sent as true or
     * false, and sortBy as a raw integer.
     */
    @GET("{path}/{v}/SwsCommon/GetMaterialList")
    fun getMaterialList(@Path("path") path: String, @Path("v") v: String, @Query("keyword") keyword: String?,
                        @Query("subjectID") subjectID: Long, @Query("popGradeID") popGradeID: Long,
                        @Query("sourceType") sourceType: Int, @Query("chapterIDs") chapterIDs: List<Long>?,
                        @Query("knowledgeIDs") knowledgeIDs: List<Long>?, @Query("resTypes") resTypes: List<Long>?,
                        @Query("cursorID") cursorID: Long, @Query("isAsc") isAsc: Boolean,
                        @Query("sortBy") sortBy: Int): Observable<ApiResult<TopViewModel<MaterialVM>>>

    @GET("{path}/{v}/SwsCommon/GetMaterialDetl")
    fun getMaterialDetl(@Path("path") path: String, @Path("v") v: String, @Query("resRefID") resRefID: Long): Observable<ApiResult<MaterialDetl>>

    /**
     * The ids to remove form the POST body, so even an empty list still sends a request.
     */
    @POST("{path}/{v}/SwsCommon/RemoveMaterials")
    fun removeMaterials(@Path("path") path: String, @Path("v") v: String, @Body ids: List<Long>): Observable<ApiResult<Any>>

    @POST("{path}/{v}/SwsCommon/AddFavorites")
    fun addFavorites(@Path("path") path: String, @Path("v") v: String, @Body ids: List<Long>): Observable<ApiResult<Any>>

    /**
     * Answers with a single String for one resource, picked by the resType integer and resID.
     */
    @GET("{path}/{v}/SwsCommon/GetResDownUrl")
    fun getResDownUrl(@Path("path") path: String, @Path("v") v: String, @Query("resType") resType: Int,
                      @Query("resID") resID: Long): Observable<ApiResult<String>>
}
