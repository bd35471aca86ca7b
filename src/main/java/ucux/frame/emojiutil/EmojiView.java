/*
 * Builds a vertical emoji panel for an EditText, with a ViewPager of grids on top and a row of
 * page dots below. On construction, initViews sizes the pager from the screen; setValues then
 * pulls paged data from EmojiUtil, builds one GridView per page with a SysEmojiAdapter, and moves
 * to the first real page. The pager list has a blank view at each end: onPageSelected turns back
 * from those blanks and keeps current, the index into adpters, in step with the highlighted dot.
 * Tapping a cell inserts that emoji's value at the cursor, and tapping a page's last cell deletes
 * before the cursor.
 */
package ucux.frame.emojiutil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ucux.frame.R;

public class EmojiView extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * pageSize is emojis per page; with blank padding and the delete item each grid holds 21
     * cells, which is three rows of columSize.
     */
    int pageSize = 20;
    int columSize = 7;
    int columSpacing = 8;
    List<ImageView> points;
    List<View> pageViews;
    ViewPager mViewPager;
    LinearLayout mIndicatorLayout;

    List<Emoji> emojis;
    List<List<Emoji>> emojiPages;
    List<SysEmojiAdapter> adpters;

    EditText mEditText;
    Context mContext;
    int itemWidth = 0;
    int itemHeight = 0;

    /**
     * current indexes adpters and emojiPages and equals pager position minus 1 because of the
     * leading blank view; oldPosition is the pager position whose dot is highlighted.
     */
    int current = 0;
    int oldPosition = 0;

    public EmojiView(Context context) {
        super(context);
        mContext = context;
        initViews();

    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public void initViews() {
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        // On a 1080 x 1920 screen: itemWidth 1080 / 7 = 154, itemHeight min(1080, 1920) / 7 = 154,
        // pager height (int) (154 * 3.2) = 492, room for a page's three rows plus spacing.
        itemWidth = width / columSize;
        itemHeight = Math.min(width, height) / columSize;
        int pageHeight = (int)(itemHeight * 3.2);
        lp.height = pageHeight;
        this.addView(mViewPager, lp);
        mIndicatorLayout = new LinearLayout(mContext);
        lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        this.addView(mIndicatorLayout, lp);
        setValues();
    }

    /**
     * Until this is called, taps on emoji cells change nothing.
     */
    public void setTargetEditText(EditText editText){
        mEditText = editText;
    }

    private void setValues() {
        prepareEmojiDatas();
        initViewPager();
        initPoint(pageViews.size());

        // Position 1 is the first real page; oldPosition must name an existing dot, because
        // drawPoint resets that dot first.
        oldPosition = 1;
        current = 0;
        mViewPager.setCurrentItem(oldPosition);
    }

    public void prepareEmojiDatas(){
        emojis =  EmojiUtil.instances().getEmojis();
        // The two true arguments request blank padding and a trailing delete item; onItemClick and
        // SysEmojiAdapter both treat the last cell of a page as delete.
        emojiPages = EmojiUtil.instances().getEmojiPages(emojis, pageSize, true, true);
    }

    private void initViewPager() {
        pageViews = new ArrayList<View>();
        // With a blank view at both ends, a swipe past the first or last page lands on a blank
        // that onPageSelected turns back from.
        pageViews.add(createNullView());

        adpters = new ArrayList<SysEmojiAdapter>();
        for (int i = 0; i < emojiPages.size(); i++) {
            // Each grid's click listener is this view, which finds the page's adapter through
            // current, not through the grid that was clicked.
            GridView view = createGridView(columSize, 5);
            SysEmojiAdapter adapter = new SysEmojiAdapter(mContext, emojiPages.get(i), itemWidth, itemHeight);
            view.setAdapter(adapter);
            adpters.add(adapter);
            view.setOnItemClickListener(this);
            pageViews.add(view);
        }

        pageViews.add(createNullView());
        mViewPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
        mViewPager.setOnPageChangeListener(this);
    }

    private void initPoint(int count) {
        mIndicatorLayout.removeAllViews();
        LinearLayout.LayoutParams lp = initPointParams();
        points = new ArrayList<ImageView>(count);
        for (int i = 0; i < count; i++) {
            ImageView imgView = new ImageView(mContext);
            imgView.setLayoutParams(lp);
            points.add(imgView);
            // One dot per pager view, blanks included, so dot indexes equal pager positions; the
            // two end dots stay hidden.
            if (i == 0 || i == count - 1) {
                imgView.setVisibility(View.GONE);
            }
            imgView.setBackgroundResource(R.drawable.page_indicator_blue);
            mIndicatorLayout.addView(imgView);
        }
    }

    private LinearLayout.LayoutParams initPointParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        return lp;
    }

    public GridView createGridView(int numColumns, final int dipSpace) {
        GridView view = new GridView(mContext);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setNumColumns(columSize);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setHorizontalSpacing(dipSpace);
        view.setVerticalSpacing(dipSpace);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        view.setCacheColorHint(Color.TRANSPARENT);
        view.setPadding(dipSpace, dipSpace/2, dipSpace, dipSpace/2);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        view.setGravity(Gravity.CENTER);
        return view;
    }


    private View createNullView() {
        View view = new View(mContext);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if(mEditText != null) {
                // Delete cell: the new cursor is the old one minus the removed length, so "ab[微笑]"
                // with the cursor at 6 becomes "ab" and the cursor becomes 6 - (6 - 2) = 2, then
                // it is clamped to the text.
                if (position == adpters.get(current).getCount() - 1) {
                    int index = mEditText.getSelectionStart();
                    int priviousLength = mEditText.getText().length();
                    if (index > 0) {
                        mEditText.setText(EmojiUtil.instances().delEmoji(mContext, mEditText.getText().toString(), index));
                        int resIndex = index - (priviousLength - mEditText.getText().length());
                        resIndex = resIndex < 0 ? 0 : resIndex;
                        resIndex = resIndex > mEditText.getText().length() ? mEditText.getText().length() : resIndex;
                        mEditText.setSelection(resIndex);
                    }
                    return;
                }
                Emoji emoji = (Emoji) adpters.get(current).getItem(position);
                // Blank padding cells have no value and are ignored.
                if (TextUtils.isEmpty(emoji.getValue())) {
                    return;
                }
                int index = mEditText.getSelectionStart();
                mEditText.getText().insert(index, emoji.getValue());

                // getText() is an Editable, so transferEmoji adds image spans to it in place
                // before it is set back; the whole text is rescanned on each insert.
                mEditText.setText(EmojiUtil.instances().transferEmoji(mContext, mEditText.getText()));
                mEditText.setSelection(emoji.getValue().length() + index);

            }

        }catch(Exception e){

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
        // Landing on a blank end view, position 0 or the last one, moves the pager one step back
        // inward and highlights that page's dot.
        current = position - 1;
        drawPoint(position);
        if (position == points.size() - 1 || position == 0) {
            if (position == 0) {
                drawPoint(1);
                mViewPager.setCurrentItem(1);
            } else {
                drawPoint(position - 1);
                mViewPager.setCurrentItem(position - 1);
            }
        }
    }

    /**
     * Resets the previously highlighted dot, highlights the dot at index, and records it; both are
     * pager positions.
     */
    private void drawPoint(int index) {
        points.get(oldPosition)
                .setImageResource(R.drawable.page_indicator_blue);
        points.get(index).setImageResource(
                R.drawable.page_indicator_blue_focus);
        oldPosition = index;
    }


    /**
     * Serves the fixed list of prebuilt page views; each view is its own key object, compared by
     * identity in isViewFromObject, and destroyItem only detaches it so the same view can be added
     * again later.
     */
    private static class EmojiViewPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public EmojiViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
