/*
 * Shows the user's subscribed MP accounts in a list grouped by the first character of each
 * account's py value, with a side index bar for jumping to a group. On create it reads the
 * accounts stored locally through MPBiz and asks the server only when that list is null or empty;
 * each resume reads the local data again. setUiValues passes the accounts to MPAdapter, which
 * sorts them and rebuilds its section arrays, then hands the adapter's section letters to the
 * index bar. Tapping a row opens a chat with that account, and touching the index bar calls
 * filterList, which scrolls the list and shows a floating letter.
 */
package ucux.app.activitys

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.SectionIndexer
import android.widget.TextView

import com.handmark.pulltorefresh.library.PullToRefreshListView

import ms.view.RoundImageView

import self.lucio.component.ui.widgets.IIndexBarFilter
import self.lucio.component.ui.widgets.IndexBarView

import ucux.app.R
import ucux.app.biz.MPBiz
import ucux.app.contact.addmanager.JoinMPActivity
import ucux.app.hxchat.ChatScene
import ucux.app.utils.IntentUtil
import ucux.core.integration.imageloader.ImageLoader
import ucux.core.net.base.apiScheduler
import ucux.entity.session.mp.MPAccount
import ucux.entity.session.pm.MPAccountSDAndAppSD
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil

/**
 * The activity is its own click, item-click and index-bar listener, so initViews registers this
 * for all three.
 */
class MPSubscriptionList : BaseActivityWithSkin(), View.OnClickListener, AdapterView.OnItemClickListener, IIndexBarFilter {

    private lateinit var mForheader: TextView
    private lateinit var mListView: PullToRefreshListView
    /**
     * Created once in initViews; setDatas later replaces its contents in place.
     */
    private lateinit var mGroupNumAdapter: MPAdapter
    private lateinit var indexBar: IndexBarView

