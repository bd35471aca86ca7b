/*
 * Hosts the app's main screen, which is a bottom bar of fragment tabs plus the chat SDK wiring
 * around it. onCreate builds the tabs, registers the event bus and the chat connection and group
 * listeners, and starts a one-minute timer that restarts chat login whenever the connection is
 * down; onDestroy undoes these steps. Each resume registers chat message events and pushes the
 * activity onto the SDK helper, and each stop reverses both. The shouldAssociateMember flag
 * decides when a server-side floating notice is fetched. That notice is shown as an alert, as an
 * action sheet, or as a direct URI jump.
 */
package ucux.app.v4.activitys.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTabHost
import android.widget.Toast

import com.easemob.EMNotifierEvent
import com.easemob.chat.EMChat
import com.easemob.chat.EMChatManager
import com.easemob.chat.EMGroupManager
import com.easemob.chat.GroupChangeListener

import easy.skin.SkinManager

import java.util.Timer
import java.util.TimerTask

import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import ucux.app.R
import ucux.app.browser.BrowserBiz
import ucux.app.hxchat.EMMobListener
import ucux.app.hxchat.HXLoginThread
import ucux.app.hxchat.HXSDKHelper
import ucux.app.hxchat.YYHXSDKHelper
import ucux.app.managers.TheadPoolManager
import ucux.app.managers.uri.UriResolver
import ucux.app.utils.AppUtil
import ucux.app.utils.PBIntentUtl
import ucux.core.mgr.buildActionSheet
import ucux.core.mgr.buildAlert
import ucux.entity.base.FloatSetting
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.OtherApi
import ucux.frame.util.DialogUtil
import ucux.mdl.belmerex.ui.assistant.SwsAssistantActivity
import ucux.mdl.belmerex.ui.share.courseware.SwsSourcewareSelectActivity
import ucux.mgr.cache.AppDataCache

