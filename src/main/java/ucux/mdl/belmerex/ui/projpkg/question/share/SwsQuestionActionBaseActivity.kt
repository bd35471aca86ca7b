/*
 * Builds one pager page per question from the package id, question count and role read from the
 * intent. The title tracks the current page. Pages store loaded questions through
 * onQuestionDataResult and read them back through getQuestionData, keyed by page index. Subclasses
 * can take over the next button through onNextBtnClick.
 */
package ucux.mdl.belmerex.ui.projpkg.question.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.TextView

import ucux.entity.sws.projpkg.ProjPkgQueBaseDetl
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.projpkg.question.teacher.TeacherQuestionActionActivity

/**
 * Pages through the questions of a project package, one page a question (1-based index), and
 * keeps each loaded question so a page shown again needs no new request. A teacher sees the
 * answers of the class; a student answers.
 */
open class SwsQuestionActionBaseActivity<T : ProjPkgQueBaseDetl> : BaseActivityWithSkin(),
        QuestionActionFragmentInteraction<T>, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Missing extras leave 0 for the id and count, and false for the role.
     */
    protected var projPkgId: Long = 0
    protected var queCount: Int = 0
    protected var isTeacher: Boolean = false
    /**
     * Keyed by page index. It holds only non-null results.
     */
    private val questionCache = HashMap<Int, T>()
    protected lateinit var contentPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sws_activity_question_action)
        applyThemeColorStatusBar()
        projPkgId = intent.getLongExtra(EXTRA_ID, 0L)
        queCount = intent.getIntExtra(EXTRA_COUNT, 0)
        isTeacher = intent.getBooleanExtra(EXTRA_TEACHER, false)

        findViewById<View>(R.id.navBack).setOnClickListener(this)
        findViewById<Button>(R.id.nextBtn).setOnClickListener(this)
        contentPager = findViewById(R.id.contentPager) as ViewPager
        contentPager.adapter = QuestionActionFragmentPagerAdapter(queCount, projPkgId, isTeacher, supportFragmentManager)
        contentPager.addOnPageChangeListener(this)
        // The listener is only added now, so the first page's title is set by hand.
        onPageSelected(0)
    }

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> finish()
                R.id.nextBtn -> onNextBtnClick()
            }
        } catch (e: Throwable) {
            // Any Throwable from a click is shown as a message.
            AppUtil.showExceptionMsg(this, e)
        }
    }

    /**
     * A subclass overrides this to act before moving on, and calls showNextPage to advance.
     */
    protected open fun onNextBtnClick() {
        showNextPage()
    }

    protected fun showNextPage() {
        // Does nothing on the last page. With queCount 5 at index 4, 5 < 5 fails and the pager
        // stays.
        if (contentPager.currentItem + 1 < queCount) contentPager.currentItem = contentPager.currentItem + 1
    }

    override fun onPageSelected(position: Int) {
        // The page index starts at 0 and the title at 1, so position 2 of 5 shows 第3/5题.
        findViewById<TextView>(R.id.navTitle).text = "第${position + 1}/${queCount}题"
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun getQuestionData(index: Int): T? = questionCache[index]

    override fun onQuestionDataLoading(index: Int) {}

    override fun onQuestionDataResult(index: Int, data: T?) {
        // A null result is not stored, so getQuestionData keeps returning null for that index.
        if (data != null) questionCache[index] = data
    }

    companion object {
        private const val EXTRA_ID = "extra_data"
        private const val EXTRA_COUNT = "extra_data1"
        private const val EXTRA_TEACHER = "extra_data2"

        @JvmStatic
        fun newIntent(ctx: Context, projPkgId: Long, queCount: Int, isTeacher: Boolean): Intent {
            // A teacher gets TeacherQuestionActionActivity and anyone else gets this base class.
            // The role also goes into the extras.
            val cls = if (isTeacher) TeacherQuestionActionActivity::class.java else SwsQuestionActionBaseActivity::class.java
            return Intent(ctx, cls)
                    .putExtra(EXTRA_ID, projPkgId)
                    .putExtra(EXTRA_COUNT, queCount)
                    .putExtra(EXTRA_TEACHER, isTeacher)
        }
    }
}
