/*
 * Teacher-group variant of the school group screen: it hides the phase, class and class-name rows,
 * shows a single name field, and on commit validates that name and submits a teacher group under
 * the parent group, if any.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ucux.app.biz.GroupBiz;
import ucux.app.contact.SelectManager;
import ucux.entity.relation.contact.Groups;
import ucux.lib.UxException;

public class CreateTeacherGroupActivity extends CreateSchooleGroupBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the shared selection in SelectManager, which the admin result was read from,
        // after the base finish runs.
        SelectManager.getInstance().clearAll();
    }

    @Override
    protected void initViews() {
        super.initViews();

        tGroupNameLayout.setVisibility(View.VISIBLE);

        jyjdLayout.setVisibility(View.GONE);

        phaseLayout.setVisibility(View.GONE);
        groupNameLayout.setVisibility(View.GONE);

        titleText.setText("创建教师组");
        cetTGroupName.setHint("请输入部门/教师组名称");
    }

    @Override
    protected void initViewsByGroup() {
        super.initViewsByGroup();
    }

    @Override
    protected void onCreateClick() throws UxException {
        // The name is trimmed before the checks: blank is rejected, and 20 characters pass while
        // 21 throw.
        String gNameStr = cetTGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(gNameStr)) {
            throw new UxException("请输入教师组名称");
        }

        if (gNameStr.length() > 20) {
            throw new UxException("教师组/部门名字不能超过20个字符。");
        }
        // PGID stays 0 when no parent group was loaded, as in direct mode.
        long PGID = 0;
        if (parentGroup != null) {
            PGID = parentGroup.getGID();
        }

        Groups subGroup = GroupBiz.createPostTeacherGroup(PGID, gNameStr);
        // adminStr is the comma-separated MID list from the admin picker, or "" if none were
        // chosen.
        createAsync(subGroup,adminStr);
    }

}
