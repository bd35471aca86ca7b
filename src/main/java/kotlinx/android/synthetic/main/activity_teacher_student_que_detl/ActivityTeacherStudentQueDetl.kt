@file:JvmName("ActivityTeacherStudentQueDetlKt")

package kotlinx.android.synthetic.main.activity_teacher_student_que_detl

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import ucux.mdl.belmerex.R

// Views of layout activity_teacher_student_que_detl, looked up by id on the activity.

val Activity.navBack: View get() = findViewById(R.id.navBack)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.contentPager: ViewPager get() = findViewById(R.id.contentPager)
