/*
 * Shows one course's details, with its course id read from the "id" query parameter of the
 * launching intent's data URI. The presenter loads the course, and the screen shows loading,
 * error, empty or content states through a MultiStateView. The content is a header plus a two-page
 * ViewPager, holding a lesson catalog and a description, and each page's fragment receives its
 * data as JSON under "extra_data". Owners also get a more menu (edit, share, delete) and an
 * add-lesson button. Results from the editing and lesson screens update mData in place and are
 * pushed into any fragments already attached.
 */
package ucux.mdl.belmerex.ui.subject

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.friendlyString
import com.fenrovio.util.orDefault

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.core.mgr.AlertBuilder
import ucux.core.net.base.apiScheduler
import ucux.entity.content.BaseContent
import ucux.entity.content.WebPageContent
import ucux.entity.sws.course.SwsCourseEditDetl
import ucux.frame.FrameApp
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.getFriendlyMessage
import ucux.frame.app.toast
import ucux.frame.delegate.ShareConfig
import ucux.frame.manager.uri.UriBiz
import ucux.frame.util.AppUtil
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.api.SwsApi
import ucux.mdl.belmerex.app.SwsRouter
import ucux.mdl.belmerex.ui.subject.detl.SwsCourseDetlBaseActivity
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemEditBaseActivity
import ucux.mdl.belmerex.ui.subject.lesson.SwsCourseItemInfoActivity
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM
import ucux.mdl.belmerex.viewmodel.toShareContent

/**
 * 课程详情
 */
