/*
 * Sizes an auto-scrolling pager to the full screen width at a 2.5 to 1 ratio and fills it with ad
 * images. setAds shows or hides the pager depending on whether the list has entries, then creates
 * the pager adapter on first use and passes later lists to changeDatas. The adapter builds one
 * ImageView per page, each carrying its AD in a tag; a tap resolves the ad's URL and records an ad
 * event. startUpdate and stopUpdate only start and stop the pager's automatic scrolling.
 */
package ucux.app.info;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.AD;
import ucux.frame.manager.mta.MtaManager;

public class InfoHomeAdsManager {
    InfoHomeAdsViewPagerAdapter adapter;
    AutoScrollViewPager adsViewPager;
    Context context;

    /**
     * Default interval in milliseconds, applied in the constructor; setIntervalTime replaces it.
     */
    private int autoIntervalMilSec = 5000;

    public InfoHomeAdsManager(Context context, AutoScrollViewPager adsViewPager) {
        this.context = context;
        this.adsViewPager = adsViewPager;

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A width of 1080 pixels gives a height of 432.
        int height = (int) (width / 2.5f);
        ViewGroup.LayoutParams lParams = adsViewPager.getLayoutParams();
        lParams.width = width;
        lParams.height = height;
        adsViewPager.setLayoutParams(lParams);

        adsViewPager.setInterval(autoIntervalMilSec);


    }

    /**
     * 广告轮换时间间隔, 单位:毫秒
     *
     * @param milSec
     */
    public void setIntervalTime(int milSec) {
        autoIntervalMilSec = milSec;
        adsViewPager.setInterval(autoIntervalMilSec);
    }

    public void startUpdate() {
        adsViewPager.startAutoScroll();
    }

    public void stopUpdate() {
        adsViewPager.stopAutoScroll();
    }

    /**
     * A null or empty list hides the pager but still reaches setViewPagerView, which then holds an
     * empty list.
     */
    public void setAds(List<AD> datas) {
        if (datas != null && datas.size() > 0) {
            showView();
        } else {
            hideView();
        }
        setViewPagerView(datas);
    }

    public void hideView() {
        adsViewPager.setVisibility(View.GONE);
    }

    public void showView() {
        adsViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 设置广告滚动页面视图
     *
     * @param datas
     */
    private void setViewPagerView(List<AD> datas) {
        // The adapter is created once; later lists go through changeDatas, so pages are rebuilt
        // inside the same adapter.
        if (adapter == null) {
            adapter = new InfoHomeAdsViewPagerAdapter(this.context, datas);
            adsViewPager.setAdapter(adapter);
        } else {
            adapter.changeDatas(datas);
        }
    }

    private static class InfoHomeAdsViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private List<AD> adsDatas;
        /**
         * Returned from getItemPosition: -1 is PagerAdapter.POSITION_UNCHANGED and -2 is
         * POSITION_NONE.
         */
        private int dataChangeFlag = -1;

        private float scale = 2.5f;
        private int itemWidth, itemHeight;

        public InfoHomeAdsViewPagerAdapter(Context context, List<AD> datas) {
            this.context = context;
            this.adsDatas = datas == null ? new ArrayList<AD>() : datas;

            itemWidth = context.getResources().getDisplayMetrics().widthPixels;
            itemHeight = (int) (itemWidth / scale);
        }

        public void changeDatas(List<AD> datas) {
            this.adsDatas = datas == null ? new ArrayList<AD>() : datas;
            // POSITION_NONE makes the pager drop its current pages on notifyDataSetChanged and
            // rebuild them from the new list.
            this.dataChangeFlag = -2;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adsDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);

            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            imageView.setLayoutParams(lp);

            ImageLoader.load(this.adsDatas.get(position).getThumb(), imageView, R.drawable.ph_img_loading);

            imageView.setTag(R.id.tag_data, this.adsDatas.get(position));
            imageView.setOnClickListener(this);

            // Once the last page is built, the flag returns to POSITION_UNCHANGED; until then
            // every getItemPosition call reports POSITION_NONE.
            if (position == this.getCount() - 1) {
                dataChangeFlag = -1;
            }

            return imageView;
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

        /**
         * Ads with an empty URL do nothing; otherwise the URL is resolved and the click tracked,
         * and any exception is shown as a message.
         */
        @Override
        public void onClick(View v) {
            try {
                AD ad = (AD) v.getTag(R.id.tag_data);
                String url = ad.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    UriResolver.INSTANCE.resolver(v.getContext(), url);
                    MtaManager.INSTANCE.trackADEvent(context,ad);
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
    }
}
