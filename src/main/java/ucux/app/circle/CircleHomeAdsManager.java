/*
 * Drives a banner of ad images at the top of the circle home screen. initAdsHeader must run first
 * to find and size the pager and indicator views, and every other method depends on those fields.
 * setAds then passes a list of AD entries to both the pager adapter and a row of dot indicators.
 * The manager listens to its own pager, so each page selection moves the enabled dot. Auto-scroll
 * is started or stopped depending on whether more than one ad is present. The nested adapter
 * builds one ADImageView per ad and makes the pager rebuild every page after a data change.
 */
package ucux.app.circle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

import ucux.app.R;
import ucux.entity.common.AD;
import ucux.mdl.common.ad.ADImageView;

public class CircleHomeAdsManager implements ViewPager.OnPageChangeListener{
    Context context;
    View adsLayoutView;
    AutoScrollViewPager adsViewPager;
    LinearLayout adsIndicatorContainer;
    RelativeLayout adsIndicatorLayout;
    CircleHomeAdsViewPagerAdapter adapter;
    /**
     * Reusable dot views that grow on demand and are kept across setAds calls; each call attaches
     * only the first datas.size() of them to the container.
     */
    List<ImageView> indicators;
    LinearLayout.LayoutParams indiLp;
    /**
     * Also the container child index of the dot that is currently enabled, so the next selection
     * can disable it.
     */
    private int oldPosition = 0;//Last page position
    private int currentPosition = 0;//Current scroll page position
    /**
     * The value is in milliseconds (5 * 1000 = 5000). It is stored so that setInicatorViews
     * restarts scrolling with the latest interval set through setIntervalTime.
     */
    private int autoIntervalMilSec =  5 * 1000;//Automatic scrolling interval

    public CircleHomeAdsManager(Context context){
        this.context = context;
    }

