/*
 * Shows the user's shipping addresses from local storage right away, then, if
 * UserAddressBiz.doPolicy allows, replaces them with the server list and overwrites local storage.
 * Add, delete and change events posted on EventBus under the three public tags update both local
 * storage and the adapter's list, then refresh the view. EventBus registration follows initViews
 * in onCreate and is undone in onDestroy.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;

import java.util.Collection;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;

import ucux.app.R;
import ucux.app.adapters.TwoTxtAdapter;
import ucux.app.biz.UserAddressBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ITwoLine;

public class MineAddressActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = "MineAddressActivity";
    public static final String EVENT_TAG_ADD = "UserAddressAdd";
    public static final String EVENT_TAG_DEL = "UserAddressDel";
    public static final String EVENT_TAG_CHANGE = "UserAddressChange";

    protected ListView mListV;
    /**
     * The adapter holds items as ITwoLine, and every handler casts them to UserAddress, so it must
     * hold only addresses.
     */
    TwoTxtAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();
            initViews();
            // Registration comes after initViews, so the adapter is already set whenever an event
            // handler can run.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void initViews() {
        ((TextView)findViewById(ucux.bl.R.id.navTitle)).setText("收货地址");
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

        // Although it is named header, this view is added as a list footer. Its clicks reach
        // onClick, which acts only if the view's id is addRlot.
        View header = getLayoutInflater().inflate(R.layout.header_address_add, null);
        header.setOnClickListener(this);

        mListV = (ListView) findViewById(ucux.live.R.id.listView);
        mListV.addFooterView(header);
        mListV.setOnItemClickListener(this);

        initDataByStrategy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            AppUtil.unregistEventBus(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //初始化数据
    private void initDataByStrategy() {
        //1、显示本地
        List<UserAddress> datas = UserAddressBiz.getAddressesListLocal();
        adapter = new TwoTxtAdapter(this, datas);
        mListV.setAdapter(adapter);

        // The local list stays on screen. The network refresh runs only when doPolicy returns
        // true.
        if(UserAddressBiz.doPolicy()){
            //2、然后再进行网络刷新，最终数据再提交给界面
            getDataAsync();
        }
    }

    private void getDataAsync() {
        // With no connection the user gets a toast, and the local list stays as it is.
        if(!Util_deviceKt.isNetworkConnected(this)){
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }
        Subscription subs= UserApi.getUserAddressList()
                .compose(new ApiScheduler<List<UserAddress>>())
                .subscribe(new DefaultSubscriber<List<UserAddress>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        AppUtil.showExceptionMsg(mActivity, e);
                    }

                    @Override
                    public void onNext(List<UserAddress> userAddresses) {
                        super.onNext(userAddresses);
                        // A raw Collection cast is needed because the adapter's list is typed by
                        // ITwoLine.
                        adapter.setDatas((Collection) userAddresses);
                        adapter.notifyDataSetChanged();
                        // Local storage is overwritten only after the new list is shown. If an
                        // error occurs, both the screen and local storage keep the old data.
                        UserAddressBiz.saveAddressByClear(userAddresses);//保存到当前用户名下覆盖式保存
                    }
                });

        addSubscription(subs);
    }

    /**
     * 点击某条地址，进行修改操作
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The header count is subtracted to turn a list position into an adapter index. With
            // no headers, position 2 maps to item 2, and footers after the items do not shift
            // this.
            IntentUtil.runMineAddressAddActy(this, ((UserAddress)adapter.getItem(position- mListV.getHeaderViewsCount()) ));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 点击添加，进行添加操作
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.addRlot) {
                if(!Util_deviceKt.isNetworkConnected(this)){
                    // Offline, the add screen is not opened and the message goes through
                    // showExceptionMsg.
                    AppUtil.showExceptionMsg(this, "当前无网络连接，请检查您的网络设置。");
                }else {
                    IntentUtil.runMineAddressAddActy(this);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 新增一条地址
     * @param newData
     */
    @Subscriber(tag = EVENT_TAG_ADD)
    private void onAddressAdd(UserAddress newData){
        // A null payload is ignored, so nothing is saved or shown.
        if(newData!=null){
            try {
                UserAddressBiz.saveAddress(newData);
                // The new address is appended to the end of the list.
                adapter.getDatas().add(newData);
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 删除一条地址
     * @param data
     */
    @Subscriber(tag = EVENT_TAG_DEL)
    private void onAddressDel(UserAddress data){
        try {
            UserAddressBiz.deleteAddress(data);
            // Removing from the list inside the for-each is acceptable only because the loop
            // breaks at once. Continuing the iteration after the remove would throw
            // ConcurrentModificationException.
            for (ITwoLine item : adapter.getDatas()) {
                UserAddress temp = (UserAddress) item;
                if(temp.getAddrID()==data.getAddrID()){
                    adapter.getDatas().remove(item);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 改变一条地址
     * @param newData
     */
    @Subscriber(tag = EVENT_TAG_CHANGE)
    private void onAddressChange(UserAddress newData){
        try {
            UserAddressBiz.updateAddress(newData);
            // Replacing by index keeps the changed address in its place. If no id matches, only
            // local storage is updated.
            for (int i=0; i<adapter.getCount(); i++){
                UserAddress item = (UserAddress) adapter.getItem(i);
                if(item.getAddrID()==newData.getAddrID()){
                    adapter.getDatas().set(i, newData);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
