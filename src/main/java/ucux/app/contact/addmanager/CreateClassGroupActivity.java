/*
 * Creates a class on top of CreateSchooleGroupBaseActivity. It hides one name layout, sets the
 * title and wires the phase, group-name and jyjd rows. On create it checks the selections and
 * entered name, then hands the built group to createAsync.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ucux.app.biz.GroupBiz;
import ucux.entity.relation.contact.Groups;
import ucux.lib.UxException;

public class CreateClassGroupActivity extends CreateSchooleGroupBaseActivity
        implements View.OnClickListener,GradeAndClassDialog.OnSelectListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tGroupNameLayout.setVisibility(View.GONE);
        titleText.setText("创建班级");
        phaseLayout.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        jyjdLayout.setOnClickListener(this);
    }

    @Override
    protected void initViewsByGroup() {
        super.initViewsByGroup();
    }

    /**
     * Checks run in order: phase, then class and grade, then the trimmed name. The first missing
     * value throws UxException with its message. When parentGroup is null the parent id stays 0;
     * otherwise it is that group's GID.
     */
    @Override
    protected void onCreateClick() throws UxException {
        if (phaseModel == null)
            throw new UxException("请选择教育阶段！");
        if (classModel == null || gradeModel == null)
            throw new UxException("请选择班级！");

        String gNameStr = gNameET.getText().toString().trim();
        if (TextUtils.isEmpty(gNameStr))
            throw new UxException("请输入班级名");

        long PGID = 0;
        if(parentGroup!=null)
            PGID = parentGroup.getGID();
        Groups group = GroupBiz.createPostClassGroup(PGID,gradeModel.getVal(),
                classModel.getVal(),phaseModel.getVal() ,gNameStr);
        createAsync(group, adminStr);
    }

}