class HomeActivity
    : BaseActivityWithSkin() {
    // Created in onCreate after the tabs are built, then forwarded onCreate, onResume and
    // onDestroy; as a lateinit it throws if read before that assignment.
    private lateinit var mHelper: HomeActivityHelper

    // One object serves as the connection, group-change and event listener: init and onResume
    // attach it, and onDestroy and onStop detach it.
    private var emobListener: EMMobListener? = null

    private lateinit var mTabHost: FragmentTabHost
    private lateinit var mHomeTabHelper: HomeTabHelper

    // Set only by the EVENT_REFRESH_TABS event. It turns a confirmed back press from sending the
    // task to the background into finishing this activity.
    private var isTabConfigChanged: Boolean = false

    // HomeTabHelper reports double taps here. When BrowserBiz.isBackDoor() is true, the tab index
    // picks a fixed action: index 1 does nothing and indices above 4 open the inner browser.
    // Otherwise the tap goes to the current tab's fragment. Any exception is printed and
    // swallowed.
    private val tabDoubleClickListener = object: HomeTabHelper.OnTabDoubleClickListener {
        override fun onTabDoubleClick(index: Int) {
            try {
                if (BrowserBiz.isBackDoor()) {
                    when (index) {
                        0 -> PBIntentUtl.runInnerBrowser(this@HomeActivity, "http://test-page.example/test.html")
                        1 -> {
                        }
                        2 -> {
                            val intent = Intent(this@HomeActivity, SwsSourcewareSelectActivity::class.java)
                            startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(this@HomeActivity, SwsAssistantActivity::class.java)
                            startActivity(intent)
                        }
                        4 -> {
                            UriResolver.resolver(mActivity, "ucux://dns/sendinfo?scene=4&taskid=1")
                        }
                        else -> {
                            PBIntentUtl.runInnerBrowser(mActivity, "http://video-api.example/VLSrv/Video.html")
                        }
                    }
                } else {
                    val tabTag = mTabHost.currentTabTag
                    // The fragment is found by the current tab tag. It receives the tap only if it
                    // was added under that tag and implements the no-argument
                    // OnTabDoubleClickListener.
                    val keepFrag = supportFragmentManager.findFragmentByTag(tabTag)
                    if (keepFrag != null && keepFrag is OnTabDoubleClickListener) {
                        keepFrag.onTabDoubleClick()
                    }
                }
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_home2)
            AppUtil.registEventBus(this)
            applyThemeColorStatusBar()
            // setupViews must run before changeBottomTabSkin, because that call reads the lateinit
            // tab helper created here.
            setupViews()

            val skinManager = SkinManager.getInstance()
            if (skinManager.isUseSkin) {
                changeBottomTabSkin()
            }

            // On first creation the flag is true, so scene 2 is fetched after a login start and
            // scene 3 otherwise. Clearing the flag stops the onResume that follows onCreate from
            // fetching scene 3 a second time.
            if(shouldAssociateMember) {
                val appCache = AppDataCache.instance()
                
                if (appCache.isInitFromLogin) {
                    getSysFloatSetting(2)
                } else {
                    getSysFloatSetting(3)
                }
                shouldAssociateMember = false
            }

            mHelper = HomeActivityHelper(this)
            mHelper.onCreate(savedInstanceState)
            emobListener = EMMobListener(this)
            init()

            // The first tick comes after 60 000 ms and then every 60 000 ms on the Timer's own
            // thread, until onDestroy cancels it.
            tExit!!.schedule(ConnectTimetask(), (60 * 1000).toLong(), (60 * 1000).toLong())
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure during creation is printed and handed to AppUtil.screenLoadError,
            // prefixed with TAG.
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex)
        }
    }

    // Re-applies the tab skin and the status bar colour whenever the skin changes.
    override fun onSkinChanged() {
        changeBottomTabSkin()
        applyThemeColorStatusBar()
    }

    private fun setupViews() {
        mTabHost = findViewById(R.id.tab_host) as FragmentTabHost
        mTabHost.setup(this, supportFragmentManager, R.id.fragment_container)

        // A transparent drawable hides the dividers between tab indicators.
        mTabHost.tabWidget.setDividerDrawable(android.R.color.transparent)

        mHomeTabHelper = HomeTabHelper(mTabHost)
        mHomeTabHelper.addTabs()
        mHomeTabHelper.setOnTabDoubleClickListener(tabDoubleClickListener)
    }

    private fun changeBottomTabSkin(): Boolean {
        return mHomeTabHelper.changeBottomTabSkin()
    }

    override fun onBackPressed() {
        // backpress keeps the last two press times, oldest first, and the shift drops the older
        // one. The action fires only when two presses fall within 2000 ms. Example: presses at 10
        // 000 and 11 500 ms differ by 1 500, which triggers it. The very first press compares
        // against 0 and shows the toast.
        System.arraycopy(backpress, 1, backpress, 0, backpress.size - 1)
        backpress[backpress.size - 1] = System.currentTimeMillis()
        if (backpress[backpress.size - 1] - backpress[0] < 2000) {
            if(isTabConfigChanged) {
                finish()
            } else {
                // The activity is kept rather than finished, and the flag makes the next onResume
                // fetch scene 3.
                shouldAssociateMember = true
                moveTaskToBack(true)
            }
        } else {
            Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        try {
            AppUtil.unregistEventBus(this)
            mHelper.onDestroy()
            if (emobListener != null) {
                // The same listener object is cast to GroupChangeListener to match the type it was
                // added under in init.
                EMGroupManager.getInstance().removeGroupChangeListener(emobListener as GroupChangeListener)
                EMChatManager.getInstance().removeConnectionListener(emobListener!!)
            }
            tExit!!.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Placed after the try, so it still runs when a cleanup step throws.
        super.onDestroy()
    }

    private fun init() {
        // These listeners stay attached until onDestroy; setAppInited is called only after both
        // are added.
        EMChatManager.getInstance().addConnectionListener(emobListener)
        EMGroupManager.getInstance().addGroupChangeListener(emobListener!!)
        EMChat.getInstance().setAppInited()
    }

    override fun onStop() {
        try {
            super.onStop()
            // Pairs with registerEventListener in onResume, so message events stop reaching this
            // listener once the screen stops; popActivity likewise pairs with pushActivity.
            EMChatManager.getInstance().unregisterEventListener(emobListener)
            val sdkHelper = YYHXSDKHelper.getInstance() as YYHXSDKHelper
            sdkHelper.popActivity(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        try {
            mHelper.onResume()

            if(shouldAssociateMember) {
                getSysFloatSetting(3)
                shouldAssociateMember = false
            }

            // activityResumed is skipped while isConflict or currentAccountRemoved is true.
            if (!isConflict && !currentAccountRemoved) {
                EMChatManager.getInstance().activityResumed()
            }
            val sdkHelper = HXSDKHelper.getInstance() as YYHXSDKHelper
            sdkHelper.pushActivity(this)
            // Subscribes to new messages, offline messages and conversation-list changes.
            EMChatManager.getInstance().registerEventListener(emobListener, arrayOf<EMNotifierEvent.Event>(EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Read in this activity only by onResume.
    var isConflict = false

    var currentAccountRemoved = false
        private set

    // Two slots of press times in milliseconds, oldest first; both start at 0.
    private var backpress = LongArray(2)

    // 用来判断一分钟后是否断线重连，如果没有进行重连操作
    private val tExit = Timer()

    private inner class ConnectTimetask : TimerTask() {

        // Each tick checks the chat connection and, if it is down, starts HXLoginThread on the
        // shared thread pool. Exceptions are caught, because an uncaught one would end the Timer
        // thread and stop later ticks.
        override fun run() {
            try {
                if (!EMChatManager.getInstance().isConnected) {
                    println("************环信断连-尝试重连***********")
                    TheadPoolManager.getInstance().start(HXLoginThread())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    // True at start and after a double back press. onCreate or onResume consumes it, and each of
    // them fetches one float setting and clears it.
    private var shouldAssociateMember = true

    // The request runs on the IO scheduler and delivers on the main thread. A null result is
    // ignored, errors are only printed, and the subscription is passed to addSubscription.
    private fun getSysFloatSetting(scene: Int) {
        //获取系统浮层设置
        val subscribe = OtherApi.getSysFloatSetting(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it != null) {
                        showFloatSetting(it)
                    }
                }, {
                    it.printStackTrace()
                })
        addSubscription(subscribe)
    }

    private fun showFloatSetting(floatSetting: FloatSetting) {
        // A non-empty action wins over the buttons and is resolved at once. Otherwise one or two
        // buttons become an alert with that many buttons, three or more become an action sheet,
        // and an empty list shows nothing.
        if (floatSetting.action.isNullOrEmpty()) {
            if (!floatSetting.btns.isEmpty()) {
                when (floatSetting.btns.size) {
                    1 -> {
                        val btn = floatSetting.btns[0]
                        buildAlert(this,
                                floatSetting.desc,
                                null,
                                Pair(btn.desc) {
                                    // Each alert button hides the dialog before resolving its own
                                    // action.
                                    DialogUtil.hideDialog(it)
                                    processAction(btn.action)
                                },
                                null,
                                false,
                                false,
                                true)
                    }
                    2 -> {
                        val btn1 = floatSetting.btns[0]
                        val btn2 = floatSetting.btns[1]
                        buildAlert(this,
                                floatSetting.desc,
                                null,
                                Pair(btn1.desc) {
                                    DialogUtil.hideDialog(it)
                                    processAction(btn1.action)
                                },
                                Pair(btn2.desc) {
                                    DialogUtil.hideDialog(it)
                                    processAction(btn2.action)
                                },
                                false,
                                false,
                                true)
                    }
                    else -> {
                        // Sheet rows keep the order of btns, so the tapped index maps straight to
                        // the button whose action is resolved.
                        val btns = floatSetting.btns
                        buildActionSheet(this,
                                *floatSetting.btns.map {
                                    it.desc
                                }.toTypedArray()
                        ){ dialog, which ->
                            processAction(btns[which].action)
                        }
                    }
                }
            }
        } else {
            UriResolver.resolver(this, floatSetting.action)
        }
    }

    // Null or empty actions are ignored; any other action goes to UriResolver.
    private fun processAction(action: String?) {
        if (!action.isNullOrEmpty()) {
            UriResolver.resolver(this, action!!)
        }
    }

    // Runs on the main thread for events tagged EVENT_REFRESH_TABS. The Int argument is unused;
    // only the flag is set.
    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_REFRESH_TABS")
    fun refreshTabs(temp: Int?) {
        try {
            isTabConfigChanged = true
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /**
         * Prefix for the message passed to screenLoadError when onCreate fails.
         */
        private val TAG = "HomeActivity"
    }
}
