@file:JvmName("ActivityTreeKt")

package kotlinx.android.synthetic.main.activity_tree

import android.app.Activity
import android.support.v7.widget.RecyclerView
import ucux.app.R
import ucux.app.dns.tree.TaskTreeView
import ucux.app.views.widgets.MultiSwipeRefreshLayout

// Views of layout activity_tree, looked up by id on the activity.

val Activity.swipeLayout: MultiSwipeRefreshLayout get() = findViewById(R.id.swipeLayout)
val Activity.taskTree: TaskTreeView get() = findViewById(R.id.taskTree)
val Activity.appleContainer: RecyclerView get() = findViewById(R.id.appleContainer)
