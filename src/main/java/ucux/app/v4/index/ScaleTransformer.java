/*
 * Scales ViewPager pages by their distance from the centre, so the neighbours showing in the
 * pager's padding look smaller. The shift caused by the left padding is removed from each
 * position. A minimum scale is computed once from the first page seen. Pages then scale linearly
 * from full size at the centre to that minimum one page away, and stay at the minimum beyond that.
 */
package ucux.app.v4.index;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {

    private float mMinScale = -1f;
    private ViewPager mViewPager;

    public ScaleTransformer(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    private float getClientWidth() {
        return mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
    }

    @Override
    public void transformPage(View page, float position) {
        //position = 0时为当前页面 -1表示为前一页 +1表示为下一页 正负多少1表示超出屏幕多少个页面宽度(exp : 2表示超出2个页面宽度)
        //先扣除ViewPager左侧padding带来的偏移
        position = position - (mViewPager.getPaddingLeft() / getClientWidth());
        // -1 means not yet computed, so the first page's width fixes the scale for every later
        // page.
        if (mMinScale == -1) {
            mMinScale = calcMinScale(page, mViewPager.getPaddingLeft());
            if (mMinScale > 1) {
                mMinScale = 1.0f;
            }
            Log.e("minScale", String.valueOf(mMinScale));
        }

        if (position < -1 || position > 1) { // {Page - -无穷] 和 [1 - Page + 无穷}
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
        } else if (position <= 1) { //-1 - 1 缩放于(mMinScale , 1之间)
            if (position < 0) {
                //[-1 , 0]
                float scaleFactor = 1 + (1 - mMinScale) * position;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                //[0 , 1]
                float scaleFactor = 1 - (1 - mMinScale) * position;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        }
    }

    private float calcMinScale(View page, int paddingLeft) {
        //缩放系数越小View则越小
        int pageWidth = page.getWidth();

        // Example: a left padding of 60 and a page width of 960 give 1 - 120/2880, about 0.958.
        return 1 - (2.0f * paddingLeft) / (3.0f * pageWidth);
    }
}
