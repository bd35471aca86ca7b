/*
 * Banner page holder that shows a sub-app's chart: createView builds one ChartContentView, and
 * UpdateUI binds the item's chart content to it.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

import ucux.app.views.widgets.ChartContentView;
import ucux.entity.common.SubAppDetail;

class ChartBannerHolderView implements Holder<SubAppDetail> {

    private ChartContentView mChartContentView;

    @Override
    public View createView(Context context) {

        mChartContentView=new ChartContentView(context);
        return mChartContentView;
    }

    @Override
    public void UpdateUI(Context context, int position, SubAppDetail item) {
        // The position argument is not used; each call replaces whatever the view showed before.
        mChartContentView.bindValue(item.getChartContent());
    }
}
