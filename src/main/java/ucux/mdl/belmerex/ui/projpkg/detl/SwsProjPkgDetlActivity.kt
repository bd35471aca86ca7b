/*
 * Shows the detail screen for one project package. It reads the package id from the launching URI
 * and asks the presenter to load the details. It then renders a loading, error, empty or content
 * state. The loaded data is kept in mData, which feeds the catalog list callbacks, the start-play
 * button and the description page. A lazily built player helper resolves play paths and writes
 * them back onto the matching item, so later plays of that item reuse the stored path.
 */
package ucux.mdl.belmerex.ui.projpkg.detl

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.orDefault

import kotlinx.android.synthetic.main.sws_activity_proj_pkg_detl.*

import ucux.core.app.CoreApp
import ucux.core.util.getFriendlyMessage
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.lib.UxException
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.app.MdlBelmerex
import ucux.mdl.belmerex.app.SwsRouter
import ucux.mdl.belmerex.ui.projpkg.question.share.SwsQuestionActionBaseActivity
import ucux.mdl.belmerex.ui.share.player.ResIdPlayHelper
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgItemVM
import ucux.mdl.belmerex.viewmodel.projpkg.SpecialProjPkgItemQuestionVM

/**
 *课题包详情页
 */
class SwsProjPkgDetlActivity : BaseActivityWithSkin(), View.OnClickListener, SwsProjPkgDetlView, SwsProjPkgItemListInteraction {
    private var isContentViewInit = false
    /**
     * Created on first use with this activity as its view, so presenter callbacks render straight
     * into this screen's widgets.
     */
    private val mPresenter by lazy { SwsProjPkgDetlPresenter(this) }
    private val playerHelper by lazy {
        // 解析到播放地址后回写到对应的课题条目，避免重复解析
        ResIdPlayHelper(this, playerView) { resType: Int, resID: Long, playPath: String ->
            try {
                // Items are matched on both ResType and ResID. If no item matches, or mData is
                // null, the resolved path is simply dropped. Errors are only printed, so the
                // callback never throws into the helper.
                mData?.CourseItems?.firstOrNull { it.ResType == resType && it.ResID == resID }?.let {
                    it.playPath = playPath
                }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }
    private var mProjPkgID: Long = 0L
    private var mData: ProjPkgDetlVM? = null

    /**
     * Read again on every access, so it follows the current default member. When that member is
     * null, it falls back to orDefault.
     */
    private val isTeacher: Boolean
        get() = MdlBelmerex.getDefaultUserMember()?.isTeacher.orDefault()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // A URI such as "...?id=42" gives 42. A missing id gives 0 and a non-numeric one
            // throws. Both cases end in the catch below, which hands the error to
            // onActivityLoadError.
            this.mProjPkgID = intent?.data?.getQueryParameter("id")?.toLong().orDefault()
            if (mProjPkgID == 0L) {
                throw UxException("数据错误")
            }
            // The layout is only inflated after the id check passes.
            setContentView(R.layout.sws_activity_proj_pkg_detl)
            applyThemeColorStatusBar()
            initCommonView()
            // Requested last because the presenter's callbacks use multiStateView and
            // contentLayout, which must already exist.
            startRequestData()
        } catch (error: Exception) {
            error.printStackTrace()
            AppUtil.onActivityLoadError(this, error)
        }
    }

