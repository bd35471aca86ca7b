/*
 * Shows one topic's detail screen. A radio tab group switches between three list fragments, each
 * cached under its own tag and built with a sort type. A quick-input bar sends replies through
 * SubTopicSendPresenter. The topic comes in as an intent extra and lives in mTopic. Event-bus
 * subscribers and send callbacks change mTopic, then push a new FblogTopicDisplay wrapper to every
 * attached list fragment. On finish, the current topic is posted through
 * FblogEvent.notifyTopicChanged.
 */
package ucux.app.sns.fblog.topicdisplay.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup

import com.fenrovio.android.util.autoHide
import com.fenrovio.android.util.hideSoftInput
import com.fenrovio.android.util.showSoftInput

import ucux.app.R
import ucux.app.dns.base.topic.TopicQuickSendHelper
import ucux.app.media.audio.AudioPlayerHelper
import ucux.app.sns.fblog.FblogEvent
import ucux.app.sns.fblog.topicdisplay.FblogTopicCommentCountState
import ucux.app.sns.fblog.topicdisplay.detail.presenter.SubTopicSendPresenter
import ucux.app.sns.fblog.topicdisplay.detail.presenter.SubTopicSendView
import ucux.core.app.CoreApp
import ucux.entity.content.InfoContent
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.frame.view.QuickInputLayout
import ucux.model.sns.TopicDisplay
import ucux.model.sns.fblog.FblogTopicDisplay
import ucux.model.sns.fblog.Topic

import org.simple.eventbus.Subscriber

