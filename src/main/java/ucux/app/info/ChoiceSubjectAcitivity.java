/*
 * Screen that lets the user pick a subject from a list and hands the choice back to the caller as
 * "extra_string" with RESULT_OK. Setup loads stored subjects through OtherBiz and seeds them from
 * a string-array resource when storage is empty. The header add button opens a text-input screen,
 * and its result is put at the top of the list and saved. A swipe menu with one delete item
 * removes a row from both the adapter and storage. Every list change goes through the shared
 * adapter, which initDatas must build before item, menu or result callbacks run.
 */
package ucux.app.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.biz.OtherBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.StringTable;
import ucux.enums.StrTableType;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ChoiceSubjectAcitivity extends BaseActivityWithSkin implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {
    SwipeMenuListView mListView;
    private static final int REQUEST_CODE_ADD = 1;
    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including layout inflation, is passed to screenLoadError
        // instead of propagating.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            this.findViews();
            this.initDatas();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        this.findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        ((TextView) this.findViewById(ucux.res.R.id.navTitle)).setText("选择科目");

        ImageButton imgBtn = (ImageButton) this.findViewById(R.id.navMore);
        imgBtn.setImageResource(R.drawable.slt_add_small);
        imgBtn.setOnClickListener(this);
    }

    private void initDatas() {
        mListView = (SwipeMenuListView) findViewById(com.coinsight.xyq.R.id.listView);
        mListView.setMenuCreator(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);

        List<StringTable> subjecTables = OtherBiz.getSubjects();
        // Seeding runs when storage returns null or an empty list. For example, on first open with
        // null, each R.array.subjects entry becomes a Subject-typed row and the list is saved, so
        // later opens read it from storage.
        if (subjecTables == null || subjecTables.size() == 0) {
            if (subjecTables == null) {
                subjecTables = new ArrayList<>();
            }
            String[] tempSubjects = this.getResources().getStringArray(R.array.subjects);
            for (String string : tempSubjects) {
                subjecTables.add(new StringTable(null, StrTableType.Subject.getValue(), string));
            }

            OtherBiz.saveSubjects(subjecTables);
        }

        adapter = new SingleLineAdapter(this, subjecTables);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Reads the tapped row's text, returns it under "extra_string" with RESULT_OK and
            // closes the screen.
            String subject = adapter.getItemString(position);
            Intent it = new Intent();
            it.putExtra("extra_string", subject);
            this.setResult(Activity.RESULT_OK, it);
            this.finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.res.R.id.navBack) {
                this.finish();
            } else if (v.getId() == R.id.navMore) {
                // REQUEST_CODE_ADD is how onActivityResult recognises the returned name.
                IntentUtil.runGetStringActy(this, REQUEST_CODE_ADD, "添加科目", "科目名", "请输入科目名称");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // 删除
            StringTable bean = (StringTable) adapter.getItem(position);
            adapter.removeAt(position);
            OtherBiz.deleteSubjects(bean);
        } catch (Exception e) {

        }
        // Reports the click as handled even when the delete threw.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so a cancelled input or any other request leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD) {
            try {
                String newSubject = data.getStringExtra("extra_string");
                StringTable infoSubject = new StringTable();
                infoSubject.setType(StrTableType.Subject.getValue());
                infoSubject.setVal(newSubject);

                // Inserting at index 0 puts the new subject at the top. notifyDataSetChanged is
                // required because the list is changed directly through getDatas().
                adapter.getDatas().add(0, infoSubject);
                adapter.notifyDataSetChanged();
                OtherBiz.saveSubject(infoSubject);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        // The menu is built once and cached in the menu field, so every position shares the same
        // instance.
        if (menu == null) {
            menu = new SwipeMenu(this);
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(ResourceUtil.dip2px(this, 90));
            deleteItem.setTitle("删除");
            // onMenuItemClick ignores this id and deletes for any item index.
            deleteItem.setId(1);
            deleteItem.setTitleSize(14);
            deleteItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(deleteItem);
        }
        return menu;
    }

    SwipeMenu menu;

    @Override
    public int getMenuViewTypeCount() {
        // A single menu view type (0 for every row) matches the single shared menu.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 0;
    }
}
