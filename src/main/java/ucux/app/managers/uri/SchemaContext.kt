/*
 * Adapts a Context or a support Fragment to SchemaTarget, so schema handling can start screens the
 * same way from either. Results of startActivityForResult come back to the wrapped Activity or
 * Fragment; a plain Context cannot receive them.
 */
package ucux.app.managers.uri

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * 由 Context 或 Fragment 创建 SchemaTarget
 */
object SchemaContext {

    fun createSchemaTarget(ctx: Context): SchemaTarget {
        return object : SchemaTarget {
            override val context: Context?
                get() = ctx

            override fun startActivity(intent: Intent) {
                if (ctx !is Activity)
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent object.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                if (ctx is Activity)
                    ctx.startActivityForResult(intent, requestCode)
                else
                    startActivity(intent)
            }
        }
    }

    fun createSchemaTarget(fragment: Fragment): SchemaTarget {
        return object : SchemaTarget {
            override val context: Context?
                get() = fragment.activity

            override fun startActivity(intent: Intent) {
                // Starting through the fragment sends results to the fragment's own
                // onActivityResult.
                fragment.startActivity(intent)
            }

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }
}
