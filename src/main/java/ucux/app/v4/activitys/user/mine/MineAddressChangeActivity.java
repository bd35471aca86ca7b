/*
 * Lets the user fill in a new delivery address or edit an existing one, and delete an existing
 * one. initViews reads the mode and, when editing, the address from the launching intent and fills
 * the form. Tapping the region row opens a picker, and its result sets areaTV and regionId in
 * onActivityResult. Saving runs checkValue, then saveEntity, then the add or update API call, and
 * a delete calls the delete API. Each success is posted on the EventBus under the tag
 * UserAddressAdd, UserAddressChange or UserAddressDel before the screen closes. The isBusy flag,
 * shared by save and delete, drops taps while a request is in flight.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

public class MineAddressChangeActivity extends BaseActivityWithSkin implements View.OnClickListener {

    private static final String TAG = "MineAddressChangeActivity";
    public static final int TYPE_NEW = (1);
    public static final int TYPE_MODIFY = (2);
    public static final int TYPE_DEL = (3);

    /**
     * Stays 0 until initViews reads the launch extra. initViews and onOkClick treat anything other
     * than TYPE_MODIFY as an add, but saveEntity and checkValue test for TYPE_NEW explicitly.
     */
    private int mType = 0;
    /**
     * A value of 0 means no region has been chosen. The value comes from the edited address or
     * from the region picker.
     */
    private long regionId = 0;
    private UserAddress userAddr;
    /**
     * Set while a save or delete request is pending and cleared in each onNext and onError, so a
     * failed request can be retried.
     */
    private boolean isBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_address_change);
            applyThemeColorStatusBar();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MineAddressChangeActivity->onCreate", e);
        }
    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected TextView appTitle;
    private Button saveBtn;
    private Button delBtn;
    private EditText nameETxt;
    private EditText mobileETxt;
    private EditText addrETxt;
    private EditText postCodeET;
    protected RelativeLayout areaRlot;
    protected TextView areaTV;

    protected void findViews() {

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        areaRlot = (RelativeLayout) findViewById(R.id.areaRlot);
        areaRlot.setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);

        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        delBtn = (Button) findViewById(R.id.delBtn);
        delBtn.setOnClickListener(this);

        nameETxt = (EditText) findViewById(R.id.nameETxt);
        mobileETxt = (EditText) findViewById(R.id.mobileETxt);
        addrETxt = (EditText) findViewById(R.id.addrETxt);
        postCodeET = (EditText) findViewById(R.id.postCodeET);

        /**选择的区域**/
        areaTV = (TextView) findViewById(R.id.areaTV);

    }

    protected void initViews() {


        // A missing extra takes the add branch below, but its value is not TYPE_NEW, so the UID
        // assignment and the region check in the other methods are skipped.
        mType = getIntent().getIntExtra("extra_type", 65281);
        if (mType == TYPE_MODIFY) {
            appTitle.setText("修改地址");
            // setAddressValue dereferences this address straight away, so modify mode needs
            // extra_data to be present.
            userAddr = (UserAddress) getIntent().getParcelableExtra("extra_data");
            setAddressValue();
        } else {
            appTitle.setText("新增地址");
            // A new address has no server ID to delete, so the delete button is hidden. This also
            // means onDelClick is reachable only in modify mode.
            delBtn.setVisibility(View.GONE);
        }
    }

    private void setAddressValue() {
        regionId = userAddr.getRID();
        nameETxt.setText(userAddr.getName());
        // Places the cursor after the pre-filled name.
        nameETxt.setSelection(nameETxt.getText().length());
        mobileETxt.setText(userAddr.getTel());
        addrETxt.setText(userAddr.getAddr());
        postCodeET.setText(userAddr.getPostCode());
        areaTV.setText(userAddr.getRName());
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.saveBtn) {
                onOkClick();
            } else if (vid == R.id.delBtn) {
                onDelClick();
            } else if (vid == R.id.areaRlot) {
                // The chosen region comes back through onActivityResult under this same request
                // code.
                IntentUtil.runSelectRegionActy(MineAddressChangeActivity.this, SelectRegionActivity.REQUEST_CODE_REGION);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the previous region name and regionId unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == SelectRegionActivity.REQUEST_CODE_REGION) {

                try {
                    String regionName = data.getStringExtra("extra_string");
                    data.getStringExtra("extra_string2");

                    areaTV.setText(regionName);
                    // Defaults to 0 when the extra is missing, and checkValue treats 0 as no
                    // region for a new address.
                    regionId = data.getLongExtra("extra_data", 0);

                } catch (Exception e) {
                    AppUtil.showExceptionMsg(this, e);
                }

            }
        }
    }


    /**
     * Copies every form field into userAddr. In modify mode this mutates the same object taken
     * from the intent, so its address ID is kept for the update call.
     */
    private void saveEntity() {

        if (userAddr == null)
            userAddr = new UserAddress();
        userAddr.setName(nameETxt.getText().toString());
        userAddr.setTel(mobileETxt.getText().toString());
        userAddr.setAddr(addrETxt.getText().toString());
        userAddr.setPostCode(postCodeET.getText().toString());
        userAddr.setRName(areaTV.getText().toString());
        userAddr.setRID(regionId);
        if (mType == TYPE_NEW) {
            // Only new addresses get an owner UID, taken from the cached current user.
            userAddr.setUID(AppDataCache.instance().getUID());
        }

    }

    /**
     * The first failing rule throws, and onClick's catch shows its message. For example, with both
     * name and mobile empty, only the name message appears. The phone format is checked only after
     * all the emptiness checks pass.
     */
    private void checkValue() throws UxException {

        if (nameETxt.getText().length() == 0) {
            throw new UxException("收货人不能为空");
        } else if (mobileETxt.getText().length() == 0) {
            throw new UxException("手机号码不能为空");
        } else if (addrETxt.getText().length() == 0) {
            throw new UxException("详细地址不能为空");
        } else if (postCodeET.getText().length() == 0) {
            throw new UxException("邮政编码不能为空");
        } else if (regionId == 0 && mType == TYPE_NEW) {
            throw new UxException("请选择区域");
        }

        if (!InputChecker.isValidTelNumber(mobileETxt.getText().toString())) {
            throw new UxException("手机号码不正确");
        }

    }

    /**
     * Returns silently while a request is pending. Network problems throw, and onClick shows the
     * message.
     */
    private synchronized void onDelClick() throws UxException {

        if (isBusy) {
            return;
        }

        if (!Util_deviceKt.isNetworkConnected(MineAddressChangeActivity.this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        Subscription subscribe = UserApi.delAddressAsync(userAddr.getAddrID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(MineAddressChangeActivity.this, e);
                        isBusy = false;
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onNext(response);
                        AppUtil.showTostMsg(MineAddressChangeActivity.this, "已删除");
                        // Listeners receive the deleted address object under the tag
                        // UserAddressDel.
                        EventBus.getDefault().post(userAddr, "UserAddressDel");
                        isBusy = false;
                        finish();
                    }
                });

        addSubscription(subscribe);
        // The flag is set here after subscribing, whereas the save path sets it in onStart.
        isBusy = true;
    }

    /***
     * 保存动作（新增或修改）
     */
    private synchronized void onOkClick() throws Exception {

        if (isBusy) {
            return;
        }

        if (!Util_deviceKt.isNetworkConnected(MineAddressChangeActivity.this)) {
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        if (userAddr == null)
            userAddr = new UserAddress();

        // Validation runs before saveEntity, so a rejected form leaves the fields of userAddr
        // untouched.
        checkValue();
        saveEntity();

        Observable<UserAddress> ob = null;
        if (mType == TYPE_MODIFY) {
            ob = UserApi.updateUserAddressApi(userAddr);
        } else {
            ob = UserApi.addUserAddressApi(userAddr);
        }

        Subscription subs = ob.compose(new ApiScheduler<UserAddress>())
                .subscribe(new DefaultSubscriber<UserAddress>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(mActivity, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                        isBusy = false;
                    }

                    @Override
                    public void onNext(UserAddress address) {
                        super.onNext(address);
                        //modifyUserAddress
                        if (mType == TYPE_MODIFY) {
                            AppUtil.showTostMsg(mActivity, "收货地址已修改成功。");
                            // An update posts the locally edited userAddr, while an add posts the
                            // object returned by the API.
                            EventBus.getDefault().post(userAddr, "UserAddressChange");
                            mActivity.finish();
                        } else {
                            AppUtil.showTostMsg(mActivity, "收货地址已新增成功。");
                            EventBus.getDefault().post(address, "UserAddressAdd");
                            mActivity.finish();
                        }
                        isBusy = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs when the subscription is made, so a second tap during the request
                        // hits the isBusy guard.
                        isBusy = true;
                    }
                });

        addSubscription(subs);
    }

}
