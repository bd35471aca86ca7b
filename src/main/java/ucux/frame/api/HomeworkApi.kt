/*
 * Wraps a lazily built Retrofit HomeworkService in one object. Each public call first ensures the
 * service exists. It then wraps its arguments in a small request class, turns that into JSON with
 * toJson and passes the string to the matching service method. Every response goes through
 * ApiCheckResultFunc, which turns code 0 into the payload and any other code into a UxException
 * error. Answers to a teacher's follow-up can also carry local sound files as a multipart body.
 */
package ucux.frame.api

import android.text.TextUtils

import com.fenrovio.integration.converter.toJson

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observable
import rx.functions.Func1

import ucux.frame.api.impl.HomeworkService
import ucux.frame.network.HomeworkApiClient
import ucux.lib.UxException

object HomeworkApi {

    /**
     * Stays null until the first call to checkService. Because it is public, assigning it before
     * that makes checkService keep the assigned value.
     */
    var service: ucux.frame.api.impl.HomeworkService? = null

    /**
     * Every public method calls this before using service!!, so the non-null assertion cannot fail
     * unless service is later set back to null.
     */
    @Synchronized
    private fun checkService() {
        if (null == service) {
            service = HomeworkApiClient.instance.retrofit.create(ucux.frame.api.impl.HomeworkService::class.java)
        }
    }

    fun getHomeworkDetail(taskId: Long): Observable<ucux.entity.homework.Homework> {
        checkService()

        val data = TaskId(taskId).toJson()

        return service!!.getHomeworkDetail(data).flatMap(ApiCheckResultFunc())
    }

    fun getHomeworkExplain(pointId: Long): Observable<ucux.entity.homework.ExplainDetail> {
        checkService()

        return service!!.getHomeworkExplain(PointId(pointId).toJson()).flatMap(ApiCheckResultFunc())
    }

    fun adoptHomework(taskid: Long, satisfaction: Float, comment: String, vote: Int): Observable<Any> {
        checkService()

        return service!!.adopt(Adopt(taskid, satisfaction, comment, vote).toJson()).flatMap(ApiCheckResultFunc())
    }

    fun refuseHomework(taskid: Long, comment: String): Observable<Any> {
        checkService()

        return service!!.refuse(Refuse(taskid, comment).toJson()).flatMap(ApiCheckResultFunc())
    }

    /**
     * 获取 纠错的 原因列表
     */
    fun getFeedbackReasons(): Observable<kotlin.collections.List<Reason>> {
        checkService()

        // The body is built from a bare Object with no fields, because this request takes no
        // arguments.
        return service!!.getFeedbackReasons(Object().toJson()).flatMap(ApiCheckResultFunc())
    }

    /**
     * 纠错
     */
    fun complaintHomework(complaint_type: Int, checkpointId: Long, taskId: Long,
                          reasons: kotlin.collections.List<Reason>): Observable<Any> {
        checkService()

        // Only checkpointid and reasons are set here; checkpointids stays null.
        val complain = Complain(complaint_type = complaint_type, checkpointid = checkpointId, taskid = taskId, reasons = reasons)
        return service!!.complaintHomework(complain.toJson()).flatMap(ApiCheckResultFunc())
    }

    /**
     * 质疑答案
     */
    fun complaintHomework(complaint_type: Int, checkpointId: String, taskId: Long): Observable<Any> {
        checkService()

        // Only the string checkpointids is set here; checkpointid and reasons stay null.
        val complain = Complain(complaint_type = complaint_type, checkpointids = checkpointId, taskid = taskId)
        return service!!.complaintHomework(complain.toJson()).flatMap(ApiCheckResultFunc())
    }

    /**
     * 学生回答老师追问
     */
    fun appendHomeworkAsk(checkpointid: Long, explainList: kotlin.collections.List<ucux.entity.homework.Explain>): Observable<Any> {
        checkService()

        val data = Ask(checkpointid, explainList).toJson()
        // Only explains whose sndLocalpath is non-empty and exists on disk become files. For
        // example, with three explains where one path is empty and one file is missing, one file
        // is sent.
        val files = explainList.filter { !TextUtils.isEmpty(it.sndLocalpath) && File(it.sndLocalpath).exists() }.map { File(it.sndLocalpath) }

        // With no files, the call takes the overload without a multipart body, so a plain JSON
        // request is sent.
        if (files.isEmpty()) {
            return service!!.appendHomeworkAsk(data).flatMap(ApiCheckResultFunc())
        } else {
            return service!!.appendHomeworkAsk(data, filesToMultipartBody(files)).flatMap(ApiCheckResultFunc())
        }
    }

    private fun filesToMultipartBody(files: kotlin.collections.List<File>): MultipartBody {
        val builder = MultipartBody.Builder()

        for (file in files) {
            val requestBody = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file)

            // Every file is added under the same part name "sndfile", with its own file name.
            builder.addFormDataPart("sndfile", file.name, requestBody)
        }

        builder.setType(MultipartBody.FORM)

        return builder.build()
    }


    class TaskId(var taskid: Long)

    class PointId(var pointid: Long)

    class Adopt(var taskid: Long, var satisfaction: Float, var comment: String, var vote: Int)

    class Refuse(var taskid: Long, var comment: String)

    /**
     * After the no-argument constructor, content must be assigned before toString runs. Reading an
     * unset lateinit property throws.
     */
    class Reason {

        lateinit var content: String
        var type: Int = 0

        constructor()

        constructor(content: String, type: Int) {
            this.content = content
            this.type = type
        }

        override fun toString(): String {
            return this.content
        }
    }

    /**
     * Serves both complaintHomework overloads: one fills checkpointid plus reasons, the other
     * fills checkpointids. Whichever fields are not given stay null.
     */
    class Complain(var complaint_type: Int,
                   var checkpointid: Long? = null, var checkpointids: String? = null,
                   var taskid: Long, var reasons: kotlin.collections.List<Reason>? = null)

    class Ask(var checkpointid: Long, var explainlist: kotlin.collections.List<ucux.entity.homework.Explain>)

    class ApiCheckResultFunc<T> : Func1<HomeworkService.ApiResult<T>, Observable<T>> {

        override fun call(apiResult: HomeworkService.ApiResult<T>): Observable<T> {

            // Code 0 means success and emits the payload. Any other code becomes an error carrying
            // the server message.
            return if (apiResult.code == 0) {
                Observable.just(apiResult.data)
            } else {
                Observable.error(UxException(apiResult.msg))
            }
        }
    }
}
