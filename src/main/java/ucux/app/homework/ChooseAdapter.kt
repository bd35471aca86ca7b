/*
 * Shows each data item's toString() as a checkbox row and records checked rows in selectMap, keyed
 * by adapter position. A click goes through the holder's listener, which updates the map, calls
 * the base click listener and redraws the list. getSelectItems maps checked positions back to data
 * items. Single-select is the default until enableMultiSelect is called.
 */
package ucux.app.homework

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.fenrovio.util.orDefault

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter

class ChooseAdapter<T>(var context: Context) : BaseRecyclerAdapter<T, ChooseAdapter<T>.Holder>() {
    private var selectMap:MutableMap<Int, Boolean> = mutableMapOf()
    private var MODE_MULTI:Int = 1;
    private var MODE_SINGLE:Int = 0
    private var selectMode:Int = MODE_SINGLE
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_choose,parent,false)
        return  Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindValue(data[position].toString(),position)
    }

    inner class Holder(itemView:View) : RecyclerView.ViewHolder(itemView) {
        private val chooseItem: CheckBox = itemView.findViewById(R.id.cbChoice) as CheckBox
        fun bindValue(s:String, position: Int) {
            chooseItem.text = s
            val isSelect = selectMap[position].orDefault(false)
            chooseItem.isChecked = isSelect
            chooseItem.setOnClickListener {
                // single mode keeps at most one item selected
                if(selectMode == MODE_SINGLE){
                    selectMap.clear()
                }
                // In single mode the map was just cleared, so this always sets true, and clicking
                // the chosen row keeps it chosen. In multi mode it flips the row, for example from
                // true to false.
                selectMap[position] = !selectMap[position].orDefault(false)
                onItemClickListener?.onItemClick(itemView,position,itemViewType)
                // A full refresh is needed so rows unchecked by the clear above are redrawn too.
                notifyDataSetChanged()
            }
        }

    }

    fun getSelectItems(): MutableList<T> {
        return selectMap.filterValues { it }.map { data[it.key] }.toMutableList()
    }

    fun enableMultiSelect() {
        selectMode = MODE_MULTI
    }

    fun clearAllSelected() {
        selectMap.clear()
        notifyDataSetChanged()
    }

}
