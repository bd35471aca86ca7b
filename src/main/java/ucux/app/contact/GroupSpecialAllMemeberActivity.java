/*
 * Shows the notice-sending permission screen for a group passed as a Parcelable extra. It sets the
 * title, wires the back button and both rows to one click listener, and keeps the two count views
 * in fields. In onClick only the back button has an action.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class GroupSpecialAllMemeberActivity extends BaseActivityWithSkin implements View.OnClickListener {

    Groups mGroups;

    TextView staffCnt;
    TextView studentCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_all_special_send);
            this.applyThemeColorStatusBar();
            initViews();
        } catch (Exception ex) {
            // Any setup failure, including a missing layout view, is reported through
            // screenLoadError.
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        this.applyThemeColorStatusBar();
    }

    private void initViews() {
        // May be null when the extra is absent; nothing in this screen reads it yet.
        mGroups = getIntent().getParcelableExtra("extra_data");
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("通知发送权限");

        // Both rows share onClick, which finishes only on navBack.
        findViewById(R.id.r_lot_all_staff).setOnClickListener(this);
        findViewById(R.id.r_lot_all_parent).setOnClickListener(this);
        staffCnt = (TextView) findViewById(R.id.tv_all_staff_cnt);
        studentCnt = (TextView) findViewById(R.id.tv_all_student_cnt);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) { //返回
                finish();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

}
