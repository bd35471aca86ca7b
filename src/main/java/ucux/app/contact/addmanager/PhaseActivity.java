/*
 * Lets the user pick an education phase from the locally stored value list and hands it back.
 * onCreate sets up the nav bar and fills a single-line list from the database. A row tap returns
 * the chosen ValueListApiModel as the result. Back closes the screen without a result.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.common.ValueListApiModel;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.biz.BaseBiz;
import ucux.mdl.common.adapter.SingleLineAdapter;

/**
 * 选择教育阶段: lists the phases kept in the local value list and returns the chosen one as
 * "extra_data".
 */
public class PhaseActivity extends BaseActivityWithSkin implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in setup, the database read included, is shown as a screen load error
        // instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_morebtn);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("教育阶段");
            findViewById(R.id.navMore).setVisibility(View.GONE);

            List<ValueListApiModel> phases = BaseBiz.queryValueListApiModelsDB(ValueListType.Phase);
            ListView listView = (ListView) findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
            adapter = new SingleLineAdapter(this, phases);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Tints the status bar again when the skin changes, as onCreate does at start.
        applyThemeColorStatusBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent it = new Intent();
            // The picked model goes back under extra_data with RESULT_OK; a failure shows a
            // message and leaves the screen open.
            it.putExtra("extra_data", (ValueListApiModel) adapter.getItem(position));
            setResult(RESULT_OK, it);
            finish();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes with no result set, which the caller sees as cancelled.
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }
}
