/*
 * Hosts the file cabinet screen for one group id. It reads the gid from a deep-link Uri or an
 * intent extra, places a single FileCabinetFragment in the content area and sets up the navigation
 * bar. By implementing IFileCabinetContainer, it lets the hosted fragment and its children read
 * the gid and current folder and switch between the recent, folder and file-list views. The
 * current folder and two refresh flags live here and are shared by those child views. The search
 * button passes the gid and the current selection state on to FileSearchActivity.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import ucux.app.R;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.mgr.cache.AppDataCache;

public class FileCabinetActivity extends FileSupportSelectActivity implements IFileCabinetContainer {

    private static final String EXTRA_FOLDER = "extra_folder";
    /**
     * Opens the cabinet's root views; with no folder extra, onCreate sets the current folder to
     * null.
     */
    public static Intent newIntent(Context context, String title, long gid){
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_title",title);
        intent.putExtra("extra_data",gid);
        return intent;
    }

    /**
     * Opens directly on a folder; no title extra is passed, so initView falls back to a default
     * title.
     */
    public static Intent newIntent(Context context, long gid, Folder folder){
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_data",gid);
        intent.putExtra(EXTRA_FOLDER, folder);
        return intent;
    }

    /**
     * Selection-mode entry. The already selected files travel as a JSON string, alongside the
     * select-mode flag and the maximum count.
     */
    public static Intent newIntent(Context context, String title, long gid, boolean useSelectMode, List<GroupFile> files, int maxSelectCount){
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_title",title);
        intent.putExtra("extra_data",gid);
        intent.putExtra("extra_use_select_mode", useSelectMode);
        intent.putExtra("extra_files_selected", FastJsonKt.toJson(files));
        intent.putExtra("extra_max_select_count",maxSelectCount);
        return intent;
    }

    private long mGid;
    /**
     * Both flags start true. Children read and set them through the shouldRefresh methods, and
     * they keep their values while the children switch views because they live on the activity.
     */
    private boolean mShouldRefreshFolderList =true;
    private boolean mShouldRefreshRecentFileList =true;

    private Folder mCurrentFolder;
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_to_fragment3);
        applyThemeColorStatusBar();
        // A Uri takes precedence over extras. A gid query parameter that is missing or not a
        // number makes parseLong throw, giving gid 0; for example, ?gid=abc yields 0.
        Uri extraUri = getIntent().getData();
        if(extraUri!=null){
            try{
                mGid = Long.parseLong(extraUri.getQueryParameter("gid"));
            }catch(Exception e){
                mGid = 0l;
            }
        }else{
            mGid = getIntent().getLongExtra("extra_data", 0l);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment contentFrag = fm.findFragmentById(R.id.grp_content);
        // Adds the fragment only when none exists, so after recreation the restored fragment is
        // reused rather than stacked. executePendingTransactions applies the add at once, so
        // getContentFragment can find it immediately instead of only after the queued commit runs.
        if(contentFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.grp_content, FileCabinetFragment.newInstance());
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        initView();

        // An absent extra gives null, which leaves the cabinet on its root views.
        Folder folder = getIntent().getParcelableExtra(EXTRA_FOLDER);
        setCurrentFolder(folder);
    }

    private void initView() {
        TextView tvNavTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        ImageView ivNavMore = (ImageView) findViewById(R.id.navMore);

        View back = findViewById(ucux.bl.R.id.navBack);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (tvNavTitle != null) {
            String editTitle = getIntent().getStringExtra("extra_title");
            long uid = AppDataCache.instance().getUID();
            // The user's own id, or 0, shows the personal cabinet title and ignores any title
            // extra. Any other gid uses the title extra, falling back to the generic cabinet title
            // when it is empty. Example: a gid equal to the uid shows the personal title even if a
            // title was passed.
            if(mGid == uid || mGid == 0l){
                tvNavTitle.setText(getString(R.string.file_nav_title_cabinet_personal));
            }else{
                if(TextUtils.isEmpty(editTitle)) {
                    editTitle = getString(R.string.file_nav_title_cabinet);
                }
                tvNavTitle.setText(editTitle);
            }

        }
        if (ivNavMore != null) {
            ivNavMore.setImageResource(R.drawable.menu_search);
            ivNavMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the search screen the gid and the current selection state (mode,
                    // selected list and maximum count), with request code 1000.
                    startActivityForResult(FileSearchActivity.newIntent(FileCabinetActivity.this,
                            getGid(),
                            isSelectMode(),
                            getSelectedList(),
                            getSelectMaxCount()),1000);
                }
            });
        }
    }

    /**
     * Casts whatever occupies grp_content; onCreate ensures it is a FileCabinetFragment.
     */
    protected FileCabinetFragment getContentFragment() {
        return (FileCabinetFragment) getSupportFragmentManager().findFragmentById(
                R.id.grp_content);
    }

    @Override
    public void selectRecentFragment() {
        getContentFragment().selectRecentFragment();
    }

    @Override
    public void selectFolderFragment() {
        // The folder is cleared first so that the second tab shows the folder list rather than a
        // file list when the fragment reaches displaySecondTabFragment.
        mCurrentFolder =null;
        getContentFragment().selectFolderFragment();
    }

    @Override
    public void selectFileListFragment(Folder folder) {
        // The folder must be set before delegating, because the fragment's selectFileListFragment
        // throws when the container has no current folder.
        mCurrentFolder = folder;
        getContentFragment().selectFileListFragment();
    }

    @Override
    public long getGid() {
        return mGid;
    }

    @Override
    public void setCurrentFolder(Folder folder) {
        mCurrentFolder = folder;
    }

    @Override
    public Folder getCurrentFolder() {
        return mCurrentFolder;
    }

    @Override
    public void shouldRefreshFolderList(boolean shouldRefresh) {
        mShouldRefreshFolderList = shouldRefresh;
    }

    @Override
    public boolean shouldRefreshFolderList() {
        return mShouldRefreshFolderList;
    }

    @Override
    public void shouldRefreshRecentFileList(boolean shouldRefresh) {
        mShouldRefreshRecentFileList = shouldRefresh;
    }

    @Override
    public boolean shouldRefreshRecentFileList() {
        return mShouldRefreshRecentFileList;
    }
}