    override fun onCreate(savedInstanceState: Bundle?) {
        // initViews must run before initValues, because setUiValues uses the adapter and index bar
        // fields that initViews sets; any exception during setup goes to
        // AppUtil.onActivityLoadError.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_subscription_mp_list)
            applyThemeColorStatusBar()
            initViews()
            initValues()

        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    private fun initViews() {
        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
        (findViewById(ucux.bl.R.id.navTitle) as TextView).text = "订阅号"
        val imgBtn = findViewById(R.id.navMore) as ImageButton
        imgBtn.setImageResource(R.drawable.ic_nav_add)
        imgBtn.setOnClickListener(this)
        this.mForheader = findViewById(R.id.floating_header) as TextView
        mListView = findViewById(ucux.live.R.id.listView) as PullToRefreshListView

        mListView.setOnItemClickListener(this)
        mGroupNumAdapter = MPAdapter(this)
        // The pull-to-refresh list can hold header views, so item-click positions and setSelection
        // targets are shifted by headerViewsCount.
        mListView.setAdapter(mGroupNumAdapter)

        this.indexBar = findViewById(R.id.index_bar) as IndexBarView
        this.indexBar.setBackgroundResource(R.color.transparent)
        this.indexBar.setIndexBarFilter(this)
    }

    private fun initValues() {
        val localAccounts = MPBiz.getMyMpAccountsLocal()
        // The network is used only when nothing is stored locally.
        if(localAccounts.isNullOrEmpty())
            requestMPAccountList()
        else
            setUiValues(localAccounts)
    }

    private fun setUiValues(accounts: List<MPAccount>?) {
        mGroupNumAdapter.setDatas(accounts)
        // distinct drops a letter that shows up in two separate runs, which can happen because a
        // py of exactly "组" is forced to the end of the sort.
        val tempLletters = mGroupNumAdapter.sections?.distinct()?.toList()
        indexBar.setData(tempLletters)
    }

    private fun requestMPAccountList() {
        // The server request goes through the frame-level MPBiz, and each result is turned into an
        // account list by taking its mpAccount.
        ucux.frame.biz.MPBiz.updateAllMPAccountAndSDFromServerRequest()
                .apiScheduler()
                .subscribe(object :ApiSubscriber<List<MPAccountSDAndAppSD>?>(){
                    override fun onStart() {
                        // The loading dialog opens when the subscription starts; onNext hides it
                        // and onError replaces it with an error dialog.
                        asShowLoading(mActivity,"正在获取数据，请稍后...")
                    }

                    override fun onError(e: Throwable?) {
                        asToErrorDialog(e)
                    }

                    override fun onNext(mpAccountSDAndAppSDs: List<MPAccountSDAndAppSD>?) {
                        asHideDialog()
                        val accounts = mpAccountSDAndAppSDs?.map { it.mpAccount }
                        setUiValues(accounts)
                    }
                })
    }

    private fun refreshLocalData() {
        val localAccounts = MPBiz.getMyMpAccountsLocal()
        // An empty local result leaves the current rows alone, so accounts loaded from the server
        // are not cleared on resume.
        if(!localAccounts.isNullOrEmpty())
            setUiValues(localAccounts)
    }

    override fun onResume() {
        try {
            super.onResume()
            // onResume also runs right after onCreate, so local data is read twice on first
            // display; exceptions here are only printed.
            refreshLocalData()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            when(v.id) {
                ucux.bl.R.id.navBack -> {
                    finish()
                }
                R.id.navMore ->{
                    // After the join screen closes, onResume reloads the local accounts.
                    startActivity(JoinMPActivity.newIntent())

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }
    }

    //region adapter
    class MPAdapter(internal var ctx: Context, val accounts:MutableList<MPAccount> = ArrayList()) : BaseAdapter(),
            SectionIndexer {
        //SectionIndexer结构
        private var mSectionIndices: IntArray? = null
        private var mSectionLetters: Array<String>? = null
        internal var mInflater: LayoutInflater

        init {
            mInflater = LayoutInflater.from(ctx)
        }

        /**
         * Returns the first account whose py starts with text; with py values ["an","bo","bx"] and
         * text "b" it returns 1. With no match or a null text it returns 0, so the list jumps to
         * the top.
         */
        fun getPositionForSection(text: String?): Int {
            val count = accounts.size
            for (i in 0 until count) {
                // Every account needs a non-empty py here, in setDatas and in getView, because
                // py[0] is read directly.
                if (accounts[i].py[0].toString() == text) {
                    return i
                }
            }
            return 0
        }

        fun setDatas(datas: List<MPAccount>?) {
            //每次数据更新必须重新构造SectionIndexer结构
            accounts.clear()
            if (datas.isNullOrEmpty()) {
                mSectionIndices = IntArray(0)
                mSectionLetters = emptyArray<String>()
                notifyDataSetChanged()
            } else {
                accounts.addAll(datas!!)
                // Equal py values compare as 0, a py of exactly "组" sorts after everything else,
                // and all other values use plain String order: ["组","b","a"] becomes
                // ["a","b","组"].
                accounts.sortWith(Comparator<MPAccount> { arg0, arg1 ->
                    if (arg0.py == arg1.py) {
                        0
                    } else if (arg0.py == "组") {
                        1
                    } else if (arg1.py == "组") {
                        -1
                    } else {
                        arg0.py.compareTo(arg1.py)
                    }
                })
                val tempSectionIndices = ArrayList<Int>()
                val tempLetters = ArrayList<String>()
                // Each run of equal first characters starts a section: py values ["an","ax","bo"]
                // give indices [0,2] and letters ["a","b"].
                var lastFirstChar: Char? = null
                var i = 0
                for (item in accounts) {
                    val c = item.py[0]
                    if (lastFirstChar == null || c != lastFirstChar) {
                        lastFirstChar = c
                        tempSectionIndices.add(i)
                        tempLetters.add(c.toString())
                    }
                    i++
                }
                mSectionIndices = tempSectionIndices.toIntArray()
                mSectionLetters = tempLetters.toTypedArray()
                notifyDataSetChanged()
            }
        }

        override fun getCount(): Int {
            return accounts.size
        }

        override fun getItem(i: Int): MPAccount? {
            return accounts[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reuses the row view and its ViewHolder when Android passes one in, and only inflates a
         * new row when view is null.
         */
        override fun getView(i: Int, view: View?, viewgroup: ViewGroup): View {
            var view = view
            val holder: ViewHolder
            if (view == null) {
                holder = ViewHolder()
                view = mInflater.inflate(R.layout.adapter_subscription_item, viewgroup, false)
                holder.tv_name = view!!.findViewById(R.id.tv_name) as TextView
                holder.header = view.findViewById(R.id.header) as TextView
                holder.riv_head_pic = view.findViewById(R.id.riv_head_pic) as RoundImageView
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            val item = accounts[i]
            val lastText = item.py[0].toString()

            // The letter header appears only on the first row of a run; for rows "an","ax", row 1
            // hides it.
            if (i != 0 && lastText == getItem(i - 1)?.py?.get(0).toString()) {
                holder.header.visibility = View.GONE
            } else {
                if ("" == lastText) {
                    holder.header.visibility = View.GONE
                } else {
                    //是第一个，或者和上一个首字母不一样，则显示
                    holder.header.visibility = View.VISIBLE
                    holder.header.text = lastText
                }
            }
            holder.tv_name.text = item.name
            // The default image is shown until, or instead of, the account picture.
            ImageLoader.load(item.pic, holder.riv_head_pic, R.drawable.default_dingyue)

            return view!!
        }


        //position所在的section
        override fun getSectionForPosition(position: Int): Int {
            // Returns the index of the last section starting at or before position: with indices
            // [0,2,5] and position 3 the loop stops at 5 and returns 1. An empty index array gives
            // -1.
            var i = 0
            for (nSectionIndex in mSectionIndices!!) {
                if (position < nSectionIndex) {
                    return i - 1
                }
                i++
            }
            return mSectionIndices!!.size - 1
        }


        //所有section的首字母
        override fun getSections(): Array<String>? {
            return mSectionLetters
        }

        /**
         * Always 0; filterList uses the String overload instead.
         */
        override fun getPositionForSection(section: Int): Int {
            return 0
        }

        internal class ViewHolder {
            internal lateinit var tv_name: TextView
            internal lateinit var header: TextView
            internal lateinit var riv_head_pic: RoundImageView
        }
    }
    //endregion

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {

            // Removes the header count to get an adapter index; an index out of range throws
            // inside the try and is shown as a message.
            val index = position - mListView.refreshableView.headerViewsCount
            val item = mGroupNumAdapter.getItem(index)!!
            // The chat scene is built from the account's ID.
            val scene = ChatScene.createChatScene(item.accountID, 4)
            IntentUtil.startChat(this, scene, false)

        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }
    }

    override fun filterList(sideIndexY: Float, position: Int, previewText: String?, IsToast: Boolean) {
        try {
            // Scrolls to the first account of the touched letter, or to the top if no account
            // matches.
            val idx = mGroupNumAdapter.getPositionForSection(previewText)
            val lv = mListView.refreshableView
            lv.setSelection(mListView.refreshableView.headerViewsCount + idx)

            // A null previewText throws here after the scroll has happened, and the catch only
            // prints it; trim removes characters up to and including space. The floating letter is
            // shown only when the trimmed text is non-empty and IsToast is true; otherwise it is
            // hidden.
            val ts = previewText!!.trim { it <= ' ' }
            if (ts != "" && IsToast) {
                mForheader.text = ts
                mForheader.visibility = View.VISIBLE
            } else {
                mForheader.visibility = View.INVISIBLE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
