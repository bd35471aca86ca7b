/*
 * Teacher-side pager of package questions that uses the shared next button as a plain forward
 * step. On the last page, the button is disabled and its label changed.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.os.Bundle
import android.widget.Button

import ucux.entity.sws.projpkg.ProjPkgQueTeacherDetl
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.projpkg.question.share.SwsQuestionActionBaseActivity

class TeacherQuestionActionActivity : SwsQuestionActionBaseActivity<ProjPkgQueTeacherDetl>() {
    /**
     * A failure in base setup or the button lookup is printed and handed to
     * AppUtil.onActivityLoadError instead of crashing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            val nextBtn = findViewById<Button>(R.id.nextBtn)
            nextBtn.setText("下一题")
        } catch (e: Exception) {
            e.printStackTrace()

            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // With queCount 5, position 4 gives 5 >= 5, so the button is disabled. Positions 0 to 3
        // re-enable it with the next-question label.
        if (position + 1 >= queCount) {
            val nextBtn = findViewById<Button>(R.id.nextBtn)
            nextBtn.isEnabled = false
            nextBtn.setText("到底了")
        } else {
            val nextBtn = findViewById<Button>(R.id.nextBtn)
            nextBtn.isEnabled = true
            nextBtn.setText("下一题")
        }
    }

    override fun onNextBtnClick() {
        this.showNextPage()
    }
}
