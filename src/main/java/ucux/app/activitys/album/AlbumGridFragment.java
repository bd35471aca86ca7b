/*
 * Shows a group's albums in a grid whose first cell, when `isAdmin` is true, opens the
 * create-album screen, and whose other cells open an album's photos. `loadData` fetches page 1 and
 * chains requests for each later page, merging every page into one list that replaces the adapter
 * contents in one step. Loading runs on the first `onResume`, or on `tryRefreshData` right away if
 * the fragment is visible. Otherwise the load waits for the next resume. When the add cell is on,
 * binding and clicks both shift grid positions down by one to reach the adapter's data index.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbum;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.PageViewModel;

public class AlbumGridFragment extends CacheViewFragment implements AdapterView.OnItemClickListener {
    private long mGid;
    /**
     * Stays 1 when no arguments were supplied.
     */
    private int mAlbumType = 1;
    View emptyView;
    GridView mGridView;
    AlbumGridAdapter mAdapter;
    /**
     * Starts true so the first `onResume` always triggers a load.
     */
    boolean needRefreshData = true;

    /**
     * Values travel in the arguments bundle under "extra_data" and "extra_data2", because the
     * system recreates fragments through the empty constructor and `onCreate` reads them back from
     * there.
     */
    public static AlbumGridFragment newInstance(long gid, int albumType) {
        AlbumGridFragment fragment = new AlbumGridFragment();
        Bundle args = new Bundle();
        args.putLong("extra_data", gid);
        args.putInt("extra_data2", albumType);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGid = getArguments().getLong("extra_data");
            mAlbumType = getArguments().getInt("extra_data2", 1);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_grid, container, false);
    }

    @Override
    protected void initViews(View view) {
        emptyView = view.findViewById(R.id.v_empty);
        mGridView = (GridView) view.findViewById(R.id.gv_album);
        // The add cell is shown when `mGid` equals the current user's ID or `ContactsBiz` reports
        // a manager/teacher role for that group.
        boolean isAdmin = mGid == AppDataCache.instance().getUID() || ContactsBiz.isGroupManagerOrTeacher(mGid);
        mAdapter = new AlbumGridAdapter(getActivity(), isAdmin);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Valid only after `initViews` has created `mAdapter`; returns null while the adapter holds no
     * albums.
     */
    public AlbumDisplay getFirstAlbumDisplay() {
        return mAdapter.getFirstAlbumDisplay();
    }

    /**
     * A hidden fragment defers the request: the flag makes the next `onResume` load instead.
     */
    public void tryRefreshData() {
        if (isVisible()) {
            loadData();
        } else {
            needRefreshData = true;
        }
    }

    private void loadData() {
        // The empty view is detached while loading so the placeholder cannot appear before results
        // arrive; `onCompleted` and `onError` reattach it.
        mGridView.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
        AlbumApi.getGroupAlbumsAsync(mGid, mAlbumType, 1)
                .flatMap(new Func1<PageViewModel<AlbumDisplay>, Observable<List<AlbumDisplay>>>() {
                    @Override
                    public Observable<List<AlbumDisplay>> call(PageViewModel<AlbumDisplay> albumPageViewModel) {
                        // Example: page 1 of 3 requests page 2, whose result passes through this
                        // same function via `flatMap(this)` and requests page 3. Page 3 has no
                        // next page and emits its own list. The zips then build page2+page3, then
                        // page1+that, so the subscriber gets a single list in page order.
                        boolean hasNextPage = albumPageViewModel.getPageIndex() < albumPageViewModel.getPages();
                        Observable<List<AlbumDisplay>> o;
                        if (hasNextPage) {
                            o = AlbumApi.getGroupAlbumsAsync(mGid, mAlbumType, albumPageViewModel.getPageIndex() + 1)
                                    .flatMap(this);
                            // Each side of the zip emits exactly one list, so the zip emits once;
                            // null or empty pages are skipped and the merged list is never null.
                            o = Observable.zip(Observable.just(albumPageViewModel.getViewModelList()), o, new Func2<List<AlbumDisplay>, List<AlbumDisplay>, List<AlbumDisplay>>() {
                                @Override
                                public List<AlbumDisplay> call(List<AlbumDisplay> albums, List<AlbumDisplay> albums2) {
                                    List<AlbumDisplay> albumsList = new ArrayList<>();
                                    if (albums != null && albums.size() > 0) {
                                        albumsList.addAll(albums);
                                    }
                                    if (albums2 != null && albums2.size() > 0) {
                                        albumsList.addAll(albums2);
                                    }
                                    return albumsList;
                                }
                            });
                        } else {
                            o = Observable.just(albumPageViewModel.getViewModelList());
                        }
                        return o;
                    }
                }).map(new Func1<List<AlbumDisplay>, List<AlbumDisplay>>() {
                    @Override
                    public List<AlbumDisplay> call(List<AlbumDisplay> albums) {
                        return albums;
                    }
                })
                .compose(new ApiScheduler<List<AlbumDisplay>>())
                .subscribe(new Subscriber<List<AlbumDisplay>>() {
                    // RxJava calls `onStart` before the request is subscribed, so `dialog` is
                    // already set when `onCompleted` or `onError` runs.
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(getActivity(), "正在加载,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        mGridView.setEmptyView(emptyView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the adapter keeps its previous contents; only the dialog and
                        // empty view are handled.
                        dialog.dismiss();
                        mGridView.setEmptyView(emptyView);
                    }

                    @Override
                    public void onNext(List<AlbumDisplay> albums) {
                        // A null conversion result becomes an empty list so `replaceAll` still
                        // clears old albums.
                        List<IAlbum> list = Util_collectionKt.toSuperList(albums, IAlbum.class);
                        mAdapter.replaceAll(list == null ? new ArrayList<>() : list);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshData) {
            // Cleared before loading so later resumes reload only after another `tryRefreshData`
            // call while hidden.
            needRefreshData = false;
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with the add cell on, position 0 opens the create screen and position 3 maps to
        // album index 2.
        int p = position;
        try {
            if (mAdapter.isAddItemEnable()) {
                if (position == 0) {
                    startActivity(AlbumCreateOrEditActivity.newIntent(getContext(), mGid, mAlbumType));
                    return;
                }
                p = position - 1;
            }
            IAlbum data = mAdapter.getItem(p);
            startActivity(AlbumPhotoActivity.newIntent(getContext(), AlbumUtil.toAlbumModel(data)));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Adds one to the data count when `showAddItem` is set; `getItemViewType`, `onBindViewHolder`
     * and `onItemClick` all apply the same one-cell offset.
     */
    class AlbumGridAdapter extends QuickAdapter<IAlbum, AlbumGridViewHolder> {
        private boolean showAddItem = false;
        static final int VIEW_TYPE_ADD = 0;
        static final int VIEW_TYPE_ITEM = 1;

        public AlbumGridAdapter(Context context, List<IAlbum> datas, boolean showAddItem) {
            super(context, datas);
            this.showAddItem = showAddItem;
        }

        AlbumGridAdapter(Context context, boolean showAddItem) {
            super(context);
            this.showAddItem = showAddItem;
        }

        AlbumDisplay getFirstAlbumDisplay() {
            // Reads data index 0 directly, so the add cell never affects the result.
            return mDatas.size() > 0 ? AlbumUtil.toAlbumModel(mDatas.get(0)) : null;
        }

        @Override
        public int getCount() {
            return showAddItem ? super.getCount() + 1 : super.getCount();
        }

        boolean isAddItemEnable() {
            return showAddItem;
        }

        public void setAddItemEnable(boolean showAddItem) {
            // Notifies the grid only on a real change, avoiding needless redraws.
            if (this.showAddItem != showAddItem) {
                this.showAddItem = showAddItem;
                this.notifyDataSetChanged();
            }
        }

        public List<IAlbum> getDataList() {
            return this.mDatas;
        }

        @Override
        public AlbumGridViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The holder class follows the view type, which lets `onBindViewHolder` cast safely:
            // the add type gets `AddVHolder`, every other position gets `MyVHolder`.
            int type = this.getItemViewType(position);
            View rootView;
            AlbumGridViewHolder holder;
            if (type == VIEW_TYPE_ADD) {
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_album_gridview_add, null);
                holder = new AddVHolder(rootView);
            } else {
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_album_gridview, null);
                holder = new MyVHolder(rootView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(AlbumGridViewHolder holder, int position) {
            IAlbum data;
            // Example: two albums with the add cell give a count of 3. Position 0 binds the create
            // label, whose text depends on `mAlbumType` being 2, and positions 1 and 2 bind albums
            // 0 and 1.
            if (showAddItem) {
                if (position > 0) {
                    data = getItem(position - 1);
                    ((MyVHolder) holder).bindValue(data);
                } else {
                    ((AddVHolder) holder).bindValue(mAlbumType == 2 ? "新建视频相册" : "新建相册");
                }
            } else {
                data = getItem(position);
                ((MyVHolder) holder).bindValue(data);
            }

        }

        @Override
        public int getItemViewType(int position) {
            return showAddItem && position == 0 ? VIEW_TYPE_ADD : VIEW_TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two type constants so recycled views are reused only for cells of the
            // same kind.
            return 2;
        }
    }
}
