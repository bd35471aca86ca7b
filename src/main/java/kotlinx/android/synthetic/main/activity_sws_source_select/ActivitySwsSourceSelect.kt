@file:JvmName("ActivitySwsSourceSelectKt")

package kotlinx.android.synthetic.main.activity_sws_source_select

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import ucux.mdl.belmerex.R

// Views of layout activity_sws_source_select, looked up by id on the activity.

val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.contentPager: ViewPager get() = findViewById(R.id.contentPager)