    private fun initCommonView() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        val navTitle = findViewById<View>(R.id.navTitle) as TextView
        navTitle.text = "课题包"
    }

    private fun startRequestData() {
        mPresenter.getCourseDetl(mProjPkgID)
    }

    override fun renderRequestDetlInfoLoading() {
        multiStateView.showMultiStateLoading()
    }

    override fun renderRequestDetlInfoError(e: Throwable?) {
        // Tapping the error text sends the same request again.
        multiStateView.showMultiStateText("获取数据失败：${e?.getFriendlyMessage()}\n点击重新加载") {
            startRequestData()
        }
    }

    override fun renderDetlInfo(data: ProjPkgDetlVM?) {
        // Stored even when null, so getProjPkgItemList then returns no course items.
        mData = data
        if (data == null) {
            multiStateView.showMultiStateText("课程信息不存在～", null)
            contentLayout.visibility = View.GONE
        } else {
            contentLayout.visibility = View.VISIBLE
            multiStateView.hideMultiState()
            initContentViews()
            bindContentViewValues(data)
        }
    }

    private fun playItem(data: ProjPkgItemVM) {
        // The first play of an item goes through the helper to resolve the path. The callback on
        // the helper stores that path, so a second tap on the same item goes straight to
        // startPlay.
        if (data.playPath.isNullOrEmpty()) {
            playerHelper.onStartPlayVideoRes(data.ResType, data.ResID)
        } else {
            playerHelper.startPlay(data.ResType, data.playPath!!)
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Touching playerHelper here creates it if nothing has played yet. Errors are only
            // printed so the lifecycle call finishes.
            playerHelper.onPause()
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            playerHelper.onDestroy()
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    private fun bindContentViewValues(data: ProjPkgDetlVM) {
        playerView.showCoverImage(data.Pic)
        playerView.setLandscapeParentGroup(landscapeGroup, true)
        // With no course items there is nothing to play, so the start button is hidden.
        if (data.CourseItems.isNullOrEmpty()) {
            playerView.hidePlayButton()
        } else {
            playerView.setStartButtonClick {
                try {
                    // 点击开始播放按钮
                    data.CourseItems.firstOrNull()?.let {
                        playItem(it)
                    }
                } catch (error: Exception) {
                    CoreApp.instance().funcDelegate.alertException(this, error)
                }
            }
        }

        // There are two fixed pages. Index 0 is the catalog, which pulls its items through the
        // list callbacks below. Index 1 is the description, which receives the data as JSON.
        contentPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(index: Int): Fragment {
                return if (index == 0) {
                    SwsProjPkgCatalogFragment.newInstance()
                } else {
                    newSwsProjPkgDescFragment(data)
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(index: Int): CharSequence {
                return if (index == 0) {
                    "目录"
                } else {
                    "详情"
                }
            }
        }

        // Existing tabs are cleared before the tabs are linked to the pager's two pages.
        subjectTab.removeAllTabs()
        subjectTab.setupWithViewPager(contentPager)
    }

    private fun initContentViews() {
        if (!isContentViewInit) {
            isContentViewInit = true
        }
    }

    //课题包列表回调区域
    override fun getProjPkgItemList(): List<ProjPkgItemVM>? {
        // The list is copied so that the appended entry never changes mData. For example, 3 course
        // items with QuestionCnt 5 give 4 entries, the last being the question entry. A
        // QuestionCnt of 0 adds nothing.
        val dataList = mData?.CourseItems?.toMutableList()
                ?: mutableListOf()
        if (mData?.QuestionCnt.orDefault() > 0) {
            val specialVM =
                    SpecialProjPkgItemQuestionVM(isTeacher, mData!!.QuestionCnt)
            dataList.add(specialVM)
        }
        return dataList
    }

    override fun onQuestionBottomLayoutClick() {
        try {
            // Passes the package id, the question count (0 when no data is loaded) and the teacher
            // flag to the question screen.
            startActivity(SwsQuestionActionBaseActivity.newIntent(this, mProjPkgID, mData?.QuestionCnt.orDefault(0),
                    isTeacher))
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }

    }

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> {
                    finish()
                }
            }
        } catch (error: Exception) {
            CoreApp.instance().funcDelegate.alertException(this, error)
        }
    }

    override fun onProjPkgItemClick(data: ProjPkgItemVM) {
        playItem(data)
    }

    companion object {
        @JvmStatic
        fun newIntent(projPkgID: Long): Intent {
            // The id goes into the "id" query parameter, which onCreate reads back.
            return SwsRouter.createSwsIntent("/ktbdetail",
                    "id" to projPkgID.toString())
        }

        @JvmStatic
        fun newSwsProjPkgDescFragment(data: ProjPkgDetlVM): SwsProjPkgDescFragment {
            val fragment = SwsProjPkgDescFragment()
            val bundle = Bundle()
            // The whole detail model is serialized under "extra_data" for the description
            // fragment.
            bundle.putString("extra_data", data.toJson())
            fragment.arguments = bundle
            return fragment
        }
    }
}
