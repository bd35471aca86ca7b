/*
 * Hosts FileUploadListFragment, handing it the whole intent extras bundle, which holds the list of
 * local paths under "upload_files" and, from the second factory, an int under "module_path ". Both
 * the system back key and the navigation back button are routed to the fragment's onBackPressed,
 * so the fragment decides whether and how the screen closes.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

/**
 * 文件上传列表Activity
 */
public class FileUploadListActivity extends BaseReplaceToFragmentActivity {
    public static Intent newIntent(Context context, ArrayList<String> fileShareList) {
        Intent intent = new Intent(context, FileUploadListActivity.class);
        intent.putStringArrayListExtra("upload_files", fileShareList);
        return intent;
    }

    /**
     * The extra key ends with a space, so whoever reads it must use the identical string.
     */
    public static Intent newIntent(Context context, ArrayList<String> fileShareList, int modulePrefix) {
        Intent intent = new Intent(context, FileUploadListActivity.class);
        intent.putStringArrayListExtra("upload_files", fileShareList);
        intent.putExtra("module_path ", modulePrefix);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment getContentFragment() {
        // Passes the activity's extras bundle unchanged as the fragment's arguments.
        return FileUploadListFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getNavigationTitle() {
        return "上传列表";
    }

    @Override
    public void onBackPressed() {
        // The activity does not finish on its own here; closing depends on the fragment.
        onNavBackClick();
    }

    @Override
    protected void onNavBackClick() {
        // The cast assumes the content slot holds the FileUploadListFragment made by
        // getContentFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(contentId);
        if (fragment != null) {
            ((FileUploadListFragment)fragment).onBackPressed();
        }
    }
}
