/*
 * Shows the cabinet's two tabs, recent files and cabinet. It swaps child fragments inside
 * fragment_container by hiding the visible ones and then showing or creating the one wanted. The
 * second tab shows a file list when the container has a current folder, and the folder list
 * otherwise. As a java.util.Observer of the host's selected files, it mirrors them in a
 * selected-files bar that is visible only in select mode; from that bar, files can be removed or
 * the selection confirmed. The host must implement both ISupportFileSelect and
 * IFileCabinetContainer, since onCreate, initViews and the tab handlers use them directly.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ms.frame.manager.MSLogger;
import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.views.widgets.FileSelectedLayout;
import ucux.entity.common.fileshare.GroupFile;

public class FileCabinetFragment extends CacheViewFragment implements Observer {
    private FileSelectedLayout mLayoutFileSelected;

    private ISupportFileSelect mISupportSelect;
    private IFileCabinetContainer mIFileCabinetContainer;
    private TabLayout mTabLayout;

    /**
     * Arguments are empty; all state comes from the host activity.
     */
    public static FileCabinetFragment newInstance(){
        Bundle args = new Bundle();
        FileCabinetFragment fragment = new FileCabinetFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_cabinet,container,false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captures the host's interfaces. They stay null if the context does not implement them,
        // and they are cleared again in onDetach.
        if(context instanceof ISupportFileSelect) {
            mISupportSelect = (ISupportFileSelect) context;
        }
        if(context instanceof IFileCabinetContainer){
            mIFileCabinetContainer = (IFileCabinetContainer)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mISupportSelect = null;
        mIFileCabinetContainer = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so the host reference is set when registering.
        addSelectedFilesObserver();
    }

    private void addSelectedFilesObserver() {
        mISupportSelect.registerSelectedFilesObserver(this);
    }

    private void removeSelectedFilesObserver() {
        mISupportSelect.unregisterSelectedFilesObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The bar is null until initViews finds it, so updates arriving earlier are dropped.
        // initViews pulls the current selection itself when in select mode.
        if(mLayoutFileSelected!=null){
            mLayoutFileSelected.bindValue(mISupportSelect.getSelectedList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, pairing with the registration in onCreate. This runs before onDetach clears
        // mISupportSelect.
        removeSelectedFilesObserver();
    }

    private boolean isSelectMode() {
        return mISupportSelect.isSelectMode();
    }

    @Override
    protected void initViews(View view) {
        mTabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        mLayoutFileSelected = (FileSelectedLayout) view.findViewById(R.id.layout_file_selected);
        mLayoutFileSelected.setVisibility(isSelectMode()? View.VISIBLE:View.GONE);
        mLayoutFileSelected.setOnFileRemoveListener(new FileSelectedLayout.OnFileRemoveListener() {
            @Override
            public void onRemoveFiles(List<GroupFile> files) {
                mISupportSelect.removeSelectedItems(files);
            }
        });
        mLayoutFileSelected.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FileSelectWayActivity.newIntent(getContext(), mISupportSelect.getSelectedList());
                // CLEAR_TOP together with SINGLE_TOP returns to an existing FileSelectWayActivity
                // in the task: activities above it finish and it receives this intent, instead of
                // a new instance being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Tab order matters. Position 0 is recent and position 1 is the cabinet, and every select
        // method and the listener compare against these indices.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_recent));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_cabinet));
        // Set after the tabs are added. TabLayout selects the first added tab automatically, so no
        // listener call happens for it, and the initial view is chosen explicitly below.
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);
        if(mISupportSelect.isSelectMode()){
            update(null,null);
        }
        // Example: opened with a folder, tab 0 is selected, so selectFileListFragment selects tab
        // 1 and the listener shows FileListFragment. Without a folder, tab 0 is already selected
        // and FileRecentFragment is shown directly.
        if(mIFileCabinetContainer.getCurrentFolder()!=null){
            selectFileListFragment();
        }else{
            selectRecentFragment();
        }
    }

    public void selectRecentFragment(){
        // If the tab is already selected, selecting it again would only reach onTabReselected,
        // which does nothing, so the fragment is shown directly. Otherwise, selecting the tab lets
        // the listener show it.
        if(mTabLayout.getSelectedTabPosition() == 0){
            selectFragment(FileRecentFragment.class);
        }else{
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if(tab!=null) {
                tab.select();
            }
        }
    }

    public void selectFolderFragment(){
        if(mTabLayout.getSelectedTabPosition() == 1){
            selectFragment(FileFolderFragment.class);
        }else{
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if(tab!=null) {
                tab.select();
            }
        }
    }

    public void selectFileListFragment(){
        // Precondition: the container must already hold a folder, and FileCabinetActivity sets it
        // before calling this.
        if(mIFileCabinetContainer.getCurrentFolder() == null) {
            throw new RuntimeException("folderId must to apply first");
        }
        if(mTabLayout.getSelectedTabPosition() == 1){
            selectFragment(FileListFragment.class);
        }else {
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if(tab!=null) {
                tab.select();
            }
        }
    }

    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if(tab.getPosition() == 0){
                selectFragment(FileRecentFragment.class);
            }else if(tab.getPosition() == 1){
                // On the cabinet tab, the container's current folder decides between the file list
                // and the folder list.
                displaySecondTabFragment();
            }
        }

        private void displaySecondTabFragment() {
            if(mIFileCabinetContainer.getCurrentFolder()!=null){
                selectFragment(FileListFragment.class);
            }else{
                selectFragment(FileFolderFragment.class);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void selectFragment(Class<? extends Fragment> fragClazz){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction, fragClazz);
        Fragment showFragment = fm.findFragmentByTag(fragClazz.getName());
        // Children are looked up by their class-name tag, so this method keeps at most one
        // instance per class: it is created on first use and only shown again afterwards.
        if(showFragment == null){
            showFragment = Fragment.instantiate(getContext(),fragClazz.getName());
            transaction.add(R.id.fragment_container,showFragment,fragClazz.getName());
        }else {
            transaction.show(showFragment);
        }
        // commitAllowingStateLoss avoids an exception when called after state is saved.
        // executePendingTransactions applies the change immediately, and its boolean result is
        // only logged.
        transaction.commitAllowingStateLoss();
        MSLogger.d("executePendingTransactions", String.valueOf(fm.executePendingTransactions()));
    }

    private void hideAllFragment(FragmentTransaction transaction, Class<? extends Fragment> excludeFragClazz) {
        FragmentManager fm = getChildFragmentManager();
        if(!Util_collectionKt.isNullOrEmpty(fm.getFragments())){
            for(Fragment fragment:fm.getFragments()){
                // Compares exact classes, so a target that is already shown is not hidden and then
                // shown again in the same transaction. Null entries from getFragments are skipped.
                if(fragment!=null && !fragment.isHidden() && fragment.getClass() != excludeFragClazz){
                    transaction.hide(fragment);
                }
            }
        }
    }
}
