/*
 * Shows a one-field input screen and hands the entered text back to the calling screen as an
 * activity result. The caller builds the launch intent with newIntent, and onCreate binds the
 * views and then applies those extras to them. When empty input is not allowed, the screen watches
 * its own text field and shows the confirm button only while the field has text. Confirm returns
 * RESULT_OK with the text under "extra_string", and back returns RESULT_CANCELED with no data.
 */
package ucux.mdl.common.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.fenrovio.android.widget.ClearableEditText

import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.common.R

/**
 * 请求填写信息页面
 */
open class RequestStringActivity : BaseActivityWithSkin(), View.OnClickListener, TextWatcher {

    protected lateinit var navTitle: TextView
    protected lateinit var navMore: TextView
    protected lateinit var tipTxt: TextView
    protected lateinit var inputETxt: ClearableEditText
    @JvmField
    protected var extraContent: String? = null
    /**
     * When false, the confirm button is hidden while the field is empty, and onOkClick rejects
     * empty input.
     */
    protected var isCanEmpty: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.share_activity_request_string)
            applyThemeColorStatusBar()
            // findViews must run before initExtras, because initExtras writes to the lateinit
            // views. Any exception here is handed to AppUtil.onActivityLoadError.
            findViews()
            initExtras()

        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }


    protected fun findViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        navTitle = findViewById(R.id.navTitle)
        navMore = findViewById<View>(R.id.navMore) as TextView
        navMore.setOnClickListener(this)
        tipTxt = findViewById(R.id.tipTxt)
        inputETxt = findViewById(R.id.inputETxt)
    }


    protected open fun initExtras() {
        val intent = getIntent()
        navTitle.text = intent.getStringExtra("extra_title")
        tipTxt.text = intent.getStringExtra(EXTRA_LABEL)
        val navMoreText = intent.getStringExtra(EXTRA_OK)
        // A null or empty confirm label falls back to "确定". The short newIntent passes "确认"
        // instead, so this fallback only applies to other callers.
        navMore.text = if (navMoreText.isNullOrEmpty()) "确定" else navMoreText
        inputETxt.hint = intent.getStringExtra(EXTRA_HINT)

        isCanEmpty = intent.getBooleanExtra(EXTRA_CAN_EMPTY, false)
        extraContent = intent.getStringExtra(EXTRA_CONTENT)
        // The text is set before the listener is attached, so this initial text does not trigger
        // onTextChanged. The button's starting visibility is therefore set by hand below.
        inputETxt.setText(extraContent)
        if (!isCanEmpty) {
            inputETxt.addTextChangedListener(this)
            if (extraContent.isNullOrEmpty()) {
                navMore.visibility = View.GONE
            } else {
                // Puts the cursor after the prefilled text, so content "abc" gives position 3.
                inputETxt.setSelection(extraContent!!.length)
            }
        }

    }


    override fun onClick(v: View) {
        try {

            // Clicks from any other view id are ignored.
            when (v.id) {
                R.id.navBack -> onBackClick()
                R.id.navMore -> onOkClick()
            }


        } catch (e: Throwable) {
            // Errors from onOkClick, such as the empty-input exception, are shown as a message and
            // the screen stays open.
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }

    }


    protected fun onBackClick() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @Throws(Exception::class)
    protected open fun onOkClick() {
        // This check also covers subclasses that keep the button visible. In this class, the
        // button is already hidden whenever the field is empty.
        if (isCanEmpty == false && inputETxt.getText().isEmpty()) {
            throw Exception("输入不能为空！")
        }

        val result = Intent()
        // Callers must read the result with this literal key, because the companion defines no
        // constant for it.
        result.putExtra("extra_string", inputETxt.text.toString())
        setResult(Activity.RESULT_OK, result)
        finish()
    }


    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Runs only when isCanEmpty is false. Deleting the last character hides the button, and
        // typing one character shows it again.
        navMore.visibility = if (inputETxt.getText().isEmpty()) View.GONE else View.VISIBLE
    }


    companion object {

        const val EXTRA_LABEL = "EXTRA_LABEL"
        const val EXTRA_OK = "EXTRA_OK"
        const val EXTRA_CONTENT = "EXTRA_CONTENT"
        const val EXTRA_CAN_EMPTY = "EXTRA_CAN_EMPTY"
        const val EXTRA_HINT = "EXTRA_HINT"

        @JvmStatic
        fun newIntent(ctx: Context, title: String, label: String, hint: String, extraContent: String, isEnableEmpty: Boolean, confirmText: String): Intent {
            val intent = Intent(ctx, RequestStringActivity::class.java)
            // The title uses the literal key "extra_title", which matches what initExtras reads.
            intent.putExtra("extra_title", title)
            intent.putExtra(EXTRA_LABEL, label)
            intent.putExtra(EXTRA_OK, confirmText)
            intent.putExtra(EXTRA_HINT, hint)
            intent.putExtra(EXTRA_CONTENT, extraContent)
            intent.putExtra(EXTRA_CAN_EMPTY, isEnableEmpty)
            return intent
        }

        @JvmStatic
        fun newIntent(ctx: Context, title: String, label: String, hint: String): Intent {
            // With empty content and empty input not allowed, the confirm button starts hidden
            // until the user types.
            return newIntent(ctx, title, label, hint, "", false, "确认")
        }


    }


}
