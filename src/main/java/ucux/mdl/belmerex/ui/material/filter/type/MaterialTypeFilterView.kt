/*
 * Shows a panel of checkable material type tags so the user can pick a subset to filter by. A
 * MaterialTypePresenter loads the type list and calls back through the MaterialTypeView methods,
 * which switch between the loading, empty, error and content states and rebuild the tags. The
 * selection is held in two places: mSelectMaterialTypeList and each tag's MaterialTypeVM.isSelect
 * flag. The check listener and the programmatic setters keep the two in step. Reset clears the
 * selection, and confirm passes a copy of it to the registered interaction.
 */
package ucux.mdl.belmerex.ui.material.filter.type

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout

import com.fenrovio.util.orDefault

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.core.app.CoreApp
import ucux.frame.app.getFriendlyMessage
import ucux.mdl.common.widget.MultiStateView
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.widget.createSwsCheckTagView
import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

class MaterialTypeFilterView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), MaterialTypeView, View.OnClickListener {

    private val tagTextColor: ColorStateList by lazy {
        this.context.resources.getColorStateList(R.color.skin_black_text_to_primary_checked)
    }

    private var mInteraction: MaterialTypeFilterInteraction? = null

    /**
     * The last list delivered by the presenter, null until the first result arrives; the tags are
     * rebuilt from it.
     */
    private var mAllMaterialTypeList: List<MaterialTypeVM>? = null
    /**
     * Selected types, in the order they were checked. Membership is tested with contains, so
     * MaterialTypeVM equality decides which tags come up checked.
     */
    private var mSelectMaterialTypeList: MutableList<MaterialTypeVM> = mutableListOf()

