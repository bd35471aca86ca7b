/*
 * Splits a list of sub-apps into pages of pageSize items and shows each page in a ViewPager as a
 * four-column GridView whose cells open the sub-app. initPageDatas builds the page map, optionally
 * appending a local add item. changeDatas rebuilds the map and forces every page to be recreated
 * through dataChangeFlag and getItemPosition. Each page gets its own MenuGridAdapter. Tapping a
 * cell opens the add-sub-app screen, prompts for an app update when the installed version is too
 * old, or resolves the sub-app's action, and the tap is then tracked.
 */
package ucux.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.android.util.Util_dimenKt;

import easy.badge.view.BadgeImageView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.SubAppBiz;
import ucux.app.info.UXMenuPagerManager;
import ucux.app.managers.uri.UriHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.SubApp;
import ucux.frame.biz.CommonBiz;
import ucux.frame.manager.mta.MtaManager;

public class UXViewPagerAdapter extends PagerAdapter {

    private boolean isShowAddBtn = false;
    /**
     * Returned by getItemPosition, where -1 is PagerAdapter.POSITION_UNCHANGED and -2 is
     * POSITION_NONE. changeDatas sets -2 so every existing page is dropped and recreated; building
     * the last page resets it to -1.
     */
    private int dataChangeFlag = -1;
    int topPadding = 0;
    int horizontalSpacing;
    Context context;
    long gid;
    LayoutInflater inflater;
    List<SubApp> dataSource;
    /**
     * Maps each page index to that page's sub-apps and is rebuilt from dataSource by
     * initPageDatas; getCount is its size.
     */
    SparseArray<List<SubApp>> dataArray;

    int pageIndex = 0;
    /**
     * Items per page, independent of the fixed four grid columns; for example, a pageSize of 8
     * gives two rows per page.
     */
    int pageSize = 4;

    public UXViewPagerAdapter(Context context, List<SubApp> apps, long gid, int pageSize, boolean isShowAddBtn) {
        this.context = context;
        this.gid = gid;
        this.isShowAddBtn = isShowAddBtn;
        // Clamped to at least 1 so the page-count division in initPageDatas never divides by zero.
        this.pageSize = Math.max(1, pageSize);
        this.inflater = LayoutInflater.from(context);
        // A non-null list is kept by reference, so the add item appended in initPageDatas also
        // lands in the caller's list.
        this.dataSource = apps == null ? new ArrayList<SubApp>() : apps;
        this.dataArray = new SparseArray<>();
        initPageDatas(dataSource);
        // Both values are 8dp converted to pixels for the device's density; horizontalSpacing also
        // serves as the vertical spacing.
        topPadding = Util_dimenKt.dip(context, 8);
        horizontalSpacing = Util_dimenKt.dip(context, 8);
    }

    private void initPageDatas(List<SubApp> dataSource) {
        // Old pages are cleared first so a shorter new list leaves no stale trailing pages.
        this.dataArray.clear();
        if(isShowAddBtn) {
            this.dataSource.add(UXMenuPagerManager.LocalSubApp.getAddItem(gid));
        }
        // Worked example: 9 apps plus the add item give 10 entries; with pageSize 4, ceil(10/4) =
        // 3 pages covering [0,4), [4,8) and [8,10). An empty list with no add item gives 0 pages.
        final int pageCnt = (int)Math.ceil(this.dataSource.size() * 1.0 / pageSize);
        for(int i = 0; i < pageCnt; i++){
            int end = (i + 1) * pageSize;
            // Clamping end keeps the last, shorter page inside the list.
            end = Math.min(end, this.dataSource.size());
            int start = i * pageSize;
            List<SubApp> data = new ArrayList<>();
            for(int j = start; j < end; j++){
                data.add(this.dataSource.get(j));
            }
            this.dataArray.put(i, data);
        }
    }

