/*
 * Teacher-side detail screen with two tabs over a ViewPager. Each page is a
 * TeacherStudentQueDetlFragment for the same projPkgId and projPkgItemID. A boolean tells the
 * fragment whether it is the submitted tab or the not-submitted tab. The ids come from the intent
 * extras that newIntent writes.
 */
package ucux.mdl.belmerex.ui.projpkg.question.teacher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_teacher_student_que_detl.*

import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R

class TeacherStudentQueDetlActivity : BaseActivityWithSkin() {
    private var projPkgId: Long = 0
    private var projPkgItemID: Long = 0

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, projPkgId: Long, projPkgItemID: Long): Intent {
            val intent = Intent(ctx, TeacherStudentQueDetlActivity::class.java)
            intent.putExtra("extra_data1", projPkgId)
            intent.putExtra("extra_data2", projPkgItemID)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_teacher_student_que_detl)

            // Missing extras default to 0, and the fragments still receive those zeros.
            projPkgId = intent.getLongExtra("extra_data1", 0)
            projPkgItemID = intent.getLongExtra("extra_data2", 0)

            applyThemeColorStatusBar()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun initViews() {
        navBack.setOnClickListener { finish() }
        val navTitle = findViewById(R.id.navTitle) as TextView
        navTitle.text = "详情"

        // FragmentPagerAdapter calls getItem only when a page's fragment is first created, so the
        // ids must already be read by this point.
        contentPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // The flag is true only for position 0, which matches the "已提交" title below.
                return TeacherStudentQueDetlFragment.newInstance(projPkgId, projPkgItemID, position == 0)
            }

            override fun getCount(): Int {
                // Fixed at two pages, because getPageTitle labels every non-zero position as the
                // second tab.
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) "已提交" else "未提交"
            }
        }
        // Builds the tabs from the adapter's count and page titles, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(contentPager)
    }
}