class FblogTopicDetailActivity : BaseActivityWithSkin()
        , View.OnClickListener
        , RadioGroup.OnCheckedChangeListener
        , SubTopicDetailInteraction
        , SubTopicSendView {

    private lateinit var tabGroup: RadioGroup
    // Empty until the first showFragment call; afterwards it holds the tag of the visible tab's
    // fragment, so the next switch knows which one to hide.
    private var currentFragmentTag = ""
    private lateinit var quickInputLayout: QuickInputLayout

    private lateinit var mTopic: Topic
    private lateinit var mQuickSendHelper: TopicQuickSendHelper
    // Built on first use, which is the first reply sent from the quick-input bar.
    private val mPresenter: SubTopicSendPresenter by lazy { SubTopicSendPresenter(this) }
    private lateinit var navBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // Must run before initViews, because initRadioGroup shows the first fragment, and
            // building that fragment reads mTopic; an unset lateinit would throw here and reach
            // onActivityLoadError.
            initExtra()
            setContentView(R.layout.activity_sns_sub_topic_list)
            applyThemeColorStatusBar()
            initViews()
            // Only reached if every step above succeeded; the matching unregister happens in
            // onDestroy.
            FblogEvent.registerEvent(this)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    private fun initExtra() {
        mTopic = intent.getParcelableExtra("extra_data")
    }

    private fun initViews() {
        navBar = findViewById(ucux.bl.R.id.navBar)
        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
        quickInputLayout = findViewById<View>(R.id.lot_quick_input) as QuickInputLayout
        // Allows up to 8 attached images laid out in 4 columns, so at most two rows.
        quickInputLayout.maxImageCount = 8
        quickInputLayout.imageColumnCount = 4

        // sendContent is passed as a function reference, so every send from the bar goes to the
        // presenter with the current mTopic.
        mQuickSendHelper = TopicQuickSendHelper(this, ::sendContent, isShowAudio = false)
        mQuickSendHelper.attachView(quickInputLayout)
        tabGroup = findViewById<View>(R.id.tab_group) as RadioGroup
        initRadioGroup()
    }

    private fun initRadioGroup() {
        // The tab is checked before the listener is attached, so this initial check does not also
        // call onCheckedChanged; the first fragment is shown directly below.
        tabGroup.check(R.id.all_tab)
        tabGroup.setOnCheckedChangeListener(this)
        showFragment(FRAGMENT_TAG_NORMAL, 1)
    }

    private fun showFragment(tag: String, sortType: Int) {
        // The old fragment is hidden only on a real switch; reselecting the current tag leaves it
        // visible.
        if (currentFragmentTag.isNotEmpty() && currentFragmentTag != tag) {
            autoHide(currentFragmentTag)
        }

        // Built on every call but used only when a new fragment is created; a cached fragment
        // keeps the arguments it was first created with.
        val args = TopicDetailListFragment.newArgs(mTopic, sortType)
        val manager = supportFragmentManager

        val cacheFragment = manager.findFragmentByTag(tag)

        if (cacheFragment != null && cacheFragment is TopicDetailListFragment) {
            // A cached fragment that is already visible needs no transaction.
            if (cacheFragment.isHidden) {
                var ts = manager.beginTransaction()

                if (!cacheFragment.isAdded) {
                    // A committed transaction cannot be reused, so a fresh one is started after
                    // commitNow before the show step.
                    ts.add(R.id.fl_content, cacheFragment, tag).commitNow()
                    ts = manager.beginTransaction()
                }
                ts.show(cacheFragment)
                ts.commit()
            }
        } else {
            var ts = manager.beginTransaction()
            val fragment = Fragment.instantiate(this, TopicDetailListFragment::class.java.name, args)
            // The add is committed synchronously so that the fragment exists in the manager before
            // the separate show transaction.
            ts.add(R.id.fl_content, fragment, tag).commitNow()
            ts = manager.beginTransaction()
            ts.show(fragment)
            ts.commit()
        }
        currentFragmentTag = tag
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        try {
            // Tab-to-sort mapping: all = 1, reverse = 2, sender = 3; any other id is ignored.
            when (checkedId) {
                R.id.all_tab -> showFragment(FRAGMENT_TAG_NORMAL, 1)
                R.id.reverse_tab -> showFragment(FRAGMENT_TAG_REVERSE, 2)
                R.id.sender_tab -> showFragment(FRAGMENT_TAG_FLOOR_HOST, 3)
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Audio playback stops whenever the screen is no longer visible, not only when it is
            // destroyed.
            AudioPlayerHelper.stop()
            AudioPlayerHelper.unregisterListener()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        try {
            // finish can be reached even if initExtra threw in onCreate, so mTopic may never have
            // been set.
            if (::mTopic.isInitialized) {
                FblogEvent.notifyTopicChanged(FblogTopicDisplay(mTopic))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // The tag is matched exactly as written against the tag used when the event is posted.
    @Subscriber(tag = "EVENT_UPDATE_TOPIC_COMMENT_COUNt")
    fun updateMainTopicCommentCount(state: FblogTopicCommentCountState?) {
        try {
            if (state != null) {
                val topicPid = state.topicPid
                // Counts for other topics are ignored. Example: with CmtCnt 5 and cmtCntDiff -1,
                // the count becomes 4 and every list fragment is refreshed.
                if (topicPid == mTopic.TopicID) {
                    updateTopicCmtCount(state.cmtCntDiff)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "EVENT_TOPIC_UPDATE")
    fun updateMainTopicFavor(data: TopicDisplay?) {
        try {
            if (data != null && data is FblogTopicDisplay) {
                val l = data.data.TopicID
                if (l == mTopic.TopicID) {
                    // The whole topic is replaced with the incoming data, and each fragment gets a
                    // new wrapper around it.
                    mTopic = data.data
                    getMFragments()?.forEach { it.updateMainTopic(FblogTopicDisplay(mTopic)) }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onMainTopicCommentButtonClick() {
        try {
            val inputEditText = quickInputLayout.inputEditText
            showSoftInput(inputEditText)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            if (ev != null) {
                // When the helper reports that it handled the touch, the event is turned into
                // ACTION_CANCEL before it goes down the view tree. Views below then see a cancel
                // instead of a tap.
                if (mQuickSendHelper.dispatchTouchEvent(ev, navBar)) {
                    ev.action = MotionEvent.ACTION_CANCEL
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Every result is forwarded, whatever its request code; the helper decides what to
            // handle.
            mQuickSendHelper.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mQuickSendHelper.detach()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Placed outside the try so the event bus is released even if detach throws.
        FblogEvent.unregisterEvent(this)
    }

    private fun sendContent(infoContent: InfoContent) {
        mPresenter.execTopicSend(mTopic, infoContent)
    }

    override fun onSubTopicSendSuccess(topic: TopicDisplay?) {
        try {
            // The input is cleared and the keyboard hidden even when the returned topic is null;
            // the count and fragments change only for a non-null topic.
            mQuickSendHelper.clearContent()
            hideSoftInput()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (topic != null) {
            try {
                // A successful reply adds exactly one to the local comment count, e.g. 10 becomes
                // 11.
                updateTopicCmtCount(1)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val fragments = getMFragments()
            fragments?.forEach { it.onSubTopicSendSuccess(topic) }
        }
    }

    private fun updateTopicCmtCount(cmtDiff: Int) {
        // Changes the Topic instance in place, so the same object later posted by finish carries
        // the new count.
        mTopic.CmtCnt += cmtDiff
        val fragments = getMFragments()
        fragments?.forEach { it.updateMainTopic(FblogTopicDisplay(mTopic)) }
    }

    @SuppressLint("RestrictedApi")
    private fun getMFragments(): List<TopicDetailListFragment>? {
        // Includes hidden tabs, so all cached list fragments stay in step, not only the visible
        // one.
        return supportFragmentManager.fragments?.filterIsInstance<TopicDetailListFragment>()
    }

    override fun onClick(v: View?) {
        try {
            if (v?.id == ucux.bl.R.id.navBack) {
                finish()
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, e)
        }
    }

    companion object {
        /**
         * These strings are also the lookup keys for findFragmentByTag, so each tab reuses one
         * fragment instance.
         */
        private const val FRAGMENT_TAG_NORMAL = "NORMAL"
        private const val FRAGMENT_TAG_REVERSE = "REVERSE"
        private const val FRAGMENT_TAG_FLOOR_HOST = "FLOOR_HOST"

        @JvmStatic
        fun newIntent(ctx: Context, topic: Topic): Intent {
            val it = Intent(ctx, FblogTopicDetailActivity::class.java)
            // The key must match the one read in initExtra.
            it.putExtra("extra_data", topic)
            return it
        }
    }
}
