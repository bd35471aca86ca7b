/*
 * Extension properties that find the views of the login-by-type layout on an activity by id. Each
 * getter calls findViewById on every access, without caching, and takes its view type from the
 * property's declared type. They return the layout's views only after the activity has set that
 * layout as its content. The file name makes Java callers reach them as static getters of
 * ActivityLoginByTypeKt.
 */
@file:JvmName("ActivityLoginByTypeKt")

package kotlinx.android.synthetic.main.activity_login_by_type

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fenrovio.android.widget.ClearableEditText
import ucux.app.R

// Views of layout activity_login_by_type, looked up by id on the activity.

val Activity.logoImgV: ImageView get() = findViewById(R.id.logoImgV)
val Activity.loginTab: TabLayout get() = findViewById(R.id.loginTab)
/**
 * Typed as plain View, so only View methods such as visibility work without a cast.
 */
val Activity.accTypeRootGrp: View get() = findViewById(R.id.accTypeRootGrp)
val Activity.accTypeAccInput: ClearableEditText get() = findViewById(R.id.accTypeAccInput)
val Activity.accTypePwdInput: EditText get() = findViewById(R.id.accTypePwdInput)
/**
 * Also a plain View, like accTypeRootGrp.
 */
val Activity.codeTypeRootGrp: View get() = findViewById(R.id.codeTypeRootGrp)
val Activity.codeTypeAccInput: EditText get() = findViewById(R.id.codeTypeAccInput)
val Activity.codeTypePwdInput: EditText get() = findViewById(R.id.codeTypePwdInput)
val Activity.codeTypeCodeBtn: Button get() = findViewById(R.id.codeTypeCodeBtn)
val Activity.loginTxtV: TextView get() = findViewById(R.id.loginTxtV)
val Activity.forgetTxtV: TextView get() = findViewById(R.id.forgetTxtV)
val Activity.registTxtV: TextView get() = findViewById(R.id.registTxtV)
val Activity.hotPhoneTv: TextView get() = findViewById(R.id.hotPhoneTv)
