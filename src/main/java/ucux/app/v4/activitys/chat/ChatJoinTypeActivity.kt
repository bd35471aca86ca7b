/*
 * Lets the user pick how others may join a group chat: admin approval, denied, invite code or
 * automatic, held in type as 0 to 3. The starting type and invite code come from the intent and
 * are cached, so the confirm button can tell whether anything changed. When opened with a session
 * id, confirming sends the new policy to the server, reloads the session and hands it to PMBiz
 * before returning a result. Otherwise it only hands the choice back to the caller. Radio changes
 * update type through setRbStatus, and the invite code can be replaced from a separate
 * number-entry screen.
 */
package ucux.app.v4.activitys.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovio.android.util.isNetworkConnected
import java.security.SecureRandom
import ucux.app.R
import ucux.app.biz.PMBiz
import ucux.app.utils.PBIntentUtl
import ucux.core.net.base.apiScheduler
import ucux.entity.session.pm.PMSessionResult
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.PmApi
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.showExceptionMsg
import ucux.frame.util.AppUtil

class ChatJoinTypeActivity : BaseActivityWithSkin(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private lateinit var lotInviteCode: RelativeLayout
    private lateinit var joinCode: TextView
    private lateinit var rGroup: RadioGroup
    private lateinit var tvHeadRight: TextView
    /**
     * True only when launched through the overload that carries a session id; it chooses between a
     * server update and a local result.
     */
    private var indicateChange: Boolean = false
    private var mPmsid: Long = 0
    private var type: Long = 0
    /**
     * typeCache and invCodeCache keep the values the screen opened with, for the no-change check
     * in onOkClick.
     */
    private var typeCache: Long = 0
    private var invCode = ""
    private var invCodeCache = ""

    override fun onCreate(arg0: Bundle?) {

        try {
            super.onCreate(arg0)

            setContentView(R.layout.activity_join_type_chat)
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

    private fun initViews() {
        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener(this)
        (findViewById<View>(ucux.bl.R.id.navTitle) as TextView).text = "加入权限"

        tvHeadRight = findViewById<View>(R.id.navMore) as TextView
        tvHeadRight.visibility = View.VISIBLE
        tvHeadRight.text = "确认"
        tvHeadRight.setOnClickListener(this)

        indicateChange = intent.getBooleanExtra("extra_boolean", false)
        if (indicateChange) {
            mPmsid = intent.getLongExtra("extra_data", 0)
        }

        invCode = intent.getStringExtra("extra_data1")
        type = intent.getLongExtra("extra_data2", 0)
        invCodeCache = invCode
        typeCache = type

        lotInviteCode = findViewById<RelativeLayout>(R.id.lot_invite_code) as RelativeLayout
        lotInviteCode.setOnClickListener(this)

        joinCode = findViewById<TextView>(R.id.join_code) as TextView

        rGroup = findViewById<RadioGroup>(R.id.type_group) as RadioGroup

        setRadiosValue()
    }

    /**
     * Maps type to a radio button. Any value outside 0 to 3 falls back to the admin button, and
     * setRbStatus then resets type to 0, so a type of 7 ends as 0.
     */
    private fun setRadiosValue() {
        var checkId = R.id.admin_rb
        if (type == 0L) {
            checkId = R.id.admin_rb
        } else if (type == 1L) {
            checkId = R.id.deny_rb
        } else if (type == 2L) {
            checkId = R.id.code_rb
        } else if (type == 3L) {
            checkId = R.id.auto_rb
        }
        rGroup.check(checkId)
        setRbStatus(checkId)
        // The listener is attached after the initial check, so the setup state is applied only by
        // the direct setRbStatus call above.
        rGroup.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                ucux.bl.R.id.navBack -> finish()
                R.id.navMore -> onOkClick()
                R.id.lot_invite_code -> PBIntentUtl.getNumberCodeActivity(this,
                        REQUEST_CODE_ALLOW_TYPE, "更改邀请码", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A non-null code from the number-entry screen replaces invCode and is shown at
                // once; the selected type is left as it is.
                if (requestCode == REQUEST_CODE_ALLOW_TYPE) {
                    val code = data?.getStringExtra("extra_data")
                    if (code != null) {
                        invCode = code
                        joinCode.text = code
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The caller reads the type as a Long under "extra_data" and the invite code under
     * "extra_string".
     */
    private fun setSuccessResult(type: Long, invCode: String) {
        val it = Intent()
        it.putExtra("extra_data", type)
        it.putExtra("extra_string", invCode)
        setResult(Activity.RESULT_OK, it)
    }

    private fun onOkClick() {
        // The invite code counts only when type is 2. With type still 2 and the code edited from
        // 1234 to 5678, the change goes ahead. With type still 3, an edited code is ignored and
        // the screen closes without setting a result.
        if (type == typeCache && (if (type == 2L) invCode == invCodeCache else true)) {
            finish()
        } else {
            if (!indicateChange) {
                setSuccessResult(type, invCode)
                finish()
                return
            }

            if (!isNetworkConnected()) {
                AppUtil.showToast(this, "当前无网络连接，请检查您的网络设置。")
            } else {

                // The policy update and the session reload are chained, so the reload starts only
                // after the update emits; a failure in either step reaches onError.
                val observable = PmApi.modifyGrpPMSPolicy(mPmsid, type.toInt(), invCode)
                        .flatMap {
                            PMBiz.getPMSessionResultAsync(mPmsid)
                        }
                apiScheduler(observable).subscribe(object : ApiSubscriber<PMSessionResult?>() {

                    override fun onError(e: Throwable?) {
                        asToErrorDialog(e)
                    }

                    override fun onNext(result: PMSessionResult?) {
                        if (result != null) {
                            // The reloaded session is patched with the chosen policy before it
                            // goes to PMBiz; the invite code is written only for type 2.
                            result.groupPolicy = type.toInt()
                            if (type == 2L) {
                                result.invCode = invCode
                            }
                            PMBiz.handGroupAsyncResult(result)
                        }
                        setSuccessResult(type, invCode)
                        ucux.app.utils.AppUtil.toSuccessAndFinish(mActivity, dialog, "修改成功.")
                    }

                    override fun onStart() {
                        asShowLoading(mActivity, "正在修改，请稍后...")
                    }
                })
            }

        }
    }

    private fun setRbStatus(checkedId: Int) {
        lotInviteCode.visibility = if (checkedId == R.id.code_rb) View.VISIBLE else View.GONE
        when (checkedId) {
            R.id.deny_rb -> this.type = 1
            R.id.code_rb -> {
                this.type = 2
                // A blank code gets four independent random digits, such as 0372. Leading zeros
                // are kept, so a generated code always has four characters.
                if (invCode.isEmpty()) {
                    val random = SecureRandom()
                    invCode = String.format("%d%d%d%d", random.nextInt(10), random.nextInt(10), random.nextInt(10), random.nextInt(10))
                }
                joinCode.text = invCode
            }
            R.id.auto_rb -> this.type = 3
            else -> this.type = 0
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {

            setRbStatus(checkedId)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }

    }

    companion object {
        /**
         * Opens the number-entry screen and matches its reply in onActivityResult.
         */
        const val REQUEST_CODE_ALLOW_TYPE = 606
        @JvmStatic
        fun newIntent(ctx: Context, pmsid: Long, invCode: String, curJoinType: Long): Intent {
            val it = Intent(ctx, ChatJoinTypeActivity::class.java)
            it.putExtra("extra_data", pmsid)
            it.putExtra("extra_data1", invCode)
            it.putExtra("extra_data2", curJoinType)
            it.putExtra("extra_boolean", true)
            return it
        }

        @JvmStatic
        fun newIntent(ctx: Context, invCode: String, curJoinType: Long): Intent {
            val it = Intent(ctx, ChatJoinTypeActivity::class.java)
            it.putExtra("extra_data1", invCode)
            it.putExtra("extra_data2", curJoinType)
            it.putExtra("extra_boolean", false)
            return it
        }
    }
}
