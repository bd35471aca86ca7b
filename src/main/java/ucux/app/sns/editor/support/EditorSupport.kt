package ucux.app.sns.editor.support

import android.content.Intent
import android.view.View

import ucux.app.sns.editor.adapter.EditorContentAdapter
import ucux.app.sns.editor.tab.Tab

/**
 * Contract between the editor screen and its menu: supplies the tabs, receives tab clicks and
 * activity results, and holds a content adapter only between attach and detach.
 */
interface EditorSupport {
    // 描述: 获取主菜单数据
    fun fetchMainEditorTabs(): List<Tab>

    // 描述: 获取更多菜单
    fun fetchMoreEditorTabs(): List<Tab>?

    // 描述: 主菜单最大数量.
    fun getMaxMainTabCount():Int

    // 描述: 绑定内容Adapter
    fun attachContentAdapter(adapter: EditorContentAdapter)

    // 描述: 解除绑定内容Adapter
    fun detachContentAdapter()

    // 描述: 菜单项的点击事件
    fun onEditorTabClick(view: View?, tab: Tab)

    // 描述: Activity 回调事件
    fun onActivityResult(requestCode: Int,
                         resultCode: Int,
                         data: Intent?)
}
