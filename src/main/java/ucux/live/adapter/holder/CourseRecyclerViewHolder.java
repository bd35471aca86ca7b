/*
 * Course card holder for a RecyclerView: the constructor binds the annotated views and sizes the
 * cover from the screen width, then bindValue copies an ICourseDisplay's cover, state text and
 * colour, title, author, time and price text into those views. The sizing runs once per holder, so
 * a recycled holder keeps its cover size and only its content changes.
 */
package ucux.live.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrovio.android.util.Util_dimenKt;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.live.R;
import ucux.live.bean.impl.ICourseDisplay;

public class CourseRecyclerViewHolder extends RecyclerView.ViewHolder {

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

    public CourseRecyclerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The cover width is half of the screen width left after three 8dp gaps, and its height is
        // two thirds of that width; for example, 1080px at density 3 gives 1080 − 3×24 = 1008,
        // half is 504, and the height is 504/3×2 = 336.
        int widthPixels = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        int padding = Util_dimenKt.dip(itemView.getContext(), 8);
        widthPixels = widthPixels - padding * 3;
        widthPixels = (int) ((double) widthPixels / 2);
        int heightPixels = (int) ((double) widthPixels / 3 * 2);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
        this.ivCover.setLayoutParams(layoutParams);
    }

    public void bindValue(ICourseDisplay bean) {
        ImageLoader.load(bean.getCoverUrl(), ivCover, bean.getConverDefault());
        tvState.setText(bean.getStateText());
        // getStateBgColor is treated as a colour resource id and is resolved through the view's
        // resources before it is applied.
        tvState.setBackgroundColor(tvState.getResources().getColor(bean.getStateBgColor()));
        tvTitle.setText(bean.getTitleText());
        tvName.setText(bean.getAutorNameText());
        tvTime.setText(bean.getTimeText());
        tvPrice.setText(bean.getPriceText());
    }
}
