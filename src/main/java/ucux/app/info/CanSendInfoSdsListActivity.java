/*
 * Lets the user pick one group session that can receive a message of a given type and hands it
 * back to the caller as an activity result. onCreate reads the type id from the launching intent,
 * then initViews fills the list from SDBiz.getAppSdListCanSend for that type. Tapping a row
 * returns the chosen AppSD under "extra_data" with RESULT_OK, while the back button closes the
 * screen without setting a result.
 */
package ucux.app.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.app.v4.content.MSessionBuilder;
import ucux.app.v4.content.MSessionDescDecoration;
import ucux.app.v4.content.MSessionListAdapter;
import ucux.entity.session.sd.AppSD;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class CanSendInfoSdsListActivity extends BaseActivityWithSkin implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    MSessionListAdapter sessionAdapter;
    /**
     * Type id used to filter the sessions; it becomes 1 when the launching intent carries no
     * "extra_type".
     */
    int infoTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();

            // Must be read before initViews, because the list query there depends on it.
            infoTypeId = getIntent().getIntExtra("extra_type", 1);
            initViews();
        } catch (Exception ex) {
            // Any failure during setup, including a missing view in the layout, is reported as a
            // screen load error instead of crashing.
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("选择");
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("未查找到可以发送消息的群组。");

        ListView listView = (ListView) findViewById(ucux.live.R.id.listView);
        sessionAdapter = MSessionBuilder.INSTANCE.createListAdapter(this, SDBiz.getAppSdListCanSend(infoTypeId),
                new MSessionDescDecoration(this, 1L, false));
        listView.setAdapter(sessionAdapter);
        listView.setOnItemClickListener(this);
        // The empty view takes the list's place whenever the adapter holds zero sessions.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so the screen closes with no
        // result set.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is cast to AppSD; a failure here is shown as a message and the screen stays
            // open.
            AppSD appSD = (AppSD) sessionAdapter.getItem(position);
            Intent it = new Intent();
            it.putExtra("extra_data", appSD);
            setResult(RESULT_OK, it);
            finish();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }
}
