/*
 * Drives a drill-down region picker with up to three levels (type 1 to 3). Each level change loads
 * the children of the chosen region through BaseApi.getRegionList, or reuses a per-level cache.
 * titleCaches holds each level's title under the key level + 10, where the title of a level is the
 * name picked on the level above. Every level change posts that title and a back flag to EventBus
 * under "on_page_change". A pick on the last level, or any pick when directReturn is set, ends the
 * activity with the region and its full path as the result. The host activity calls loadData,
 * onBackClick and onRightClick.
 */
package ucux.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.fenrovio.android.util.Util_deviceKt;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscription;

import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.Region;
import ucux.frame.api.BaseApi;
import ucux.frame.api.base.ApiResponseErrorListener;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mdl.common.adapter.SingleLineAdapter;

public class RegionListFragment extends ListFragment implements ApiResponseErrorListener {

    SingleLineAdapter adapter;
    /**
     * Holds the latest region request; it is cancelled before a new request, a cache hit, a back
     * step or destroy, so a stale response never replaces the shown list.
     */
    Subscription subs;

    /**
     * -1 means no level has been shown yet; the value changes only when a list is actually
     * displayed.
     */
    private byte currentType = -1;
    SparseArray<List<Region>> regionCaches = new SparseArray<>(3);
    /**
     * Keyed by level + 10: key 11 is the top title from arguments, and keys 12 and 13 hold the
     * names picked on levels 1 and 2.
     */
    SparseArray<String> titleCaches = new SparseArray<>(3);

