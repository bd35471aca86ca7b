/*
 * Shows an assistant menu screen whose back button closes it and whose three image entries each
 * open another screen. In onCreate the activity registers itself as the click listener for all
 * four views, and onClick routes each click by view id. Both methods catch errors and pass them to
 * AppUtil instead of letting them propagate.
 */
package ucux.mdl.belmerex.ui.assistant

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.material.select.SwsMaterialSelectCenterActivity
import ucux.mdl.belmerex.ui.projpkg.home.SwsProjPkgListGridActivity
import ucux.mdl.belmerex.ui.questionlib.SwsQuestionLibHomeActivity

class SwsAssistantActivity : BaseActivityWithSkin(),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        try{

            // super.onCreate sits inside the try, so failures in base setup also reach
            // onActivityLoadError.
            super.onCreate(savedInstanceState)
            setContentView(R.layout.sws_activity_assistant)
            applyThemeColorStatusBar()

            // Each view registered here is handled by onClick, so a new entry needs both a
            // listener here and a branch there.
            findViewById<View>(R.id.navBack).setOnClickListener(this)
            (findViewById<TextView>(R.id.navTitle)).text = "课程助手"

            findViewById<ImageView>(R.id.itemCoursePkg).setOnClickListener(this)
            findViewById<ImageView>(R.id.itemSourceLib).setOnClickListener(this)
            findViewById<ImageView>(R.id.itemQuestionLib).setOnClickListener(this)
        }
        catch (ex:Exception){
            ex.printStackTrace()
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    override fun onClick(v: View?) {
        try{
            // A null view gives a null id, which matches no branch, as does any unlisted id, so
            // nothing happens.
            when(v?.id){
                R.id.navBack -> {
                    finish()
                }
                R.id.itemCoursePkg ->{
                    startActivity(Intent(this,SwsProjPkgListGridActivity::class.java))
                }
                R.id.itemSourceLib -> {
                    startActivity(Intent(this, SwsMaterialSelectCenterActivity::class.java))
                }
                R.id.itemQuestionLib -> {
                    // Unlike the other two entries, this screen's intent comes from its own
                    // newIntent factory.
                    startActivity(SwsQuestionLibHomeActivity.newIntent(this))
                }
            }
        }
        catch (ex:Throwable){
            // Throwable is caught here, wider than onCreate's Exception, and is shown to the user
            // through showExceptionMsg.
            ex.printStackTrace()
            AppUtil.showExceptionMsg(this, ex)
        }
    }
}
