package ucux.app.dns.base.topic

import android.view.View
import ucux.app.R
import ucux.app.dns.editor.PuzzleView
import ucux.entity.content.BaseContent
import ucux.entity.content.PuzzleContent

/**
 * A photo puzzle entry, shown with the editor's puzzle view.
 */
class PuzzleLCVH(view: View) : BaseContentVH(view) {

    private val puzzleView = view.findViewById(R.id.puzzle) as PuzzleView

    override fun bindContent(data: BaseContent) {
        puzzleView.binData(data as? PuzzleContent)
    }
}
