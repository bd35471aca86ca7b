/*
 * A small picker that returns either a chosen row position or typed introduction text. The
 * intent's "type" is reused as the result code. Types 4 and 5 show the list passed in the "data"
 * extra, and any other type shows an edit box with a save button. The position comes back under
 * "position" and the text under "introduction".
 */
package com.belmerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerex.adapter.AttributeChooseAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.util.ListUtil;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性选择界面
 *
 */
public class KnowLedgeAttributeChooseActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, tv_save;
    private ListView listview;
    private EditText edit_introduction;
    private List<ListUtil> mData = new ArrayList<>();
    private AttributeChooseAdapter mAdapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klg_attribute_choose);
        // A missing extra gives 0, which takes the introduction branch.
        type = getIntent().getIntExtra("type", 0);//4年级 5科目
        initView() ;
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_mimi);
        tv_save = (TextView) findViewById(R.id.tv_save);
        listview = (ListView) findViewById(R.id.listview);
        edit_introduction = (EditText) findViewById(R.id.edit_introduction);
        tv_save.setOnClickListener(this);

        if (type == 4 || type == 5) {//4年级 5科目
            // In the other branch mData stays an empty list, so the adapter built below has no
            // rows, and the list is hidden anyway.
            mData = (List<ListUtil>) getIntent().getSerializableExtra("data");
            MyLog.i("size", "size:" + mData.size());
            listview.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.GONE);
            edit_introduction.setVisibility(View.GONE);
            if (type == 4) {
                title.setText("选择年级");
            } else {
                title.setText("选择科目");
            }

        } else {//简介
            tv_save.setVisibility(View.VISIBLE);
            edit_introduction.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            title.setText("填写简介");
        }

        mAdapter = new AttributeChooseAdapter(this, mData);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent mIntent = new Intent();
                // Only the row index is returned. The caller maps it back into the list it sent in
                // "data".
                mIntent.putExtra("position", i);
                setResult(type, mIntent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Finishing without setResult leaves the default RESULT_CANCELED, so the caller gets
            // no position or text.
            finish();
        } else if (v.getId() == R.id.tv_save) {
            Intent mIntent = new Intent();
            // The text is returned as typed, and it may be empty.
            mIntent.putExtra("introduction", edit_introduction.getText().toString());
            setResult(type, mIntent);
            finish();
        }
    }
}
