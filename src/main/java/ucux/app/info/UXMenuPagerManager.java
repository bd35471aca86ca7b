/*
 * Drives a ViewPager of the user's own sub-app menu together with a row of dot indicators.
 * refreshDatas loads the sub-apps, picks a pager height from their count, creates or updates the
 * UXViewPagerAdapter, then rebuilds the dots. onPageSelected moves the focused dot using
 * oldPosition. The constructor registers itself as the page listener and refreshes at once, so the
 * pager needs layout params by then.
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

public class UXMenuPagerManager implements ViewPager.OnPageChangeListener {
    public static final int MENU_ITEM_MID_MARGIN = 4;
    public static final int MENU_TEXT_SIZE = 14;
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

    public UXMenuPagerManager(Context context, ViewPager viewPager, LinearLayout inidcatorLayout) {
        mViewPager = viewPager;
        this.context = context;
        mViewPager.setOnPageChangeListener(this);
        this.indicatorLayout = inidcatorLayout;
        this.indicators = new ArrayList<ImageView>();
        refreshDatas();
    }

    public void refreshDatas() {
        // Unlike the group variant, the actions are used as loaded with no {gid} substitution.
        menus = SubAppBiz.getUserSubApps();
        resetViewPager();
        if (mAdapter == null) {
            // Passes gid 0, 8 and true to the adapter. The adapter is created once and later
            // refreshed through changeDatas.
            mAdapter = new UXViewPagerAdapter(context, menus, 0, 8, true);
            mViewPager.setAdapter(mAdapter);
        } else
            mAdapter.changeDatas(menus);
        resetInidicators();
    }

    private void resetViewPager() {
        int size = 0;
        // Fewer than 4 items get 78 dp and 4 or more get 148 dp. For example, 3 items give 78 dp
        // and 5 give 148 dp. An empty list collapses the pager to 0.
        if (menus != null && menus.size() != 0) {
            if (menus.size() < 4)
                size = Util_dimenKt.dip(context, 78);
            else
                size = Util_dimenKt.dip(context, 148);
        }
        mViewPager.getLayoutParams().height = size;
    }

    private void resetInidicators() {
        indicators.clear();
        indicatorLayout.removeAllViews();
        // Dots are rebuilt from scratch with the first page focused. Their 8 px size and margins
        // are raw pixels.
        oldPosition = 0;
        int count = mAdapter.getCount();
        if (count <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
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

        // If the dot list is empty (one page or fewer), get throws. The stack trace is printed and
        // nothing changes.
        try {
            indicators.get(position).setImageResource(R.drawable.page_indicator_blue_focus);
            indicators.get(oldPosition).setImageResource(R.drawable.page_indicator_blue);
            oldPosition = position;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Menu entries built locally, identified by the ID constants. The factories return "more" and
     * "add app" entries with SNO -1 and a drawable icon.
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

        /**
         * This variant stamps the given group ID onto the "add app" entry.
         */
        public static SubApp getAddItem(long GID) {
            LocalSubApp item = new LocalSubApp();
            item.setGID(GID);
            item.setSubAppID(ID_ADD_APP);
            item.setName("添加应用");
            item.setIconResId(R.drawable.home_add);
            item.setSNO(-1);
            return item;
        }
    }
}
