/*
 * Shows the user's recent chat sessions with a "create new chat" header and runs in one of two
 * modes, chosen by the "extra_type" value that the companion factories put in the Intent. Forward
 * mode carries a content as JSON that is passed on to whichever chat or contact chooser is opened
 * next. Chat mode simply opens or starts a chat. The mode is read once in onCreate and then steers
 * the header texts in initViews, the chooser in createSession and the chat scene in onItemClick.
 * onResume reloads the sessions every time the screen shows, and any chooser that returns
 * RESULT_OK closes the list.
 */
package ucux.app.v4.activitys.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.fenrovio.integration.converter.toJson

import ucux.app.R
import ucux.app.biz.SDBiz
import ucux.app.hxchat.ChatScene
import ucux.app.utils.AppUtil
import ucux.app.utils.IntentUtil
import ucux.app.v4.content.MSessionBuilder
import ucux.app.v4.content.MSessionListAdapter
import ucux.app.views.share.ShareDialog
import ucux.entity.content.BaseContent
import ucux.entity.session.sd.AppSD
import ucux.enums.SDType
import ucux.frame.activity.base.BaseActivityWithSkin

/**
 * 聊天会话列表页
 */
class MyPMSessionListActivity : BaseActivityWithSkin(), View.OnClickListener, AdapterView.OnItemClickListener {

