/*
 * Shows the image folders supplied by the host activity as a list and passes the tapped folder's
 * index back to that activity. The host must implement IImageFolderActivity, which is checked on
 * attach. initViews then pulls the folder list from the host, so attach has to happen before the
 * view is built. Image loading pauses while the list scrolls.
 */
package ucux.app.pbcoms.imageprovider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.adapters.MenuImg2TxtAdapter;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class ImageFolderListFragment extends CacheViewFragment implements AdapterView.OnItemClickListener {
    ListView mListView;
    MenuImg2TxtAdapter mAdapter;
    IImageFolderActivity providerHelper;

    public static ImageFolderListFragment newInstance() {
        ImageFolderListFragment fragment = new ImageFolderListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host fails at attach time with a RuntimeException, instead of failing later in
        // initViews.
        if(activity instanceof IImageFolderActivity)
        {
            providerHelper = (IImageFolderActivity)activity;
        }
        else throw new RuntimeException("Activity 必须实现 IImageProviderHelper 接口");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_list_view, null);
    }

    @Override
    protected void initViews(View view) {
        mListView = (ListView) mRootView;
        mListView.setOnItemClickListener(this);

        ImageLoader.setPauseOnScrollListener(mListView);

        List<ImageFolder> datas = providerHelper.getImageFolders(getActivity());
        mAdapter = new MenuImg2TxtAdapter(getActivity(),datas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift adapter positions: with one header, position 3 becomes index 2.
            // Positions outside the folder range, such as a tapped header giving -1, are ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index < 0 || index > mAdapter.getCount() - 1) return;
            providerHelper.onFolderClick(index);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
