/*
 * Shows the members of one group as a list, loaded from the locally stored group passed in the
 * arguments, with a row of member-type tabs above the list when the group type has more than one
 * type. A refresh checks that the group still exists locally. It then updates the title, the
 * add-member row and the tabs, and either loads all members through the base class or leaves the
 * list to be filled by tab selection. Refreshes come from the base class, from event-bus messages
 * about contacts, members or group changes, and from a member deletion. Item clicks and long
 * clicks turn list positions into members and pass them to the shared member-scene helper, which
 * calls back here after a successful deletion.
 */
package ucux.app.activitys.contact

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.fenrovio.util.toSuperList
import ms.frame.manager.MSLogger
import org.simple.eventbus.Subscriber
import self.lucio.component.ui.widgets.IIndexBarFilter
import ucux.app.R
import ucux.app.activitys.contact.impl.IContactPersonFragmentCallBack
import ucux.app.activitys.contact.scene.ContactMemberSceneView
import ucux.app.activitys.contact.scene.MemberSceneShare
import ucux.app.biz.ContactsBiz
import ucux.app.biz.GroupBiz
import ucux.app.biz.MemberBiz
import ucux.app.contact.ContactAdapter
import ucux.app.contact.FragmentBiz
import ucux.app.utils.AppUtil
import ucux.app.utils.IntentUtil
import ucux.app.contact.detail.ContactDetailMgr
import ucux.biz.GroupsBeanBiz
import ucux.entity.relation.contact.Groups
import ucux.entity.relation.contact.Member
import ucux.entity.relation.contact.MemberType
import ucux.frame.app.showExceptionMsg
import ucux.frame.db.DaoMaster
import ucux.impl.IContactBook

