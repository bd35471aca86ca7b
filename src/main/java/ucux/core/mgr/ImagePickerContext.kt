package ucux.core.mgr

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager

/**
 * Where an image picker runs: an activity or a fragment, which starts the camera, gallery and crop
 * screens and gets their results back.
 */
interface ImagePickerContext {
    fun getFragmentManager(): FragmentManager

    fun startActivityForResult(intent: Intent, requestCode: Int)

    fun getCtx(): Context
}
