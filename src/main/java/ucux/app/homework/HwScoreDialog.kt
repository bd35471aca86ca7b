/*
 * Shows a rating dialog that collects a star rating, a trimmed comment and a checkbox flag, then
 * passes them to a callback before it closes. The caller sets the callback through
 * setConfirmClickListener, which returns the fragment so the call can be chained. Each listener
 * looks its views up again on the fragment's view instead of keeping references to them. The
 * window setup in onActivityCreated removes the title bar and shows the content centered on a
 * transparent background.
 */
package ucux.app.homework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import ucux.app.R

class HwScoreDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_homework_dialog_score, container, false)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        // The rating never goes below one star
        this.view.findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { _, rating, _ ->
            if(rating < 1f){
                // Setting the rating fires this listener again, but then the rating is 1f, so the
                // check fails and the calls stop there.
                this@HwScoreDialog.view.findViewById<RatingBar>(R.id.ratingBar).rating = 1f
            }
        }
        this.view.findViewById<TextView>(R.id.submit).setOnClickListener {
            val r = this@HwScoreDialog.view.findViewById<RatingBar>(R.id.ratingBar).rating
            val c = this@HwScoreDialog.view.findViewById<EditText>(R.id.edtComment).text.toString().trim()
            val b = this@HwScoreDialog.view.findViewById<CheckBox>(R.id.cbVote).isChecked

            confirmListener?.let {
                // The callback gets this dialog, the rating, the comment and the checkbox as 1
                // when checked or 0 when not.
                it(this, r, c, if(b) 1 else 0)
            }
            // The dialog closes even when no callback has been set.
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature has to be requested before super runs, because super puts the content into
        // the dialog, and the window rejects feature requests after that.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val params = dialog.window!!.attributes;
        params.gravity = Gravity.CENTER;
        dialog.window.attributes = params;
    }

    private var confirmListener: ((DialogFragment, Float, String, Int) -> Unit)? = null
    fun setConfirmClickListener(listener: ((DialogFragment, Float, String, Int) -> Unit)?): DialogFragment {
        confirmListener = listener
        return this@HwScoreDialog
    }
}
