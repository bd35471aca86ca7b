package ucux.app.sns.fblog.edit

import ucux.app.R
import ucux.app.sns.editor.EditorContext
import ucux.app.sns.editor.support.EditorSupportImpl
import ucux.app.sns.editor.tab.PluginTab
import ucux.app.sns.editor.tab.Tab
import ucux.enums.Scence
import ucux.frame.biz.PluginBiz

/**
 * The post editor's tabs: image, voice, emoji, video and "more" in the bar; puzzle, image with
 * voice, file and the circle plugins in the "more" panel.
 */
abstract class TopicEditorSupport(editorCtx: EditorContext) : EditorSupportImpl(editorCtx) {

    override fun fetchMainEditorTabs(): List<Tab> = listOf(
            Tab(1, R.drawable.ic_sns_editor_tab_image, "照片"),
            Tab(4, R.drawable.ic_sns_editor_tab_voice, "语音"),
            Tab(3, R.drawable.ic_sns_editor_tab_emoji, "表情"),
            Tab(6, R.drawable.ic_sns_editor_tab_video, "视频"),
            Tab(1000, R.drawable.ic_sns_editor_tab_more, "更多"))

    override fun fetchMoreEditorTabs(): List<Tab>? {
        val tabs = arrayListOf(
                Tab(2, R.drawable.ic_sns_editor_tab_puzzle, "拼图"),
                Tab(5, R.drawable.ic_sns_editor_tab_image_voice, "图片语音"),
                Tab(7, R.drawable.ic_sns_editor_tab_file, "文件"))
        PluginBiz.getExtPluginListDb(Scence.Fblog.name)?.forEach { tabs.add(PluginTab(it)) }
        return tabs
    }

    override fun getMaxMainTabCount(): Int = 5
}
