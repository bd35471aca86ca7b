/*
 * Collects the final settings for a new group whose name and type arrive as intent extras, then
 * submits it through GroupBiz.addGroupAsync. typeId decides whether a row for picking a parent
 * organization is shown next to the region row. The picker screens report back through
 * onActivityResult, which stores parentGroup or regionId in fields that onCommitClick later reads.
 * A chosen parent group hides the region row and makes the commit ignore any region; without a
 * parent, a region is mandatory. On success the activity returns RESULT_OK to its caller and
 * closes.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.PBBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.base.ApiResponseErrorListener;
import ucux.lib.UxException;

public class CreateMineGroupCommitActivity extends BaseActivityWithSkin implements View.OnClickListener {

    ImageView headImg;
    TextView nameText;
    TextView typeText;

    TextView rightText;

    SwitchButton tjCheck;

    String groupName;
    int typeId;

    TextView upJgText;

    RelativeLayout upOrganLayout,regionLayout;
    Groups parentGroup;
    /**
     * Zero means no region has been picked; onCommitClick rejects zero unless a parent group is
     * set, and resets it to zero when one is.
     */
    long regionId;
    TextView regionText;
    /**
     * Passed as the admin list to addGroupAsync; no code in this class reassigns it, so it is sent
     * as its initial empty string.
     */
    String adminStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wrapping setup here means a failure in reading extras or binding views is reported
        // through screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_mine2);
            applyThemeColorStatusBar();
            // Extras must be read before initByType, which needs groupName and typeId.
            initExtras();
            initViews();
            initByType();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {

        groupName = getIntent().getStringExtra("extra_string");
        // A missing extra yields 0, which initByType treats like any type other than 1.
        typeId = getIntent().getIntExtra("extra_type",0);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void initViews() {

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(ucux.bl.R.id.navTitle)).setText("创建群组");

        rightText = (TextView) findViewById(R.id.navMore);
        rightText.setOnClickListener(this);
        rightText.setText("完成");

        headImg = (ImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        nameText = (TextView) findViewById(com.coinsight.xyq.R.id.name_text);
        typeText = (TextView) findViewById(R.id.type_text);

        upJgText = (TextView) findViewById(R.id.up_jg_text);
        tjCheck = (SwitchButton) findViewById(R.id.tj_check);

        upOrganLayout = (RelativeLayout) findViewById(R.id.lot_up_organ);
        upOrganLayout.setOnClickListener(this);

        regionLayout=(RelativeLayout)findViewById(R.id.r_lot_region);
        regionLayout.setOnClickListener(this);
        regionText=(TextView)findViewById(R.id.region_text);
    }

    private void initByType() {
        nameText.setText(groupName);
        // Only typeId 1 reveals the parent-organization row; any other value, such as 0 or 2,
        // hides it, so such groups can only be submitted with a region.
        if (typeId == 1) {
            headImg.setImageResource(R.drawable.skin_ph_home_company);
            typeText.setText("企业");
            upOrganLayout.setVisibility(View.VISIBLE);
        } else {
            headImg.setImageResource(R.drawable.placeholder_group);
            typeText.setText("兴趣群");
            upOrganLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.lot_up_organ) {
                // Request code 200 must match the branch in onActivityResult that reads the chosen
                // parent group.
                IntentUtil.runSearchSchoolByCreateActy(this, CreateGroupScene.StaffGroup, SearchGroupScene.Company, 200);
            } else if (vid == R.id.navMore) {
                onCommitClick();
            } else if(vid == R.id.r_lot_region)
            {IntentUtil.runSelectRegionActy(this,SelectRegionActivity.REQUEST_CODE_REGION);}
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() throws UxException {
        // PGID stays 0 without a parent group, and the scene below depends on it: PGID > 0 selects
        // StaffGroup, otherwise SocialGroup.
        long PGID = 0;
        if (parentGroup != null) {
            PGID = parentGroup.getGID();
            // Clearing the region here means a group with a parent is sent with RID 0 and an empty
            // RName, even if a region was picked before the parent.
            regionId=0;
            regionText.setText("");
        } else if(regionId==0) throw new UxException("请选择所在区域。");

        Groups subGroup = new Groups();
        subGroup.setPGID(PGID);
        subGroup.setName(groupName);
        subGroup.setRecommend(tjCheck.isChecked());
        subGroup.setRID(regionId);
        subGroup.setRName(regionText.getText().toString());
        // The loading dialog is handed to both callbacks, which dismiss it through
        // toSuccessAndFinish or toError.
        final SweetAlertDialog sad = AppUtil.showLoading(this, "正在提交信息，请稍后...");
        GroupBiz.addGroupAsync(PGID > 0 ? CreateGroupScene.StaffGroup : CreateGroupScene.SocialGroup, subGroup, adminStr,
                new PBBiz.OnBizSuccessNotify() {
                    @Override
                    public void OnSuccessNotify() {
                        // The result is set before toSuccessAndFinish so the caller receives
                        // RESULT_OK when the activity finishes.
                        CreateMineGroupCommitActivity.this.setResult(RESULT_OK);
                        AppUtil.toSuccessAndFinish(CreateMineGroupCommitActivity.this, sad, "创建成功！");
                    }
                }, new ApiResponseErrorListener() {
                    @Override
                    public void onApiResponseError(Throwable ex) {
                        AppUtil.toError(sad, ex);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 200) {
                    // Once set, parentGroup is not cleared anywhere in this class, so the region
                    // row stays hidden for the rest of this screen.
                    parentGroup = (Groups) data.getParcelableExtra("extra_data");
                    upJgText.setText(parentGroup.getMainName());
                    regionLayout.setVisibility(View.GONE);
                }
                else if(requestCode==SelectRegionActivity.REQUEST_CODE_REGION){
                    String fullName=data.getStringExtra("extra_string2");
                    // The region id comes back under "extra_data" and its display name under
                    // "extra_string2"; the default 0 leaves the region unselected.
                    regionId=data.getLongExtra("extra_data",0);
                    regionText.setText(fullName);
                }
            } catch (Exception e) {
            }
        }
    }
}
