/*
 * Lets the user pick a PDF courseware file and hands its local path back to the calling activity.
 * A two-page pager shows a prepared-package list and a material library, and a third tab opens the
 * system file picker instead of a page. Both routes end in setReturnResult: a server resource
 * after it has been downloaded, or a file chosen from the phone. The date-filter fragment is laid
 * over the content view as a back-stack entry, and its confirmed range goes to the package-list
 * page, found by the tag the pager recorded when it instantiated that page.
 */
package ucux.mdl.belmerex.ui.share.courseware

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenrovio.toMd5
import com.fenrovio.android.util.getReallyPath
import com.fenrovio.android.util.intentForGetContent

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_sws_source_select.*

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.mgr.AlertBuilder
import ucux.core.mgr.toError
import ucux.core.mgr.toLoading
import ucux.core.mgr.toSuccess
import ucux.core.net.base.apiScheduler
import ucux.frame.util.PathUtil
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.friendlyMessage
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.printDebug
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.mdl.common.downloader.CommonDownloadManager
import ucux.mdl.common.downloader.DownloadListener
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.ui.material.content.SwsMaterialListSearchFilterFragment
import ucux.mdl.belmerex.ui.share.datefilter.SwsDateFilterFragment

class SwsSourcewareSelectActivity : BaseActivityWithSkin(), View.OnClickListener
        , SwsSourcewarePrePkgInteraction {
    companion object {
        /**
         * Builds the material-library page from the arguments of
         * SwsMaterialListSearchFilterFragment.newArgs, passing 0 and the flag; the pager always
         * asks for single selection.
         */
        @JvmStatic
        fun newMaterialInstance(isMultiSelect: Boolean): SwsCoursewareMaterialFragment{
            val args = SwsMaterialListSearchFilterFragment.newArgs(
                    0,
                    isMultiSelect
            )
            return SwsCoursewareMaterialFragment().apply { arguments = args }
        }
    }

    // Shared by the show, confirm and back handlers, so all of them find the same fragment
    // instance and back-stack entry.
    private val _FRAGMENT_TAG_DATE_FILTER = "custom_date_filter"

    // Checked in onActivityResult to recognise the result from the file picker.
    private val REQUEST_CODE_FOR_GET_CONTENT = 0x11

    /**
     * 收集fragments的标签,用于查找对应的fragment
     */
    private val fragmentTags = arrayOfNulls<String>(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including layout inflation, goes to
        // AppUtil.onActivityLoadError instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_source_select)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun initViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        (findViewById(R.id.navTitle) as TextView).text = "选择课件"

        // FragmentPagerAdapter gives its fragments tags of its own, so instantiateItem records
        // them for later lookup by position.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) SwsSourcewarePrePkgListFragment() else newMaterialInstance(false)
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) "备课包" else "素材库"
            }

            // Runs both when a fragment is created and when the manager reattaches an existing
            // one, so the recorded tag stays current after recreation.
            override fun instantiateItem(container: ViewGroup?, position: Int): Any {
                val obj = super.instantiateItem(container, position)
                if (obj is Fragment) {
                    fragmentTags[position] = obj.tag
                }
                return obj
            }
        }

        contentPager.adapter = adapter

        // setupWithViewPager makes one tab per page title, and the loop then swaps each default
        // label for a centred TextView so these tabs match the extra local tab.
        tabLayout.removeAllTabs()
        tabLayout.setupWithViewPager(contentPager)
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (null != tab) {
                tab.customView = createTabView(adapter.getPageTitle(i).toString())
            }
        }
        //添加手机本地文件选择
        val tab = tabLayout.newTab().setCustomView(createTabView("手机本地"))
        // The local-file tab has no pager page behind it; it is added after setup, so it sits
        // third.
        tabLayout.addTab(tab)
        // The listener goes on the tab's parent view. Returning true consumes every touch, so this
        // tab is never selected; lifting the finger only opens the picker.
        tab.customView?.parent?.let {
            it as? View
        }?.let {
            it.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action === MotionEvent.ACTION_UP) {
                        startGetPdfFile()
                    }
                    return true
                }
            })
        }
    }

    private fun startGetPdfFile() {
        try {
            // Asks for content of MIME type application/pdf through a chooser; if no app handles
            // the intent, ActivityNotFoundException is caught and a message is shown.
            val intent = intentForGetContent("application/pdf")
            startActivityForResult(Intent.createChooser(intent, "选择课件"), REQUEST_CODE_FOR_GET_CONTENT)
        } catch (ex: ActivityNotFoundException) {
            AppUtil.showExceptionMsg(this, "未找到对应的文件管理器应用。")
        }
    }

    fun setReturnResult(filePath: String) {
        val data = Intent()
        data.putExtra("data", filePath)
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller has to
        // test for 1 and read the path from the "data" extra.
        this.setResult(1, data)
        this.finish()
    }

    private fun createTabView(text: String): View {
        val tv = TextView(this)
        tv.text = text
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tv.gravity = Gravity.CENTER
        return tv
    }

    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.navBack -> finish()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            AppUtil.showExceptionMsg(this, ex)
        }
    }

    /*显示自定义日期筛选页面*/
    override fun showCustomDateFilter() {
        val tag = _FRAGMENT_TAG_DATE_FILTER
        val manager = supportFragmentManager
        // A date-filter fragment still held under the tag is reused; it is shown again only if it
        // is hidden, and a visible one is left unchanged.
        val cacheFragment = manager.findFragmentByTag(tag)
        val args: Bundle? = null

        if (null != cacheFragment && cacheFragment is SwsDateFilterFragment) {
            if (cacheFragment.isHidden) {
                var ts = manager.beginTransaction()
                // An instance that is not added is attached with commitNow first, so it exists
                // before the show; a new transaction is needed because the first one is already
                // committed.
                if (!cacheFragment.isAdded) {
                    ts.add(android.R.id.content, cacheFragment, tag).commitNow()
                    ts = manager.beginTransaction()
                }
                ts.show(cacheFragment)
                // Adding the show to the back stack under the tag lets the confirm and back
                // handlers remove it with POP_BACK_STACK_INCLUSIVE.
                ts.addToBackStack(tag)
                ts.commit()

            }
        } else {
            val ts = manager.beginTransaction()
            val fragment = Fragment.instantiate(this, SwsDateFilterFragment::class.java.name, args)
            // commitNow attaches the new fragment at once, so the following transaction can show
            // it and record the back-stack entry.
            ts.add(android.R.id.content, fragment, tag).commitNow()

            val ts2 = manager.beginTransaction().show(fragment)
            ts2.addToBackStack(tag)
            ts2.commit()
        }
    }

    override fun onSwsDateFilterFragmentConfirm(sDate: Date, eDate: Date) {
        // Equal start and end dates pass; only a start after the end is refused, and the overlay
        // then stays open.
        if (sDate.after(eDate)) {
            toast("开始时间需要小于结束时间")
            return
        }
        // If the package-list page has not been instantiated, the range is dropped, but the
        // overlay still closes.
        val fragment = findSourcewarePrePkgFragment()
        fragment?.onDateFilterSelect(sDate, eDate)

        val tag = _FRAGMENT_TAG_DATE_FILTER
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun findSourcewarePrePkgFragment(): SwsSourcewarePrePkgListFragment?{
        val tag = fragmentTags[0]
        // Returns null until the pager has created page 0 and recorded its tag.
        if (tag.isNullOrEmpty()) return null
        return supportFragmentManager.findFragmentByTag(tag) as? SwsSourcewarePrePkgListFragment
    }

    override fun onSwsDateFilterFragmentBackClick() {
        val tag = _FRAGMENT_TAG_DATE_FILTER
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onSwsSourcewareItemSelect(format: String, resID: Long, resType: Int) {
        // Only the exact, case-sensitive format "pdf" is accepted. The "继续" button passes this
        // same dialog on, so it later shows loading, progress and the outcome.
        if (format == "pdf") {
            AlertBuilder.buildAlert(this, "资源要先进行下载，是否继续?", null, "继续"
                    to { alert -> getDownloadUrl(alert, resID, resType) }, cancelable = true, autoShow = true)
        } else {
            AppUtil.showAlertMsg(this, "资源类型不匹配，请选择pdf类型的文件。")
        }
    }

    //获取下载地址并下载资源
    private fun getDownloadUrl(alert: SweetAlertDialog, resID: Long, resType: Int) {
        // onStart turns the dialog into a loading state, and an error or a null or empty URL ends
        // in an error state. Otherwise the download starts, and the subscription is passed to
        // addSubscription.
        val subs = SwsCommonApi.getResDownUrl(resType, resID)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<String?>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        alert.toError(e)
                    }

                    override fun onNext(result: String?) {
                        super.onNext(result)
                        if (result.isNullOrEmpty()) {
                            alert.toError("下载地址为空")
                            return
                        }
                        downloadRes(alert, resID, resType, result!!)
                    }

                    override fun onStart() {
                        super.onStart()
                        alert.toLoading("正在处理,请稍后...")
                    }
                })
        addSubscription(subs)
    }

    private fun downloadRes(alert: SweetAlertDialog, resID: Long, resType: Int, url: String) {
        // The file name is the MD5 of the resource ID's decimal string plus ".pdf", so the same
        // resource always maps to the same file in the document directory.
        val localPath = PathUtil.getDocumentDir(this) + File.separator + resID.toString().toMd5() + ".pdf"
        CommonDownloadManager.getInstance()
                .start(url, localPath, object : DownloadListener {
                    override fun onProgress(url: String?, progress: Double) {
                        // progress is a fraction; for example 0.375 × 100 = 37.5, and toInt
                        // truncates it to 37%.
                        alert.contentText = "正在下载..." + (progress * 100).toInt() + "%"
                        printDebug("progress=$progress")
                    }

                    override fun onError(url: String?, error: Throwable?) {
                        alert.toError("下载失败：${error?.friendlyMessage}")
                    }

                    override fun onComplete(url: String?) {
                        // The download only finishes when the user presses "继续" in the success
                        // dialog, which closes the dialog and returns the downloaded path.
                        alert.toSuccess("下载成功"
                                , false
                                , "继续" to { dialog ->
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            setReturnResult(localPath)
                        })
                    }
                })


    }
    //回到当前activity 获取选中的文件路径
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_FOR_GET_CONTENT) {
                    val uri = data?.data
                    // getReallyPath resolves the returned URI to a file path; if there is no URI
                    // or the path is empty, a toast is shown and the activity stays open.
                    val path = if (uri == null) null else getReallyPath(uri, this)
                    if (path.isNullOrEmpty()) {
                        toast("获取文件信息失败。")

                        return
                    }
                    setReturnResult(path!!)
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
                AppUtil.showExceptionMsg(this, ex)
            }
        }
    }
}
