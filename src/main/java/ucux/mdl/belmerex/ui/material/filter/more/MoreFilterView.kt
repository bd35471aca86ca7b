/*
 * A white filter panel where the user picks a material source (official or personal) and one of
 * four sort orders, kept in mMaterialSource, mSortByType and mIsAsc. Radio button changes write
 * those fields. updateSourceTypeValue and updateSortByTypeValue push the fields back onto the
 * buttons after init, reset or setPreviousSelectValues. The four sort buttons sit in a FlowLayout
 * rather than a RadioGroup, so setSortCheckId keeps exactly one of them checked by hand. Confirm
 * passes the three values to the MoreFilterInteraction, if one has been set.
 */
package ucux.mdl.belmerex.ui.material.filter.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R

class MoreFilterView : FrameLayout, View.OnClickListener {

    private val mSourceTypeRG: RadioGroup
    private val mSortByRG: FlowLayout
    private val sortByTimeDesc: RadioButton
    private val sortByTimeAsc: RadioButton
    private val sortBySizeDesc: RadioButton
    private val sortBySizeAsc: RadioButton
    private val mSortRadioButtons: Array<RadioButton>
    private val mResetBtn: Button
    private val mConfirmBtn: Button

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * 0 means official and 1 means personal, matching the source radio group's listener.
     */
    private var mMaterialSource = 1

    /**
     * 1 sorts by time and 2 by size, as set by the sort button listener.
     */
    private var mSortByType = 1

    private var mIsAsc = false

    /**
     * Reacts only to the button that becomes checked; unchecked events are ignored so each tap
     * updates the fields once.
     */
    private val onSortCheckChangedListener = object : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                try {

                    when (buttonView.id) {
                        R.id.sortByTimeDesc -> {
                            mSortByType = 1
                            mIsAsc = false
                        }
                        R.id.sortByTimeAsc -> {
                            mSortByType = 1

                            mIsAsc = true
                        }
                        R.id.sortBySizeDesc -> {
                            mSortByType = 2
                            mIsAsc = false
                        }
                        R.id.sortBySizeAsc -> {
                            mSortByType = 2
                            mIsAsc = true
                        }
                    }
                    // Needed because the buttons are not in a RadioGroup: without it the
                    // previously checked sort button would stay checked.
                    setSortCheckId(buttonView.id)

                } catch (ex: Exception) {
                    CoreApp.instance().funcDelegate.alertException(context, ex)
                }
            }
        }
    }

    init {

        this.setBackgroundResource(R.color.white)

        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // this view's only child and findViewById below searches inside it.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.sws_layout_filter_view_more, this, false)
        addView(view)

        mSourceTypeRG = findViewById(R.id.sourceTypeRg) as RadioGroup
        mSortByRG = findViewById(R.id.sortByRg) as FlowLayout
        sortByTimeDesc = findViewById(R.id.sortByTimeDesc) as RadioButton
        sortByTimeAsc = findViewById(R.id.sortByTimeAsc) as RadioButton
        sortBySizeDesc = findViewById(R.id.sortBySizeDesc) as RadioButton
        sortBySizeAsc = findViewById(R.id.sortBySizeAsc) as RadioButton
        mSortRadioButtons = arrayOf(sortByTimeDesc, sortByTimeAsc, sortBySizeDesc, sortBySizeAsc)
        mResetBtn = findViewById(R.id.sws_btn_reset) as Button
        mConfirmBtn = findViewById(R.id.sws_btn_confirm) as Button

        mConfirmBtn.setOnClickListener(this)
        mResetBtn.setOnClickListener(this)

        mSourceTypeRG.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                try {

                    // Any other checked id leaves mMaterialSource unchanged.
                    if (checkedId == R.id.sourceOfficial) {
                        //0 代表官方
                        mMaterialSource = 0
                    } else if (checkedId == R.id.sourcePersonal) {
                        //1 代表个人
                        mMaterialSource = 1
                    }

                } catch (ex: Exception) {
                    CoreApp.instance().funcDelegate.alertException(context, ex)
                }
            }
        })

        // Shows the initial defaults: source 1 selects sourcePersonal, and type 1 with descending
        // order selects sortByTimeDesc.
        updateSourceTypeValue()
        updateSortByTypeValue()
    }

    private fun updateSourceTypeValue() {
        if (this.mMaterialSource == 0) {
            mSourceTypeRG.check(R.id.sourceOfficial)
        } else {
            mSourceTypeRG.check(R.id.sourcePersonal)
        }
    }

    /**
     * Any type other than 2 is shown as a time sort; for example type 2 with ascending order
     * checks sortBySizeAsc, while type 5 with descending order checks sortByTimeDesc.
     */
    private fun updateSortByTypeValue() {
        if (mIsAsc) {
            if (mSortByType == 2) {
                setSortCheckId(R.id.sortBySizeAsc)
            } else {
                setSortCheckId(R.id.sortByTimeAsc)
            }
        } else {
            if (mSortByType == 2) {
                setSortCheckId(R.id.sortBySizeDesc)
            } else {
                setSortCheckId(R.id.sortByTimeDesc)
            }
        }

    }

    /**
     * Each listener is detached before isChecked changes, so setting the check state
     * programmatically does not fire onSortCheckChangedListener, which would rewrite the fields
     * and call back into this method.
     */
    private fun setSortCheckId(id: Int) {
        for (btn in mSortRadioButtons) {
            btn.setOnCheckedChangeListener(null)
            btn.isChecked = (btn.id == id)
            btn.setOnCheckedChangeListener(onSortCheckChangedListener)
        }
    }

    private var mInteraction: MoreFilterInteraction? = null

    /**
     * Restores an earlier choice; the fields are set first so the two update calls reflect them on
     * the buttons.
     */
    fun setPreviousSelectValues(sourceType: Int, sortByType:Int, isAsc:Boolean) {
        this.mMaterialSource = sourceType
        this.mSortByType = sortByType
        this.mIsAsc = isAsc

        updateSourceTypeValue()
        updateSortByTypeValue()
    }

    /**
     * Reset restores the defaults; confirm does nothing until an interaction is set, and errors
     * from either are shown through alertException.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.sws_btn_reset -> onResetButtonClick()
                R.id.sws_btn_confirm -> {
                    if (mInteraction == null)
                        return;
                    mInteraction!!.onMoreFilterResult(mMaterialSource, mSortByType, mIsAsc)
                }
            }
        } catch (ex: Exception) {
            CoreApp.instance().funcDelegate.alertException(context, ex)
        }
    }

    /**
     * Uses the same defaults as the field initializers: personal source, sorted by time
     * descending.
     */
    private fun onResetButtonClick() {
        mMaterialSource = 1

        mSortByType = 1
        mIsAsc = false

        updateSourceTypeValue()
        updateSortByTypeValue()
    }

    /**
     * Passing null detaches the listener, so later confirms are ignored.
     */
    fun setMoreFilterInteraction(fi: MoreFilterInteraction?) {
        mInteraction = fi
    }
}
