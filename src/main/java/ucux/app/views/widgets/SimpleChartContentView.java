/*
 * Shows a small chart card made of up to three title labels, a circular rate badge with a value
 * and a description, and a row of item cells below it. bindValue stores the content and either
 * hides the whole view for null or fills the title row and then the rate block. Colours arrive as
 * strings and are parsed with Color.parseColor; a string that fails to parse is logged and the
 * view keeps its previous colour. Titles and the rate badge can carry action strings, which are
 * handed to UriResolver when tapped. The inner adapter renders the rate's item list; it is created
 * once and refilled on later binds.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.List;

import ms.view.CircleImageView;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.entity.content.ChartContent;

public class SimpleChartContentView extends FrameLayout {

    /**
     * Last bound content; set to null by bindValue(null).
     */
    private ChartContent mChartContent;
    private View mContentView;

    private View mLayoutRate;
    private TextView mTvTitleLeft,mTvTitleRight,mTvTitleMiddle;
    private RecyclerView mLayoutItems;
    private CircleImageView mIvCircle;
    private TextView mTvRate,mTvRateDesc;

    /**
     * Created on the first bind that has items and reused after that, so later binds only swap its
     * list.
     */
    private ItemAdapter mItemAdapter;

    public SimpleChartContentView(Context context) {
        super(context);
        initial();
    }

    public SimpleChartContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public SimpleChartContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial()
    {
        // Inflated with this view as parent but not attached, so the layout params come from this
        // FrameLayout; the view is then added explicitly.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_chart_content_simple,this,false);
        mLayoutRate = mContentView.findViewById(R.id.layout_rate);
        mTvTitleLeft = mContentView.findViewById(R.id.tv_title_left);
        mTvTitleRight = mContentView.findViewById(R.id.tv_title_right);
        mTvTitleMiddle = mContentView.findViewById(R.id.tv_title_mid);
        mLayoutItems = mContentView.findViewById(R.id.layout_items);
        mIvCircle = mContentView.findViewById(R.id.iv_circle);
        mTvRate = mContentView.findViewById(R.id.tv_rate);
        mTvRateDesc = mContentView.findViewById(R.id.tv_rate_desc);
        addView(mContentView);
    }

    public void bindValue(ChartContent content)
    {
        mChartContent = content;
        // Null content hides the view entirely instead of clearing each field.
        if(mChartContent == null)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            populateChartContent();
        }
    }

    private void populateChartContent()
    {
        // Titles first, then the rate block; the two steps read separate parts of the content.
        populateTitle();
        populateRate();
    }

    private void populateTitle()
    {
        // Maps list length to slots: one title goes left; two go left and right with the middle
        // hidden; three fill left, middle and right. Lists longer than three match no branch, so
        // all three labels keep whatever they showed before.
        List<ChartContent.ChartContentBase> titles = mChartContent.getTitles();

        if(Util_collectionKt.isNullOrEmpty(titles))
        {
            // INVISIBLE rather than GONE keeps each label's space, so the title row does not
            // collapse when titles are missing.
            mTvTitleLeft.setVisibility(INVISIBLE);
            mTvTitleMiddle.setVisibility(INVISIBLE);
            mTvTitleRight.setVisibility(INVISIBLE);
        }
        else if(titles.size() == 1)
        {
            setTitleAction(mTvTitleLeft,titles.get(0));
            mTvTitleMiddle.setVisibility(INVISIBLE);
            mTvTitleRight.setVisibility(INVISIBLE);
        }
        else if(titles.size() == 2)
        {
            setTitleAction(mTvTitleLeft,titles.get(0));
            setTitleAction(mTvTitleRight,titles.get(1));
            mTvTitleMiddle.setVisibility(INVISIBLE);
        }
        else if(titles.size() == 3)
        {
            setTitleAction(mTvTitleLeft,titles.get(0));
            setTitleAction(mTvTitleMiddle,titles.get(1));
            setTitleAction(mTvTitleRight,titles.get(2));
        }
    }

    private void setTitleAction(TextView view, ChartContent.ChartContentBase chartContentBase)
    {
        // A null entry or an empty title hides that one label but keeps its space.
        if(chartContentBase == null || TextUtils.isEmpty(chartContentBase.getTitle()))
        {
            view.setVisibility(INVISIBLE);
        }
        else
        {
            view.setVisibility(VISIBLE);
            // Final copy so that the click listener can capture it.
            final ChartContent.ChartContentBase title = chartContentBase;
            view.setText(title.getTitle());
            setTextColor(view,title.getTitleColor());
            // A listener is attached only when the title carries an action string; the resolver
            // opens that action with this view's context.
            if(!TextUtils.isEmpty(title.getAction()))
            {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriResolver.INSTANCE.resolver(getContext(),title.getAction());
                    }
                });
            }

        }
    }

    private void populateRate()
    {
        // Without a rate, both the badge block and the item grid are set to GONE, which collapses
        // their space, unlike the titles.
        final ChartContent.ChartContentRate rate = mChartContent.getRate();
        if(rate != null)
        {
            mLayoutRate.setVisibility(VISIBLE);
            mLayoutItems.setVisibility(VISIBLE);
            setCircleColor(rate);
            mTvRate.setText(rate.getRate());
            setTextColor(mTvRate,rate.getRateColor());
            mTvRateDesc.setText(rate.getDesc());
            setTextColor(mTvRateDesc,rate.getDescColor());
            // The circle always gets a listener, but the listener acts only when the rate has a
            // non-empty action, checked at tap time.
            mIvCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(rate.getAction()))
                    {
                        UriResolver.INSTANCE.resolver(getContext(),rate.getAction());
                    }
                }
            });
            List<ChartContent.ChartContentBase> items = rate.getItems();
            populateRateItems(items);
        }
        else
        {
            mLayoutRate.setVisibility(GONE);
            mLayoutItems.setVisibility(GONE);
        }
    }

    private void setCircleColor(ChartContent.ChartContentRate rate)
    {
        // Border and fill are parsed in one try block, so a bad border colour also skips the fill.
        // A valid fill is set as the circle's image in the form of a ColorDrawable.
        try {
            if(!TextUtils.isEmpty(rate.getBorderColor()))
            {
                mIvCircle.setBorderColor(Color.parseColor(rate.getBorderColor()));
            }

            if(!TextUtils.isEmpty(rate.getBackColor()))
            {
                mIvCircle.setImageDrawable(new ColorDrawable(Color.parseColor(rate.getBackColor())));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void populateRateItems(List<ChartContent.ChartContentBase> itemList)
    {
        // A null or empty item list leaves the grid's layout manager and adapter as they were.
        if(itemList != null && !itemList.isEmpty())
        {
            // The span count equals the item count, so each item takes one column of a single row;
            // for example, four items give four equal columns.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),itemList.size());
            mLayoutItems.setLayoutManager(layoutManager);
            if(mItemAdapter == null)
            {
                mItemAdapter = new ItemAdapter(itemList);
                mLayoutItems.setAdapter(mItemAdapter);
            }
            else
            {
                // setList only replaces the list reference, so the adapter must be told to redraw.
                mItemAdapter.setList(itemList);
                mItemAdapter.notifyDataSetChanged();
            }

        }
    }

    private void setTextColor(TextView view,String colorStr)
    {
        // Color.parseColor throws IllegalArgumentException on strings it cannot read; catching it
        // leaves the view's current colour. Empty strings are skipped before parsing.
        try
        {
            if(!TextUtils.isEmpty(colorStr))
            {
                view.setTextColor(Color.parseColor(colorStr));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder>
    {

        /**
         * The same list object the caller passed in; getItemCount treats null as zero rows.
         */
        private List<ChartContent.ChartContentBase> mList;

        public ItemAdapter(List<ChartContent.ChartContentBase> list)
        {
            mList = list;
        }

        public void setList(List<ChartContent.ChartContentBase> list)
        {
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout attributes in the item XML get no
            // parent to apply them.
            View view = View.inflate(getContext(), R.layout.view_chart_content_item,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ChartContent.ChartContentBase chartContentBase = mList.get(position);
            holder.bindValue(chartContentBase);
        }

        @Override
        public int getItemCount() {
            return mList == null?0:mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private final TextView mTvItemTop;
            private final TextView mTvItemBottom;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvItemTop = itemView.findViewById(R.id.tv_item_top);
                mTvItemBottom = itemView.findViewById(R.id.tv_item_bottom);
            }

            /**
             * The item's title goes in the top line and its description in the bottom line, each
             * with its own optional colour.
             */
            public void bindValue(ChartContent.ChartContentBase item)
            {
                mTvItemTop.setText(item.getTitle());
                mTvItemBottom.setText(item.getDesc());
                setTextColor(mTvItemTop,item.getTitleColor());
                setTextColor(mTvItemBottom,item.getDescColor());
            }
        }
    }

}
