/*
 * A search screen for joining a group, built on JoinSearchBaseActivity. initViews sets the title,
 * hint and list listener and starts the recommended-list request; the search button searches in
 * the StaffGroup scene, and handleSearchResult fills the list. A tap on a recommended group goes
 * to onTJGroupClick, which refuses, asks for a numeric join code or opens the commit screen as a
 * SOCIAL_JOIN, depending on the group's join mode. Failures are shown through AppUtil instead of
 * being thrown.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;

import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.impl.IContactBook;
import ucux.lib.UxException;

public class JoinOtherGroupActivity extends JoinSearchBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An exception from the base onCreate is caught here and passed to
        // AppUtil.screenLoadError, so the screen reports a load error rather than letting it
        // propagate.
        try {
            super.onCreate(savedInstanceState);

        }catch (Exception e){
            ucux.app.utils.AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish().
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        titleView.setText("加入群组");
        searchView.setHint("请输入群号/班主任或群主手机号");
        rightView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        // Starts the recommended-list request once the views are configured.
        getRecommentListAsyc();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onSearchClick() throws Exception {
        onSearch(SearchGroupScene.StaffGroup, searchView.getText().toString().trim());
    }

    @Override
    protected void handleSearchResult(List<Groups> response) {
        try {

            List<IContactBook> results = new ArrayList<>();
            // With a null or empty response the adapter gets an empty list, even if tjGroups has
            // entries; otherwise tjGroups come first, so 2 recommended plus 3 hits give 5 rows
            // with the recommended ones on top.
            if (response != null && response.size() > 0) {
                for (Groups groups : response) {
                    groups.setAdapterStyle(resultStyle);
                    groups.setStickHeaderStyle(resultStyle);
                }
                if (tjGroups != null && tjGroups.size() > 0) {
                    results.addAll(tjGroups);
                }
                results.addAll(response);
            }

            setAdapterData(results);

            // Set after the data so the empty message quotes the current search text.
            emptyView.setText(String.format("未查到到与'%s'相关的群组。", searchView.getText()));
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }

    }

    @Override
    protected void onTJGroupClick(final Groups book) {
        try {
            // A mode of 0 is refused with the message below, 2 asks for a code, and any other
            // value opens the commit screen directly.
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
                            // On a match the commit screen opens and the dialog closes; on a
                            // mismatch the dialog stays open and a toast is shown. A null InCode
                            // makes equals throw, which the catch below reports.
                            if (book.getInCode().equals(incode)) {
                                IntentUtil.runJoinGroupCommitActivity(JoinOtherGroupActivity.this, JoinGroupChooseActivity.SOCIAL_JOIN, book);
                                dialog.dismiss();
                            } else {
                                AppUtil.showTostMsg(JoinOtherGroupActivity.this, "验证码错误。");
                            }

                        }catch(Exception e){
                            AppUtil.showExceptionMsg(JoinOtherGroupActivity.this, e);
                        }
                    }
                });
                // Limits the code field to the numeric keyboard.
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setCancelable(true);
                dialog.setCancelText("取消");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }else {
                IntentUtil.runJoinGroupCommitActivity(this, JoinGroupChooseActivity.SOCIAL_JOIN, book);

            }
        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);

        }
    }
}
