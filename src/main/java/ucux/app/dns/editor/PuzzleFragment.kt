/*
 * Lets the user arrange images in a PuzzleView and pick a layout template from a five-column grid
 * beneath it. initViews binds the PuzzleContent passed in as arguments to the view and listens for
 * changes in the image count. A count of zero closes the host activity, and any other count
 * reloads the templates the view supports and highlights the first. Clicking a template highlights
 * it and passes its display type to the view. getPuzzle packages the view's current images and
 * display type for the host to return.
 */
package ucux.app.dns.editor

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.fenrovio.android.util.dip

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.entity.content.PuzzleContent
import ucux.frame.activity.base.BaseCacheViewFragment

class PuzzleFragment : BaseCacheViewFragment(){

    companion object {
        fun newInstance(data: Bundle?): PuzzleFragment {
            return PuzzleFragment().apply {
                data?.let { arguments = it }
            }
        }
    }

    private lateinit var puzzleView: PuzzleView
    private lateinit var templateRecycler: RecyclerView
    /**
     * Created on first access in initViews, so context!! requires the fragment to be attached by
     * then.
     */
    private val templateAdapter: TemplateAdapter by lazy { TemplateAdapter(context!!) }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dns_editor_puzzle, container, false)
    }

    override fun initViews(view: View) {
        puzzleView = view.findViewById(com.coinsight.xyq.R.id.recycler) as PuzzleView
        templateRecycler = view.findViewById(R.id.templateRecycler) as RecyclerView
        templateRecycler.layoutManager = GridLayoutManager(context, 5)
        templateRecycler.adapter = templateAdapter
        // Close the editor once every image has been removed
        puzzleView.setImageCountChangeListener { count ->
            if (count == 0) {
                activity?.finish()
            } else {
                // Every non-zero count resets the highlight to position 0 without laying out the
                // view's images again.
                refreshTemplate(1)
            }
        }
        // This is null when no "extra_data" was passed, for example when newInstance got a null
        // bundle.
        var puzzle: PuzzleContent? = arguments?.getSerializable("extra_data") as PuzzleContent?
        puzzleView.binData(puzzle, false)
    }

    /**
     * displayType is 1-based, so 1 selects adapter position 0. Each call takes a fresh list from
     * getSupportedTemplates and replaces the click listener.
     */
    private fun refreshTemplate(displayType: Int) {
        templateAdapter.setSelectPos(displayType - 1)
        templateAdapter.refreshList(puzzleView.getSupportedTemplates())
        templateAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                // Notifying rebinds every holder, so the previously selected item falls back to
                // its plain image.
                templateAdapter.setSelectPos(position, true)
                val template = templateAdapter.data[position]
                puzzleView.layoutPuzzleImages(template.displayType)
            }
        })
    }

    /**
     * Builds a new PuzzleContent on each call; the host activity reads it when the user taps the
     * navigation action.
     */
    fun getPuzzle():PuzzleContent{
        return PuzzleContent(puzzleView.getImages(),puzzleView.displayType)
    }

    class TemplateAdapter : BaseRecyclerAdapter<PuzzleView.PuzzleTemplate, TemplateAdapter.Holder> {

        private var selectedPos: Int = 0
        var context: Context

        constructor(context: Context) {
            this.context = context
        }

        /**
         * Each thumbnail fills its grid cell's width, and adjustViewBounds with a WRAP_CONTENT
         * height takes its height from the image. The 4dp margins sit left, right and below only.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val offset = context.dip(4f)
            lp.setMargins(offset, 0, offset, offset)
            imageView.layoutParams = lp
            imageView.adjustViewBounds = true
            return Holder(imageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bindValue(position, data[position])
        }

        /**
         * notify defaults to false, so refreshTemplate can set the selection just before it
         * replaces the list.
         */
        fun setSelectPos(position: Int, notify: Boolean = false) {
            selectedPos = position
            if (notify){
                notifyDataSetChanged()
            }
        }

        inner class Holder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            fun bindValue(position: Int, template: PuzzleView.PuzzleTemplate) {
                val imageView = itemView as ImageView
                // This compares against the adapter's selectedPos at bind time, so a selection
                // change shows only after the items are bound again.
                if (selectedPos == position) {
                    imageView.setImageResource(template.imageSelected)
                } else {
                    imageView.setImageResource(template.image)
                }
            }
        }

    }
}
