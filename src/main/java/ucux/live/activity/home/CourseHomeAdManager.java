/*
 * Drives a course-home ad banner: an auto-scrolling pager of cover images sized to the screen
 * width, a row of dot indicators and a title for the current ad. setup must run first to bind the
 * views from the parent layout. setDatas then fills the pager and indicators and selects the first
 * page, hiding the whole banner when there are no ads. The manager listens to its own pager, so
 * each page change moves the enabled indicator and updates the title. startUpdate and stopUpdate
 * act on auto-scroll only while the banner is shown.
 */
package ucux.live.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.util.AppUtil;
import ucux.impl.ICourseHomeAd;
import ucux.live.R;

class CourseHomeAdManager implements ViewPager.OnPageChangeListener{

    @BindView(R.id.vp_course_ad)
    AutoScrollViewPager mAdViewPager;
    @BindView(R.id.grp_ad_indicator)
    LinearLayout mGrpIndicator;
    @BindView(R.id.tv_course_ad_title)
    TextView mTvTitle;
    /**
     * Created by the first non-empty data set and reused for later ones.
     */
    AdViewPagerAdapter mAdPagerAdapter;
    /**
     * Pool of indicator views kept across data sets. It only grows, and extra entries stay unused.
     */
    List<ImageView> indicators;
    LinearLayout.LayoutParams indiLp ;
    Context mContext;
    ViewGroup parentView;
    /**
     * True while the banner's parent view is visible; gates startUpdate and stopUpdate.
     */
    boolean isShowAd;

    private int oldPosition = 0;
    private int currentPosition = 0;
    private int autoIntervalMilSec = 5 * 1000;

    private int itemWidth;
    private int itemHeight;

    /**
     * Width-to-height ratio of the banner.
     */
    private float scale = 1.8f;
    public CourseHomeAdManager(Context applicationContext) {
        this.mContext = applicationContext;
        DisplayMetrics metric = applicationContext.getResources().getDisplayMetrics();
        itemWidth = metric.widthPixels;
        // The banner takes the full screen width, with height equal to width divided by 1.8; for
        // example, 1080 px wide gives 600 px high.
        itemHeight =(int)(itemWidth/scale);
    }

    public void setup(ViewGroup parentView){
        this.parentView = parentView;
        // Fills the @BindView fields from parentView. The other methods use them, so setup must
        // come before setDatas.
        ButterKnife.bind(this, parentView);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        mAdViewPager.setLayoutParams(lp2);
        mAdViewPager.setOnPageChangeListener(this);
        mAdViewPager.setInterval(autoIntervalMilSec);
    }

    public void setDatas(List<ICourseHomeAd> datas){
        setViewPagerView(datas);
        setIndicatorViews(datas);
        if(datas != null && datas.size()>0){
            // Sets the first ad's title and enabled indicator directly, without waiting for a page
            // change.
            onPageSelected(0);
        }else{
            currentPosition = 0;
            oldPosition = 0;
            mTvTitle.setText("");
        }
    }

    public void setViewPagerView(List<ICourseHomeAd> ads) {
        if(ads != null && ads.size() != 0) {
            showHeader();
            if(mAdPagerAdapter == null){
                mAdPagerAdapter = new AdViewPagerAdapter(mContext, ads, itemWidth, itemHeight);
                mAdViewPager.setAdapter(mAdPagerAdapter);
            }else{
                // The existing adapter swaps its list and has the pager rebuild every page.
                mAdPagerAdapter.changeDatas(ads);
            }
        }
        else {
            hideHeader();
            // Empties the adapter's list so the pager holds no stale pages while hidden.
            if(mAdPagerAdapter != null && mAdPagerAdapter.getCount()>0){
                mAdPagerAdapter.clear();
            }
        }
    }