    private boolean isInitialState = true;
    private boolean directReturn = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If reading the arguments throws, the default top title is used instead.
        try{
            String title = getArguments().getString("extra_title");
            titleCaches.put(11, title);
        } catch (Exception ignored){
            titleCaches.put(11, "所在地");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            getListView().setDividerHeight(0);
            getListView().setDivider(null);

            byte type = getArguments().getByte("extra_type", (byte) 1);
            long regionId = getArguments().getLong("extra_data", 0);
            String name = getArguments().getString("extra_string");
            directReturn = getArguments().getBoolean("extra_boolean", false);

            // When starting below the top level, the supplied name becomes that level's title. For
            // example, type 2 stores the name under key 12.
            if(type != 1) {
                titleCaches.put(type + 10, name);
                isInitialState = false;
            }
            loadDataAsync(type, regionId);
        }catch(Exception e){
            // Any failure reading arguments falls back to the top level with region id 0.
            currentType = 1;
            loadDataAsync(currentType, 0);
        }
    }

    /**
     * For example, loadType 2 posts the title under key 12 with the flag true; level 1 posts
     * false.
     */
    private void notifyHeadChange(byte loadType){
        String title = titleCaches.get(loadType + 10);
        EventBus.getDefault().post(new Object[]{title, loadType != 1}, "on_page_change");
    }

    /**
     * Going deeper always fetches. Going to the same or a higher level uses the cached list when
     * present, cancelling any pending request so it cannot overwrite the list. For example, at
     * level 3, onRightClick calls loadData(1, 0) and shows the cached level-1 list without a
     * request.
     */
    public synchronized void loadData(byte loadType, long regionId){
        synchronized (regionCaches){
            notifyHeadChange(loadType);
            if(currentType < loadType){
                loadDataAsync(loadType, regionId);
            }else{
                List<Region> temLst = regionCaches.get(loadType);
                if(temLst == null) {
                    loadDataAsync(loadType, regionId);
                }else {
                    if(subs != null && !subs.isUnsubscribed())
                        subs.unsubscribe();
                    onDataResponse(temLst);
                    currentType = loadType;
                }
            }
        }
    }

    /**
     * Returns the level after handling. With currentType 3 and isInitialState true, it steps to
     * level 2 and shows that level's cache, or an empty list if nothing is cached. Below level 2,
     * or when started below the top level, it finishes the activity.
     */
    public int onBackClick(){
        if((currentType < 2) || !isInitialState) {
            getActivity().finish();
        }else{
            if(subs != null && !subs.isUnsubscribed())
                subs.unsubscribe();
            currentType --;
            List<Region> temList = regionCaches.get(currentType,new ArrayList<Region>());
            onDataResponse(temList);
            notifyHeadChange(currentType);
        }

        return currentType;
    }

    public void onRightClick(){
        loadData((byte) 1, 0);
    }

    public void loadDataAsync(final byte loadType, long regionId){
        // With no network, an empty adapter is still set so the ListFragment leaves its loading
        // state.
        if(!Util_deviceKt.isNetworkConnected(getActivity())) {
            AppUtil.showExceptionMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
            if (adapter == null) {
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
        }else{
            if(subs != null && !subs.isUnsubscribed())
                subs.unsubscribe();
            subs = BaseApi.getRegionList(regionId).compose(new ApiScheduler<List<Region>>())
                    .subscribe(new DefaultSubscriber<List<Region>>() {
                        @Override
                        public void onError(Throwable e) {

                            if (adapter == null) {
                                adapter = new SingleLineAdapter(getActivity());
                                setListAdapter(adapter);
                            }

                            AppUtil.showExceptionMsg(getActivity(), e);
                        }

                        @Override
                        public void onNext(List<Region> response) {
                            // Adds the "all" entry at the top: [A, B] becomes [All, A, B], and an
                            // empty or null response becomes [All]. The same list is cached, so a
                            // cache hit shows the entry without adding it again.
                            if(directReturn){
                                Region region = Region.createAllRegion();
                                if(response == null) response = new ArrayList<>();
                                if(response.size() == 0){
                                    response.add(region);
                                }else {
                                    response.add(0, region);
                                }
                            }
                            onDataResponse(response);
                            regionCaches.put(loadType, response);
                            // Set only when the request succeeds, so a failed request leaves
                            // currentType at the level still shown.
                            currentType = loadType;
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        if(subs != null && !subs.isUnsubscribed())
            subs.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onApiResponseError(Throwable e) {
        try{
            if(adapter == null){
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
            AppUtil.showExceptionMsg(getActivity(), e);
        }catch(Exception ignored){}
    }

    /**
     * The first response creates the adapter with the data; later ones replace its data and
     * refresh the list.
     */
    public void onDataResponse(List<Region> response) {
        if(adapter == null){
            adapter = new SingleLineAdapter(getActivity(), response);
            setListAdapter(adapter);
        }else {
            adapter.setDatas(response);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try{
            Region region = (Region) adapter.getItem(position);
            // This is a final pick when directReturn is set or the current level is 3 or deeper.
            if(directReturn || currentType >= 3){
                String pString = titleCaches.get(12);
                String cString = titleCaches.get(13);
                String nameExtra = "";
                // Builds the full path. With level titles P and C and the picked region D, the
                // result is "P C D". Without a level-2 title, the prefix is the name passed in the
                // arguments.
                if(TextUtils.isEmpty(cString)) {
                    nameExtra = String.format("%s %s"
                            , getArguments().getString("extra_string")
                            , region.getName());
                }else {
                    if (TextUtils.isEmpty(pString)) {
                        nameExtra = String.format("%s %s", cString, region.getName());
                    } else {
                        nameExtra = String.format("%s %s %s", pString, cString, region.getName());
                    }
                }
                // Returns the picked name, the full path, the region id and its level to the
                // calling activity.
                Intent it = new Intent();
                it.putExtra("extra_string", region.getName());
                it.putExtra("extra_string2", nameExtra);
                it.putExtra("extra_data", region.getRID());
                it.putExtra("extra_type", region.getType());
                getActivity().setResult(Activity.RESULT_OK, it);
                getActivity().finish();
                return;
            }else {
                // Otherwise, the picked name becomes the title of the next level (at level 1 it is
                // stored under key 12), and that region's children are loaded.
                titleCaches.put(currentType + 11, region.getName());
                loadData((byte) (currentType + 1), region.getRID());
            }
        }catch(Exception ex){
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }
}
