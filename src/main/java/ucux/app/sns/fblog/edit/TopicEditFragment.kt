/*
 * Edits a fblog Topic received as a parcelable argument and posts it. The editor is seeded from
 * the topic's serialized content. On send, the images and voice are uploaded first, then the list
 * content is written into the topic and sent with FBlogApi.addTopic. The topic is a lateinit set
 * in onCreate, so initContents, editorSupport and execContentSend must not run before it. A
 * loading dialog follows the request; success sets a flag that lets the page close without a
 * prompt, and its confirm button finishes the activity.
 */
package ucux.app.sns.fblog.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.isNullOrEmpty
import kotlin.jvm.JvmStatic
import self.lucio.component.sweetdialog.SweetAlertDialog
import ucux.app.sns.editor.BaseEditorFragment
import ucux.app.sns.editor.EditorContext
import ucux.app.sns.editor.presenter.EditorPresenter
import ucux.app.sns.editor.support.EditorSupport
import ucux.app.sns.fblog.FblogBiz
import ucux.app.sns.fblog.FblogEvent
import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.entity.content.BaseContent
import ucux.entity.content.ContentSupport
import ucux.entity.content.ListContent
import ucux.entity.content.TextContent
import ucux.enums.Scence
import ucux.frame.api.FBlogApi
import ucux.frame.api.base.ApiSubscriber
import ucux.lib.UxException
import ucux.model.sns.fblog.Topic

/**
 * 动态编辑界面
 *
 */
class TopicEditFragment : BaseEditorFragment() {
    /**
     * Scene name passed to the image and voice upload task.
     */
    private val sceneName = Scence.Fblog.name
    private lateinit var topic: Topic

    //用于标记当前是否发送成功
    private var isSendSuccess: Boolean = false

    /**
     * Routes the editor's fragment manager, context and activity launches through this fragment,
     * so activity results come back to the fragment's own onActivityResult.
     */
    private val editorCtx: EditorContext = object : EditorContext {
        override val editorFragmentManager: FragmentManager
            get() = childFragmentManager

        override val ctx: Context
            get() = activity

        override fun startActivityForResult(it: Intent, requestCode: Int) {
            this@TopicEditFragment.startActivityForResult(it, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written by newInstance(topic).
        topic = arguments.getParcelable("extra_data")
    }

    /**
     * Parses topic.cont as a ListContent and uses its beans. If the content is empty, yields no
     * beans or fails to parse, the base contents are used. A trailing TextContent is added when
     * the last item is not text, so [image] becomes [image, text] and the user has a text block to
     * type in.
     */
    override val initContents: List<BaseContent> get() {
        try {
            if (topic.cont.isNullOrEmpty().not()) {
                val lc = topic.cont?.toObject<ListContent>()
                val contents = lc?.contBeans?.toMutableList()
                if (contents == null || contents.isEmpty()) return super.initContents
                val lastBody = contents!!.last()
                if (lastBody !is TextContent) {
                    contents.add(TextContent())
                }

                return contents
            }

        } catch (e: Exception) {
            return super.initContents
        }

        return super.initContents
    }

    /**
     * Lazy, so it is built on first access after onCreate has set topic. If the fragment has no
     * view yet, the activity's content view is used as the voice anchor.
     */
    override val editorSupport: EditorSupport by lazy {
        TopicEditorPresenter(topic.RoomID, editorCtx).apply {
            val voiceAnchor = view ?: activity.window.decorView.findViewById(android.R.id.content)
            setVoiceAnchorView(voiceAnchor)
        }
    }

    //执行内容发送
    fun execContentSend() {
        // An empty or null content list aborts with a UxException before any upload starts.
        val contents = this.contents
        if (contents == null || contents.isEmpty()) throw UxException("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u5feb\u53bb\u7f16\u8f91\u5427\uff01")
        upload(topic, contents)
    }

    private fun upload(topic: Topic, contents: List<BaseContent>) {
        require(contents.isNotEmpty(), { "\u5185\u5bb9\u4e0d\u80fd\u4e3anull" })
        // The upload task runs first. Only when it emits is the topic's content set from the same
        // contents list and the add-topic request issued.
        val request = EditorPresenter.createUploadImageAndVoiceTask(contents, sceneName).flatMap {
            val listContent = ContentSupport.newListContent(contents)
            FblogBiz.setTopicContent(topic, listContent)
            FBlogApi.addTopic(topic)
        }
        apiScheduler(request).subscribe(object : ApiSubscriber<Topic?>() {
            // The loading dialog is created when the subscriber is built, before onStart shows it;
            // on error or success the same dialog is switched in place.
            val _dialog: SweetAlertDialog = AlertBuilder.buildLoadingAlert(activity, "\u6b63\u5728\u53d1\u9001\uff0c\u8bf7\u7a0d\u540e...")

            override fun onStart() {
                super.onStart()
                _dialog.show()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                _dialog.toError(e)
            }

            override fun onNext(result: Topic?) {
                super.onNext(result)
                // Makes canFinishPageDirectly return true, so leaving the page after a successful
                // send needs no confirmation.
                isSendSuccess = true
                FblogEvent.notifyTopicSendSuccess(topic)
                //弹出发送成功的提示
                val pair = "\u786e\u5b9a" to { dialog: SweetAlertDialog ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    activity.finish()
                }
                // The confirm button dismisses the dialog if it is still showing and finishes the
                // hosting activity.
                _dialog.toSuccess("\u53d1\u9001\u6210\u529f", false, pair)

            }
        })
    }

    override fun canFinishPageDirectly(): Boolean {
        return super.canFinishPageDirectly() || isSendSuccess
    }

    companion object {
        @JvmStatic
        internal fun newInstance(data: Bundle): TopicEditFragment {
            return TopicEditFragment().apply {
                arguments = data
            }
        }

        @JvmStatic
        fun newInstance(roomId: Long): TopicEditFragment {
            // Starts from a new topic for the given room.
            val topic = FblogBiz.newTopicInstance(roomId)
            return newInstance(topic)
        }

        @JvmStatic
        fun newInstance(topic: Topic): TopicEditFragment {
            val bundle = Bundle().apply {
                putParcelable("extra_data", topic)
            }
            return newInstance(bundle)
        }
    }
}
