package ucux.app.dns.editor

import ucux.entity.content.BaseContent
import ucux.frame.mvp.MvpView

/**
 * The class-space editor as its presenter sees it: asked to pick the target classes (or classes
 * and visibility) before posting, and told when the post went out.
 */
interface EditorView : MvpView {

    fun jumpToSelectGroupsPage(contentList: List<BaseContent>, multi: Boolean)

    fun jumpToEditSettingPage(contentList: List<BaseContent>)

    fun uploadSuccess()
}
