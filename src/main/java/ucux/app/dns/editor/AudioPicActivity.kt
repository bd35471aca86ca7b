package ucux.app.dns.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import ucux.frame.activity.base.BaseReplaceToFragmentActivity2

/**
 * 语音照片: hosts [AudioPicFragment]; "完成" returns the photo with its voice points as
 * "extra_result_data" (an ImgVoiceContent).
 */
class AudioPicActivity : BaseReplaceToFragmentActivity2() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AudioPicActivity::class.java)
    }

    override fun getContentFragment(): Fragment = AudioPicFragment.newInstance(intent.extras)

    override fun getNavigationTitle(): String = "语音照片"

    override fun getNavigationMoreText(): String = "完成"

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    override fun onNavMoreClick() {
        super.onNavMoreClick()
        val fragment = supportFragmentManager.fragments.firstOrNull { it is AudioPicFragment } as AudioPicFragment?
        // A photo without voice points (or no photo) is refused by the fragment, which shows why.
        val content = fragment?.getAudioContent(true) ?: return
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_result_data", content as java.io.Serializable))
        finish()
    }
}
