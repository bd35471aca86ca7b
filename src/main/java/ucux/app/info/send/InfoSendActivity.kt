/*
 * Lets a user compose and send an Info as a notice (mSendScene 1) or as homework (mSendScene 11),
 * then saves it to drafts or sends it through InfoBiz. beforeInitView reads the Info and a gid
 * flag from the intent. initSceneView inflates view stubs for receivers, send settings and
 * subject, then fills them from that Info. Receivers live in the SelectManager singleton, which
 * this screen and the contact picker share. The screen clears it after a send and in onDestroy.
 * Until mGidType is 1, tapping the receiver area first resolves a group, either automatically or
 * through a picker. onSendClick validates the input, and prepareInfo then copies the UI state back
 * into mInfoBean.
 */
package ucux.app.info.send

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovio.android.util.getReallyPath
import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObjectList
import com.fenrovio.util.isNullOrEmpty
import com.fenrovio.util.localToUtc
import com.fenrovio.util.orDefault
import self.lucio.component.sweetdialog.InputAlertDialog
import self.lucio.component.switchbutton.SwitchButton
import self.lucio.component.ui.flowlayout.FlowLayout
import ucux.app.R
import ucux.app.biz.ContactsBiz
import ucux.app.biz.DraftBoxBiz
import ucux.app.biz.InfoBiz
import ucux.app.biz.MemberBiz
import ucux.app.biz.SDBiz
import ucux.app.contact.SelectManager
import ucux.app.entity.ContactScene
import ucux.app.entity.ContactSceneActionType
import ucux.app.entity.ContactSceneDataType
import ucux.app.utils.IntentUtil
import ucux.app.utils.PBIntentUtl
import ucux.biz.GroupsBeanBiz
import ucux.entity.relation.contact.GroupPermission
import ucux.entity.session.sd.AppSD
import ucux.entity.session.sd.Info
import ucux.enums.SDType
import ucux.frame.app.showExceptionMsg
import ucux.app.pbcoms.imageprovider.ImageItem
import ucux.frame.db.DaoMaster
import ucux.frame.util.AppUtil
import ucux.impl.IContactBook
import ucux.lib.UxException
import ucux.lib.util.DateFormater
import ucux.mdl.common.ui.RequestSubjectActivity
import java.io.File
import java.util.ArrayList
import java.util.Calendar

class InfoSendActivity : InfoSendBaseActivity() {

    protected lateinit var receiveContent: FlowLayout
    lateinit var alertLevelRoot: View
    protected lateinit var kemuText: TextView
    internal lateinit var configArrow: ImageView
    internal lateinit var needSignCheck: SwitchButton
    internal lateinit var checkSendSms: SwitchButton //是否发送短信
    internal lateinit var allowCmmtCheck: SwitchButton
    internal lateinit var timeConfigLayout: View
    internal lateinit var allowCmtLayout: View
    internal lateinit var needSighLayout: View
    internal lateinit var sendSmsLayout: View
    /**
     * False when the group's session is a ScienceGroup. The SMS row is then hidden, the settings
     * label leaves out the SMS part, and prepareInfo forces sendSms to false.
     */
    private var enableSmsLayout = true

