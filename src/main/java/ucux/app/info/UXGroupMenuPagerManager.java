/*
 * Drives a ViewPager of a group's sub-app menu together with a row of dot indicators. refreshDatas
 * loads the group's sub-apps, writes the group ID into each action, sizes the pager, creates or
 * updates the UXViewPagerAdapter, then rebuilds the dots. onPageSelected moves the focused dot
 * using oldPosition. The constructor registers itself as the page listener and calls refreshDatas
 * at once, so the pager needs layout params by then.
 */
package ucux.app.info;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.adapters.UXViewPagerAdapter;
import ucux.app.biz.SubAppBiz;
import ucux.entity.common.SubApp;

public class UXGroupMenuPagerManager implements ViewPager.OnPageChangeListener {
    public static final int MENU_ITEM_MID_MARGIN = 4;
    public static final int MENU_TEXT_SIZE = 12;
    public static final int MENU_GRID_VERTICAL_SPACING = 8;
    public static final int MENU_GRID_TOP_MARGIN = 8;
    public static final int MENU_GRID_IMAGE_WIDTH = 40;

    Context context;
    LinearLayout indicatorLayout;
    List<ImageView> indicators;
    int oldPosition = 0;
    UXViewPagerAdapter mAdapter;
    ViewPager mViewPager;
    List<SubApp> menus;
    /**
     * Used both to fetch the sub-apps and to fill the {gid} placeholder in their actions.
     */
    long gid;
    private boolean isAdmin;

    public UXGroupMenuPagerManager(Context context, ViewPager viewPager, LinearLayout inidcatorLayout, long gid, boolean isAdmin) {
        mViewPager = viewPager;
        this.context = context;
        this.gid = gid;
        mViewPager.setOnPageChangeListener(this);
        this.indicatorLayout = inidcatorLayout;
        this.indicators = new ArrayList<ImageView>();
        this.isAdmin = isAdmin;
        refreshDatas();
    }

    private void resetViewPager() {
        int size = 0;
        if (menus != null && menus.size() > 0) {
            // Any non-empty menu gets a fixed 76 dp height. An empty menu collapses the pager to
            // 0.
            size = Util_dimenKt.dip(context, 76);
        }
        // This changes the existing LayoutParams object, so the pager must already have one.
        mViewPager.getLayoutParams().height = size;
    }

    public void refreshDatas() {
        menus = SubAppBiz.getGroupSubApps(gid);
        for (SubApp subApp : menus) {
            // The returned SubApp objects are rewritten in place. For example, gid 12 turns
            // "...?gid={gid}" into "...?gid=12".
            String action = subApp.getAction().replace("{gid}", String.valueOf(gid));
            subApp.setAction(action);
        }
        resetViewPager();
        // The adapter is created once and set on the pager. Later refreshes reuse it through
        // changeDatas.
        if (mAdapter == null) {
            mAdapter = new UXViewPagerAdapter(context, menus, gid, 4, isAdmin);
            mViewPager.setAdapter(mAdapter);
        } else
            mAdapter.changeDatas(menus);
        resetInidicators();
    }

    private void resetInidicators() {
        indicators.clear();
        indicatorLayout.removeAllViews();
        // Dots are rebuilt from scratch and focus goes back to the first page. For example, 3
        // pages give three dots with the first one focused.
        oldPosition = 0;
        int count = mAdapter.getCount();
        if (count <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            // The size and margins are raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
            lp.setMargins(2, MENU_ITEM_MID_MARGIN, 2, MENU_ITEM_MID_MARGIN);
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.page_indicator_blue);
                indicatorLayout.addView(img, lp);
                indicators.add(img);
            }
            indicators.get(oldPosition).setImageResource(R.drawable.page_indicator_blue_focus);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // When there are no dots (one page or fewer), get throws and the exception is swallowed,
        // leaving the state unchanged.
        try {
            indicators.get(position).setImageResource(R.drawable.page_indicator_blue_focus);
            indicators.get(oldPosition).setImageResource(R.drawable.page_indicator_blue);
            oldPosition = position;

        } catch (Exception ex) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Menu entries built locally rather than loaded. The ID constants identify them, and the
     * factories return fixed "more" and "add app" entries with SNO set to -1 and a drawable icon.
     */
    public static class LocalSubApp extends SubApp {
        public static long ID_CHAT = 3841;
        public static long ID_ADD_FRIEND = 3842;
        public static long ID_CIRCLE = 3843;
        public static long ID_QRCODE = 3844;
        public static long ID_INFO = 3845;
        public static long ID_HOME_WORK = 3846;
        public static long ID_DRAFT = 3847;

        public static long ID_ADD_APP = 9;
        public static long ID_MORE = 10;
        private int iconResId;

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public static SubApp getMoreItem() {
            LocalSubApp item = new LocalSubApp();
            item.setSubAppID(ID_MORE);
            item.setName("更多");
            item.setIconResId(R.drawable.home_more);
            item.setSNO(-1);
            return item;
        }

        public static SubApp getAddItem() {
            LocalSubApp item = new LocalSubApp();
            item.setSubAppID(ID_ADD_APP);
            item.setName("添加应用");
            item.setIconResId(R.drawable.home_add);
            item.setSNO(-1);
            return item;
        }
    }
}
