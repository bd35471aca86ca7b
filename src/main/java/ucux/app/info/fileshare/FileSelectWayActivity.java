/*
 * Hosts the screen where the user picks a source of files, placing FileSelectWayFragment in
 * grp_content and wiring the nav title and back button. Intents from newIntent carry the files
 * already selected as JSON, an optional maximum count, and the select-mode flag. When a new intent
 * carrying selected files arrives while in select mode, the activity returns that JSON unchanged
 * as its result and finishes.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;

public class FileSelectWayActivity extends FileSupportSelectActivity {

    /**
     * 获取跳转intent
     *
     * @param context       context
     * @param selectedFiles 已被选中的文件
     * @param maxCount      最大选择数量
     * @return intent
     */
    public static Intent newIntent(Context context, List<GroupFile> selectedFiles, int maxCount) {
        Intent intent = new Intent(context, FileSelectWayActivity.class);
        intent.putExtra("extra_files_selected", FastJsonKt.toJson(selectedFiles));
        intent.putExtra("extra_max_select_count", maxCount);
        intent.putExtra("extra_use_select_mode", true);
        return intent;
    }

    /**
     * 获取跳转intent
     *
     * @param context       context
     * @param selectedFiles 已被选中的文件
     * @return intent
     */
    public static Intent newIntent(Context context, List<GroupFile> selectedFiles) {
        Intent intent = new Intent(context, FileSelectWayActivity.class);
        intent.putExtra("extra_files_selected", FastJsonKt.toJson(selectedFiles));
        intent.putExtra("extra_use_select_mode", true);
        return intent;
    }


    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Reapplies the status bar color so it follows the newly applied skin.
        applyThemeColorStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_to_fragment);
        applyThemeColorStatusBar();

        FragmentManager fm = getSupportFragmentManager();
        Fragment contentFrag = fm.findFragmentById(R.id.grp_content);

        // Adds the fragment only when the container is empty. After recreation the fragment
        // manager restores the old fragment, and adding another would stack a second copy.
        if (contentFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.grp_content, FileSelectWayFragment.newInstance());
            ft.commit();
        }
        initView();
    }

    private void initView() {
        // nav bar
        TextView tvNavTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        // Nav views are looked up by id and may be absent from the layout, so each step is skipped
        // when its view is null.
        if (tvNavTitle != null) {
            tvNavTitle.setText(getString(R.string.file_nav_title_choice_way));
        }

        View back = findViewById(ucux.bl.R.id.navBack);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Example: when a later screen brings this activity back with "extra_files_selected", that
        // JSON string is copied to "extra_result_data" with RESULT_OK and the activity closes.
        // Without select mode or without that extra, the new intent is ignored.
        if (isSelectMode() && intent != null && intent.hasExtra("extra_files_selected")) {
            Intent data = new Intent();
            data.putExtra("extra_result_data", intent.getStringExtra("extra_files_selected"));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected boolean carryBackSelectedFiles() {
        return false;
    }
}