class SwsCourseInfoActivity : BaseActivityWithSkin()
        , View.OnClickListener, SwsCourseInfoView{

    /**
     * Request codes pick the branch taken in onActivityResult; RESULT_TYPE_DELETE is returned to
     * this screen's caller when the course is deleted.
     */
    companion object {

        private const val _REQUEST_CODE_SET_INFO = 0x0001
        private const val _REQUEST_CODE_CREATE_LESSON = 0x0002
        private const val _REQUEST_CODE_COURSE_ITEM_INFO = 0x0003
        const val RESULT_TYPE_DELETE = 3

        @JvmStatic
        fun newIntent(courseItemID:Long): Intent {
            // The id is sent as a string query parameter, which onCreate reads back with
            // getQueryParameter("id"); onShareClick builds the same "/zkdetail" path for its share
            // link.
            return SwsRouter.createSwsIntent("/zkdetail", Pair("id",courseItemID.toString()))
        }

        @JvmStatic
        internal fun newSubjectInfoCatalogFragment(data: SwsCourseViewDetlVM):SwsSubjectInfoCatalogFragment{
            val fragment = SwsSubjectInfoCatalogFragment()
            val args = Bundle()
            // The catalog page gets the whole view model, including the lesson list, serialized to
            // JSON.
            args.putString("extra_data", data.toJson())
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        internal fun newCourseInfoDescFragment(data: SwsCourseEditDetl):SwsCourseInfoDescFragment{
            val fragment = SwsCourseInfoDescFragment()
            val args = Bundle()
            // The description page gets only the course's edit details, also as JSON under the
            // same "extra_data" key.
            args.putString("extra_data", data.toJson())
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created on first use in onCreate, with this activity as the view that receives the render
     * callbacks.
     */
    private val mPresenter:SwsCourseInfoPresenter by lazy { SwsCourseInfoPresenter(this) }
    private lateinit var navMore:ImageButton
    /**
     * Makes initContentViews set visibility and listeners only on the first successful render, so
     * a later reload cannot change which edit controls appear.
     */
    private var isContentViewInit: Boolean = false
    private var mCourseId: Long = 0
    private var mData: SwsCourseViewDetlVM? = null

    private fun isCanEdit():Boolean{
        // True only once data has loaded and its IsOwner flag, passed through orDefault, is true.
        return mData != null && mData?.IsOwner.orDefault()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure during setup, such as toLong throwing NumberFormatException for a
        // non-numeric id, goes to AppUtil.onActivityLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_sws_subject_info)
            mCourseId = intent.data?.getQueryParameter("id")?.toLong().orDefault()
            applyThemeColorStatusBar()
            initCommonView()
            // Issued after the views exist, because the presenter reports back through the render
            // callbacks, which look up views.
            mPresenter.getCourseDetl(mCourseId)
        }
        catch (e:Exception){
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    private fun initCommonView() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        val navTitle = findViewById<TextView>(R.id.navTitle)
        navTitle.text = "课程详情"
    }

    override fun renderRequestDetlInfoLoading() {
        findViewById<MultiStateView>(R.id.multiStateView).showMultiStateLoading()
    }

    override fun renderRequestDetlInfoError(e: Throwable?) {
        findViewById<MultiStateView>(R.id.multiStateView)
                .showMultiStateText("获取数据失败：${e?.run { getFriendlyMessage(this) }}\n点击重新加载"){
                    // Tapping the error text repeats the request with the same stored id.
                    mPresenter.getCourseDetl(mCourseId)
                }
    }

    override fun renderDetlInfo(data: SwsCourseViewDetlVM?) {
        // Stored before the null check, so getCourseItemList and isCanEdit see whatever the server
        // returned even when the course is missing.
        mData = data
        // A null result and a result without CourseEditDetl both show the "not found" text with no
        // retry action and hide the content.
        if(data?.CourseEditDetl == null){
            findViewById<MultiStateView>(R.id.multiStateView).showMultiStateText("课程信息不存在～", null)
            findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.GONE
            return
        }
        findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE
        findViewById<MultiStateView>(R.id.multiStateView).hideMultiState()
        // Must run after mData is assigned, because initContentViews decides owner controls
        // through isCanEdit.
        initContentViews()
        bindContentViewValues(data)
    }

    private fun initContentViews() {
        if(!isContentViewInit){
            navMore = findViewById(R.id.navMore)
            if(!isCanEdit()) {
                navMore.visibility = View.GONE
                findViewById<FrameLayout>(R.id.addBtn).visibility = View.GONE
            } else {
                navMore.setImageResource(R.drawable.ic_more)
                navMore.setOnClickListener(this)
                navMore.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.addBtn).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.addBtn).setOnClickListener(this)
            }
            isContentViewInit = true
        }
    }

    private fun bindContentViewValues(data: SwsCourseViewDetlVM) {
        findViewById<ImageView>(R.id.subjectCoverImage).loadImageUrl(data.CourseEditDetl?.Pic, R.drawable.ph_img_loading)
        findViewById<TextView>(R.id.subjectTitle).text = data.CourseEditDetl?.Title
        // For example, a date plus ItemCnt 5 gives "… 更新 第5讲". This text is not updated when
        // lessons are added or removed on this screen.
        findViewById<TextView>(R.id.subjectDesc).text = "${friendlyString(data.CourseEditDetl?.Date)} 更新 第${data.CourseEditDetl?.ItemCnt}讲"

        // A new adapter is built on every render. getItem reads data when a page is first created,
        // and data is the same object as mData, so later in-place updates reach pages that are not
        // yet created.
        findViewById<ViewPager>(R.id.contentPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            private val tab1Title: String by lazy { buildTab1Title(this) }
            private val tab2Title: String by lazy { buildTab2Title(this) }

            override fun getItem(position: Int): Fragment {
                return if (position == 0) newSubjectInfoCatalogFragment(data) else newCourseInfoDescFragment(data.CourseEditDetl)
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) tab1Title else tab2Title
            }
        }
        // Clears any existing tabs, then rebuilds them from the adapter's two page titles.
        findViewById<TabLayout>(R.id.subjectTab).removeAllTabs()
        findViewById<TabLayout>(R.id.subjectTab).setupWithViewPager(findViewById<ViewPager>(R.id.contentPager))
    }

    // Titles of the catalog page and the description page.
    private fun buildTab1Title(adapter: FragmentPagerAdapter): String = "目录"

    private fun buildTab2Title(adapter: FragmentPagerAdapter): String = "简介"

    /**
     * Exceptions from any click branch are shown through AppUtil.showExceptionMsg instead of
     * escaping.
     */
    override fun onClick(v: View?) {
        try {
            val id = v?.id
            when (id) {
                R.id.navBack -> {
                    finish()
                }
                R.id.navMore ->{
                    // The popup is anchored to the more button; returning true marks each menu tap
                    // as handled.
                    AlertBuilder.createPopMenu(this, navMore, R.menu.sws_subject_info_more) { menuItem ->
                        onMoreItemClick(menuItem)
                        true
                    }.show()
                }
                R.id.addBtn ->{
                    onAddNewLessonClick()
                }
            }
        }
        catch (e:Throwable){
            e.printStackTrace()
            AppUtil.showExceptionMsg(this,e)
        }
    }

    private fun onMoreItemClick(menuItem: MenuItem) {
        try {
            val itemId = menuItem.itemId
            when (itemId) {
                R.id.set -> {
                    onEditCourseInfoClick()
                }
                R.id.share -> {
                    onShareClick()
                }
                R.id.delete -> {
                    onDeleteCourseClick()
                }
            }
        }
        catch (e:Throwable){
            e.printStackTrace()
            AppUtil.showExceptionMsg(this,e)
        }
    }

    /**
     * Returns the live list owned by mData, the same list that onActivityResult adds to and
     * removes from.
     */
    override fun getCourseItemList(): MutableList<SwsCourseItemVM>? {
        return mData?.CourseItems
    }

    private fun onEditCourseInfoClick() {
        // The more menu is wired only when isCanEdit saw loaded data; a null CourseEditDetl would
        // throw here and be caught in onMoreItemClick.
        startActivityForResult(SwsCourseDetlBaseActivity.SwsSubjectDetl.newEditIntent(mActivity, mData?.CourseEditDetl!!), _REQUEST_CODE_SET_INFO)
    }

    private fun onShareClick() {
        if(mData == null){
            toast(this, "数据错误，无法分享。")
            return
        }

        // Fetches shareable content from the server; onStart shows a loading dialog, onNext hides
        // it after sharing, and onError reports the failure.
        SwsApi.getForwardContent(mCourseId)
                .apiScheduler()
                .subscribe(object : ApiSubscriber<WebPageContent?>(){
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showRequestError(e)
                    }

                    override fun onNext(result: WebPageContent?) {
                        super.onNext(result)
                        // The server's URL is replaced with a wrapped in-app schema for the same
                        // "/zkdetail" id, so the shared link opens this course in the app.
                        val schema:String = SwsRouter.createSwsUriValue("/zkdetail", Pair("id",mCourseId.toString()))
                        result?.url = UriBiz.genSchemaUrlWrapper(schema)
                        // When the server returns no content, a share payload is built from mData,
                        // which was checked non-null before the request.
                        val content:BaseContent = result ?: mData!!.toShareContent()
                        FrameApp.instance().uxDelegate.shareContent(mActivity, content, ShareConfig.ShareType.All)
                        hideRequestLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        showRequestLoading("正在请求，请稍后...")
                    }
                })
    }

    private fun onDeleteCourseClick() {
        // Only the confirm button triggers deletion; the dialog is dismissed first if it is still
        // showing.
        AlertBuilder.buildAlert(this,"确定删除该课程？",null,
                Pair("确定"){ dialog: SweetAlertDialog ->
                    if(dialog.isShowing) dialog.dismiss()
                    deleteImpl()
                },null, false, false, true)
    }

    private fun deleteImpl() {
        mPresenter.removeCourse(mCourseId)
    }

    /**
     * Tells the caller what happened: extra_type is RESULT_TYPE_DELETE (3) and extra_data is the
     * deleted course's id.
     */
    override fun renderCourseRemoveSuccess() {
        val intent = Intent()
        intent.putExtra("extra_type", RESULT_TYPE_DELETE)
        intent.putExtra("extra_data", mCourseId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onAddNewLessonClick() {
        // Lesson creation needs the course's edit details; the button shows only for owners, but
        // the data can still be null.
        val data: SwsCourseEditDetl? = mData?.CourseEditDetl
        if(data == null){
            toast(this, "数据不正确；null")
            return
        }

        val intent = SwsCourseItemEditBaseActivity.newIntentForCourseCreate(this, data)
        startActivityForResult(intent, _REQUEST_CODE_CREATE_LESSON)
    }

    /**
     * Also called right after a lesson is created, so the new lesson opens at once.
     */
    override fun onCourseItemClick(data: SwsCourseItemVM) {
        val intent = SwsCourseItemInfoActivity.newIntent(this, data.CourseItemID)
        startActivityForResult(intent, _REQUEST_CODE_COURSE_ITEM_INFO)
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results are ignored for every request code.
        if(resultCode != Activity.RESULT_OK){
            return
        }
        try {
            if (requestCode == _REQUEST_CODE_SET_INFO) {// 设置课程信息结果
                val newData = SwsCourseDetlBaseActivity.SwsSubjectDetl.resolveData(data)
                if (newData != null) {
                    // Updates the shared model in place; if mData is null, only the visible header
                    // and any live description fragment are refreshed.
                    mData?.CourseEditDetl = newData
                    // 简介页重新绑定数据
                    val fragments = supportFragmentManager.fragments
                    // Only fragments already attached need rebinding; a description page created
                    // later reads the new value through the adapter's captured data.
                    if (fragments != null) {
                        for (fragment in fragments) {
                            if (fragment is SwsCourseInfoDescFragment) {
                                fragment.reBindData(newData)
                            }
                        }
                    }

                    // 刷新课程标题
                    findViewById<TextView>(R.id.subjectTitle).text = newData.Title
                    // 刷新课程封面图
                    findViewById<ImageView>(R.id.subjectCoverImage).loadImageUrl(newData.Pic, R.drawable.ph_img_loading)
                }

            }
            else if (requestCode == _REQUEST_CODE_CREATE_LESSON) {// 创建新讲次结果
                // The new lesson is appended to the model list and to any live catalog fragment,
                // then opened.
                val newCourseItem = SwsCourseItemEditBaseActivity.resoleSaveResultToCourseItemVM(data)
                if (newCourseItem != null) {
                    mData?.CourseItems?.add(newCourseItem)

                    val fragments = supportFragmentManager.fragments
                    if (fragments != null){
                        for (fragment in fragments){
                            if(fragment is SwsSubjectInfoCatalogFragment){
                                fragment.addNewCreateCourseItem(newCourseItem)
                            }
                        }
                    }
                    onCourseItemClick(newCourseItem)
                }
            }
            else if(requestCode == _REQUEST_CODE_COURSE_ITEM_INFO){
                val type = SwsCourseItemInfoActivity.resolveResultType(data)
                // 讲次已被删除
                if (type == SwsCourseItemInfoActivity.RESULT_TYPE_DELETE){
                    // The deleted lesson's id comes back under "extra_data" with a default of 0L.
                    // removeAll drops every lesson with that id, and the catalog fragment is told
                    // to do the same.
                    val courseItemId = data?.getLongExtra("extra_data", 0L).orDefault()
                    mData?.CourseItems?.removeAll{ it.CourseItemID == courseItemId }
                    val fragments = supportFragmentManager.fragments
                    if (fragments != null){
                        for (fragment in fragments){
                            if(fragment is SwsSubjectInfoCatalogFragment){
                                fragment.removeCourseItem(courseItemId)
                            }
                        }
                    }
                }
            }
        }
        catch (e:Throwable){
            e.printStackTrace()
            AppUtil.showExceptionMsg(this,e)
        }
    }
}
