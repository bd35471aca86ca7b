/*
 * Pairs an order with its course and supplies the texts and images a list row shows. Cover and
 * title come from the course, while the date and price come from the order.
 */
package ucux.live.bean;

import com.fenrovio.util.Util_dateKt;

import ucux.live.biz.CourseBiz;

public class UserOrder {
    public CourseDisplay Course;

    public Order Order;

    public String getHolderCoverUrl() {
        return Course.getCoverUrl();
    }

    public int getHolderDefaultCover() {
        return Course.getConverDefault();
    }

    public String getHolderTitle() {
        return Course.getTitleText();
    }

    public String getHolderCreateDate() {
        // Formats the order's PDate as yyyy-MM-dd; the amount below uses the same "¥" two-decimal
        // format as course prices.
        return Util_dateKt.format(this.Order.PDate, "yyyy-MM-dd");
    }

    public String getHolderPrice() {
        return CourseBiz.getCoursePriceDisplay(Order.Amount);
    }
}