    private void setIndicatorViews(List<ICourseHomeAd> datas){

        if(indicators == null){
            indicators = new ArrayList<>();
            indiLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indiLp.rightMargin = 5;
        }
        // Rebuilds the indicator row from scratch each time; only the first datas.size() pooled
        // views are added back.
        mGrpIndicator.removeAllViews();

        //设置indicator
        if(datas != null && datas.size() != 0){
            mGrpIndicator.setVisibility(View.VISIBLE);
            // For example, with 2 pooled indicators and 5 ads, 3 new views are created. With 5
            // pooled and 2 ads, none are created and the pool's tail is hidden.
            if(datas.size()>indicators.size()){
                int count = datas.size()-indicators.size() ;
                for (int i=0; i<count; i++){
                    ImageView symbolIv = new ImageView(mContext);
                    symbolIv.setBackgroundResource(R.drawable.slt_point_indicator_enable);
                    symbolIv.setEnabled(false);
                    symbolIv.setLayoutParams(indiLp);
                    indicators.add(symbolIv);
                }
            }else{
                int beginIndex = indicators.size()- datas.size();
                for (int i=beginIndex,size = indicators.size(); i<size; i++){
                    indicators.get(i).setVisibility(View.GONE);
                }
            }
            for (int i=0; i<datas.size(); i++){
                ImageView indicator = indicators.get(i);
                indicator.setVisibility(View.VISIBLE);
                // All indicators start disabled; the enabled one marks the current page.
                indicator.setEnabled(false);
                mGrpIndicator.addView(indicator);
            }
            // Auto-scroll and the indicator row are used only with two or more ads; a single ad
            // stays still with no dots.
            if(datas.size() > 1){
                indicators.get(0).setEnabled(true);
                currentPosition = 0;
                oldPosition = 0;
                mGrpIndicator.setVisibility(View.VISIBLE);
                mAdViewPager.startAutoScroll();
            }
            else{
                mGrpIndicator.setVisibility(View.GONE);
                mAdViewPager.stopAutoScroll();
            }
        }else{
            mGrpIndicator.setVisibility(View.GONE);
        }
    }

    private void showHeader(){
        parentView.setVisibility(View.VISIBLE);
        isShowAd = true;
    }

    private void hideHeader(){
        parentView.setVisibility(View.GONE);
        isShowAd = false;
    }

    public void startUpdate(){
        if(isShowAd)
            mAdViewPager.startAutoScroll();
    }

    public void stopUpdate(){
        if(isShowAd)
            mAdViewPager.stopAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // currentPosition is wrapped into the ad count, while the indicator and title below
            // use the raw position.
            currentPosition = position % mAdPagerAdapter.getCount();
            View oldView = mGrpIndicator.getChildAt(oldPosition);
            if(oldView!=null) oldView.setEnabled(false);
            mGrpIndicator.getChildAt(position).setEnabled(true);
            oldPosition = position;
            mTvTitle.setText(mAdPagerAdapter.getPageTitle(position));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter that makes one full-width ImageView per ad, loads its cover image, and opens
     * the ad's URL on tap.
     */
    class AdViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context context;
        private List<ICourseHomeAd> adsDatas;
        /**
         * Returned by getItemPosition. -1 is PagerAdapter.POSITION_UNCHANGED and -2 is
         * POSITION_NONE, so after changeDatas every existing page is dropped and rebuilt.
         */
        private int dataChangeFlag = -1;
        int itemWidth, itemHeight;
        public AdViewPagerAdapter(Context context, List<ICourseHomeAd> datas, int itemWidth, int itemHeight) {
            this.context = context;
            this.adsDatas = datas;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        public void changeDatas(List<ICourseHomeAd> list) {
            adsDatas = (list == null ? new ArrayList<ICourseHomeAd>() : list);
            // Marks all pages stale until the last one is instantiated again.
            dataChangeFlag = -2;
            notifyDataSetChanged();
        }

        public void clear() {
            if(adsDatas!= null && adsDatas.size()>0){
                // Clears the stored list itself, which is the very list object passed to the
                // constructor or changeDatas.
                adsDatas.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return adsDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            ViewPager.LayoutParams lp2 = new ViewPager.LayoutParams();
            lp2.width = itemWidth;
            lp2.height = itemHeight;
            imageView.setLayoutParams(lp2);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            ImageLoader.load(adsDatas.get(position).getConverUrl(), imageView,R.drawable.ph_img_loading);
            // The ad is stored on the view so the shared click listener knows which one was
            // tapped.
            imageView.setTag(R.id.tag_data, adsDatas.get(position));
            imageView.setOnClickListener(this);
            // Once the last page has been created the rebuild is done, so pages go back to being
            // kept.
            if(position == getCount()-1){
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
        public CharSequence getPageTitle(int position) {
            return adsDatas.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            return dataChangeFlag;
        }

        @Override
        public void onClick(View v) {
            try {
                ICourseHomeAd ad = (ICourseHomeAd) v.getTag(R.id.tag_data);
                String url = ad.getUrl();
                // Ads without a URL do nothing on tap; otherwise the URL is handed to
                // DelegateManager's QR-result handler.
                if(!TextUtils.isEmpty(url))
                    DelegateManager.instance().handleQRResult(v.getContext(), url);
            }
            catch (Exception e){
                // Failures, such as a missing tag, are shown to the user instead of crashing.
                AppUtil.showExceptionMsg(v.getContext(),e);
            }
        }
    }
}