    lateinit var latlySds: TextView
    lateinit var emptyView: TextView
    /**
     * Built on first access, which is the adapter assignment in initViews, after setContentView
     * has run.
     */
    internal val sessionAdapter: MSessionListAdapter by lazy { MSessionBuilder.createListAdapter(this, false) }
    internal var type: Int = 0
    /**
     * Stays null in chat mode or when parsing fails; in forward mode that null is still handed on
     * to the chooser and chat scene.
     */
    private var baseContent: BaseContent? = null
    internal var appSDs: List<AppSD>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_my_pm_listview)
            //状态栏着色
            applyThemeColorStatusBar()

            // Falls back to TYPE_SEND_PMSESSION (2), so an Intent without this extra opens the
            // plain chat mode.
            type = intent.getIntExtra("extra_type", TYPE_SEND_PMSESSION)

            initViews()
        } catch (e: Exception) {
            // Covers initViews too, so a missing view or failed lookup shows the load-error screen
            // instead of crashing.
            AppUtil.screenLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun finish() {
        super.finish()
        baseContent = null
    }

    private fun initViews() {
        findViewById<View>(ucux.bl.R.id.navBack)!!.setOnClickListener(this)
        val title = findViewById<TextView>(ucux.bl.R.id.navTitle)
        emptyView = findViewById<View>(R.id.empty_view) as TextView
        emptyView.setText("无最近聊天记录")

        // The header holds both the "create new chat" button and the "recent chats" label that
        // onResume hides when the list is empty.
        val view = layoutInflater.inflate(R.layout.layout_my_pm_list_header, null)
        val pm = view.findViewById<TextView>(R.id.tv_new_pm)
        pm.setOnClickListener(this)
        if (type == TYPE_FORWORD_TO_PM) {
            title!!.setText("选择")
            pm.setText("创建新聊天")
            // A parse failure is only printed; the screen still opens in forward mode with a null
            // baseContent.
            try {
                val bcJson = intent.getStringExtra("extra_extra")
                baseContent = BaseContent.toRealContent(bcJson)
            } catch (th: Throwable) {
                th.printStackTrace()
            }

        } else {
            pm.setText("创建新聊天")
            title!!.setText("发起聊天")
        }
        latlySds = view.findViewById<View>(R.id.section_text) as TextView
        latlySds.setText("最近聊天")
        // The header is added before the adapter is set and shifts every row position by one,
        // which onItemClick subtracts back out.
        findViewById<ListView>(R.id.listView)?.addHeaderView(view)
        findViewById<ListView>(R.id.listView)?.adapter = sessionAdapter
        findViewById<ListView>(R.id.listView)?.onItemClickListener = this
    }

    override fun onClick(v: View?) {
        try {
            if (v?.id == ucux.bl.R.id.navBack) {
                finish()
            } else if (v?.id == com.coinsight.xyq.R.id.tv_new_pm) {
                createSession()
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            ucux.frame.util.AppUtil.showExceptionMsg(this, th)
        }
    }

    private fun createSession() {
        if (type == TYPE_FORWORD_TO_PM) {
            // Both request codes come back to onActivityResult, where only the result code
            // matters.
            PMTargetChooseHelper.startContactChooseForForwardChatIntent(this, baseContent, ShareDialog.REQUEST_CODE_SHARE_TO_PM)
        } else {
            PMTargetChooseHelper.startContactChooseForRaiseChatIntent(this, REQUEST_CODE_CREATE_PM_SESSION)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Reloaded on each resume so that sessions created through a chooser or a chat appear
            // on return. A null list makes the !! below throw; that is only printed, and the
            // adapter keeps its previous items.
            appSDs = SDBiz.getPMGroupSdsWithoutMP()
            sessionAdapter.changeItems(appSDs!!)
            if (appSDs?.isNotEmpty()==true) {
                latlySds.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            } else {
                latlySds.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            var pos = position
            val listView = findViewById<ListView>(R.id.listView)
            // With one header, a tap at position 3 becomes item 2, and a tap on the header becomes
            // -1, which the range check rejects.
            pos -= listView.headerViewsCount //得到实际的position

            if (pos < 0 || pos > sessionAdapter.count - 1) {
                return
            }
            val appSD = sessionAdapter.getItem(pos) as AppSD
            // Sessions of type SDType.MP open with type 4 and all others with 2. Forward mode also
            // passes baseContent and true so the content goes into the opened chat.
            var bizType = 2
            if (appSD.sessionType == SDType.MP)
                bizType = 4
            if (type == TYPE_FORWORD_TO_PM) {
                if (bizType == 2) {
                    IntentUtil.startChat(this,
                            ChatScene.createChatScene(appSD.bid, 2, baseContent, true), true)
                } else {
                    IntentUtil.startChat(this,
                            ChatScene.createChatScene(appSD.bid, 4, baseContent, true), true)
                }

            } else {
                if (bizType == 2)
                    IntentUtil.startChat(this, ChatScene.createChatScene(appSD.bid, 2), true)
                else
                    IntentUtil.startChat(this, ChatScene.createChatScene(appSD.bid, 4), true)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            ucux.frame.util.AppUtil.showExceptionMsg(this, th)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request that comes back with RESULT_OK closes this list too, whether it was the
        // forward chooser (REQUEST_CODE_SHARE_TO_PM) or the new-chat chooser; a cancelled
        // chooser leaves the list open.
        if (resultCode == Activity.RESULT_OK)
            finish()//操作成功后关闭界面.
    }

    companion object {

        /**
         * These are the values written to and read from "extra_type"; any other value behaves like
         * chat mode.
         */
        private var TYPE_FORWORD_TO_PM = 1//转发到聊天
        private var TYPE_SEND_PMSESSION = 2//发起聊天
        private var REQUEST_CODE_CREATE_PM_SESSION = 60418

        /**
         * 选择要转发的目标会话
         */
        fun newIntentForShare(ctx: Context, bc: BaseContent): Intent {
            val it = Intent(ctx, MyPMSessionListActivity::class.java)
            it.putExtra("extra_type", TYPE_FORWORD_TO_PM)
            // Serialized as JSON so it can travel in the Intent; initViews rebuilds it with
            // BaseContent.toRealContent.
            it.putExtra("extra_extra", bc.toJson())
            return it
        }

        /**
         * 发起聊天
         */
        fun newIntentForChat(ctx: Context): Intent {
            val it = Intent(ctx, MyPMSessionListActivity::class.java)
            // No content extra is written, so baseContent stays null in this mode.
            it.putExtra("extra_type", TYPE_SEND_PMSESSION)
            return it
        }
    }
}
