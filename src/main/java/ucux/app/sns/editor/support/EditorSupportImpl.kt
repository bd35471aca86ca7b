/*
 * Routes editor tab clicks to one editor per content type, puts each editor's result into the
 * attached content adapter and scrolls to it. Each editor is created only on first use. Its
 * onPrepared callback registers a result listener that reads the adapter when a result arrives, so
 * results that come in while no adapter is attached are dropped. Activity results go only to
 * editors that already exist. Subclasses supply voice handling and the tab-list members of the
 * interface.
 */
package ucux.app.sns.editor.support

import android.content.Intent
import android.view.View
import android.widget.Toast

import ucux.app.sns.editor.AudioImageEditor
import ucux.app.sns.editor.BaseEditor
import ucux.app.sns.editor.EditorContext
import ucux.app.sns.editor.FileEditor
import ucux.app.sns.editor.ImageEditor
import ucux.app.sns.editor.PluginEditor
import ucux.app.sns.editor.PuzzleEditor
import ucux.app.sns.editor.VideoEditor
import ucux.app.sns.editor.adapter.EditorContentAdapter
import ucux.app.sns.editor.tab.PluginTab
import ucux.app.sns.editor.tab.Tab
import ucux.entity.content.ContentSupport
import ucux.entity.content.FileContent
import ucux.entity.content.ImageContent
import ucux.entity.content.ImgVoiceContent
import ucux.entity.content.PuzzleContent
import ucux.entity.content.VideoContent

// 描述: 默认处理逻辑,.
abstract class EditorSupportImpl(val editorCtx: EditorContext) : EditorSupport {

    /**
     * Target for new content. It is null before attach and after detach; every result listener
     * checks for null and then does nothing.
     */
    protected var adapter:EditorContentAdapter? = null
    /**
     * Delay passed to scrollToPosition after each insertion, so the list scrolls to the new item a
     * little later.
     */
    protected val SCROLL_TO_NEW_POSITION_DELAY:Long = 500

    // Each editor is created lazily; the delegates are kept to check initialization in onActivityResult.
    private val puzzleEditorDelegate = lazy<BaseEditor<PuzzleContent>> {
        PuzzleEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    var position = addPuzzleContent(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    /**
     * Reading this property creates the editor. onActivityResult checks the delegate instead, so
     * it does not build editors just to forward a result.
     */
    private val puzzleEditor:BaseEditor<PuzzleContent> by puzzleEditorDelegate

    private val imageEditorDelegate = lazy<BaseEditor<List<ImageContent>>> {
        ImageEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    // A result with several images becomes a single grid item. For example, 3
                    // images are packed by newGridImageContent into one grid content. A result of
                    // 1 image, or an empty list, goes through addImageContents.
                    var position = if(it.size > 1){
                        var gridImageContent = ContentSupport.newGridImageContent(it)
                        addGridImageContent(gridImageContent)
                    }else{
                        addImageContents(it)
                    }

                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    private val imageEditor:BaseEditor<List<ImageContent>> by imageEditorDelegate

    private val audioImageEditorDelegate = lazy<BaseEditor<ImgVoiceContent>> {
        AudioImageEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    var position = addVoiceImageContent(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    private val audioImageEditor:BaseEditor<ImgVoiceContent> by audioImageEditorDelegate

    private val videoEditorDelegate = lazy<BaseEditor<VideoContent>> {
        VideoEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    var position = addVideoContent(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    private val videoEditor:BaseEditor<VideoContent> by videoEditorDelegate

    private val fileEditorDelegate = lazy<BaseEditor<List<FileContent>>> {
        FileEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    var position = addFileContents(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    private val fileEditor:BaseEditor<List<FileContent>> by fileEditorDelegate

    /**
     * Declared as PluginEditor rather than BaseEditor because execPluginClick calls its
     * execPlugin.
     */
    private val pluginEditorDelegate = lazy<PluginEditor> {
        PluginEditor(editorCtx).onPrepared {
            it.setActionResultListener {
                var adapter = this@EditorSupportImpl.adapter
                adapter?.apply {
                    // Plugin output is inserted as generic base content, with no type-specific add
                    // method.
                    var position = addBaseContent(it)
                    scrollToPosition(position, SCROLL_TO_NEW_POSITION_DELAY)
                }
            }
        }
    }
    private val pluginEditor:PluginEditor by pluginEditorDelegate

    /**
     * These open hooks let a subclass replace the default launch. The default starts the editor,
     * creating it first if needed.
     */
    protected open fun execImageClick(){
        imageEditor.start()
    }

    protected open fun execPuzzleClick(){
        puzzleEditor.start()
    }

    /**
     * There is no default voice editor. The subclass decides what to do and receives the clicked
     * view, which may be null.
     */
    protected abstract fun execVoiceClick(view:View?)

    protected open fun execVoiceImageClick(){
        audioImageEditor.start()
    }

    protected open fun execVideoClick(){
        videoEditor.start()
    }

    protected open fun execFileClick(){
        fileEditor.start()
    }

    private fun execPluginClick(tab:Tab){

        // Only a PluginTab can be passed to execPlugin. Any other Tab whose type is 100 throws
        // UnsupportedOperationException.
        when(tab){
            is PluginTab ->{
                pluginEditor.execPlugin(tab)
            }
            else ->{
                throw UnsupportedOperationException("无法识别的菜单类型")
            }
        }
    }

    override fun attachContentAdapter(adapter: EditorContentAdapter) {
        this.adapter = adapter
    }

    override fun detachContentAdapter() {
        this.adapter = null
    }

    override fun onEditorTabClick(view: View?, tab: Tab) {

        // Dispatch uses the numeric tab type, not the Tab subclass: 1 image, 2 puzzle, 4 voice, 5
        // voice with image, 6 video, 7 file, 100 plugin. Types 0 and 1000 and any unlisted value
        // show a toast; type 3 does nothing.
        when(tab.type){
            0 ->{
                Toast.makeText(editorCtx.ctx, "暂未实现其他", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                execImageClick()
            }

            2 ->{
                execPuzzleClick()
            }

            // location: no action
            3 ->{
            }

            4 ->{
                execVoiceClick(view)
            }

            5 ->{
                execVoiceImageClick()
            }

            6 ->{
                execVideoClick()
            }

            7 ->{
                execFileClick()
            }

            100 ->{
                execPluginClick(tab)
            }
            1000 ->{
                Toast.makeText(editorCtx.ctx, "暂未实现更多", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(editorCtx.ctx, "暂未实现", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every editor that has been created receives every result. Nothing here filters by
     * requestCode, so each editor has to ignore codes that are not its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(puzzleEditorDelegate.isInitialized()){
            puzzleEditor.onActivityResult(requestCode, resultCode, data)
        }

        if(imageEditorDelegate.isInitialized()){
            imageEditor.onActivityResult(requestCode, resultCode, data)
        }

        if(audioImageEditorDelegate.isInitialized()){
            audioImageEditor.onActivityResult(requestCode, resultCode, data)
        }

        if(videoEditorDelegate.isInitialized()){
            videoEditor.onActivityResult(requestCode, resultCode, data)
        }

        if(fileEditorDelegate.isInitialized()){
            fileEditor.onActivityResult(requestCode, resultCode, data)
        }

        if(pluginEditorDelegate.isInitialized()){
            pluginEditor.onActivityResult(requestCode, resultCode, data)
        }
    }
}
