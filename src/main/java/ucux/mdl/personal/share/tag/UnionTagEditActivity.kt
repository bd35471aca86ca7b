/*
 * Extends the tag editor with an extra "all tags" section built from the scene's union tag data.
 * Each union tag gets a holder that is kept in a map keyed by its text. Tapping a union tag adds
 * it as a label and highlights it. Unselecting it goes through the base removal and then clears
 * the highlight. The addNewLabel and onTagItemUnSelected overrides keep the highlights in step
 * when labels change through the base editor. Intents carry the scene as JSON, and the activity
 * relies on a parser stored statically on TagEditActivity.
 */
package ucux.mdl.personal.share.tag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.fenrovio.integration.converter.toJson

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.frame.util.AppUtil
import ucux.mdl.personal.R

class UnionTagEditActivity : TagEditActivity() {
    companion object{

        @JvmStatic
        fun newIntent(ctx: Context, labels: Array<String>?, unionTagData: Array<String>?): Intent {
            val scene = UnionTagEditSceneForResult(labels,unionTagData)
            return newIntent(ctx, scene, { json -> JSON.parseObject(json, UnionTagEditSceneForResult::class.java) })
        }

        @JvmStatic
        fun newIntent(ctx: Context, scene: UnionTagEditScene, jsonParser: (String) -> UnionTagEditScene): Intent {
            val intent = Intent(ctx, UnionTagEditActivity::class.java)
            intent.putExtra("extra_data", scene.toJson())
            // The parser is stored on TagEditActivity itself rather than on this intent. The
            // activity therefore uses whichever parser the most recent newIntent call stored.
            TagEditActivity._jsonParser = jsonParser
            return intent
        }
    }


    private lateinit var unionLayoutContainer: LinearLayout
    private lateinit var unionTagContainer: FlowLayout
    private lateinit var unionTagLabel: TextView

    // filled from mScene.unionTagData in initUnionTagValues
    private var unionHolderMap: MutableMap<String, UnionTagItemHolder> = HashMap()
    /**
     * Throws ClassCastException if the base scene is not a UnionTagEditScene.
     */
    override val mScene: UnionTagEditScene
        get() = super.mScene as UnionTagEditScene

    private val unionTagItemListener = object : TagItemListener {
        override fun onTagItemUnSelected(label: String?) {
            try {
                if (unionHolderMap.isEmpty()) return
                // This calls the base removal directly, skipping this class's override, so the
                // highlight is cleared only once on the next line.
                super@UnionTagEditActivity.onTagItemUnSelected(label)
                unionHolderMap.values.find { it.data == label }?.clearFocusImpl()
            } catch (e: Throwable) {
                e.printStackTrace()
                AppUtil.showExceptionMsg(this@UnionTagEditActivity, e)
            }
        }

        override fun onTagItemSelected(label: String?) {
            try {
                if (unionHolderMap.isEmpty()) return
                unionHolderMap.values.find { it.data == label }?.let {
                    it.requestFocusOnTouchImpl()
                    // The base addNewLabel is used here because the override would only repeat the
                    // highlight just applied.
                    super@UnionTagEditActivity.addNewLabel(it.data)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AppUtil.showExceptionMsg(this@UnionTagEditActivity, e)
            }
        }

        override val tagItemFocusedTextColor: Int
            get() = super@UnionTagEditActivity.tagItemFocusedTextColor


        override val tagItemTextColor: Int
            get() = super@UnionTagEditActivity.tagItemTextColor

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // This must run after super.onCreate, which sets the content view containing
            // bottom_ll.
            unionLayoutContainer = findViewById(R.id.bottom_ll) as LinearLayout
            unionTagLabel = TextView(this)
            unionTagLabel.text = "所有标签"
            unionTagLabel.setTextColor(resources.getColor(R.color.gray_text))
            unionTagLabel.textSize = 14f
            unionLayoutContainer.addView(unionTagLabel)
            unionTagContainer = FlowLayout(this)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            unionLayoutContainer.addView(unionTagContainer, lp)
            initUnionTagValues()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)

        }

    }


    private fun initUnionTagValues() {
        val unionTags = mScene.unionTagData
        // A null or empty array hides both the label and the flow container.
        if (unionTags.isNullOrEmpty()) {
            unionTagLabel.visibility = View.GONE
            unionTagContainer.visibility = View.GONE
        } else {
            for (tag in unionTags!!) {
                val holder = UnionTagItemHolder(this, unionTagItemListener, unionTagContainer)
                holder.bindValue(tag)
                unionTagContainer.addView(holder.itemView)
                unionHolderMap.put(tag, holder)
            }
        }
    }


    override fun addNewLabel(content: String) {
        super.addNewLabel(content)
        // Any label added through this method whose text matches a union tag also highlights that
        // tag.
        unionHolderMap.values.find { it.data == content }?.requestFocusOnTouchImpl()
    }


    override fun onTagItemUnSelected(label: String?) {
        super.onTagItemUnSelected(label)
        // This removes the highlight from the matching union tag when a label is removed, if one
        // exists.
        unionHolderMap.values.find { it.data == label }?.clearFocusImpl()
    }

}
