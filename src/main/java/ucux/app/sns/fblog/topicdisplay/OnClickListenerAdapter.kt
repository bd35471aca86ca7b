/*
 * Adapts a Kotlin lambda to View.OnClickListener, handing each clicked view to it.
 */
package ucux.app.sns.fblog.topicdisplay

import android.view.View

private class OnClickListenerAdapter(val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        function.invoke(v)
    }

}
