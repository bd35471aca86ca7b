/*
 * Pager adapter that supplies one question fragment per page, choosing the teacher or student
 * variant from isTeacher.
 */
package ucux.mdl.belmerex.ui.projpkg.question.share

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class QuestionActionFragmentPagerAdapter(
        val itemCount: Int,
        val projPkgId: Long,
        val isTeacher: Boolean,
        val fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when {
            // Pages are 0-based and question indexes 1-based, so page 0 shows question 1.
            isTeacher -> return QuestionActionBaseFragment.newTeacherQuestionActionFragment(projPkgId, position + 1)
            else -> QuestionActionBaseFragment.newStudentQuestionActionFragment(projPkgId, position + 1)
        }
    }

    override fun getCount(): Int {
        return itemCount
    }
}
