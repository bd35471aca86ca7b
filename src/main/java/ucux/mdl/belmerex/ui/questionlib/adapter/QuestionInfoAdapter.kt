/*
 * Shows QuestionVM items as selectable rows, and uses each item's questionType to choose one of
 * two view holder classes. Both holders get this adapter's onItemCheckChanged and use the adapter
 * as the row click listener. A row click passes the clicked View to onItemClick, and a check
 * change passes the QuestionVM to checkChanged. getSelectedDataList collects the items whose
 * isSelect is set.
 */
package ucux.mdl.belmerex.ui.questionlib.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.mdl.belmerex.ui.questionlib.vh.QuestionStemInfoSelectableChoiceVH
import ucux.mdl.belmerex.ui.questionlib.vh.QuestionStemInfoSelectableVH
import ucux.mdl.belmerex.viewmodel.quesion.QuestionVM

class QuestionInfoAdapter: QuickRecycleAdapter<QuestionVM, QuestionStemInfoSelectableVH> , View.OnClickListener {

    private val _VIEW_TYPE_CHOICE: Int = 1
    private  val _VIEW_TYPE_NONE_OPTION = 2
    private var checkChanged: ((QuestionVM) -> Unit)? = null
    private var onItemClick: ((View) -> Unit)? = null

    constructor(ctx: Context, datas: List<QuestionVM>,
                onItemClick:(View) -> Unit,
                checkChanged: ((QuestionVM) -> Unit))
            : super(ctx, datas){
        this.checkChanged = checkChanged
        this.onItemClick = onItemClick
    }
    constructor(ctx: Context,
                onItemClick:(View) -> Unit,
                checkChanged: ((QuestionVM) -> Unit))
            :super(ctx){
        this.checkChanged = checkChanged
        this.onItemClick = onItemClick
    }

    /**
     * Both branches register the same click listener and callback; only the holder class differs,
     * chosen by the value getItemViewType returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): QuestionStemInfoSelectableVH {
        if(viewType == _VIEW_TYPE_CHOICE){
            val vh =  QuestionStemInfoSelectableChoiceVH(mCtx, parent, ::onItemCheckChanged)
            vh.itemView.setOnClickListener(this)
            return vh
        }else{
            val vh =  QuestionStemInfoSelectableVH(mCtx, parent, ::onItemCheckChanged)
            vh.itemView.setOnClickListener(this)
            return vh
        }
    }

    override fun onClick(v: View) {
        onItemClick?.invoke(v)
    }

    /**
     * Handed to every holder as a function reference, so holders reach the stored checkChanged
     * only through the adapter.
     */
    private fun onItemCheckChanged(data: QuestionVM){
        checkChanged?.invoke(data)
    }

    override fun onBindViewHolder(holder: QuestionStemInfoSelectableVH?, position: Int) {
        holder?.bindData(getItem(position))
    }

    /**
     * Question types 1 and 2 map to _VIEW_TYPE_CHOICE; any other value, such as 3, maps to
     * _VIEW_TYPE_NONE_OPTION.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return when(data.questionType){
            //單選題
            1,
            //多選題
            2 -> _VIEW_TYPE_CHOICE
            else -> _VIEW_TYPE_NONE_OPTION
        }
    }
   /**
    * filter always builds a list, so the result is empty rather than null when nothing is
    * selected.
    */
   fun getSelectedDataList():List<QuestionVM>?{
       return mDataList.filter { x -> x.isSelect }
   }
}
