/*
 * Lets the user pick from the groups they have joined, in single or multiple choice, and hands the
 * picks back to the hosting activity. newInstance packs the preselected ids and the mode into
 * arguments, and initViews reads them back, builds the adapter and schedules a first load. Each
 * refresh fetches the groups on an IO thread and passes them to the adapter on the main thread.
 * confirm later reads the selection from that same adapter to set the activity result.
 */
package ucux.app.dns.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.app.R
import ucux.app.views.widgets.MultiSwipeRefreshLayout
import ucux.core.util.ExceptionUtil
import ucux.entity.dns.UserGroup
import ucux.frame.activity.base.BaseCacheViewFragment
import ucux.frame.api.DNSApi
import ucux.frame.util.AppUtil
import ucux.lib.util.ViewUtil

class GroupsFragment : BaseCacheViewFragment(),
  SwipeRefreshLayout.OnRefreshListener {
  private lateinit var recyclerGroups: RecyclerView
  private lateinit var swipeLayout: MultiSwipeRefreshLayout
  private lateinit var emptyText: TextView
  private lateinit var groupsAdapter: GroupsAdapter

  companion object {
    /**
     * These keys must match the ones read in initViews; gids become the initial selection.
     */
    fun newInstance(gids: List<Long> = arrayListOf(), isMultiChoice: Boolean = true): GroupsFragment {
      return GroupsFragment().apply {
        arguments = Bundle().apply {
          putLongArray("extra_data", gids.toLongArray())
          putBoolean("extra_data2", isMultiChoice)
        }
      }
    }
  }

  override fun initViews(view: View) {
    // Without arguments the fragment falls back to multiple choice and no preselection.
    val isMultiChoice = arguments?.getBoolean("extra_data2") ?: true
    groupsAdapter = GroupsAdapter(context, if (isMultiChoice) GroupsAdapter.MODE_SELECTABLE_MULTI else GroupsAdapter.MODE_SELECTABLE_SINGLE)
    val selectedGroupsId = arguments?.getLongArray("extra_data")?.toList() ?: arrayListOf()
    // The preselection is stored as ids before any data arrives, so matching rows show as checked
    // once the list loads.
    groupsAdapter.selectGroups(selectedGroupsId)

    recyclerGroups = view.findViewById(R.id.recycler_groups) as RecyclerView
    recyclerGroups.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    recyclerGroups.adapter = groupsAdapter

    swipeLayout = view.findViewById(R.id.swipe_layout) as MultiSwipeRefreshLayout
    emptyText = view.findViewById(R.id.tv_empty_view) as TextView
    // Pull to refresh works from both the list and the empty view.
    swipeLayout.setSwipeableChildren(R.id.recycler_groups, R.id.empty_view)
    ViewUtil.setColorSchemeResources(swipeLayout)
    swipeLayout.setOnRefreshListener(this)

    autoRefresh()
  }

  private fun autoRefresh() {
    // After 300 ms, shows the spinner and runs the same load as a manual pull.
    swipeLayout.postDelayed({
      swipeLayout.isRefreshing = true
      onRefresh()
    }, 300)
  }

  override fun onRefresh() {
    // The request runs on the io scheduler and results are delivered on the main thread, where
    // views may be touched.
    addSubscription(DNSApi.getUserJoinGroups()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Subscriber<List<UserGroup>>() {
        override fun onNext(data: List<UserGroup>?) {
          hideLoading()
          groupsAdapter.refreshList(data)
          // The empty text is decided from the adapter after the refresh, not from the raw data.
          if (groupsAdapter.isEmpty) emptyText.visibility = View.VISIBLE else emptyText.visibility = View.GONE
        }

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
          hideLoading()
          // An error keeps whatever list is already shown and only reports the message.
          AppUtil.showExceptionMsg(context, ExceptionUtil.getMessage(e))
        }
      }))
  }

  fun hideLoading() {
    // Hides the spinner after 300 ms, the same delay used to show it.
    swipeLayout.postDelayed({
      swipeLayout.isRefreshing = false
    }, 300)
  }

  override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_dns_groups, container, false)
  }

  fun confirm() {
    val selectedGroups = groupsAdapter.getSelectedGroups()
    // With nothing selected the call does nothing: no result is set and the activity stays open.
    if (selectedGroups.isNotEmpty()) {
      val i = Intent().apply {
        putParcelableArrayListExtra("extra_result_data", selectedGroups)
      }
      // The picked UserGroup objects go back as a parcelable list under extra_result_data with
      // RESULT_OK, and then the activity closes.
      activity.setResult(Activity.RESULT_OK, i)
      activity.finish()
    }
  }

}
