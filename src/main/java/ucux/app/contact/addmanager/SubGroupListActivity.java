/*
 * Lists the sub-groups of one group and returns the tapped one to the caller. onCreate reads the
 * group id, title and search scene from the intent, then loads the sub-groups once for that id and
 * scene behind a loading dialog. The result replaces the list adapter. A failure shows an error
 * dialog whose button closes the screen. Tapping an item returns that group as extra_data with
 * RESULT_OK.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.contact.ContactAdapter;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

/**
 * 摘要：下级组织列表
 */
public class SubGroupListActivity extends BaseActivityWithSkin implements View.OnClickListener,AdapterView.OnItemClickListener {

    long gid;
    String title;
    ListView listView;
    ContactAdapter adapter;
    SearchGroupScene searchGroupScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_listview);

            applyThemeColorStatusBar();

            initExtras();

            initViews();
        }catch(Exception e){

            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras(){

        // -1 is the default, so a missing id is rejected. The exception is caught in onCreate and
        // reported through screenLoadError.
        gid = getIntent().getLongExtra("extra_data", -1);

        if (gid == -1) {
            throw new IllegalArgumentException("参数错误：gid==-1");
        }

        title = getIntent().getStringExtra("extra_title");

        int searchScene = getIntent().getIntExtra("extra_type", SearchGroupScene.Other.getValue());
        searchGroupScene = SearchGroupScene.valueOf(searchScene);

    }

    private void initViews(){

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(ucux.bl.R.id.navTitle)).setText(title);

        listView = (ListView)findViewById(ucux.live.R.id.listView);

        TextView emptyView = (TextView)findViewById(R.id.empty_view);
        // The empty view appears whenever the adapter has no rows, including after a null result.
        emptyView.setText("无任何班级和教师组信息。");
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        getDataAsync();
    }

    private void getDataAsync(){

        SnsApi.getSubGroups(gid, searchGroupScene)
        .compose(new ApiScheduler<List<Groups>>())
        .subscribe(new DefaultSubscriber<List<Groups>>() {

            SweetAlertDialog dialog;

            @Override
            public void onStart() {
                dialog = AppUtil.showLoading(mActivity, String.format("正在获取'%s'的班级等信息...", title));

            }

            @Override
            public void onError(Throwable e) {

                // The error dialog's "退出" button dismisses it and closes the screen, since there
                // is nothing to show without data.
                AppUtil.toError(dialog, ExceptionUtil.getMessage(e), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        dialog.dismiss();
                        finish();
                    }
                }, "退出", false);
            }

            @Override
            public void onNext(List<Groups> groupses) {

                // A null result still gets an adapter, with no data, so the empty view takes over.
                if (groupses == null) {
                    adapter = new ContactAdapter(SubGroupListActivity.this);
                } else {

                    adapter = new ContactAdapter(SubGroupListActivity.this, groupses);
                }

                listView.setAdapter(adapter);

                DialogUtil.hideDialog(dialog);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the back button, an error exit and an item pick, plays the
        // exit animation.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {

        // The only view given this listener is navBack, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {

            // If the item cannot be read as a Groups, the exception is dropped and the screen
            // stays open.
            Groups groups = (Groups) adapter.getItem(position);

            Intent it = new Intent();
            it.putExtra("extra_data", groups);

            setResult(RESULT_OK, it);

            finish();

        } catch (Exception e) {

        }
    }
}