    /**
     * Only the sign and SMS switches use this listener, so toggling comments never changes the
     * summary label.
     */
    private val configCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        setConfigLabelValue()
    }
    internal lateinit var configTextView: TextView

    /**
     * Comes from the intent and is edited in place; saveDraftBox and onSendClick both pass this
     * same object on.
     */
    internal lateinit var mInfoBean: Info

    internal lateinit var configTimeTv: TextView
    internal lateinit var configDateTv: TextView
    /**
     * Starts at the moment the settings stub is inflated. The pickers change its fields, and
     * prepareInfo treats it as a scheduled time only if it is later than the moment of sending.
     */
    private lateinit var timerCalendar: Calendar

    /**
     * 1：已确定发送的GID
     */
    internal var mGidType = 0
    /**
     * Stays null until setReceiveValues first runs; isReceiveLayoutExpand reads null as folded.
     */
    internal var receiveManger: ReceiveMemberManger? = null

    override fun beforeInitView() {
        // A missing extra, or one that is not an Info, throws UxException with a message that the
        // target is unknown.
        mInfoBean = intent.getParcelableExtra<Parcelable>("extra_data") as? Info ?: throw UxException("发送对象不确定。")
        // Defaults to 2 when absent. Only the value 1, meaning the group is already fixed, is ever
        // tested.
        mGidType = intent.getIntExtra("EXTRA_EXTRA", 2)
    }

    override fun initSceneView() {
        voiceBtn.visibility = View.GONE
        // Both stubs must be inflated before initViewValues, which writes to receiveContent, the
        // switches and tvSendName.
        inflateRelationView()
        inflateConfigView()
        if (mSendScene == 1) {
            appTitle.text = "发通知"
        } else if (mSendScene == 11) {
            appTitle.text = "发作业"
            inflateSubjectLayout()
        }

        initViewValues()
    }

    lateinit var receiveLayout: RelativeLayout
    private lateinit var receiveLabel: TextView
    private lateinit var receiveAddBtn: ImageButton
    private lateinit var rvContainer: LinearLayout

    private fun inflateRelationView() {
        // The isInitialized guard makes repeated calls harmless. After its first inflate the stub
        // is replaced in the hierarchy, so looking it up again would find nothing.
        if (!this::receiveLayout.isInitialized) {
            val relationVS = findViewById<View>(R.id.relation_viewstub) as ViewStub
            relationVS.inflate()
            receiveLayout = findViewById<View>(R.id.receive_layout) as RelativeLayout
            receiveLabel = findViewById<View>(R.id.receive_label) as TextView
            receiveAddBtn = findViewById<View>(R.id.receive_add) as ImageButton
            receiveAddBtn.setOnClickListener(this)
            rvContainer = findViewById<View>(R.id.f_lot_receive_container) as LinearLayout
            rvContainer.setOnClickListener(this)
            receiveContent = findViewById<View>(R.id.receive_content) as FlowLayout
            grpSendName = findViewById<View>(R.id.grp_send_name)
            grpSendName.setOnClickListener(this)
            grpSendName.visibility = View.VISIBLE
            tvSendName = findViewById<View>(R.id.tv_send_name_value) as TextView
        }
    }

    lateinit var configView: View
    private fun inflateConfigView() {
        // configView is assigned partway through this block, but every field is set in the same
        // call, so the guard covers all of them.
        if (!this::configView.isInitialized) {
            val configStub = findViewById<View>(R.id.config_viewstub) as ViewStub
            configStub.inflate()
            configTextView = findViewById<View>(R.id.tv_config_text) as TextView
            allowCmmtCheck = findViewById<View>(R.id.allow_cmmt_check) as SwitchButton
            needSignCheck = findViewById<View>(R.id.need_sign_check) as SwitchButton
            needSignCheck.setOnCheckedChangeListener(configCheckChangeListener)
            checkSendSms = findViewById<View>(R.id.check_send_sms) as SwitchButton
            checkSendSms.setOnCheckedChangeListener(configCheckChangeListener)

            configView = findViewById<View>(R.id.config_layout)
            val configHeadLayout = findViewById<View>(R.id.config_head_layout)
            configHeadLayout.setOnClickListener(this)
            configArrow = findViewById<View>(R.id.config_arrow) as ImageView
            timeConfigLayout = findViewById<View>(R.id.time_config_layout)
            timerCalendar = Calendar.getInstance()
            configTimeTv = findViewById<View>(R.id.config_time_text) as TextView
            // The labels start at the current time as HH:mm and MM-dd, matching the initial
            // timerCalendar value.
            configTimeTv.text = DateFormater.toString(timerCalendar.time, "HH:mm")
            configTimeTv.setOnClickListener(this)
            configDateTv = findViewById<View>(R.id.config_date_text) as TextView
            configDateTv.text = DateFormater.toString(timerCalendar.time, "MM-dd")
            configDateTv.setOnClickListener(this)

            allowCmtLayout = findViewById<View>(R.id.allow_cmmt_layout)
            needSighLayout = findViewById<View>(R.id.need_sign_layout)
            sendSmsLayout = findViewById<View>(R.id.rlot_send_sms)

            // Runs before initViewValues sets the switches. Any switch that changes state then
            // fires the listener and updates the label again.
            setConfigLabelValue()
        }
    }
    /**
     * Builds the summary from the switches. With sign on, SMS off and SMS enabled, the label reads
     * "需要签收; 不发送短信". With enableSmsLayout false only the sign part appears.
     */
    private fun setConfigLabelValue() {
        val sb = StringBuilder()
        if (needSignCheck.isChecked()) {
            sb.append("需要签收")
        } else {
            sb.append("不需要签收")
        }
        if (enableSmsLayout) {
            sb.append("; ")
            if (checkSendSms.isChecked) {
                sb.append("发送短信")
            } else {
                sb.append("不发送短信")
            }
        }
        configTextView.text = sb.toString()
    }

    lateinit var kemuView: View
    protected fun inflateSubjectLayout() {
        if (!this::kemuView.isInitialized) {
            val kemuStub = findViewById<View>(R.id.kemu_viewstub) as ViewStub
            kemuStub.inflate()
            kemuView = findViewById<View>(R.id.kemu_layout)
            kemuText = findViewById<View>(R.id.kemu_text) as TextView
            kemuView.setOnClickListener(this)
        }
    }

    private lateinit var mAlertLevelText: TextView
    private lateinit var mAlertRadioGroup: RadioGroup

    private fun isAlertLevelViewInflate(): Boolean {
        return this::alertLevelRoot.isInitialized
    }

    private fun inflateAlertLevelLayout() {
        if (!isAlertLevelViewInflate()) {
            val alertLevelVS = findViewById<View>(R.id.alert_level_viewstub) as ViewStub
            alertLevelVS.inflate()
            alertLevelRoot = findViewById<View>(R.id.alert_level_layout)
            val alertLayout = findViewById<View>(R.id.alt_layout)
            alertLayout.setOnClickListener(this)
            mAlertLevelText = findViewById<View>(R.id.alt_text) as TextView
            mAlertRadioGroup = findViewById<View>(R.id.alt_rg) as RadioGroup
            // Maps the checked button to the header text: important gives 1, urgent gives 2, and
            // any other id gives normal (0).
            mAlertRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                try {
                    if (checkedId == R.id.al_important_rb) {
                        setAlertLevelTextValue(1)
                    } else if (checkedId == R.id.al_urgent_rb) { //紧急
                        setAlertLevelTextValue(2)
                    } else { //普通
                        setAlertLevelTextValue(0)
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
            val normalRb = findViewById<View>(R.id.al_normal_rb) as RadioButton
            normalRb.text = "普通"
            val importantRb = findViewById<View>(R.id.al_important_rb) as RadioButton
            importantRb.text = "重要"
            val urgentRb = findViewById<View>(R.id.al_urgent_rb) as RadioButton
            urgentRb.text = "紧急"
        }
    }

    private fun initViewValues() {
        val info = mInfoBean.infoContent
        // The base class restores the body and attachments from the Info's stored content.
        reversInfoContent(info)

        // rvs holds JSON for GroupPermission entries. These become contact books and go into
        // SelectManager, so the contact picker opens with them pre-selected. Failures are only
        // logged, so the screen still opens with no receivers.
        if (!mInfoBean.rvs.isNullOrEmpty()) {
            try {
                val group = DaoMaster.getGroupDao().queryByGid(mInfoBean.gid)
                if (group != null) {
                    // The first argument is true when the group is neither a company nor a school.
                    val datas = InfoBiz.getContactBooksFromRvList(!GroupsBeanBiz.isCompanyOrSchool(group), mInfoBean.rvs.toObjectList<GroupPermission>(GroupPermission::class.java))
                    if (datas != null) {
                        val selManager = SelectManager.getInstance()
                        selManager.setBooks(datas)
                        setReceiveValues(datas)
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        if (mSendScene == 11) {
            kemuText.text = mInfoBean.subjectName
        }

        // Each of these assignments fires the switch listener when the state changes, so the
        // summary label follows the loaded values.
        allowCmmtCheck.isChecked = mInfoBean.allowComm
        needSignCheck.isChecked = mInfoBean.sign
        checkSendSms.isChecked = mInfoBean.sendSms

        // If the group is not fixed yet, the sender name, alert level and SMS availability stay
        // unset until a group is chosen in prepareSendHomeWorkGid or onActivityResult.
        if (mGidType == 1) {
            setUiValueWhenGidExcate()
        }
    }

    private fun setUiValueWhenGidExcate() {
        if (mGidType == 1) {
            setSendNameValue()
            setAlertLevelValue()
            val appsd = DaoMaster.getAppSdDao().queryAppSdByGid(mInfoBean.gid)
            // SMS stays enabled when the group has no AppSD record. It is disabled only when a
            // record exists and its type is ScienceGroup.
            enableSmsLayout = !(appsd != null && appsd.sdType == SDType.ScienceGroup.getValue())
            if (!enableSmsLayout) {
                setSMSLayoutVisibility(View.GONE)
            }
        }
    }

    internal lateinit var tvSendName: TextView
    internal lateinit var grpSendName: View

    private fun setSendNameValue() {
        // Fills in the default only while the label is empty, so a name the user typed survives a
        // later change of group.
        if (tvSendName.text?.toString().isNullOrEmpty()) {
            val defaultSendname = MemberBiz.getDefaultSendName(mInfoBean.gid)
            tvSendName.text = defaultSendname
        }
    }

    private fun resetSendNameAlert() {
        val mDialog = InputAlertDialog(this)
                .setContentText("请输入您的署名")
                .setTitleText("更改署名")
                .setConfirmText("确定")
                .setConfirmClickListener { dialog ->
                    val mEditValue = dialog.getEditText()
                    // Empty input shows a toast and leaves the dialog open. Otherwise the label is
                    // updated, and prepareInfo later copies it into author.
                    if (TextUtils.isEmpty(mEditValue)) {
                        AppUtil.showToast(mActivity, "发送署名不能为空.")
                    } else {
                        tvSendName.text = mEditValue
                        dialog.dismiss()
                    }
                }.setCancelText("取消")
        // Pre-fills the dialog with the current name so the user edits it rather than retyping it.
        mDialog.setEditContentText(tvSendName.text.toString())
        mDialog.show()
    }

    private fun setAlertLevelValue() {
        var running = false
        run {
            // Only group managers get the alert-level control.
            running = ContactsBiz.isGroupManager(mInfoBean.gid)
        }
        if (running) {
            if (!isAlertLevelViewInflate()) {
                inflateAlertLevelLayout()
            }
            if (alertLevelRoot.getVisibility() != View.VISIBLE) {
                alertLevelRoot.setVisibility(View.VISIBLE)
            }
            // check() fires the radio listener, which also sets the header text for the loaded
            // level.
            if (mInfoBean.level == 1) {
                mAlertRadioGroup.check(R.id.al_important_rb)
            } else if (mInfoBean.level == 2) {
                mAlertRadioGroup.check(R.id.al_urgent_rb)
            } else {
                mAlertRadioGroup.check(R.id.al_normal_rb)
            }
        } else if (isAlertLevelViewInflate()) { //已经显示，则需要隐藏
            if (alertLevelRoot.getVisibility() != View.GONE) {
                alertLevelRoot.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 紧急程度
     */
    private fun setAlertLevelTextValue(level: Int) {
        if (level == 1) {
            mAlertLevelText.text = "重要"
        } else if (level == 2) {
            mAlertLevelText.text = "紧急"
        } else {
            mAlertLevelText.text = "普通"
        }
    }

    override fun onClick(v: View?) {
        try {
            // The base class handles its own view ids first. Any exception from either level is
            // logged and shown to the user.
            super.onClick(v)
            val baseId = v?.id
            if (baseId == R.id.receive_add) {
                onReceiveClickImpl()
            } else if (baseId == R.id.f_lot_receive_container) {
                // Tapping the receiver strip folds it when it is expanded; otherwise it acts like
                // the add button.
                if (isReceiveLayoutExpand()) {
                    foldReceiveLayout()
                } else {
                    onReceiveClickImpl()
                }
            } else if (baseId == R.id.kemu_layout) {
                val it = RequestSubjectActivity.newIntent(this)
                startActivityForResult(it, _REQUEST_CODE_SUBJECT)
            } else if (baseId == R.id.config_head_layout) {
                onSendConfigHeaderClickImpl()
            } else if (baseId == R.id.config_time_text) {
                onTimeConfigSet()
            } else if (baseId == R.id.config_date_text) {
                onDateConfigSet()
            } else if (baseId == R.id.grp_send_name) {
                resetSendNameAlert()
            } else if (baseId == R.id.alt_layout) {
                onAlertLevelHeaderClickImpl()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }

    }

    override fun saveDraftBox() {
        // Passing false skips timer validation and leaves the timer fields alone. Drafts are saved
        // without the receiver, content or subject checks that sending requires.
        prepareInfo(inputContent, false)
        DraftBoxBiz.save(mInfoBean, false, 2)
    }

    override fun onSendClick() {
        try {
            val contacts = SelectManager.getInstance()
            // Checks run in this order: receivers, non-empty trimmed body, length, then subject
            // for homework. The first failure throws UxException, and the catch below shows it.
            if (!contacts.hasData()) {
                throw UxException("您忘了选择接收人喔！")
            }

            val content = sendEdit.text?.toString().orEmpty().trim()
            if (content.isEmpty()) {
                throw UxException("内容不能为空，快去编辑吧！")
            }

            // Length is measured after trimming, so 1000 characters pass and 1001 are rejected.
            if (content.length > 1000) {
                throw UxException("正文内容超过最大长度1000")
            }


            if (mSendScene == 11) {
                val kemu = kemuText.text?.toString().orEmpty().trim()
                if (kemu.isEmpty()) {
                    throw UxException("您忘了选择科目喔！")
                }
                // The subject label is trimmed before it is stored in the Info.
                mInfoBean.setSubjectName(kemu)
            }
            // prepareInfo returns false only when the scheduled time is out of range. It has
            // already shown an alert, so the screen stays open for correction.
            val isReady = prepareInfo(content, true)

            if (isReady) {
                InfoBiz.sendInfo(this, mInfoBean)
                // Clears the shared selection before finishing so the next compose screen does not
                // inherit these receivers.
                SelectManager.getInstance().clearAll()
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e, this)
        }

    }

    /**
     * Copies the UI state into mInfoBean: the optional timer, the content, the forward reference,
     * receivers and their description, the switches, the alert level and the author. It returns
     * true unless timer validation fails.
     */
    private fun prepareInfo(content: String, checkDelayTime: Boolean): Boolean {
        if (checkDelayTime) {
            val now = Calendar.getInstance()
            // An untouched timerCalendar holds the time the screen opened, which is earlier than
            // now, so the message is sent at once. A picked time counts as scheduled only when it
            // is strictly later.
            val isTimer = timerCalendar.after(now)
            if (isTimer) {
                // Worked example: at 10:00, mintime is 10:30 (30 × 60 000 ms) and maxTime is 30
                // days later (30 × 86 400 000 ms). 10:30 exactly is rejected by <=, 10:31 passes,
                // and exactly 30 days later is rejected by >=.
                val mintime = now.getTimeInMillis() + 1800000L//最小为发送时间与当前时间30分钟之后
                val maxTime = now.getTimeInMillis() + 2592000000L//最大为发送时间与当前时间30天之后

                if (timerCalendar.getTimeInMillis() >= maxTime) {
                    ucux.app.utils.AppUtil.showAlertMsg(mActivity, "定时信息只支持发送30分钟之后，30天以内的设置，请检查您设置的时间。")
                    return false
                }
                if (timerCalendar.getTimeInMillis() <= mintime) {
                    ucux.app.utils.AppUtil.showAlertMsg(mActivity, "定时信息只支持发送30分钟之后，30天以内的设置，请检查您设置的时间。")
                    return false
                }

                val time = timerCalendar.getTime()
                // The local picked time is converted to UTC before being formatted into the Info's
                // timer string.
                mInfoBean.setTimerDate(DateFormater.toTZoneString(time.localToUtc()))
                mInfoBean.setTimer(true)
            }
        }

        val infoContent = genInfoContent(content)

        // The forward reference is attached only while the forward area still shows a child view.
        if (forwordContent != null && forwordLayout.childCount > 0) {
            mInfoBean.setBGuid(forwordContent!!.BGuid)
        }

        // The content is stored twice: as JSON in cont and as the object itself.
        val contentJson = infoContent.toJson()
        mInfoBean.cont = contentJson
        mInfoBean.setInfoContent(infoContent)

        val selManager = SelectManager.getInstance()
        val datas = selManager.getBooks()
        // With no selected books, groupPermissionModels and desc keep the values they had.
        if (!datas.isNullOrEmpty()) {
            val gpModels = InfoBiz.getRvsListFromContacts(datas)
            mInfoBean.groupPermissionModels = gpModels

            // Joins the receivers' main names with commas: ["A", "B", "C"] becomes "A,B,C".
            var temp = datas[0].mainName
            var i = 1
            val len = datas.size
            while (i < len) {
                temp = temp + "," + datas[i].mainName
                i++
            }
            mInfoBean.desc = temp
        }

        mInfoBean.allowComm = (allowCmmtCheck.isChecked())
        mInfoBean.setSign(needSignCheck.isChecked())
        // When SMS is disabled, sendSms is false whatever the hidden switch shows.
        if (enableSmsLayout) {
            mInfoBean.setSendSms(checkSendSms.isChecked())
        } else {
            mInfoBean.setSendSms(false)
        }

        if (isAlertLevelViewInflate()) {
            // Folding hides only the radio group, not alertLevelRoot, so a folded control for a
            // manager still writes the level.
            if (alertLevelRoot.getVisibility() == View.VISIBLE) { //设置了紧急程度
                if (mAlertRadioGroup.getCheckedRadioButtonId() == R.id.al_important_rb) {
                    mInfoBean.level = 1
                } else if (mAlertRadioGroup.getCheckedRadioButtonId() == R.id.al_urgent_rb) {
                    mInfoBean.level = 2
                } else {
                    mInfoBean.level = 0
                }
            }
        }

        mInfoBean.author = tvSendName.text.toString()

        return true
    }


    internal var cameraUri: Uri? = null
    override fun onCameraClickImpl(file: File) {
        // The Uri is kept in a field because the camera result is rebuilt from it in
        // onActivityResult.
        cameraUri = Uri.fromFile(file)
        PBIntentUtl.runTakePhoto(this, cameraUri, _REQUEST_CODE_CAMERA)
    }

    override fun onAlbumsClick() {
        val imgCnt = maxImgCnt
        val currentDatas = adapter.getImageDatas()
        // Passes the current images so the picker starts with them selected, capped at maxImgCnt
        // from the base class.
        PBIntentUtl.runSelectMultImg(this, _REQUEST_CODE_ALBUMS, imgCnt, currentDatas as ArrayList<ImageItem>)
    }

    /**
     * The group is picked automatically only for homework with no gid yet; every other case opens
     * the session picker. The first session group found becomes temp, and distinct parent ids are
     * collected. Any non-Info session, or a group with pgid 0 or less, sends the user to the
     * picker.
     */
    private fun prepareSendHomeWorkGid() {
        if (mInfoBean.getGID() == 0L && mSendScene == 11) {
            var temp = 0L
            val sendHWAppSdList = SDBiz.getAppSdListCanSend(mSendScene)
            if (!sendHWAppSdList.isNullOrEmpty()) {
                val pgids = ArrayList<Long>(sendHWAppSdList.size)
                for (item in sendHWAppSdList) {
                    // Any session that is not an info session sends the user to the picker.
                    if (item.sdType != SDType.Info.getValue()) {
                        IntentUtil.runGetCanSendAppSdActivity(mActivity, mSendScene, _REQUEST_CODE_GID)
                        return
                    }
                    // Sessions whose group is not in the local database are skipped and do not
                    // count toward pgids.
                    val g = DaoMaster.getGroupDao().queryByGid(item.bid) ?: continue
                    if (g.pgid <= 0) {
                        temp = 0
                        break
                    }
                    if (temp <= 0) {
                        temp = g.gid
                    }
                    if (!pgids.contains(g.pgid)) {
                        pgids.add(g.pgid)
                    }
                }

                // Example: groups A and B both under parent 5 give pgids [5], so A, the first one,
                // is chosen. If B were under 6, the size would be 2 and the picker opens.
                if (pgids.size == 1 && temp > 0) {
                    mInfoBean.setGID(temp)
                    mGidType = 1
                    setUiValueWhenGidExcate()
                    // With mGidType now 1, this call opens the contact picker directly.
                    onReceiveClickImpl()
                    return
                }

            }
            IntentUtil.runGetCanSendAppSdActivity(mActivity, mSendScene, _REQUEST_CODE_GID)
        } else {
            IntentUtil.runGetCanSendAppSdActivity(mActivity, mSendScene, _REQUEST_CODE_GID)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so earlier state stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == _REQUEST_CODE_ALBUMS) {
                    // The album picker returns the complete selection, so it replaces the
                    // adapter's data rather than adding to it.
                    val imgs = data?.getParcelableArrayListExtra<ImageItem>("extra_data")
                    adapter.changeDatas(imgs)
                    adapter.notifyDataSetChanged()
                } else if (requestCode == _REQUEST_CODE_CAMERA) {
                    // Builds a local image item from the saved camera Uri: the scheme path from
                    // the Uri and the file path resolved on disk.
                    val lastString = cameraUri!!.toString()
                    val filePath = getReallyPath(cameraUri!!, this)

                    val item = ImageItem()
                    item.id = 0
                    item.name = "本地图片"
                    item.schemaPath = lastString
                    item.localPath = filePath
                    item.type = 1
                    adapter.addImage(item)
                } else if (requestCode == _REQUEST_CODE_SUBJECT) {
                    val subject = RequestSubjectActivity.resolveData(data)
                    kemuText.text = subject
                } else if (requestCode == _REQUEST_CODE_CONTACT) {
                    // The contact picker writes its selection into the shared SelectManager, so
                    // this result reads the books from there rather than from the Intent.
                    val selManager = SelectManager.getInstance()

                    val datas = selManager.getBooks()
                    setReceiveValues(datas)
                } else if (requestCode == _REQUEST_CODE_GID) {
                    val seletedAppSd = data?.getSerializableExtra("extra_data") as? AppSD
                    if (seletedAppSd != null) {
                        // The chosen session's bid becomes the Info's gid; the UI is refreshed for
                        // that group and the contact picker opens.
                        mInfoBean.setGID(seletedAppSd.bid)
                        mGidType = 1
                        setUiValueWhenGidExcate()
                        onReceiveClickImpl()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showExceptionMsg(e, this)
            }

        }
    }

    override fun onEditTextOutRectTouch(ev: MotionEvent): Boolean {
        val baseResult = super.onEditTextOutRectTouch(ev)
        // While the receiver list is expanded, a touch above or below it folds the list and
        // consumes the event. Only the touch's Y is compared with the list's top and bottom in
        // window coordinates.
        if (isReceiveLayoutExpand()) {
            if (receiveManger == null) return baseResult

            val receiveL = intArrayOf(0, 0)
            receiveContent.getLocationInWindow(receiveL)
            val left = receiveL[0]
            val top = receiveL[1]
            val bottom = top + receiveContent.height
            val right = left + receiveContent.width
            if (ev.getY() < top || ev.getY() > bottom) {
                foldReceiveLayout()
                return true
            }
        }
        return baseResult
    }

    override fun onEditTextTaped() {
        super.onEditTextTaped()
        // Tapping the editor folds all three panels so the body has room.
        foldLayoutForContentEdit()
    }

    override fun onBottomMenuClickHook() {
        super.onBottomMenuClickHook()
        // The bottom menu folds the same panels as tapping the editor.
        foldLayoutForContentEdit()
    }

    /**
     * 正文内容编辑时，折叠下方的配置布局
     */
    private fun foldLayoutForContentEdit() {
        foldAlertLevelLayout() //收缩紧急程配置布局
        foldSendConfig()
        foldReceiveLayout()
    }

    private fun expandSendConfig() {
        timeConfigLayout.setVisibility(View.VISIBLE)
        allowCmtLayout.setVisibility(View.VISIBLE)
        needSighLayout.setVisibility(View.VISIBLE)
        setSMSLayoutVisibility(View.VISIBLE)
    }

    private fun foldSendConfig() {
        if (isSendConfigLayoutExpand()) {
            timeConfigLayout.setVisibility(View.GONE)
            allowCmtLayout.setVisibility(View.GONE)
            needSighLayout.setVisibility(View.GONE)
            setSMSLayoutVisibility(View.GONE)
        }
    }

    private fun setSMSLayoutVisibility(visibility: Int) {
        // When SMS is disabled the row is never shown. If it is still visible it is hidden, and
        // the label is rebuilt without the SMS part.
        if (enableSmsLayout) {
            sendSmsLayout.setVisibility(visibility)
        } else {
            if (sendSmsLayout.getVisibility() == View.VISIBLE) {
                sendSmsLayout.setVisibility(View.GONE)
                setConfigLabelValue()
            }
        }
    }

    private fun isSendConfigLayoutExpand(): Boolean {
        // Whether settings are expanded is judged only from the time row's visibility.
        return timeConfigLayout.getVisibility() != View.GONE
    }

    private fun onSendConfigHeaderClickImpl() {
        if (isSendConfigLayoutExpand()) {
            foldSendConfig()
        } else {
            // Opening the settings folds the receiver and alert-level panels.
            expandSendConfig()
            foldReceiveLayout()
            foldAlertLevelLayout() //隐藏紧急程配置布局
        }
    }

    private fun onReceiveClickImpl() {
        if (mGidType == 1) {
            // With a fixed group the contact picker opens; otherwise a group is resolved first.
            PBIntentUtl.runSelectContact(mActivity, mSelectContactScene, _REQUEST_CODE_CONTACT)
        } else {
            prepareSendHomeWorkGid()
        }
    }

    /**
     * Built on first use and then cached, so it keeps the gid that was set when the contact picker
     * first opened. If the group is not found, sceneType keeps ContactScene's default.
     */
    private val mSelectContactScene: ContactScene by lazy {
        val cs = ContactScene()
        cs.setActionType(ContactSceneActionType.Return)
        // Keeping and cloning the existing selection lets the picker edit the books already in
        // SelectManager.
        cs.setClearSelected(false)
        cs.setCloneSelected(true)
        cs.setMultiSelection(true)

        val group = DaoMaster.getGroupDao().queryByGid(mInfoBean.getGID())
        if (group != null) {
            // Companies, schools and social groups use the Info's own gid as PGID. Other groups
            // use their parent pgid, with a homework or info scene type chosen by mSendScene.
            if (GroupsBeanBiz.isCompanyOrSchool(group)) {
                cs.sceneType = ContactSceneDataType.SendInfoInnerOrgan
                cs.PGID = mInfoBean.gid
            } else if (GroupsBeanBiz.isSocialGroups(group)) {
                cs.sceneType = ContactSceneDataType.SendInfoInnerGroup
                cs.PGID = mInfoBean.gid
            } else {
                cs.PGID = group.pgid
                if (InfoSendBaseActivity.mSendScene == 11) {
                    cs.sceneType = ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
                } else {
                    cs.sceneType = ContactSceneDataType.SendInfoInnerOrganSubGroup
                }
            }
        }

        cs
    }

    private fun setReceiveValues(receives: MutableList<IContactBook>?) {
        // The first call creates the manager bound to receiveContent; later calls only swap its
        // data.
        if (receiveManger == null) {
            if (receives == null) {
                receiveManger = ReceiveMemberManger(this, receiveContent as ViewGroup)
            } else {
                receiveManger = ReceiveMemberManger(this, receiveContent as ViewGroup, receives)
            }
        } else {
            receiveManger?.changeDatas(receives)
        }
    }

    /**
     * 折叠接收人布局是否展开
     */
    private fun isReceiveLayoutExpand(): Boolean {
        // A missing manager counts as folded.
        return orDefault(receiveManger?.isExpand, false)
    }

    private fun foldReceiveLayout() {
        if (isReceiveLayoutExpand()) {
            receiveManger?.showOneLine()
        }
    }

    private fun isAlertLevelLayoutExpand(): Boolean {
        if (isAlertLevelViewInflate()) {
            // "Expanded" here means the radio group is showing. The header under alertLevelRoot
            // can stay visible while the group is folded.
            return mAlertRadioGroup.getVisibility() != View.GONE
        } else {
            return false
        }
    }

    private fun foldAlertLevelLayout() {
        if (isAlertLevelLayoutExpand()) {
            mAlertRadioGroup.setVisibility(View.GONE)
        }
    }

    private fun expandAlertLevelLayout() {
        if (isAlertLevelViewInflate()) {
            if (mAlertRadioGroup.getVisibility() != View.VISIBLE) {
                mAlertRadioGroup.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun onAlertLevelHeaderClickImpl() {
        if (isAlertLevelLayoutExpand()) {
            foldAlertLevelLayout()
        } else {
            // Opening the alert-level choices folds the receiver list and the settings.
            expandAlertLevelLayout()
            foldReceiveLayout() //收缩接收人配置布局
            foldSendConfig() //收缩发送配置布局

        }
    }

    private fun onTimeConfigSet() {
        // Changes only the hour and minute and leaves the date alone. For example, 9 and 5 show as
        // "09:05"; the picker uses 24-hour mode.
        val alertBuilder = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            timerCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            timerCalendar.set(Calendar.MINUTE, minute)
            configTimeTv.text = String.format("%02d:%02d", hourOfDay, minute)
        }

        val his = timerCalendar.get(Calendar.HOUR_OF_DAY)
        val mis = timerCalendar.get(Calendar.MINUTE)
        val timePickDialog = TimePickerDialog(this@InfoSendActivity, alertBuilder, his, mis, true)
        timePickDialog.show()
    }

    private fun onDateConfigSet() {
        // Calendar months count from zero, so the label adds 1: monthOfYear 0 with day 7 shows
        // "01-07".
        val alertBuilder = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            timerCalendar.set(Calendar.YEAR, year)
            timerCalendar.set(Calendar.MONTH, monthOfYear)
            timerCalendar.set(Calendar.DATE, dayOfMonth)
            configDateTv.text = String.format("%02d-%02d", monthOfYear + 1, dayOfMonth)
        }

        val ys = timerCalendar.get(Calendar.YEAR)
        val ms = timerCalendar.get(Calendar.MONTH)
        val ds = timerCalendar.get(Calendar.DAY_OF_MONTH)
        val datePickDialog = DatePickerDialog(this@InfoSendActivity, alertBuilder, ys, ms, ds)
        datePickDialog.show()
    }

    override fun onDestroy() {
        try {
            // Clears the shared selection even when the user leaves without sending. Errors are
            // only logged, so super.onDestroy still runs.
            SelectManager.getInstance().clearAll()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        super.onDestroy()
    }

    companion object {

        /**
         * These distinct codes are how onActivityResult tells the album, camera, subject, contact
         * and group results apart.
         */
        private const val _REQUEST_CODE_ALBUMS = 0x11
        private const val _REQUEST_CODE_CAMERA = 0x12
        private const val _REQUEST_CODE_SUBJECT = 0x13
        private const val _REQUEST_CODE_CONTACT = 0x14
        /**
         * 默认发送GID
         */
        private const val _REQUEST_CODE_GID = 0x15
    }
}
