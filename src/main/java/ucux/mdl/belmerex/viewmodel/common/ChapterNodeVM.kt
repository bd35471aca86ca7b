/*
 * Adapts a Chapter to a checkable tree-list node. Parent and children links are passed in at
 * construction, and the heading and level are read from the chapter.
 */
package ucux.mdl.belmerex.viewmodel.common

import com.belmerex.api.model.Chapter
import ucux.mdl.common.widget.treelist.data.NodeCheckImpl
import ucux.mdl.belmerex.R

class ChapterNodeVM(val data: Chapter,
                    val _parent: ChapterNodeVM?,
                    var children: List<ChapterNodeVM>?) : NodeCheckImpl(), SwsNodeCheckVM {
    override val parent: ChapterNodeVM? get() = _parent
    override val childrend: List<ChapterNodeVM>? get() = children

    override fun setSelfCheck(check: Boolean) {
        _isCheck = check
    }

    override val isCheckUnion: Boolean get() = false

    override val nodeHeadingText: String? get() = data.ChapterName
    override val nodeLevel: Int get() = data.Level
    /**
     * Leaf nodes get 0, meaning no icon. Because the value is lazy, the choice is made once, on
     * first read.
     */
    override val collapseIcon: Int by lazy { if (isLeaf) 0 else R.drawable.right_arrow }
    override val expandIcon: Int by lazy { if (isLeaf) 0 else R.drawable.down_arrow_gray }
}
