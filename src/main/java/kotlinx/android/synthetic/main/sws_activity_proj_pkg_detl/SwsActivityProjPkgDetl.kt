/*
 * Typed accessors for the views of layout sws_activity_proj_pkg_detl, looked up with findViewById
 * on the activity each time a property is read.
 */
@file:JvmName("SwsActivityProjPkgDetlKt")

package kotlinx.android.synthetic.main.sws_activity_proj_pkg_detl

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.share.player.SwsPlayerView
import ucux.mdl.common.widget.MultiStateView

// Views of layout sws_activity_proj_pkg_detl, looked up by id on the activity.

val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
val Activity.contentLayout: View get() = findViewById(R.id.contentLayout)
/**
 * The declared class must match the class the layout inflates for this id, or the read throws
 * ClassCastException.
 */
val Activity.playerView: SwsPlayerView get() = findViewById(R.id.playerView)
val Activity.landscapeGroup: ViewGroup get() = findViewById(R.id.landscapeGroup)
/**
 * contentPager and subjectTab are separate lookups, so code that wires the tabs to the pager reads
 * both after the layout is set.
 */
val Activity.contentPager: ViewPager get() = findViewById(R.id.contentPager)
val Activity.subjectTab: TabLayout get() = findViewById(R.id.subjectTab)
