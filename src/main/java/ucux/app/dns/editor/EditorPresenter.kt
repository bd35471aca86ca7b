package ucux.app.dns.editor

import rx.Observable
import ucux.core.net.base.apiScheduler
import ucux.entity.content.BaseContent
import ucux.entity.content.ContentSupport
import ucux.enums.Scence
import ucux.frame.api.DNSApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.mvp.BasePresenter
import ucux.core.util.ExceptionUtil
import com.fenrovio.integration.converter.toJson
import ucux.app.sns.editor.presenter.EditorPresenter as ContentUploader

/**
 * Posts what the class-space editor holds: the pictures and voices are uploaded first, then the
 * contents go out as one list content — as the answer to task [taskId], as a class show
 * ([SCENE_SHOW], with the chosen visibility) or as a topic of the chosen classes. Without target
 * classes the view is asked to pick them first.
 */
class EditorPresenter(val scene: Int) : BasePresenter<EditorView>() {

    companion object {
        const val SCENE_TOPIC = 0
        const val SCENE_SHOW = 1
    }

    /** The class the editor was opened from (0: none). */
    var targetGroup: Long = 0L
    /** The task whose answer is edited (0: none). */
    var taskId: Long = 0L
    /** Who may see a class show, as the setting page returned it. */
    var visible: Int = 0
    private var targetGroups: List<Long> = emptyList()

    fun setTargetGroups(gids: List<Long>) {
        targetGroups = gids
    }

    fun upload(contents: List<BaseContent>) {
        val view = mvpView ?: return
        val groups = if (targetGroups.isEmpty() && targetGroup > 0) listOf(targetGroup) else targetGroups
        if (taskId <= 0 && groups.isEmpty()) {
            if (scene == SCENE_SHOW) view.jumpToEditSettingPage(contents)
            else view.jumpToSelectGroupsPage(contents, true)
            return
        }
        val request: Observable<Any?> = ContentUploader.createUploadImageAndVoiceTask(contents, Scence.DNSce.name)
                .flatMap<Any?> { uploaded ->
                    // A list content (104) of a class-space topic is the JSON array of its parts'
                    // JSON, as DnsTopic reads it back.
                    val json = ContentSupport.newListContent(uploaded).Cont.toJson()
                    when {
                        taskId > 0 -> DNSApi.commitSubTaskTopic(json, taskId)
                        scene == SCENE_SHOW -> DNSApi.addShow(json, groups, visible)
                        else -> DNSApi.addTopic(json, groups)
                    }
                }
        compositeSubscription.add(request.apiScheduler().subscribe(object : ApiSubscriber<Any?>() {
            override fun onStart() {
                mvpView?.showLoading("正在发布，请稍后...")
            }

            override fun onError(e: Throwable?) {
                mvpView?.hideLoading()
                mvpView?.showError(ExceptionUtil.getMessage(e))
            }

            override fun onNext(result: Any?) {
                mvpView?.uploadSuccess()
            }
        }))
    }
}