    /**
     * The pager is sized to the full screen width and a height of width / 2.5, so 1080 px wide
     * gives 432 px high. The adapter uses the same 2.5 ratio for its items.
     */
    public void initAdsHeader(View v){
        adsLayoutView = v.findViewById(R.id.lot_circle_ads);
        adsViewPager = (AutoScrollViewPager)adsLayoutView.findViewById(R.id.adsViewPager);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / 2.5f);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
        adsViewPager.setLayoutParams(lParams);
        adsViewPager.setInterval(autoIntervalMilSec);
        adsViewPager.addOnPageChangeListener(this);
        adsIndicatorLayout = (RelativeLayout)adsLayoutView.findViewById(R.id.ads_indicator_layout);
        adsIndicatorContainer = (LinearLayout)adsLayoutView.findViewById(R.id.ads_container);
    }
    //Get viewpager
    public ViewPager getViewPager(){
        return adsViewPager;
    }
    public View getContentView(){
        return adsLayoutView;
    }
    //Set up timer
    public void setIntervalTime(int milSec){
        autoIntervalMilSec = milSec;
        adsViewPager.setInterval(milSec);
    }
    //Start automatic scrolling
    public void startUpdate(){
        // Scrolling is toggled only when there are at least two ads. With zero or one ad, or
        // before setAds has created the adapter, the call does nothing.
        if( adapter != null &&  adapter.getCount() > 1 )
            adsViewPager.startAutoScroll();
    }
    //Stop automatic scrolling
    public void stopUpdate(){
        if( adapter != null && adapter.getCount() > 1 )
            adsViewPager.stopAutoScroll();
    }
    //Set up ad data
    public void setAds(List<AD> datas){
        // The adapter is updated first, then the dots are rebuilt. The dot step also resets the
        // selected position and starts or stops auto-scroll according to the ad count.
        setViewPagerView(datas);
        setInicatorViews(datas);
    }
    //Refresh the advertising component
    private void setViewPagerView(List<AD> datas){
        // An empty or null list hides the pager and empties the adapter's list in place. A
        // non-empty list creates the adapter once and afterwards reuses it through changeDatas.
        if( datas != null && datas.size() > 0){
            showView();
            if( adapter == null ){
                adapter = new CircleHomeAdsViewPagerAdapter(context,datas);
                adsViewPager.setAdapter(adapter);
                // Records the pager's current item right after the adapter is attached.
                currentPosition = adsViewPager.getCurrentItem();
            }else{
                adapter.changeDatas(datas);
            }
        }else{
            hideView();
            // The adapter holds the same list reference it was given, so clearing it here also
            // empties that list object for whoever passed it in.
            if(adapter != null && adapter.adsDatas != null )
                adapter.adsDatas.clear();
        }
    }
    //Hide Ad View
    public void hideView(){
        adsViewPager.setVisibility(View.GONE);
    }
    //Show Ad View
    public void showView(){
        adsViewPager.setVisibility(View.VISIBLE);
    }
    //Refresh the navigation symbol component
    private void setInicatorViews(List<AD> datas){
        // The dot list and the shared layout params are created lazily on the first call. Every
        // dot uses the same params, with a 5 px right margin.
        if( indicators == null ){
            indicators = new ArrayList<ImageView>();
            indiLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            indiLp.rightMargin = 5;
        }
        // All dots are detached first, because adding a view that already has a parent throws
        // IllegalStateException.
        adsIndicatorContainer.removeAllViews();
        if( datas == null || datas.size() == 0 ){//No data, hide all indicators
            adsIndicatorContainer.setVisibility(View.GONE);
            return;
        }else{
            adsIndicatorContainer.setVisibility(View.VISIBLE);
        }


        //Add indicators when there are fewer than ads, otherwise hide the extra ones
        if( datas.size() > indicators.size() ){
            //The number of symbols to be additionally added
            int tempCount = datas.size() - indicators.size();
            // With 3 cached dots and 5 ads, tempCount is 2 and two new dots are created, each
            // starting disabled.
            for(int i=0;i< tempCount; i++ ){
                ImageView symbolIv = new ImageView(context);
                symbolIv.setBackgroundResource(R.drawable.slt_point_indicator_enable);
                symbolIv.setEnabled(false);
                symbolIv.setLayoutParams(indiLp);
                indicators.add(symbolIv);
            }
        }else {
            // Otherwise some cached dots are set to GONE. The loop below makes the first
            // datas.size() dots visible again, and only those are attached.
            for( int i=indicators.size() - datas.size();i<indicators.size();i++ ){
                ImageView symbolIv = indicators.get(i);
                symbolIv.setVisibility(View.GONE);
            }
        }
        // Dots are attached in ad order, so container child i corresponds to page i.
        for( int i=0;i<datas.size();i++ ){
            ImageView symbolIv = indicators.get(i);
            symbolIv.setVisibility(View.VISIBLE);
            symbolIv.setEnabled(false);
            adsIndicatorContainer.addView(symbolIv);
        }
        // With two or more ads, the first dot is enabled, position tracking resets to page 0 and
        // auto-scroll starts with the stored interval. With a single ad the dots are hidden and
        // scrolling stops.
        if( datas.size() > 1 ){
            indicators.get(0).setEnabled(true);//Initialization makes the first one check
            currentPosition = 0;
            oldPosition = 0;
            adsIndicatorContainer.setVisibility(View.VISIBLE);
            adsViewPager.startAutoScroll(autoIntervalMilSec);
        }else{//Single ad, hide indicators
            adsIndicatorContainer.setVisibility(View.GONE);
            adsViewPager.stopAutoScroll();
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition wraps the page index into the ad count, so position 7 with 5 ads gives
        // 2. The dot lookup uses the raw position as the child index, and oldPosition keeps it for
        // the next call.
        currentPosition = position%adapter.getCount();
        adsIndicatorContainer.getChildAt(oldPosition).setEnabled(false);
        adsIndicatorContainer.getChildAt(position).setEnabled(true);
        this.oldPosition = position;
    }
    /**
     * Each page is a new ADImageView showing one ad, and destroyItem simply removes it.
     * getItemPosition returns dataChangeFlag, which is POSITION_NONE right after changeDatas, so
     * the pager discards and rebuilds every page. The flag returns to POSITION_UNCHANGED once the
     * last index has been instantiated.
     */
    private static class CircleHomeAdsViewPagerAdapter extends PagerAdapter {
        private int dataChangeFlag = POSITION_UNCHANGED;
        /**
         * Width-to-height ratio of each item, matching the ratio used for the pager's own height.
         */
        private float scale = 2.5f;
        private Context context;
        private List<AD> adsDatas;
        private int itemWidth;
        private int itemHeight;
        public CircleHomeAdsViewPagerAdapter(Context context, List<AD> adsDatas) {
            this.context = context;
            this.adsDatas = adsDatas;
            itemWidth = context.getResources().getDisplayMetrics().widthPixels;
            itemHeight = (int) (itemWidth/ scale);
        }
        public void changeDatas(List<AD> datas){
            // A null list becomes an empty one, so getCount always has a list to size.
            adsDatas = datas == null ? new ArrayList<AD>():datas;
            dataChangeFlag = POSITION_NONE;
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return adsDatas.size();
        }
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ADImageView imageView = new ADImageView(context);
            imageView.setIsAttachToViewPager(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            final AD ad = adsDatas.get(position);
            imageView.setADData(ad,R.drawable.ph_img_loading);
            // If the last page is never instantiated, the flag stays POSITION_NONE and later
            // getItemPosition calls keep asking for rebuilds.
            if( position == getCount() - 1){
                dataChangeFlag = POSITION_UNCHANGED;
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
    }

}
