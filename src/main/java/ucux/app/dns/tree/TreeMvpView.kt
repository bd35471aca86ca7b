package ucux.app.dns.tree

import ucux.entity.dns.TaskTreeDetail
import ucux.frame.mvp.MvpView

/**
 * The task tree screen: shows the tasks of a group as a tree.
 */
interface TreeMvpView : MvpView {

    fun renderTaskTree(tasks: List<TaskTreeDetail>?)
}
