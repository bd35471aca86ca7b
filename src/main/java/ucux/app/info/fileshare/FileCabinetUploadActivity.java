/*
 * Hosts FileCabinetUploadFragment for uploading into one group's folder, giving it the gid and
 * target folder from the intent through IFragmentContainer. The nav title and the more-button text
 * come from this class. The more button itself is handed to the fragment through getUploadView,
 * while onNavMoreClick here does nothing.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import ucux.app.R;
import ucux.entity.common.fileshare.Folder;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity2;

/**
 * 文件柜上传
 */
public class FileCabinetUploadActivity extends BaseReplaceToFragmentActivity2
        implements FileCabinetUploadFragment.IFragmentContainer {

    public static Intent newIntent(Context context, long gid, Folder folder){
        Intent intent = new Intent(context, FileCabinetUploadActivity.class);
        intent.putExtra("extra_data",gid);
        intent.putExtra("extra_data2", folder);
        return intent;
    }
    @Override
    protected Fragment getContentFragment() {
        return (FileCabinetUploadFragment.newInstance());
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.file_nav_title_cabinet_upload);
    }

    @Override
    protected String getNavigationMoreText() {
        return "上传";
    }

    @Override
    protected void onNavMoreClick() throws Exception {

    }

    @Override
    public long getGid() {
        // A missing extra yields gid 0.
        return getIntent().getLongExtra("extra_data",0);
    }

    @Override
    public Folder getFolder() {
        return (Folder)getIntent().getParcelableExtra("extra_data2");
    }

    @Override
    public View getUploadView() {
        return navMore;
    }
}
