/*
 * Screen where the user picks how people may join a group, returning the choice to the caller.
 * newIntent serializes a DataHolder to JSON under "extra_data", and initViews parses it back to
 * seed the current mode and invite code. One radio button is built per GroupJMode, using the mode
 * number as its view id. Choosing mode 2 reveals the invite-code row, creating a random four-digit
 * code when none exists; tapping that row opens a number-code screen under request 17, whose
 * result replaces the code. Confirm finishes without a result when nothing changed, otherwise
 * returns mode, mode text and code.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovio.android.util.dimen
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import java.security.SecureRandom
import ucux.app.R
import ucux.app.utils.PBIntentUtl
import ucux.entity.relation.contact.GroupJMode
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil

class GroupJoinTypeActivity : BaseActivityWithSkin(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private lateinit var rGroup: RadioGroup
    private lateinit var mData: DataHolder
    /**
     * The selected mode, which is also the checked radio button's id.
     */
    private var mJoinMode: Int = 1
    /**
     * Kept across mode switches, so a code generated once is reused when the user returns to mode
     * 2.
     */
    private var mJoinInvCode: String? = ""
    private lateinit var invCodeContainer: RelativeLayout
    private lateinit var joinCode: TextView
    private lateinit var navRight: TextView

    /**
     * Any setup failure, including a missing or unparsable extra, is handed to
     * onActivityLoadError.
     */
    override fun onCreate(args: Bundle?) {
        try {
            super.onCreate(args)
            setContentView(R.layout.activity_group_create_allowtype)
            applyThemeColorStatusBar()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    protected fun initViews() {

        // The non-null assertion throws when the extra is absent or fails to parse; onCreate
        // catches that.
        mData = toObject(intent.getStringExtra("extra_data"), DataHolder::class.java)!!

        mJoinMode = mData.currentJMode
        mJoinInvCode = mData.currentInvCode

        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
        findViewById<TextView>(ucux.bl.R.id.navTitle).setText("加入权限")
        navRight = findViewById(R.id.navMore)
        navRight.visibility = View.VISIBLE
        navRight.setText("确认")
        navRight.setOnClickListener(this)

        rGroup = findViewById(R.id.type_group)

        invCodeContainer = findViewById(R.id.lot_invite_code)
        invCodeContainer.setOnClickListener(this)
        joinCode = findViewById(R.id.join_code)

        initRadioGroup()
    }

    private fun addRadioButton(data: GroupJMode) {
        val rb = RadioButton(this)
        val padding = dimen(this, R.dimen.text_line_top_padding)

        val lp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        rb.setLayoutParams(lp)

        rb.setButtonDrawable(null)
        rb.setBackgroundResource(R.drawable.slt_pressed_white_gray)
        rb.setPadding(padding, padding, padding, padding)
        rb.setTextColor(resources.getColor(R.color.black_text))
        rb.setTextSize(14f)

        val rightDrawable = resources.getDrawable(R.drawable.tint_ic_check_gou_slt)
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is applied first.
        rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
        rb.setCompoundDrawables(null, null, rightDrawable, null)

        // Using the JMode as view id lets onCheckedChanged take checkedId as the mode directly;
        // this relies on the JMode values being distinct.
        rb.setId(data.JMode)
        rb.setText(data.JModeMsg)
        rb.setChecked(data.JMode == mJoinMode)

        rGroup.addView(rb)
    }

    private fun initRadioGroup() {
        mData.datas?.forEach {
            addRadioButton(it)
        }

        // Runs before the listener is attached, so the invite row already matches the starting
        // mode without going through onCheckedChanged.
        setRbStatus(mJoinMode)

        rGroup.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            mJoinMode = checkedId
            setRbStatus(checkedId)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }
    }

    private fun setRbStatus(checkedId: Int) {
        if (checkedId == 2) {
            invCodeContainer.setVisibility(View.VISIBLE)

            // Each digit is drawn from 0 to 9 separately; digits 0, 4, 7, 1 give "0471", which is
            // always four characters.
            if (mJoinInvCode.isNullOrEmpty()) {
                val random = SecureRandom()
                val one = random.nextInt(10)
                val two = random.nextInt(10)
                val three = random.nextInt(10)
                val four = random.nextInt(10)

                //不足四位补零
                mJoinInvCode = String.format("%d%d%d%d", one, two, three, four)
            }
            joinCode.text = mJoinInvCode
        } else {
            invCodeContainer.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View) {
        try {
            if (v.id == ucux.bl.R.id.navBack) {
                finish()
            } else if (v.id == R.id.navMore) {
                onOkClick()
            } else if (v.id == R.id.lot_invite_code) {
                // Request code 17 must match the check in onActivityResult.
                PBIntentUtl.getNumberCodeActivity(this, 17, "更改邀请码", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            try {
                // A null result intent leaves the code null, and the label then shows empty.
                mJoinInvCode = data?.getStringExtra("extra_data")
                joinCode.text = mJoinInvCode
            } catch (e: Exception) {
                e.printStackTrace()
                showExceptionMsg(e, this)
            }
        }
    }

    private fun onOkClick() {
        // Same mode, plus for mode 2 the same code, means nothing changed; finishing without
        // setResult leaves the caller with RESULT_CANCELED.
        if (mJoinMode == mData.currentJMode) {
            if (mJoinMode != 2) {
                finish()
                return
            } else if (mJoinInvCode == mData.currentInvCode) {
                finish()
                return
            }
        }

        // Falls back to an empty string when the chosen mode is missing from the list.
        val groupJModeText = mData.datas?.find { it.JMode == mJoinMode }?.JModeMsg.orEmpty()
        val data = Intent()
        data.putExtra("extra_data", mJoinMode)
        data.putExtra("extra_extra", groupJModeText)
        data.putExtra("extra_string", mJoinInvCode)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Round-trips through JSON between newIntent and initViews; the defaults make every argument
     * optional.
     */
    data class DataHolder @JvmOverloads constructor(
            var datas: List<GroupJMode>? = null,
            var currentJMode: Int = 1,
            var currentInvCode: String? = null
    )

    companion object {

        /**
         * Convenience overload that wraps the three values in a DataHolder.
         */
        @JvmStatic
        fun newIntent(ctx: Context, datas: List<GroupJMode>, currentJMode: Int, currentInvCode: String?): Intent {
            return newIntent(ctx, DataHolder(datas, currentJMode, currentInvCode))
        }

        @JvmStatic
        fun newIntent(ctx: Context, data: DataHolder): Intent {
            val intent = Intent(ctx, GroupJoinTypeActivity::class.java)
            intent.putExtra("extra_data", data.toJson())
            return intent
        }
    }

}
