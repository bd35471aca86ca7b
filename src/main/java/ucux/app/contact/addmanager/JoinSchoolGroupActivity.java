/*
 * A search screen for joining a school, class or teacher group. initViews reads the join type, the
 * search scene and the scene handed to the sub-group list from the intent, and builds two
 * TempStyle objects. Results at level 1 get the school style and all others the class style.
 * Tapping a school or company opens SubGroupListActivity for a result. Both the group picked there
 * and a directly tapped group go through prepareJoin, which checks the join mode and any join code
 * before runJoinActivity opens the commit screen for the join type.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;

import ucux.app.R;
import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.biz.GroupsBeanBiz;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;
import ucux.lib.UxException;

public class JoinSchoolGroupActivity extends JoinSearchBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Matched in onActivityResult to recognise the sub-group list's reply.
     */
    private final static int REQEUEST_CODE_SUB_GROUPS = 1;

    /**
     * Read in initViews from "extra_data", defaulting to TEACHER_JOIN. It picks the title and the
     * mode passed to the commit screen.
     */
    private int joinType;
    private SearchGroupScene searchType;
    private SearchGroupScene subScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

        }catch (Exception e){
            ucux.app.utils.AppUtil.screenLoadError(this, e);
        }
    }
    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {

        joinType = getIntent().getIntExtra("extra_data", JoinGroupChooseActivity.TEACHER_JOIN);
        // Both scenes fall back to SearchGroupScene.Other when the caller sends no extra.
        searchType = SearchGroupScene.valueOf(
                getIntent().getIntExtra("extra_integer", SearchGroupScene.Other.getValue()));

        subScene = SearchGroupScene.valueOf(getIntent().getIntExtra("extra_type", SearchGroupScene.Other.getValue()));

        // Both branches use the same hint; only the title differs.
        if (joinType == JoinGroupChooseActivity.TEACHER_JOIN) {
            titleView.setText("加入班级/教师组");
            searchView.setHint("输入学校名称/班主任手机号/班号");
        }else {
            titleView.setText("加入班级");
            searchView.setHint("输入学校名称/班主任手机号/班号");
        }

        rightView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        // handleSearchResult assigns schoolStyle and classStyle, so they have to exist before a
        // search can finish; initViews builds them.
        initialStyle();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Schools and companies are opened for drilling down instead of being joined.
            Groups book = (Groups) adapter.getItem(position);
            if (GroupsBeanBiz.isCompanyOrSchool(book) ) {

                runGetSubGroupsActy(book);

            }else {
                prepareJoin(book);
            }

        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onSearchClick() throws Exception {

        listView.setEmptyView(null);
        onSearch(searchType, searchView.getText().toString().trim());

    }

    @Override
    protected void handleSearchResult(List<Groups> response) {

        try{
            // The empty text is set before the list data, using the query as typed.
            emptyView.setText(String.format("小优没查到与“%s”相关的学校/班级", searchView.getText()));

            List<IContactBook> tjList = new ArrayList<>();
            if (response != null && response.size() > 0){

                for (Groups groups : response){
                    // Level 1 gets schoolStyle; any other level, for example 2, gets classStyle,
                    // and that choice decides which name fields TempStyle shows.
                    if (groups.getLevel() == 1){
                        groups.setAdapterStyle(schoolStyle);
                        groups.setStickHeaderStyle(schoolStyle);
                    }else {
                        groups.setAdapterStyle(classStyle);
                        groups.setStickHeaderStyle(classStyle);
                    }
                }

                tjList.addAll(response);
            }

            // Only the search hits are listed; a null or empty response yields an empty list.
            setAdapterData(tjList);
        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);
        }

    }

    private void runGetSubGroupsActy(Groups groups) {

        Intent it = new Intent(this, SubGroupListActivity.class);
        // The sub-group list receives the scene, the school's main name as its title and its GID
        // as "extra_data".
        it.putExtra("extra_type", subScene.getValue());
        it.putExtra("extra_title", groups.getMainName());
        it.putExtra("extra_data", groups.getGID());
        startActivityForResult(it, REQEUEST_CODE_SUB_GROUPS);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancel, is ignored, including the super call.
        // A missing Intent would throw inside the try and be shown.
        if (resultCode == RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == REQEUEST_CODE_SUB_GROUPS){
                try {
                    Groups datas = data.getParcelableExtra("extra_data");
                    if (datas != null){
                        prepareJoin(datas);
                    }

                }catch (Exception e){
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }

    }

    /**
     * Throws UxException when the join mode is 0; both callers catch it and show the message.
     */
    private void prepareJoin(final Groups book) throws UxException {
        int jMode = GroupJoinPresenter.transformJModeForJoin(book);
        if (jMode == 0){
            throw new UxException("已设置禁止加入。");
        }
        if (jMode == 2){
            InputAlertDialog dialog = new InputAlertDialog(this);
            dialog.setContentText("验证码");
            dialog.setHintText("请输入加群验证码");
            dialog.setConfirmText("确认");
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {

                    try{
                        String incode = dialog.getEditText().toString();
                        // The same code check as in the other join screen: a match opens the
                        // commit screen and closes the dialog, and a mismatch keeps the dialog
                        // open.
                        if (book.getInCode().equals(incode)) {
                            runJoinActivity(book);
                            dialog.dismiss();
                        } else {
                            AppUtil.showTostMsg(JoinSchoolGroupActivity.this, "验证码错误。");
                        }

                    }catch(Exception e){
                        AppUtil.showExceptionMsg(JoinSchoolGroupActivity.this, e);
                    }
                }
            });
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setCancelable(true);
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }else {
            runJoinActivity(book);
        }
    }

    private void runJoinActivity(Groups book){
        // TEACHER_JOIN and PARENT_JOIN are passed through; any other joinType value is sent as
        // STUDENT_JOIN.
        if (joinType == JoinGroupChooseActivity.TEACHER_JOIN){
            IntentUtil.runJoinGroupCommitActivity(this, JoinGroupChooseActivity.TEACHER_JOIN, book);
        }else if(joinType == JoinGroupChooseActivity.PARENT_JOIN){
            IntentUtil.runJoinGroupCommitActivity(this, JoinGroupChooseActivity.PARENT_JOIN, book);
        }else {
            IntentUtil.runJoinGroupCommitActivity(JoinSchoolGroupActivity.this, JoinGroupChooseActivity.STUDENT_JOIN, book);

        }
    }

    /**
     * These stay null until initialStyle runs from initViews.
     */
    TempStyle schoolStyle;
    TempStyle classStyle;
    private void initialStyle() {
        // Both styles share one icon. They differ in their py and first-char values, their header
        // text and their type, which selects the name fields.
        schoolStyle = new TempStyle(R.drawable.skin_ph_home_company, "a", "a", "学校", 1);
        classStyle = new TempStyle(R.drawable.skin_ph_home_company, "b", "b", "班级", 2);
    }

    /**
     * A fixed style shared by every row of one kind. It returns constant pinyin, first-char and
     * header values, and it picks per-row name fields by type.
     */
    public static class TempStyle implements IContactBookAdapterStyle, IStickHeader {


        public final static int SCHOOL = 1;
        public final static int CLASS = 2;

        private int defaultId;

        private String py;
        private String firstChar;
        private String headerStr;
        private int type;
        public TempStyle(int defaultId, String py, String firstChar, String headerStr, int type){
            this.defaultId = defaultId;
            this.py = py;
            this.firstChar = firstChar;
            this.type = type;
            this.headerStr = headerStr;
        }

        @Override
        public int getDefResId() {
            return defaultId;
        }


        @Override
        public String getPYCode() {
            return py;
        }

        @Override
        public String getFirstChar() {
            return firstChar;
        }

        @Override
        public String getHeaderString() {
            return headerStr;
        }

        @Override
        public String getMainName(Object object) {
            // An object that is not Groups gets an empty string here and in getRemarkName.
            String fName = "";
            if (object instanceof Groups){
                // School rows show FName; class rows show Name.
                if (type == SCHOOL){
                    fName = ((Groups) object).getFName();
                }else {
                    fName = ((Groups) object).getName();
                }
            }
            return fName;
        }

        @Override
        public String getRemarkName(Object object) {
            String rName = "";
            if (object instanceof Groups){
                if (type == SCHOOL){
                    rName = ((Groups) object).getRName();
                }else {
                    Groups g = (Groups) object;
                    rName = g.getRName();
                    // social groups show their description, other groups their parent group name
                    String midStr;
                    if (GroupsBeanBiz.isSocialGroups(g)){
                        midStr = g.getDesc();
                    }else {
                        midStr = g.getPGName();
                    }
                    // With PGName "Grade 1" and RName "R" the result is "Grade 1\nR". An empty
                    // RName gives just "Grade 1", and an empty midStr leaves RName as it is.
                    if (!TextUtils.isEmpty(midStr)) {
                        if (TextUtils.isEmpty(rName)) {
                            rName = midStr;
                        } else {
                            rName = String.format("%s\n%s", midStr, g.getRName());
                        }
                    }
                }
            }
            return rName;
        }

        @Override
        public boolean isShowArrow() {
            // Every row shows an arrow, whether it drills into sub-groups or starts a join.
            return true;
        }

        @Override
        public void setOtherViewStyle(View view) {

        }

        @Override
        public void setOtherView2Style(TextView view) {

        }
    }
}
