/*
 * Shows the images of one folder in a three-column grid with numbered choice marks, for picking
 * images. The folder index comes from the fragment arguments. The image list and the selection
 * state both live in the host activity: the grid asks it for a folder's items, for each item's
 * selection index, and to toggle an item. Tapping a cell opens the viewer on the whole folder
 * list, while tapping the cell's choice control toggles selection. loadImageListByFolderPotion
 * switches folders in place and reuses the adapter.
 */
package ucux.app.pbcoms.imageprovider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;

public class ImageItemGridFragment extends CacheViewFragment implements AdapterView.OnItemClickListener,ImageItemGridAdapter.OnImageChoiceListener {
    GridView gridView;
    ImageItemGridAdapter mAdapter;
    final static int NUMBER_COLUMN = 3;
    /**
     * Four density-independent pixels, computed once from the application instance when the class
     * loads.
     */
    final static int ITEM_SPACING = Util_dimenKt.dip(UXApp.instance(), 4);
    IImageFolderActivity providerHelper;
    int folderPosition = -1;

    public static ImageItemGridFragment newInstance(int folderPosition) {
        ImageItemGridFragment fragment = new ImageItemGridFragment();
        Bundle args = new Bundle();
        args.putInt("extra_data", folderPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments folderPosition stays at -1.
            folderPosition = getArguments().getInt("extra_data");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof IImageProviderHelper)
        {
            providerHelper = (IImageFolderActivity)activity;
        }
        else throw new RuntimeException("Activity 必须实现 IImageProviderHelper 接口");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_grid_view, null);
    }

    @Override
    protected void initViews(View view) {

        gridView = (GridView) mRootView;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(lp);
        gridView.setNumColumns(NUMBER_COLUMN);
        gridView.setVerticalSpacing(ITEM_SPACING);
        gridView.setHorizontalSpacing(ITEM_SPACING);
        gridView.setClipToPadding(false);
        // The padding on both edges plus the two inner spacings make the four gaps that loadData
        // subtracts when it sizes the cells.
        gridView.setPadding(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING, ITEM_SPACING);
        gridView.setOnItemClickListener(this);
        ImageLoader.setPauseAllOnScrollListener(gridView,false,true);
        loadData();
    }

    private void loadData()
    {
        List<ImageItem> imgs = providerHelper.getImageItemsByFolderPosition(folderPosition);
        // The first load creates the adapter; later loads replace its items so the grid keeps the
        // same adapter. With a 720-pixel screen and 12-pixel spacing, each square cell is (720 -
        // 48) / 3 = 224 pixels.
        if (mAdapter == null) {
            int itemWidth = (getResources().getDisplayMetrics().widthPixels - ITEM_SPACING * 4) / 3;
            mAdapter = new ImageItemGridAdapter(getActivity(), imgs, itemWidth, this);
            gridView.setAdapter(mAdapter);
        }
        else mAdapter.replaceAll(imgs);
    }

    public void loadImageListByFolderPotion(int position)
    {
        // Asking for the folder that is already shown does nothing, so the same folder is not
        // reloaded.
        if(this.folderPosition != position)
        {
            this.folderPosition = position;
            loadData();
        }
    }

    public void refresh()
    {
        // Only redraws the cells and expects initViews to have created the adapter already.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            PbComUtil.runAlbumPhotoScan(getActivity(), position, mAdapter.getImageDatas());
        }
        catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        return providerHelper.containsChoiceItem(data);
    }

    @Override
    public int changeAlbumItemChoice(ImageItem data) throws Exception {
        return providerHelper.switchChoiceItem(data);
    }

    @Override
    public int getViewHolderType() {
        // Choice-text holders show each selected image's order number, starting at 1.
        return ImageItemViewHolder.HOLDER_TYPE_CHOICE_TEXT;
    }
}
