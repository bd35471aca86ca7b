/*
 * Shows the member types for one group type id, read from the local relation database, and returns
 * the tapped MemberType to the caller in extra_data with RESULT_OK. onCreate inflates the layout,
 * sets up the navigation bar and fills the list, in that order, because findViews and initDatas
 * look up views in the inflated layout.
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
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.mdl.common.adapter.SingleLineAdapter;
import ucux.mdl.common.ui.RequestStringActivity;

/**
 * 选择身份类型
 */
public class ChoiceMTypeAcitivity extends BaseActivityWithSkin implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the new-relation text input started from the navMore button.
     */
    private static final int REQUEST_CODE_ADD = 0x01;
    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_morebtn);
            applyThemeColorStatusBar();
            findViews();
            initDatas();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("身份类型");
        findViewById(R.id.navMore).setVisibility(View.GONE);

    }

    private void initDatas() {
        // -1 is used when the caller passes no group type id, and it goes straight to the query.
        long gypeId = getIntent().getLongExtra("extra_data", -1);
        List<MemberType> memberTypes = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(gypeId);

        ListView mListView = (ListView) findViewById(ucux.live.R.id.listView);
        mListView.setOnItemClickListener(this);
        adapter = new SingleLineAdapter(this, memberTypes);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position is used directly because this list adds no header rows.
            MemberType memberType = (MemberType) adapter.getItem(position);
            Intent it = new Intent();
            // putExtra compiles here only because MemberType is Serializable or Parcelable, and
            // the caller reads it back the same way.
            it.putExtra("extra_data", memberType);
            setResult(RESULT_OK, it);
            finish();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // navBack closes the screen with no result. navMore asks for a new relation name,
            // launched with REQUEST_CODE_ADD.
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                Intent it = RequestStringActivity.newIntent(this, "新增关系", "与孩子的关系", "");
                startActivityForResult(it, REQUEST_CODE_ADD);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }
}
