/*
 * Lets the user pick a relationship name from the relationships string array and hands it back to
 * the caller as the "extra_string" result. The nav add button opens RequestStringActivity for a
 * new name. An OK result puts that name at the top of the list, where it can be picked like the
 * others.
 */
package ucux.app.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.ISingleLine;
import ucux.mdl.common.adapter.SingleLineAdapter;
import ucux.mdl.common.ui.RequestStringActivity;

public class ChoiceRelationShipAcitivity extends BaseActivityWithSkin
        implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the add-name screen, checked in onActivityResult so that only that screen's
     * result is inserted into the list.
     */
    private static final int REQUEST_CODE_ADD = 1;
    /**
     * Set in initDatas. onItemClick and onActivityResult both use it, so both rely on onCreate
     * having run through.
     */
    SingleLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure is shown through AppUtil.screenLoadError rather than thrown.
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
        // navBack and navTitle come from the ucux.bl resource class and navMore from the app's
        // own. onClick compares against these same ids.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("选择关系");

        ImageButton imgBtn = (ImageButton) findViewById(R.id.navMore);
        imgBtn.setImageResource(R.drawable.slt_ic_nav_add);
        imgBtn.setOnClickListener(this);
    }


    private void initDatas() {
        String[] tempSubjects = getResources().getStringArray(R.array.relationships);
        List<RelationShip> infoSubjects = new ArrayList<>();
        for (String string : tempSubjects) {
            infoSubjects.add(new RelationShip(string));
        }
        ListView mListView = (ListView) findViewById(ucux.live.R.id.listView);
        mListView.setOnItemClickListener(this);
        adapter = new SingleLineAdapter(this, infoSubjects);
        mListView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The caller gets the row's title string, not its position.
            String subject = adapter.getItemString(position);
            Intent it = new Intent();
            it.putExtra("extra_string", subject);
            setResult(RESULT_OK, it);
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                Intent it = RequestStringActivity.newIntent(this, "新增关系", "与孩子的关系", "");
                startActivityForResult(it, REQUEST_CODE_ADD);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: a cancelled add screen, or any other request code, leaves the
        // list as it is. A null data intent throws inside the try and is only shown as a message.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD) {
            try {
                String newSubject = data.getStringExtra("extra_string");
                RelationShip infoSubject = new RelationShip(newSubject);
                // Index 0 places the new name above the array entries. It exists only in this
                // adapter's list.
                adapter.getDatas().add(0, infoSubject);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }

    }

    private static class RelationShip implements ISingleLine {
        String name;

        public RelationShip(String name) {
            this.name = name;
        }

        @Override
        public long getPrimaryKey() {
            // Every entry reports key 0. The name returned by getTitle is the only data it
            // carries.
            return 0;
        }

        @Override
        public String getTitle() {
            return name;
        }

    }
}
