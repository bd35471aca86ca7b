/*
 * Lets a user build a set of unique text tags, shows each one as a TagItemHolder view inside a
 * flow layout, and hands the final array to a scene object. Callers get the Intent from newIntent,
 * which writes the scene as JSON into the extra and stores a parser in the companion. mScene later
 * runs that parser on the extra, so newIntent must be called before the activity starts. Tags
 * arrive from the scene's initial data, the keyboard Done action, a tap on the container or the
 * navMore button, and every path goes through addNewLabel, which keys holderMap by tag text.
 * Holders report taps and removals back through the TagItemListener callbacks.
 */
package ucux.mdl.personal.share.tag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.fenrovio.integration.converter.toJson

import self.lucio.component.ui.flowlayout.FlowLayout

import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.personal.R

open class TagEditActivity : BaseActivityWithSkin(), View.OnClickListener,
    TagItemListener {

    companion object {
        @JvmStatic
        fun newIntent(ctx: Context, labels: Array<String>?): Intent{
            // Wraps the labels in a TagEditSceneForResult and passes a fastjson parser that
            // rebuilds that same class from the JSON extra.
            val scene = TagEditSceneForResult(labels)
            return newIntent(ctx, scene, { json -> JSON.parseObject(json, TagEditSceneForResult::class.java) })
        }

        @JvmStatic
        fun newIntent(ctx: Context, scene: TagEditScene, jsonParser: (String)->TagEditScene): Intent{
            val it = Intent(ctx, TagEditActivity::class.java)
            it.putExtra("extra_data", scene.toJson())
            // The companion keeps a single shared parser, so each newIntent call replaces the
            // parser that any not-yet-created instance will use.
            this._jsonParser = jsonParser
            return it
        }

        internal var _jsonParser:  ((String)->TagEditScene)? = null
    }

    private lateinit var navBack: View

    private lateinit var navTitle: TextView

    private lateinit var navMore: TextView

    private lateinit var tagInput: EditText

    private lateinit var tagContainer: FlowLayout

    private lateinit var errorTagTip: TextView

    protected open val mScene: TagEditScene by lazy {
        val sceneJson = intent.getStringExtra("extra_data")
        // The parser is handed over through the companion object rather than the Intent, so it is
        // read here and kept until the activity finishes; an activity created without a prior
        // newIntent call finds it null and this throws.
        val value = _jsonParser!!(sceneJson)
        value
    }

    /**
     * Keyed by tag text, so each text has at most one holder. HashMap iteration order is not
     * insertion order, so the array built from its values may not match display order.
     */
    private var holderMap: MutableMap<String, TagItemHolder> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure during setup is passed to AppUtil.onActivityLoadError instead of escaping
        // onCreate.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.share_activity_tag_edit)
            applyThemeColorStatusBar()
            initViews()
            initViewValues()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the activity is finishing, so a recreated instance can still read it.
        if (isFinishing) {
            _jsonParser = null
        }
    }

    private fun initViews() {
        navBack = findViewById<View>(R.id.navBack)
        navBack!!.setOnClickListener(this)

        navTitle = findViewById<TextView>(R.id.navTitle)
        navMore = findViewById<TextView>(R.id.navMore)
        navMore!!.setOnClickListener(this)

        tagContainer = findViewById<FlowLayout>(R.id.grp_course_label)
        tagContainer!!.setOnClickListener(this)

        errorTagTip = findViewById<TextView>(R.id.errorTipText)

        tagInput = findViewById<EditText>(R.id.et_label_input)
        tagInput!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            onTagInputEditorEnterClick(v, actionId, event)
        })
    }

    private fun initViewValues() {
        navTitle.text = mScene.title
        navMore.text = mScene.navMoreText
        mScene.getTagData()?.forEach {
            addNewLabel(it)
        }
    }

    protected open fun addNewLabel(content: String) {
        // A tag whose text is already present is skipped silently.
        if (!holderMap.containsKey(content)) {
            // An over-long tag is not added. Its truncated text goes back into the input with the
            // cursor at the end. For example, with a limit of 10, a 13-character entry leaves 10
            // characters in the input and the tip reports 3 characters too many.
            if (content.length > mScene.getMaxTagContentLength()) {
                val text = content.substring(0, mScene.getMaxTagContentLength())
                tagInput!!.setText(text)
                tagInput!!.setSelection(text.length)
                errorTagTip.visibility = View.VISIBLE
                errorTagTip.text =
                    "标签最多支持${mScene.getMaxTagContentLength()}个字,已经超过${content.length - mScene.getMaxTagContentLength()}个字"
            } else {
                errorTagTip.visibility = View.GONE
                clearAllLabelFocus()
                // Inserts before the container's current last child, so that child stays last.
                // When the container is empty, the index is 0.
                val index = Math.max(tagContainer.childCount - 1, 0)
                val holder = TagItemHolder(this, this, tagContainer)
                holder.bindValue(content)
                tagContainer.addView(holder.itemView, index)
                holderMap[content] = holder
            }
        }
    }

    private fun clearAllLabelFocus() {
        for (holder in holderMap.values) {
            holder.clearFocusImpl()
        }
    }

    override fun onTagItemUnSelected(label: String?) {
        // Labels that have no holder are ignored. Otherwise the holder leaves the map and its view
        // is detached from whatever parent holds it.
        val holder = holderMap[label]
        if (holder != null) {
            holderMap.remove(label)
            val parent = holder.itemView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(holder.itemView)
            }
            holder.itemView
        }
    }

    override fun onTagItemSelected(label: String?) {
        try {
            // The holder whose data equals the label gains focus and every other holder loses it.
            if (!holderMap.isEmpty()) {
                for (holder in holderMap.values) {
                    if (holder.data == label) {
                        holder.requestFocusOnTouchImpl()
                    } else {
                        holder.clearFocusImpl()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }

    }

    /**
     * Resolved lazily on first access, after resources are available.
     */
    override val tagItemFocusedTextColor: Int by lazy {
        resources.getColor(android.R.color.white)
    }

    override val tagItemTextColor: Int by lazy {
        resources.getColor(R.color.color_primary)
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onResume() {
        super.onResume()
        // Hides any length error left over from before the activity was paused.
        errorTagTip.visibility = View.GONE
    }


    /**
     * 在标签输入框输入标签按钮事件
     */
    internal fun onTagInputEditorEnterClick(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only for the Done action with non-empty text and no exception. Returning
        // false leaves the event unconsumed.
        var isHandled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            isHandled = true
            try {
                val content = tagInput!!.text.toString()
                if (TextUtils.isEmpty(content)) {
                    isHandled = false
                } else {
                    // The input is cleared first so that addNewLabel can put truncated text back
                    // into it when the tag is too long.
                    tagInput!!.setText("")
                    addNewLabel(content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtil.showExceptionMsg(v.context, e)
                isHandled = false
            }

        }
        return isHandled
    }

    override fun onClick(v: View?) {
        try {
            val id = v?.id
            if (id == R.id.navBack) {
                finish()
            } else if (id == R.id.navMore) {
                val content = tagInput!!.text.toString()
                if (!TextUtils.isEmpty(content)) {
                    tagInput!!.setText("")
                    addNewLabel(content)
                    // Leftover text means the pending tag was too long and was refilled, so
                    // submission stops and the user can shorten it. A duplicate leaves the input
                    // empty and submission continues.
                    if (!TextUtils.isEmpty(tagInput!!.text)) {
                        return
                    }
                }
                // Collects the text of every current holder and passes it to the scene.
                val labels = holderMap.values.map {
                    it.data
                }.toTypedArray()
                mScene.onNavMoreClick(this, labels)
            } else if (id == R.id.grp_course_label) {
                val content = tagInput!!.text.toString()
                if (TextUtils.isEmpty(content)) {
                    return
                }
                tagInput!!.setText("")
                addNewLabel(content)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }

    }


}
