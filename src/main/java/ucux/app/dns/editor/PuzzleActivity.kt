/*
 * Hosts PuzzleFragment as the screen content and hands the edited puzzle back to the caller.
 * newIntent stores a PuzzleContent under "extra_data", and the whole extras bundle becomes the
 * fragment's arguments. The navigation action reads the fragment's current puzzle, returns it with
 * RESULT_OK under "extra_result_data" and finishes.
 */
package ucux.app.dns.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import ucux.entity.content.ImageContent
import ucux.entity.content.PuzzleContent
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

class PuzzleActivity : BaseReplaceToFragmentActivity2() {

    companion object {
        fun newIntent(context: Context, pics:ArrayList<ImageContent>): Intent {
            return Intent(context, PuzzleActivity::class.java).apply {
                // The second argument is stored as the puzzle's display type, the same slot
                // getPuzzle later fills from the view.
                putExtra("extra_data",PuzzleContent(pics,1))
            }
        }

        fun newIntent(context: Context,puzzle: PuzzleContent): Intent {
            return Intent(context, PuzzleActivity::class.java).apply {
                putExtra("extra_data",puzzle)
            }
        }
    }

    override fun getContentFragment(): Fragment {
        return PuzzleFragment.newInstance(intent.extras)
    }

    override fun getNavigationTitle(): String {
        return "拼图"
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun getNavigationMoreText(): String {
        return "完成"
    }



    override fun onNavMoreClick() {
        super.onNavMoreClick()
        // This assumes the first fragment the manager holds is the content PuzzleFragment; any
        // other first fragment makes the cast throw.
        val puzzleFragment = supportFragmentManager.fragments.first() as PuzzleFragment
        setResult(Activity.RESULT_OK,Intent().apply {
            putExtra("extra_result_data",puzzleFragment.getPuzzle())
        })
        finish()
    }

}