    /**
     * Fires only on user toggles, because the programmatic setters detach it first. It copies the
     * new state into the tag's data object and adds it to or removes it from the selection list.
     */
    private val onTagCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        val ctx = this.context
        try {
            buttonView.getTagViewData()?.let {
                it.isSelect = isChecked
                if (it.isSelect) {
                    mSelectMaterialTypeList.add(it)
                } else {
                    mSelectMaterialTypeList.remove(it)
                }
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * Lazy, so the presenter is first created on startRequest or on a retry, after init has found
     * all child views.
     */
    private val mPresenter by lazy { MaterialTypePresenter(this) }

    private val mContentLayout: View
    private val mTypeContainer: FlowLayout
    private val mResetBtn: Button
    private val mConfirmBtn: Button
    private val mMultiStateView: MultiStateView

    init {
        setBackgroundResource(R.color.white)
        (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sws_layout_filter_view_material_type, this, true)
        mContentLayout = findViewById(R.id.contentLayout)
        mTypeContainer = findViewById(R.id.typeContainer)
        mResetBtn = findViewById(R.id.sws_btn_reset)
        mConfirmBtn = findViewById(R.id.sws_btn_confirm)
        mMultiStateView = findViewById(R.id.multiStateView)
        // Both buttons go through onClick, which tells them apart by id.
        mConfirmBtn.setOnClickListener(this)
        mResetBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val ctx = context
        try {
            when (v?.id) {
                R.id.sws_btn_reset -> onResetButtonClick()
                // toList hands the interaction a snapshot, so later toggles do not change the list
                // it received.
                R.id.sws_btn_confirm -> mInteraction?.onMaterialTypeFilterResult(mSelectMaterialTypeList.toList())
            }
        } catch (e: Exception) {
            CoreApp.instance().funcDelegate.alertException(ctx, e)
        }
    }

    /**
     * Clears the list first, then unchecks every tag without firing the listener, so nothing is
     * removed or added a second time.
     */
    private fun onResetButtonClick() {
        mSelectMaterialTypeList.clear()
        (0 until mTypeContainer.childCount).forEach { index ->
            setTagViewSelect(index, false)
        }
    }

    /**
     * Replaces the selection and re-syncs the tags already shown. For example, with tags for types
     * 2 and 1 and data holding only type 1, the second tag ends up checked and the first
     * unchecked. Null or empty data clears all checks.
     */
    fun setSelectMaterialTypeList(data: List<MaterialTypeVM>?) {
        mSelectMaterialTypeList.clear()
        if (data != null && data.isNotEmpty()) {
            mSelectMaterialTypeList.addAll(data)
        }
        (0 until mTypeContainer.childCount).forEach { index ->
            updateTagViewSelectState(index)
        }
    }

    /**
     * 设置标签的选中状态，不触发 OnCheckedChangeListener
     */
    private fun setTagViewSelect(view: CheckBox?, isSelect: Boolean) {
        // Detaching the listener around the change keeps this programmatic update from editing
        // mSelectMaterialTypeList.
        view?.setOnCheckedChangeListener(null)
        view?.isChecked = isSelect
        view?.setOnCheckedChangeListener(onTagCheckChangeListener)
    }

    /**
     * Sets both the data flag and the check state of the tag at index; a child that is not a
     * CheckBox is skipped.
     */
    private fun setTagViewSelect(index: Int, isSelect: Boolean) {
        val view = getTagView(index)
        val pd = view?.getTagViewData()
        pd?.isSelect = isSelect
        setTagViewSelect(view, isSelect)
    }

    /**
     * Recomputes the data flag from the selection list, then shows that flag; a tag without data
     * becomes unchecked.
     */
    private fun updateTagViewSelectState(index: Int) {
        val view = getTagView(index)
        view?.getTagViewData()?.let {
            it.isSelect = mSelectMaterialTypeList.contains(it).orDefault()
        }
        setTagViewSelect(view, view?.getTagViewData()?.isSelect.orDefault())
    }

    private fun getTagView(index: Int): CheckBox? {
        return mTypeContainer.getChildAt(index) as? CheckBox
    }

    /**
     * Reads the MaterialTypeVM that addMaterialTypeTag stored under R.id.tag_data; returns null
     * for views without one.
     */
    private fun View?.getTagViewData(): MaterialTypeVM? {
        return this?.getTag(R.id.tag_data) as? MaterialTypeVM
    }

    fun setMaterialTypeFilterInteraction(interaction: MaterialTypeFilterInteraction?) {
        mInteraction = interaction
    }

    /**
     * @param data 选择的资源类别
     */
    fun startRequest(data: List<MaterialTypeVM>? = null) {
        // The selection is set before the request so that setTagUIValues can mark matching tags
        // when the result arrives. At this point it only updates tags left over from an earlier
        // load.
        setSelectMaterialTypeList(data)
        mPresenter.getMaterialTypeList()
    }

    /**
     * Drops all tags and creates one per loaded type, resetting each type's isSelect from the
     * current selection.
     */
    private fun setTagUIValues() {
        mTypeContainer.removeAllViews()
        mAllMaterialTypeList?.forEach {
            val isSelect = mSelectMaterialTypeList.contains(it).orDefault()
            it.isSelect = isSelect
            addMaterialTypeTag(it, isSelect)
        }
    }

    private fun addMaterialTypeTag(data: MaterialTypeVM, isSelect: Boolean) {
        val checkBox = createSwsCheckTagView(context, tagTextColor)
        checkBox.text = data.MatrTypeName
        // The box is checked before the listener is attached, so this initial state does not add
        // to the selection list.
        checkBox.isChecked = isSelect
        checkBox.setTag(R.id.tag_data, data)
        checkBox.setOnCheckedChangeListener(onTagCheckChangeListener)
        mTypeContainer.addView(checkBox)
    }

    // ------------- region MaterialTypeView 实现 ------------

    override fun renderRequestMaterialTypeLoading() {
        mContentLayout.visibility = View.GONE
        mMultiStateView.showMultiStateLoading()
    }

    /**
     * A null or empty result shows a message and hides the content; otherwise the tags are
     * rebuilt.
     */
    override fun renderRequestMaterialTypeResult(result: List<MaterialTypeVM>?) {
        mAllMaterialTypeList = result
        if (result == null || result.isEmpty()) {
            mMultiStateView.showMultiStateText("无相关类别信息。")
            mContentLayout.visibility = View.GONE
        } else {
            mMultiStateView.hideMultiState()
            mContentLayout.visibility = View.VISIBLE
            setTagUIValues()
        }
    }

    override fun renderRequestMaterialTypeError(e: Throwable?) {
        // Tapping the message runs the same request again through the presenter.
        mMultiStateView.showMultiStateText("获取数据失败（${e?.getFriendlyMessage()}），点击重试") {
            mPresenter.getMaterialTypeList()
        }
        mContentLayout.visibility = View.GONE
    }

    // ------------- endregion MaterialTypeView 实现 ------------
}
