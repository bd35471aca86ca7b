/*
 * Shows the images of one folder from the shared ImageSelectManager in a four-column grid and
 * toggles their selection on tap. The folder index comes from the "extra_integer" argument when
 * the grid is first built, and updateData switches folders later by reusing the same adapter.
 * Selection state lives in the manager, so it persists across folder switches.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import ucux.app.R;
import ucux.app.adapters.ImgGridAdapter;
import ucux.app.managers.ImageSelectManager;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.app.pbcoms.imageprovider.ImageItem;

public class ImageSelectGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    ImgGridAdapter adapter;
    /**
     * -1 means no folder has been loaded yet, so the first updateData call always loads one.
     */
    int curPosition = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built once and kept; when it is reused, it is detached from its old parent
        // before being returned, because a view cannot have two parents.
        if (gridView == null) {
            gridView = (GridView) inflater.inflate(R.layout.view_grid_view, null);
            int position = getArguments().getInt("extra_integer");
            gridView.setNumColumns(4);
            int spcaing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
            gridView.setVerticalSpacing(spcaing);
            gridView.setHorizontalSpacing(spcaing);
            gridView.setOnItemClickListener(this);
            ImageLoader.setPauseAllOnScrollListener(gridView, false, true);
            updateData(position);
        } else {
            ViewGroup group = (ViewGroup) gridView.getParent();
            if (group != null) {
                group.removeView(gridView);
            }
        }
        return gridView;
    }

    /**
     * Requires updateData to have created the adapter, which happens on the first onCreateView.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ImageItem item = (ImageItem) adapter.getItem(position);
            // switchItem reports whether the item is now selected, and only the tapped cell's mark
            // is updated instead of rebinding the whole grid.
            boolean isAdd = ImageSelectManager.instance().switchItem(item);
            ImgGridAdapter.ViewHolder holder =(ImgGridAdapter.ViewHolder) view.getTag();
            holder.imgMark.setVisibility(isAdd?View.VISIBLE:View.GONE);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    public void updateData(int position) {
        // Asking for the folder that is already shown does nothing, so no redundant rebinding
        // happens.
        if (curPosition != position) {
            List<ImageItem> imgs = ImageSelectManager.instance()
                    .getFolders().get(position).getIamges();
            curPosition = position;
            if (adapter == null) {
                adapter = new ImgGridAdapter(getActivity(), imgs);
                gridView.setAdapter(adapter);
            } else {
                adapter.changeDatas(imgs);
            }
        }
    }

}
