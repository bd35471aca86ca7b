/*
 * Typed accessors for the views of layout sws_activity_meta_list, found by id on the activity at
 * every read.
 */
@file:JvmName("SwsActivityMetaListKt")

package kotlinx.android.synthetic.main.sws_activity_meta_list

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import ucux.mdl.belmerex.R

// Views of layout sws_activity_meta_list, looked up by id on the activity.

val Activity.navBack: View get() = findViewById(R.id.navBack)
val Activity.sws_bar_search: View get() = findViewById(R.id.sws_bar_search)
val Activity.sws_bar_filter: View get() = findViewById(R.id.sws_bar_filter)
/**
 * Other synthetic packages here also declare tabLayout and contentPager on Activity, so the import
 * picks the layout, and star-importing two of them makes the name ambiguous.
 */
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.contentPager: ViewPager get() = findViewById(R.id.contentPager)
