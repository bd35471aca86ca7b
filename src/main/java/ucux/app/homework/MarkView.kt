/*
 * Shows one homework mark as a swappable view, picking its layout from the integer type stored on
 * a Mark. The Type subclasses each build the child view for one mark type, and MarkView holds
 * exactly one of them in currentType and hosts the view it produced. A change of type goes through
 * Type: it writes the new type into the shared Mark, builds a fresh Type, swaps the child view and
 * then calls setType. Since every rebuilt Type receives the same Mark and container, the mark's
 * data and initType carry across swaps.
 */
package ucux.app.homework

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import ucux.app.R
import ucux.app.media.audio.AudioPlayer
import ucux.entity.homework.Explain

class MarkView(context: Context, mark: Mark, container: MarkViewContainer) : FrameLayout(context) {

    /**
     * The strategy behind the current child view; it is replaced on every rebuild, so callers
     * should read it through markType or mark rather than keep a reference.
     */
    private var currentType: Type

    init {
        currentType = Type.createType(context, mark, container)
        addView(currentType.getView(), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    val mark: Mark
        get() = currentType.mark

    fun updateView() {
        currentType.updateView(this)
    }

    private fun setType(type: Type) {
        currentType = type
    }

    /**
     * Base of the per-type strategies; subclasses only supply getView, while the rebuild logic
     * here always replaces the MarkView's children with the view of a newly created Type.
     */
    abstract class Type(var context: Context, var mark: Mark, val container: MarkViewContainer) {

        abstract fun getView(): View

        val markType: Int
            get() = mark.type

        /**
         * Rebuilds from the mark's current type even if it has not changed, which is how edits
         * made to the Mark from outside get shown.
         */
        fun updateView(markView: MarkView) {
            markView.removeAllViews()
            val type = createType(context, mark, container)
            markView.addView(type.getView(), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            markView.setType(type)
        }

        /**
         * Does nothing when the type is unchanged; otherwise it mutates the shared Mark first so
         * that createType picks the matching subclass.
         */
        fun updateMarkType(markView: MarkView, markType: Int) {
            if (this.markType != markType) {
                mark.type = markType
                val type = createType(context, mark, container)
                markView.removeAllViews()
                markView.addView(type.getView(), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                markView.setType(type)
            }
        }

        /**
         * Returns to the type the mark started with, through updateMarkType, so it is a no-op when
         * mark.type already equals initType.
         */
        fun restore(markView: MarkView) {
            updateMarkType(markView, mark.initType)
        }

        /**
         * Delegates to the Mark, so the result depends on the mark's own record of its original
         * state.
         */
        fun isChanged(): Boolean {
            return mark.isChanged()
        }

        companion object {
            /**
             * Maps type codes 0 to 10 to their subclasses, so for example type 4 inflates
             * mark_error_complain. Int.MAX_VALUE and every other value, such as -1 or 11, fall
             * back to UnknownType.
             */
            fun createType(context: Context, mark: Mark, container: MarkViewContainer): Type {
                when (mark.type) {
                    0 -> return YesType(context, mark, container)
                    1 -> return YesComplainType(context, mark, container)
                    2 -> return YesRedressType(context, mark, container)
                    3 -> return ErrorType(context, mark, container)
                    4 -> return ErrorComplainType(context, mark, container)
                    5 -> return ErrorRedressType(context, mark, container)
                    6 -> return TextTeacherType(context, mark, container)
                    7 -> return TextUserType(context, mark, container)
                    8 -> return VoiceTeacherType(context, mark, container)
                    9 -> return VoiceUserType(context, mark, container)
                    10 -> return AddingType(context, mark, container)
                    Int.MAX_VALUE -> return UnknownType(context, mark, container)
                    else -> return UnknownType(context, mark, container)
                }
            }
        }
    }

    class YesType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_yes, null)
        }
    }

    class YesComplainType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_yes_complain, null)
        }
    }

    class YesRedressType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_yes_redress, null)
        }
    }

    class ErrorType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_error, null)
        }
    }

    class ErrorComplainType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_error_complain, null)
        }
    }

    class ErrorRedressType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {
        override fun getView(): View {
            return View.inflate(context, R.layout.mark_error_redress, null)
        }
    }

    /**
     * Fills a teacher text mark with its order number and a kind label taken from an Explain; the
     * layout is chosen through viewLayoutRes so that subclasses can reuse this view setup.
     */
    open class TextTeacherType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {

        override fun getView(): View {
            val itemView = View.inflate(context, viewLayoutRes, null)
            initView(itemView)
            return itemView
        }

        /**
         * When mark.data is not an Explain, both TextViews keep whatever the layout defines.
         */
        open fun initView(view: View) {
            val tvOrder = view.findViewById(R.id.tvOrder) as TextView
            val tvDesc = view.findViewById(R.id.tvDesc) as TextView

            val data = mark.data
            if(data is Explain){
                tvOrder.text = data.exseqid.toString() + ""
                tvDesc.text = getSubtypeDesc(data.subtype,data.roleid)
            }
        }

        /**
         * roleId is checked before subtype, so roleId 3 with subtype 2 still returns the follow-up
         * label. Subtypes 1 to 3 get their own labels, and any other value, including 0, gets the
         * general label.
         */
        private fun getSubtypeDesc(subtype:Int,roleId: Int):String{
            //追问
            if (roleId == 3) return "追问"

            when(subtype){
                1 -> return "思路"
                2 -> return "过程"
                3 -> return "总结"
                else -> return "讲解"
            }
        }

        open val viewLayoutRes: Int
            get() = R.layout.mark_text_teacher
    }

    /**
     * Only sets the order number and never touches tvDesc.
     */
    open class TextUserType(context: Context, mark: Mark, container: MarkViewContainer) : TextTeacherType(context, mark, container) {

        override val viewLayoutRes: Int
            get() = R.layout.mark_text_user

        override fun initView(view: View) {
            val tvOrder = view.findViewById(R.id.tvOrder) as TextView
            val data = mark.data
            if(data is Explain){
                tvOrder.text = data.exseqid.toString() + ""
            }
        }
    }


    /**
     * Differs from the text variant only in its layout, so the same order and label setup runs.
     */
    open class VoiceTeacherType(context: Context, mark: Mark, container: MarkViewContainer) : TextTeacherType(context, mark, container) {

        override val viewLayoutRes: Int
            get() = R.layout.mark_voice_teacher
    }

    /**
     * Plays a frame animation on the image while audio is playing and puts the idle image back
     * when playback stops.
     */
    class MyVoicePlayStateCallback(var imageView: ImageView, private val animationRes: Int, private val idealRes: Int) : AudioPlayer.AudioPlayerListener {
        private var voiceAnimation: AnimationDrawable? = null

        override fun onPlayStop() {
            if (voiceAnimation != null) {
                voiceAnimation!!.stop()
            }
            imageView.setImageResource(idealRes)
        }

        /**
         * Stops any previous animation first, so that repeated starts do not leave an old
         * animation running; the cast requires animationRes to be an animation-list drawable.
         */
        override fun onPlayStart() {
            if (voiceAnimation != null) {
                voiceAnimation!!.stop()
            }
            imageView.setImageResource(animationRes)
            voiceAnimation = imageView.drawable as AnimationDrawable
            if (voiceAnimation != null) {
                voiceAnimation!!.start()
            }
        }

        /**
         * Reports the error as a short toast and leaves the image and animation state unchanged.
         */
        override fun onPlayError(message: String) {
            Toast.makeText(imageView.context, message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Reuses the user text setup, so only tvOrder is filled in.
     */
    class VoiceUserType(context: Context, mark: Mark, container: MarkViewContainer) : TextUserType(context, mark, container) {

        override val viewLayoutRes: Int
            get() = R.layout.mark_voice_user
    }

    /**
     * Marks a mark being added, showing the container's current addingOrder rather than anything
     * held in the Mark.
     */
    class AddingType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {

        override fun getView(): View {
            val itemView = View.inflate(context, R.layout.mark_add, null)
            initView(itemView)
            return itemView
        }

        private fun initView(view: View) {
            val tvOrder = view.findViewById(R.id.tvOrder) as TextView
            tvOrder.text = container.addingOrder.toString() + ""
        }
    }

    /**
     * Shows an empty ViewStub, so a mark with an unrecognised type takes up no visible content.
     */
    class UnknownType(context: Context, mark: Mark, container: MarkViewContainer) : Type(context, mark, container) {

        override fun getView(): View {
            return ViewStub(context)
        }
    }

    val markType: Int
        get() = currentType.markType

    /**
     * Type code changes made from outside go through the current strategy, which takes care of the
     * view swap.
     */
    fun updateMarkType(markType: Int) {
        currentType.updateMarkType(this, markType)
    }

    fun restore() {
        currentType.restore(this)
    }

    fun isChanged(): Boolean {
        return currentType.isChanged()
    }

    /**
     * Removes this view only when it sits directly in a MarkViewContainer; under any other parent,
     * or with no parent, the call does nothing.
     */
    fun deleteSelf() {
        val parent = parent
        if (parent is MarkViewContainer) {
            parent.removeView(this)
        }
    }
}