class ContactPersonFragment : BaseContactListFragment<Groups>(), View.OnClickListener,
        IIndexBarFilter, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener, ContactMemberSceneView {
    /**
     * Shown only when ContactsBiz.isGroupManager is true for the current group; tapping it opens
     * the add-member screen.
     */
    private lateinit var addMemberLayout: View
    internal var mCallBack: IContactPersonFragmentCallBack? = null
    /**
     * Type id of the last filtered tab, starting at 0. It is compared with 13 in onItemClick and
     * used to decide whether filterByMtypeId restores the scroll position.
     */
    internal var lastMtypeId = 0L
    internal var menuGroup: RadioGroup? = null
    /**
     * Recomputed on each refresh as the inverse of GroupBiz.isShowStudentTab. Combined with
     * lastMtypeId 13, it disables member clicks.
     */
    internal var isChangeStudentTabName = false
    private lateinit var tabContainer: LinearLayout
    /**
     * Last visible list index, with the header excluded, recorded when a member is clicked so
     * re-filtering the same type can scroll back.
     */
    internal var lastListIndex = 0
    val shareCode = MemberSceneShare()

    /**
     * The host is kept only if it implements the callback. Without it, back navigation does
     * nothing and a missing group just finishes the activity.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IContactPersonFragmentCallBack) {
            mCallBack = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mCallBack = null
    }

    /**
     * Registering here pairs with unregistering in onDestroy, so the subscribers below stay active
     * for the fragment's whole life.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null)
            attachData = arguments.getParcelable("extra_data")
        AppUtil.registEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtil.unregistEventBus(this)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        navBack.setOnClickListener(this)
        // The title accepts at most 10 characters and shows as a single line with an end ellipsis.
        navTitle.filters = arrayOf(InputFilter.LengthFilter(10))
        navTitle.setSingleLine()
        navTitle.ellipsize = TextUtils.TruncateAt.END
        navMore.setImageResource(R.drawable.contact_set)
        navMore.setOnClickListener(this)
        mListView.onItemClickListener = this
        mListView.onItemLongClickListener = this
        addMemberLayout = mRootView.findViewById(R.id.lot_add_member)
        addMemberLayout.setOnClickListener(this)
    }

    override fun setListViewAdapter() {
        // The tab container is a list header, so every adapter position below must subtract
        // headerViewsCount.
        tabContainer = LinearLayout(activity)
        mListView.addHeaderView(tabContainer)

        mAdapter = ContactAdapter(activity)
        mAdapter.setEmptyView(true, "暂无人员")
        mListView.adapter = mAdapter
    }

    /**
     * Used by the base class refresh when no tabs are shown: all members of the group, converted
     * to contact-book entries.
     */
    override fun getDataList(data: Groups): List<IContactBook>? =
            MemberBiz.getMembers(data).toSuperList(IContactBook::class.java)

    override fun doRefreshData(parentGroup: Groups) {
        attachData = parentGroup
        if (attachData == null) {
            activity.finish()
            MSLogger.i("刷新群组通讯录失败:数据为空.")
        } else {
            //判断GroupsBean是否存在GroupTable中，如果不存在则不加载群组Fragment
            val parentGroupNotExits = DaoMaster.getGroupDao().queryByGid(attachData!!.gid) == null
            if (parentGroupNotExits) {
                // The group is no longer stored locally, so the host is told (it passes the reload
                // request back to its caller and closes) instead of showing stale data.
                flagRefreshData = false
                if (mCallBack != null) mCallBack!!.onSubGroupNotExits(attachData!!) else activity.finish()
            } else {
                // Writing the group back under the same key onCreate reads keeps the latest group
                // for a recreated fragment.
                arguments.putParcelable("extra_data", attachData)
                navTitle.text = attachData?.mainName
                if (ContactsBiz.isGroupManager(attachData!!.gid)) addMemberLayout.visibility = View.VISIBLE
                else addMemberLayout.visibility = View.GONE
                // Both the header and the old tab group are emptied before they are rebuilt, so
                // the tabs never pile up.
                tabContainer.removeAllViews()
                //防止切换群后去掉上一个
                if (menuGroup != null) {
                    skinDelegate.removeAllSkinView(menuGroup)
                    menuGroup!!.removeAllViews()
                }
                isChangeStudentTabName = !GroupBiz.isShowStudentTab(attachData)

                //查询组员类型
                val membTypes = DaoMaster.getRelationExtDao().queryMemberTypeByGTypeId(attachData!!.gTypeID)
                // With no types or one type, the base class loads the full list through
                // getDataList. With two or more types, tabs are built and the list is filled when
                // a tab becomes checked (onCheckedChanged).
                if (membTypes == null || membTypes.size <= 1) {
                    super.doRefreshData(attachData)
                } else {
                    initTabGroup(membTypes)
                }
                flagRefreshData = false
            }
        }
    }

    /**
     * Any contact update refreshes the current group; the int payload is ignored.
     */
    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    fun updateContactEvent(i: Int) = tryRefreshData(attachData)


    /**
     * Only a gid equal to the current group's gid triggers a refresh; a null gid is ignored. If
     * attachData is null, the !! throws, and the catch marks flagRefreshData true instead.
     */
    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    fun updatePersonListByEvent(gid: Long?) {
        try {
            val myGid = attachData!!.gid
            if (gid != null && gid == myGid) {
                tryRefreshData(attachData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            flagRefreshData = true
        }
    }

    /**
     * A changed group is handled like a member update for that group's gid.
     */
    @Subscriber(tag = "EVENT_UPDATE_BY_GROUP_CHANGED")
    fun updateGroupEvent(group: Groups) = updatePersonListByEvent(group.gid)



    /**
     * The RadioGroup is created once and reused across refreshes. This fragment is passed as the
     * checked-change listener, so tab selection reaches onCheckedChanged.
     */
    internal fun initTabGroup(groupTypes: List<MemberType>?) {
        if (groupTypes == null || groupTypes.size <= 1) return
        if (menuGroup == null) {
            menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.context)
        }
        FragmentBiz.createGroupTabItemsWithNumber(tabContainer.context, attachData, menuGroup, groupTypes, this, lastMtypeId,
                isChangeStudentTabName, skinDelegate, onNoCacheItemClick)

        tabContainer.addView(menuGroup)
    }

    /**
     * The clicked view's tag must be a MemberType. This opens the non-cached member screen for the
     * group and type, titled "全部" plus the type name. A bad tag or a null group is shown as an
     * error message.
     */
    private val onNoCacheItemClick = View.OnClickListener {
        try {
            val mModel = it.tag as MemberType
            val intent = ContactPersonNoCacheActivity.newIntent(context,
                    attachData!!.gid,
                    mModel.mTypeID,
                    sceneType = 0,
                    title = "全部${mModel.name}")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, context)
        }
    }


    override fun onClick(v: View) {
        try {
            when {
                // navBack's id comes from the ucux.bl resources, while the other ids come from the
                // app's own R.
                v.id == ucux.bl.R.id.navBack -> if (mCallBack != null) mCallBack!!.onPersonFragmentNavBackClick()
                v.id == R.id.navMore -> onNavMoreClick()
                v.id == R.id.lot_add_member -> IntentUtil.runGroupAddMemberActivity(activity, attachData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, context)
        }
    }


    private fun onNavMoreClick() {
        // Social groups and sub-groups open different detail screens.
        if (GroupsBeanBiz.isSocialGroups(attachData))
            ContactDetailMgr.runSocialGroupDetailActy(activity, attachData)
        else
            ContactDetailMgr.runSubGroupDetailActy(activity, attachData)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // Member clicks are ignored while type 13 is the filtered tab and the student tab name
            // is changed.
            if (!(lastMtypeId == 13L && isChangeStudentTabName)) {
                // The header takes one position. For example, position 3 gives index 2, and the
                // header at position 0 gives -1, which is skipped.
                val index = position - mListView.headerViewsCount
                if (index >= 0 && !mAdapter.isEmptyView(index)) {
                    lastListIndex = mListView.lastVisiblePosition - mListView.headerViewsCount
                    val member = mAdapter.getItem(index) as Member
                    shareCode.onMemberClick(activity, member)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, context)
        }
    }


    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        try {
            // A header press returns false so it is not consumed; an empty-view row is consumed
            // with no action. The method also returns true after a caught exception.
            var index = position - mListView.headerViewsCount
            if (index < 0) return false
            if (mAdapter.isEmptyView(index)) return true

            val member = mAdapter.getItem(index) as Member
            shareCode.onMemberLongClick(activity, attachData!!.gid, member, this)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, context)
        }
        return true
    }

    /**
     * The member is removed from the adapter and the local store, together with any related
     * parents. A full refresh then rebuilds the tabs and the list.
     */
    override fun onMemberDeleteSuccess(member: Member, relateParents: List<Member>?) {
        mAdapter.removeData(member)
        MemberBiz.deleteMember(member)
        if (!relateParents.isNullOrEmpty())
            MemberBiz.deleteMembers(relateParents)
        //刷新群组数据
        doRefreshData(attachData)
        AppUtil.showTostMsg(activity, "删除成功。")
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the newly checked button acts; the unchecked one is ignored. Its tag carries the
        // MemberType to filter by.
        if (isChecked) {
            try {
                var memeberType = buttonView.tag as MemberType
                filterByMtypeId(memeberType.mTypeID)
            } catch (e: Exception) {
                e.printStackTrace()
                showExceptionMsg(e, context)
            }
        }
    }

    private fun filterByMtypeId(mtypeId: Long) {
        val members = MemberBiz.getMembers(attachData, mtypeId)
        FragmentBiz.refreshDatas(activity, mAdapter, indexBar, members)
        // The scroll is restored only when the same type is filtered again, clamped to the last
        // item. For example, with 5 members and lastListIndex 8, the selection is 4.
        if (mtypeId == lastMtypeId) mListView.setSelection(minOf(members.size - 1, lastListIndex))
        lastMtypeId = mtypeId
    }

    companion object {
        /**
         * Long-click menu labels, readable inside the module and settable only here.
         */
        internal var ACTION_MENU_ADD_PARENT = "添加监护人"
            private set
        internal var ACTION_MENU_DEL_MEMBER = "删除成员"
            private set
        internal var ACTION_MENU_SET_MAIN_PARENT = "设为主监护人"
            private set


        /**
         * The group is stored under "extra_data", the key onCreate and doRefreshData use.
         */
        fun instance(groups: Groups): ContactPersonFragment {
            val groupFragment = ContactPersonFragment()
            val bundle = Bundle()
            bundle.putParcelable("extra_data", groups)
            groupFragment.arguments = bundle
            return groupFragment
        }
    }


}
