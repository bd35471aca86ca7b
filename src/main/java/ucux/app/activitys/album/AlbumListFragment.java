/*
 * Shows every album of a group as a list and passes the album the user taps to the host activity.
 * Group id and album type come from the fragment arguments. Once the views exist, all pages are
 * requested from AlbumApi and chained into one merged list, which replaces the adapter contents.
 * The host must implement IAlbumListListener; onAttach enforces this. A tapped row is converted
 * with AlbumUtil before it is passed to that listener.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;
import ms.widget.QuickAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbum;
import ucux.pb.PageViewModel;

public class AlbumListFragment extends CacheViewFragment implements AdapterView.OnItemClickListener {
    ListView mListView;
    MyAlbumListAdapter mAdapter;
    IAlbumListListener mListener;


    long mGid;
    int mAlbumType;

    /**
     * Arguments are stored under "extra_data" for the group id and "extra_data2" for the album
     * type; onCreate reads them back with the same keys.
     */
    public static AlbumListFragment newInstance(long gid, int albumType) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putLong("extra_data", gid);
        args.putInt("extra_data2",albumType);
        fragment.setArguments(args);
        return fragment;
    }

    public AlbumListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGid = getArguments().getLong("extra_data");
            // An album type missing from the arguments falls back to 1. With no arguments at all,
            // both fields keep their defaults of 0.
            mAlbumType=getArguments().getInt("extra_data2",1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so onItemClick can call mListener without checking its type.
        if (activity instanceof IAlbumListListener) {
            mListener = (IAlbumListListener) activity;
        } else {
            throw new RuntimeException("Activity must implement IAlbumListListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_list_view, null);
    }

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_content);
        mAdapter = new MyAlbumListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Loading starts here and not in onCreate, because onNext writes into mAdapter, which only
        // exists from this point.
        getDataAsync();
    }

    private void getDataAsync(){
        AlbumApi.getGroupAlbumsAsync(mGid,mAlbumType,1)
                .flatMap(new Func1<PageViewModel<AlbumDisplay>, Observable<List<AlbumDisplay>>>() {
                    @Override
                    public Observable<List<AlbumDisplay>> call(PageViewModel<AlbumDisplay> albumPageViewModel) {
                        // Each page decides whether another page follows. If one does, this same
                        // function is applied to the next page's response, which makes the chain
                        // recursive. With three pages, page 1 zips its list with the result for
                        // page 2, which zips its own list with page 3's list, so the merged result
                        // is list1 + list2 + list3 in order.
                        boolean continueRequest = albumPageViewModel.getPageIndex() < albumPageViewModel.getPages();
                        Observable<List<AlbumDisplay>> observable;
                        if (continueRequest) {
                            Observable<List<AlbumDisplay>> nextObservable = AlbumApi.getGroupAlbumsAsync(mGid, mAlbumType, albumPageViewModel.getPageIndex() + 1).flatMap(this);
                            // zip waits for the rest of the chain and emits once, so the
                            // subscriber receives a single combined list. An error on any page
                            // fails the whole load.
                            observable = Observable.zip(Observable.just(albumPageViewModel.getViewModelList()), nextObservable,
                                    new Func2<List<AlbumDisplay>, List<AlbumDisplay>, List<AlbumDisplay>>() {
                                        @Override
                                        public List<AlbumDisplay> call(List<AlbumDisplay> albums, List<AlbumDisplay> summarys2) {
                                            // A null or empty list on either side is skipped, so a
                                            // missing page list does not break the merge.
                                            List<AlbumDisplay> albumsList = new ArrayList<>();
                                            if (albums != null && albums.size() > 0) {
                                                albumsList.addAll(albums);
                                            }
                                            if (summarys2 != null && summarys2.size() > 0) {
                                                albumsList.addAll(summarys2);
                                            }
                                            return albumsList;
                                        }
                                    });
                        } else {
                            // On the last page, its list is emitted as is, and it may be null;
                            // onNext turns null into an empty list.
                            observable = Observable.just(albumPageViewModel.getViewModelList());
                        }
                        return observable;

                    }
                })
                .map(new Func1<List<AlbumDisplay>, List<AlbumDisplay>>() {
                    @Override
                    public List<AlbumDisplay> call(List<AlbumDisplay> albums) {
                        return albums;
                    }
                }).compose(new ApiScheduler<List<AlbumDisplay>>())
                .subscribe(new Subscriber<List<AlbumDisplay>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                                   // The error is shown only while the fragment is still attached
                                   // to an activity, since a late response may arrive after
                                   // detach.
                                   Activity activity = getActivity();
                                   if (activity != null) {
                                       AppUtil.showExceptionMsg(activity, e);
                                   }
                               }

                               @Override
                               public void onNext(List<AlbumDisplay> list) {
                                   mAdapter.replaceAll(list==null?new ArrayList<AlbumDisplay>():list);
                               }
                           }
                );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions count header views, so headers are subtracted to get the adapter
            // index.
            int removeHeaderCount=position-mListView.getHeaderViewsCount();
            IAlbum item = (IAlbum) mAdapter.getItem(removeHeaderCount);
            mListener.onAlbumItemClick(AlbumUtil.toAlbumModel(item));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    public interface IAlbumListListener {
        void onAlbumItemClick(AlbumDisplay album);
    }

    class MyAlbumListAdapter extends QuickAdapter<AlbumDisplay, MVHolder> {

        public MyAlbumListAdapter(Context context) {
            super(context);
        }

        public MyAlbumListAdapter(Context context, List<AlbumDisplay> list) {
            super(context, list);
        }

        @Override
        public MVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_album_list_item, null);
            MVHolder holder = new MVHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MVHolder holder, int position) {
            AlbumDisplay album = getItem(position);
            holder.bindValue(album);
        }
    }

    class MVHolder extends QuickAdapter.ViewHolder {
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvDesc;

        public MVHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }

        public void bindValue(AlbumDisplay album) {
            ImageLoader.load(album.getAlbumCoverUrl(), ivCover, R.drawable.ph_square_img);
            tvName.setText(album.getAlbumTitle());
            // The photo count is shown followed by the "张" suffix.
            tvDesc.setText(album.getAlbumCount() + "张");
        }
    }
}
