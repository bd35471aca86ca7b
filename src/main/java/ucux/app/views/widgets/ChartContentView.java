/*
 * Renders a chart card from a ChartContent. It shows up to three titles, a description line and a
 * rate block, and the rate block holds either a pie chart or a colored circle plus a one-row grid
 * of items. It also shows a list of links and a row of equal-width buttons. bindValue stores the
 * content and runs the populate steps, each reading mChartContent and setting its own section's
 * visibility. Parts that carry a non-empty action pass that string to UriResolver when clicked.
 * Color strings go through parseColor, and pie values through parseValue, each with a fallback.
 * The two adapters are created on the first non-null bind and reused after it.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ms.view.CircleImageView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.content.ChartContent;
import ucux.entity.content.ChartContent.ChartContentBase;
import ucux.entity.content.ChartContent.ChartContentRate;

public class ChartContentView extends FrameLayout {

    private TextView mTvTitleLeft;

    private TextView mTvTitleMiddle;

    private TextView mTvTitleRight;

    private RecyclerView mLayoutItems;

    private PieChart mChartPie;

    private CircleImageView mIvCircle;

    private View mLayoutRate;

    private TextView mTvRate;

    private LinearLayout mLayoutButtons;

    private ListView mLvLinks;

    private TextView mTvRateDesc;

    private TextView mTvChartDesc;

    private View mContentView;
    /**
     * Set by bindValue. The populate methods read it and are only reached after a non-null bind.
     */
    private ChartContent mChartContent;
    /**
     * Created on the first bind that has rate items, then reused with setList.
     */
    private ItemAdapter mItemAdapter;
    /**
     * Created on the first non-null bind, then refilled with clear or replaceAll.
     */
    private LinkAdapter mLinkAdapter;

    public ChartContentView(Context context) {
        super(context);
        initial();
    }

    public ChartContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public ChartContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial(){
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_chart_content, this,false);
        mLayoutRate = mContentView.findViewById(R.id.layout_rate);
        mChartPie = (PieChart) mContentView.findViewById(R.id.chart_pie);
        mTvTitleLeft = (TextView) mContentView.findViewById(R.id.tv_title_left);
        mTvTitleRight = (TextView) mContentView.findViewById(R.id.tv_title_right);
        mTvTitleMiddle = (TextView) mContentView.findViewById(R.id.tv_title_mid);
        mLayoutItems = (RecyclerView) mContentView.findViewById(R.id.layout_items);
        mLayoutButtons = (LinearLayout) mContentView.findViewById(R.id.layout_buttons);
        mLvLinks = (ListView) mContentView.findViewById(R.id.lv_links);
        mIvCircle = (CircleImageView) mContentView.findViewById(R.id.iv_circle);
        mTvRate = (TextView) mContentView.findViewById(R.id.tv_rate);
        mTvRateDesc = (TextView) mContentView.findViewById(R.id.tv_rate_desc);
        mTvChartDesc = (TextView) mContentView.findViewById(R.id.tv_chart_desc);
        addView(mContentView);
    }

    public void bindValue(ChartContent data){
        mChartContent = data;
        if(mChartContent == null){
            // A null bind hides the whole view and leaves every child as it was.
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        populateChartContent();
    }

    private void populateChartContent() {
        populateTitle();
        populateChartDesc();
        populateRate();
        populateLinks();
        populateBottomButtons();
    }

    private void populateLinks() {
        // On the first bind the adapter takes the list as given. Later binds clear it on a null or
        // empty list and otherwise replace all rows.
        List<ChartContentBase> linkList = mChartContent.getLinks();
        if(mLinkAdapter == null){
            mLinkAdapter = new LinkAdapter(getContext(), linkList);
            mLvLinks.setAdapter(mLinkAdapter);
        }else{
            if(Util_collectionKt.isNullOrEmpty(linkList)){
                mLinkAdapter.clear();
            }else {
                mLinkAdapter.replaceAll(linkList);
            }
        }
        // The item is looked up in the adapter when the click happens, so it always matches the
        // rows currently shown. A row without an action does nothing.
        mLvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChartContentBase linkItem = mLinkAdapter.getItem(position);
                if(!TextUtils.isEmpty(linkItem.getAction())){
                    UriResolver.INSTANCE.resolver(getContext(), linkItem.getAction());
                }
            }
        });
    }

    private void populateTitle() {
        List<ChartContentBase> titleList = mChartContent.getTitles();
        // One title fills the left view, two fill left and right, and three fill all three. With
        // four or more titles, no branch runs and the views keep whatever they held before.
        if(Util_collectionKt.isNullOrEmpty(titleList)){
            mTvTitleLeft.setVisibility(INVISIBLE);
            mTvTitleMiddle.setVisibility(INVISIBLE);
            mTvTitleRight.setVisibility(INVISIBLE);
        }else{
            if(titleList.size() == 1){
                setTitleAction(mTvTitleLeft, titleList.get(0));
                mTvTitleMiddle.setVisibility(INVISIBLE);
                mTvTitleRight.setVisibility(INVISIBLE);
            }else if(titleList.size() == 2){
                setTitleAction(mTvTitleLeft, titleList.get(0));
                setTitleAction(mTvTitleRight, titleList.get(1));
                mTvTitleMiddle.setVisibility(INVISIBLE);
            }else if(titleList.size() == 3){
                setTitleAction(mTvTitleLeft, titleList.get(0));
                setTitleAction(mTvTitleMiddle, titleList.get(1));
                setTitleAction(mTvTitleRight, titleList.get(2));
            }
        }
    }

    private void setTitleAction(TextView view, ChartContentBase chartContentBase) {
        // INVISIBLE rather than GONE keeps the title row's spacing when a slot is empty.
        if(chartContentBase == null || TextUtils.isEmpty(chartContentBase.getTitle())){
            view.setVisibility(INVISIBLE);
            return;
        }
        view.setVisibility(VISIBLE);
        final ChartContentBase title = chartContentBase;
        view.setText(title.getTitle());
        // With an empty color string, the view keeps its current text color.
        setTextColor(view, title.getTitleColor());
        // A listener from an earlier bind is removed when the new title has no action.
        if(!TextUtils.isEmpty(title.getAction())){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriResolver.INSTANCE.resolver(getContext(), title.getAction());
                }
            });
        }else{
            // setOnClickListener makes a view clickable even for a null listener, so clickability
            // is switched off after removing the old listener.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    private void populateChartDesc() {
        final ChartContentBase chartDesc = mChartContent.getChartDesc();
        // Unlike the titles, the description is GONE when it has no text, so it takes no space.
        if(chartDesc == null || TextUtils.isEmpty(chartDesc.getTitle())){
            mTvChartDesc.setVisibility(GONE);
        }else{
            mTvChartDesc.setVisibility(VISIBLE);
            mTvChartDesc.setText(chartDesc.getTitle());
            setTextColor(mTvChartDesc, chartDesc.getTitleColor());
            if(!TextUtils.isEmpty(chartDesc.getAction())){
                mTvChartDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriResolver.INSTANCE.resolver(getContext(), chartDesc.getAction());
                    }
                });
            }else{
                mTvChartDesc.setOnClickListener(null);
                mTvChartDesc.setClickable(false);
            }
        }
    }

    private List<PieData> createPieData(List<ChartContentBase> circle) {
        List<PieData> result = new ArrayList<>();
        // Each circle entry becomes one slice: its title is the value and its titleColor is the
        // color. For example, title "35" with color "ff0000" gives a slice of 35f in opaque red. A
        // non-numeric title gives 0.
        for(int i = 0; i < circle.size(); ++i){
            result.add(new PieData(parseValue(circle.get(i).getTitle()), parseColor(circle.get(i).getTitleColor())));
        }
        return result;
    }

    private void populateRate() {
        final ChartContentRate rate = mChartContent.getRate();
        // With no rate, both the rate block and the item grid are hidden.
        if(rate == null){
            mLayoutRate.setVisibility(GONE);
            mLayoutItems.setVisibility(GONE);
            return;
        }
        mLayoutRate.setVisibility(VISIBLE);
        mLayoutItems.setVisibility(VISIBLE);
        // A non-empty circel list shows the pie and hides the plain circle; otherwise the circle
        // is shown. Both click handlers read the action when clicked and ignore an empty one.
        if(!Util_collectionKt.isNullOrEmpty(rate.getCircel())){
            mChartPie.setVisibility(VISIBLE);
            mIvCircle.setVisibility(GONE);
            mChartPie.setData(createPieData(rate.getCircel()));
            mChartPie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(rate.getAction())){
                        return;
                    }
                    UriResolver.INSTANCE.resolver(getContext(), rate.getAction());
                }
            });
        }else{
            mChartPie.setVisibility(GONE);
            mIvCircle.setVisibility(VISIBLE);
            mIvCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(rate.getAction())){
                        return;
                    }
                    UriResolver.INSTANCE.resolver(getContext(), rate.getAction());
                }
            });
        }
        // Circle colors are applied in both branches, even when the circle is hidden behind the
        // pie.
        setCircleColor(rate);
        mTvRate.setText(rate.getRate());
        setTextColor(mTvRate, rate.getRateColor());
        mTvRateDesc.setText(rate.getDesc());
        setTextColor(mTvRateDesc, rate.getDescColor());
        List<ChartContentBase> rateItemList = rate.getItems();
        // This may hide the grid again right after it was made visible above, when the rate has no
        // items.
        populateRateItems(rateItemList);
    }

    private void setCircleColor(ChartContentRate rate) {
        try {
            // Each color is applied only when given. A missing back color leaves the circle's
            // previous drawable in place.
            if(!TextUtils.isEmpty(rate.getBorderColor())){
                mIvCircle.setBorderColor(parseColor(rate.getBorderColor()));
            }
            if(!TextUtils.isEmpty(rate.getBackColor())){
                // The circle is filled by setting a plain ColorDrawable as its image.
                mIvCircle.setImageDrawable(new ColorDrawable(parseColor(rate.getBackColor())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void populateBottomButtons() {
        // Buttons are rebuilt on every bind. Clearing first keeps buttons from an earlier bind
        // from piling up, and an empty list leaves the row empty.
        mLayoutButtons.removeAllViews();
        List<ChartContentBase> btnInfoList = mChartContent.getButtons();
        if(btnInfoList == null || btnInfoList.isEmpty()){
            return;
        }
        for(ChartContentBase btnInfo : btnInfoList){
            mLayoutButtons.addView(createBottomButton(btnInfo));
        }

    }

    private View createBottomButton(final ChartContentBase btnInfo) {
        Button button = new Button(getContext());
        // Zero width with weight 1 gives each button an equal share. With three buttons, each
        // takes a third of the row.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setMinHeight(Util_dimenKt.dip(getContext(), 40));
        button.setText(btnInfo.getTitle());
        button.getPaint().setFakeBoldText(true);
        // The resource color is the default, and setTextColor below overrides it only when
        // titleColor is non-empty.
        button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chart_content_button, null));
        button.setBackgroundResource(R.drawable.selector_border_top_white_gray);
        setTextColor(button, btnInfo.getTitleColor());
        // A button without an action gets no listener, so clicking it only shows the pressed
        // background.
        if(!TextUtils.isEmpty(btnInfo.getAction())){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriResolver.INSTANCE.resolver(getContext(), btnInfo.getAction());
                }
            });
        }
        return button;
    }

    private void populateRateItems(List<ChartContentBase> itemList){
        // The grid has one column per item, so all items sit in one row. A null or empty list
        // hides the row.
        if(itemList != null && !itemList.isEmpty()){
            // The span count changes with the item count, so a new layout manager is set on each
            // bind. For example, four items give four spans, one per item.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemList.size());
            mLayoutItems.setLayoutManager(layoutManager);
            if(mItemAdapter == null){
                mItemAdapter = new ItemAdapter(itemList);
                mLayoutItems.setAdapter(mItemAdapter);
            }else{
                // The reused adapter gets the new list and redraws everything, since the rows
                // cannot be matched to the old ones.
                mItemAdapter.setList(itemList);
                mItemAdapter.notifyDataSetChanged();
            }
        }else{
            mLayoutItems.setVisibility(GONE);
        }
    }

    private void setTextColor(TextView view, String colorStr){
        try {
            // An empty string leaves the view's color unchanged. Parse failures are already caught
            // inside parseColor.
            if(!TextUtils.isEmpty(colorStr)){
                view.setTextColor(parseColor(colorStr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int parseColor(String colorStr) {
        int parseColor;
        try {
            // The input is trimmed and a missing '#' is added, so " 3366cc" becomes "#3366cc"
            // before parsing.
            String targetColor = colorStr.trim();
            if(!targetColor.startsWith("#")){
                targetColor = "#" + targetColor;
            }
            parseColor = Color.parseColor(targetColor);
        }catch (Exception e){
            e.printStackTrace();
            // A null string (failing at trim) or a format Color.parseColor rejects falls back to
            // the app's primary color instead of throwing.
            parseColor = getContext().getResources().getColor(R.color.colorPrimary);
        }
        return parseColor;
    }

    private float parseValue(String value){
        float parseValue;
        try {
            // Float.parseFloat throws for null as well as for text like "abc". Both cases give 0,
            // so that slice adds nothing to the pie.
            parseValue = Float.parseFloat(value);
        }catch (Exception e){
            e.printStackTrace();
            parseValue = 0;
        }
        return parseValue;
    }

    private class LinkAdapter extends QuickAdapter<ChartContentBase,LinkAdapter.ViewHolder> {

        public LinkAdapter(Context context, List<ChartContentBase> datas) {
            super(context, datas);
        }

        @Override
        public LinkAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,final int position) {
            // Rows are inflated without a parent, so the row layout's own root layout params are
            // not applied.
            return new ViewHolder(View.inflate(mContext, R.layout.view_chart_content_link,null));
        }

        @Override
        public void onBindViewHolder(LinkAdapter.ViewHolder holder, int position) {
            holder.bindValue(position, getItem(position));
        }

        class ViewHolder extends QuickAdapter.ViewHolder {

            public final TextView tvLinkTitle;

            public final TextView tvLinkDesc;

            public final View divider;


            public ViewHolder(View itemView) {
                super(itemView);
                tvLinkTitle = (TextView) itemView.findViewById(R.id.tv_link_title);
                tvLinkDesc = (TextView) itemView.findViewById(R.id.tv_link_desc);
                divider = itemView.findViewById(R.id.divider);
            }

            public void bindValue(int position, ChartContentBase item) {
                // Only the first row shows its divider.
                divider.setVisibility(position == 0 ? VISIBLE : GONE);
                tvLinkTitle.setText(item.getTitle());
                // Title and description colors are applied only when given, so a recycled row
                // keeps the color of the item it showed before.
                setTextColor(tvLinkTitle, item.getTitleColor());
                tvLinkDesc.setText(item.getDesc());
                setTextColor(tvLinkDesc, item.getDescColor());
            }
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder>{

        /**
         * Replaced by setList. The caller must call notifyDataSetChanged afterwards, as
         * populateRateItems does.
         */
        private List<ChartContentBase> mList;

        public ItemAdapter(List<ChartContentBase> list) {
            mList = list;
        }

        public void setList(List<ChartContentBase> list){
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, the same as the link rows, so the grid's own cell sizing
            // decides the width.
            View view = View.inflate(getContext(), R.layout.view_chart_content_item,null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position) {
            ChartContentBase chartContentBase = mList.get(position);
            holder.bindValue(chartContentBase);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items instead of throwing.
            return mList == null ? 0 : mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView mTvItemTop;

            private final TextView mTvItemBottom;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvItemTop = (TextView) itemView.findViewById(R.id.tv_item_top);
                mTvItemBottom = (TextView) itemView.findViewById(R.id.tv_item_bottom);
            }

            public void bindValue(ChartContentBase item) {
                mTvItemTop.setText(item.getTitle());
                mTvItemBottom.setText(item.getDesc());
                setTextColor(mTvItemTop, item.getTitleColor());
                setTextColor(mTvItemBottom, item.getDescColor());
            }
        }
    }
}