    public void changeDatas(List<SubApp> apps) {
        this.dataSource = apps == null ? new ArrayList<SubApp>() : apps;
        // Setting the flag before notifying makes getItemPosition report POSITION_NONE for all
        // current pages, so the pager rebuilds them from the new map.
        this.dataChangeFlag = -2;
        initPageDatas(this.dataSource);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        GridView mGridView = new GridView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid is added to the container here and also returned, so isViewFromObject and
        // destroyItem can treat the view itself as the page key.
        container.addView(mGridView, lp);
        mGridView.setNumColumns(4);
        mGridView.setFadingEdgeLength(0);
        mGridView.setSelector(android.R.color.transparent);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setStretchMode (GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setPadding(0, topPadding, 0, topPadding);
        mGridView.setHorizontalSpacing(horizontalSpacing);
        mGridView.setVerticalSpacing(horizontalSpacing);
        MenuGridAdapter mAdapter = new MenuGridAdapter(dataArray.get(position), inflater);
        mGridView.setAdapter(mAdapter);
        // Reset once the last page is built, so later notifyDataSetChanged calls that do not come
        // from changeDatas keep the existing pages.
        if(position == getCount() - 1){
            dataChangeFlag = -1;
        }
        return mGridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return dataChangeFlag;
    }

    private static class MenuGridAdapter extends BaseAdapter implements View.OnClickListener{
        List<SubApp> subApps;
        LayoutInflater inflater;

        public MenuGridAdapter(List<SubApp> subApps, LayoutInflater inflater) {
            this.inflater = inflater;
            this.subApps = subApps == null ? new ArrayList<SubApp>() : subApps;
        }

        @Override
        public int getCount() {
            return subApps.size();
        }

        @Override
        public Object getItem(int position) {
            return subApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_menu_vertical, null);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SubApp item = (SubApp) getItem(position);
            holder.bindValue(item);
            return convertView;
        }

        private class ViewHolder{
            public RelativeLayout menuRoot;
            public BadgeImageView menuImg;
            public TextView menuName;

            public SubApp subApp;

            public void bindView(View convertView){
                menuRoot = (RelativeLayout)convertView.findViewById(R.id.menu_root);
                menuImg = (BadgeImageView)convertView.findViewById(R.id.menu_img);
                menuImg.getBadgeConfigHelper().setBadgeHorizontalMarginDp(0);
                menuImg.getBadgeConfigHelper().setBadgeVerticalMarginDp(0);
                menuName = (TextView)convertView.findViewById(R.id.menu_name);
                menuRoot.setOnClickListener(MenuGridAdapter.this);
                menuImg.setOnClickListener(MenuGridAdapter.this);
            }

            public void bindValue(SubApp sApp){
                subApp = sApp;
                // The sub-app is stored under tag_data on the image so onClick can read it
                // straight from a tapped image view.
                menuImg.setTag(R.id.tag_data, subApp);
                // Cancels any icon load still pending for this recycled view so an icon from an
                // earlier row does not land after the new one.
                ImageLoader.cancel(menuImg);
                menuName.setText(sApp.getName());
                SubAppBiz.loadAppIcon(sApp, menuImg);
                // The badge is shown or hidden only when its current state differs from hasNotify.
                if(sApp.hasNotify) {
                    if(!menuImg.isBadgeShow()) {
                        menuImg.showCirclePointBadge();
                    }
                }else{
                    if(menuImg.isBadgeShow()) {
                        menuImg.hiddenBadge();
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.menu_root) {
                    // Expects the menu_root view to carry the ViewHolder as its plain tag; a
                    // missing or different tag ends in the catch, which shows an error message.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    onMenuClick(v.getContext(), viewHolder.subApp);
                } else if (v.getId() == R.id.menu_img) {
                    SubApp item = (SubApp) v.getTag(R.id.tag_data);// 将值传递过去
                    onMenuClick(v.getContext(), item);
                }
            }catch (Exception e){
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        private void onMenuClick(Context context, SubApp menu) {
            try {
                // Local items handle only the add entry; any other local item takes no action here
                // but is still tracked below.
                if(menu instanceof UXMenuPagerManager.LocalSubApp){
                    if(menu.getAppID() == UXMenuPagerManager.LocalSubApp.ID_ADD_APP){
                        // runAddSubAppActy gets 2 and the group id when the id is positive,
                        // otherwise 1 and 0.
                        if(menu.getGID() > 0) {
                            IntentUtil.runAddSubAppActy(context, 2, menu.getGID());
                        }else{
                            IntentUtil.runAddSubAppActy(context, 1, 0);
                        }
                    }
                }
                else {
                    final String curVersionName =  Util_apkKt.getVersionName(UXApp.instance());
                    // Versions are compared dot-separated part by part, numerically where both parts
                    // are digits and otherwise as text ignoring case;
                    // when the installed version sorts before the required one, an update prompt
                    // replaces the action.
                    if (!TextUtils.isEmpty(menu.getAppVer()) && CommonBiz.compareVersionNames(curVersionName, menu.getAppVer()) < 0) { //需要更新
                        UriHelper.alertToUpdateApp(context);
                    } else {
                        UriResolver.INSTANCE.resolver(context, menu.getAction());
                    }
                }
                // Tracking runs after any of the branches above, but not when an earlier step
                // throws, since the catch then takes over.
                MtaManager.INSTANCE.trackSubAppEvent(context, menu);
            }catch (Exception e){
                AppUtil.showExceptionMsg(context, e);
            }
        }
    }
}
