/*
 * Row holder for selecting a MetaDetlVM: the row click and the checkbox both change the item's
 * isSelectForAdd flag and report the new state to the OnMetaDataSelectListener. The flag on the
 * data, not the checkbox, is the source of truth, and bindData copies it into the checkbox on each
 * rebind.
 */
package ucux.mdl.belmerex.ui.share.meta.select

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import ucux.mdl.common.widget.listtitle.ListTitleVH
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

class MetaSelectVH constructor(view: View, val callBack: OnMetaDataSelectListener?) :
    ListTitleVH(view), CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    val checkState: CheckBox = itemView.findViewById(R.id.checkState) as CheckBox
    var mData: MetaDetlVM? = null

    init {
        setOnClickListener(this)
    }

    constructor(ctx:Context, parent: ViewGroup?, stateChanged: OnMetaDataSelectListener?)
            :this(createMetaSelectView(ctx, parent), stateChanged)

    fun bindData(data: MetaDetlVM){
        mData = data
        super.bindData(data)
        setCheckState(data.isSelectForAdd)
        itemView.setTag(R.id.tag_data, data)
    }

    private fun setCheckState(state: Boolean){
        // Detaching the listener keeps a programmatic change from firing onCheckedChanged; e.g. a
        // row click turning false to true sends onMetaDataSelect once, not twice.
        checkState.setOnCheckedChangeListener(null)
        checkState.isChecked = state
        checkState.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        try {
            mData?.let {
                it.isSelectForAdd = !it.isSelectForAdd
                setCheckState(it.isSelectForAdd)
                notifyStateChanged(it)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            mData?.let {
                it.isSelectForAdd = isChecked
                notifyStateChanged(it)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    /**
     * Picks select or unselect from the flag's current value, so it must be called after the flag
     * is updated.
     */
    private fun notifyStateChanged(data:MetaDetlVM){
        callBack?.let {
            if(data.isSelectForAdd){
                it.onMetaDataSelect(data)
            }else{
                it.onMetaDataUnSelect(data)
            }
        }
    }
}
