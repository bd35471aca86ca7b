/*
 * Course grid item holder for adapters that manage plain views: the constructor inflates
 * holder_course_grid_item, binds its views, sizes the cover and stores itself as the root view's
 * tag, so the holder can be read back from a reused view. bindValue records the bean as the data
 * tag, then fills the cover, state, texts and a price that falls back to a fixed free label.
 */
package ucux.live.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.android.util.Util_dimenKt;

import ucux.live.R;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.biz.CourseBiz;

public class CourseViewHolder extends BaseViewHolder {

    /**
     * 封面
     */
    @BindView(R.id.iv_course_cover)
    public ImageView ivCover;
    /**
     * 课程状态
     */
    @BindView(R.id.tv_course_state)
    public TextView tvState;
    /**
     * 时间
     */
    @BindView(R.id.tv_course_time)
    public TextView tvTime;
    /**
     * 标题
     */
    @BindView(R.id.tv_course_title)
    public TextView tvTitle;
    /**
     * 发布人
     */
    @BindView(R.id.tv_course_name)
    public TextView tvName;
    /**
     * 价格
     */
    @BindView(R.id.tv_course_price)
    public TextView tvPrice;
    /**
     * 视图
     */
    public View rootView;

    public CourseViewHolder(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.holder_course_grid_item, null);
        ButterKnife.bind(this, rootView);

        // Same sizing as the RecyclerView holder; a 720px screen where dip(8) is 16px gives (720 −
        // 48)/2 = 336 wide by 224 high.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int padding = Util_dimenKt.dip(context, 8);
        widthPixels = widthPixels - padding * 3;
        widthPixels = (int) ((double) widthPixels / 2);
        int heightPixels = (int) ((double) widthPixels / 3 * 2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
        this.ivCover.setLayoutParams(layoutParams);

        rootView.setTag(this);
    }

    public void bindValue(ICourseDisplay bean) {
        // The bean is stored first, so getDataTag returns the bean this holder shows.
        setDataTag(bean);
        loadImage(ivCover, bean.getCoverUrl(), bean.getConverDefault());
        tvState.setText(bean.getStateText());
        tvState.setBackgroundColor(tvState.getResources().getColor(bean.getStateBgColor()));
        tvTitle.setText(bean.getTitleText());
        tvName.setText(bean.getAutorNameText());
        tvTime.setText(bean.getTimeText());
        double price = bean.getPrice();
        // Only a price that CourseBiz counts as charged shows the bean's price text; any other
        // price shows the literal "免费" (free).
        if (CourseBiz.isChargeCourseByPrice(price)) {
            tvPrice.setText(bean.getPriceText());
        } else {
            tvPrice.setText("免费");
        }
    }
}
