/*
 * List-level course record that maps its raw fields to the display strings, colours and drawables
 * that ICourseDisplay asks for. Each derived getter is excluded from JSON in both directions, so
 * only the raw fields are read and written. State and price wording come from CourseBiz, and the
 * time text comes from DateFormater.
 */
package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import ucux.lib.util.DateFormater;
import ucux.live.R;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.biz.CourseBiz;

public class CourseDisplay implements Serializable, ICourseDisplay {

    public long CourseID;

    public Date Date;

    public long DefaultSctID;

    public long FollowCnt;

    public boolean IsCharge;

    public long LecturerID;

    public String LecturerName;

    public String Pic;

    public long PlayCnt;

    /**
     * Play state code: CourseBiz treats any non-zero value as a live course, 3 as live now, and 2
     * and 1 as starting soon and not started.
     */
    public int PlayST;

    public double Price;

    public int ST;

    public long SaleCnt;

    public float Score;

    public String Title;

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getCoverUrl() {
        return Pic;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public int getConverDefault() {
        return R.drawable.ph_square_img;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getStateText() {
        return CourseBiz.getCourseStateText(PlayST);
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public int getStateBgColor() {
        // 3 gives orange, 1 and 2 give green, and any other value, including 0, gives a
        // transparent background.
        return PlayST == 3 ? R.color.orange :
                (PlayST == 2 || PlayST == 1 ? R.color.green : android.R.color.transparent);
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getTimeText() {
        return DateFormater.toCourseDisplayDate(this.Date);
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getTitleText() {
        return Title;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getAutorNameText() {
        // Returns a view-count label built from PlayCnt, not a name; for example, PlayCnt 120
        // gives "观看人数:120".
        return "观看人数:"+this.PlayCnt;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getPriceText() {
        // Prices at or below 0.001 show "免费"; for example, a price of 19.9 shows "¥ 19.90".
        return CourseBiz.isChargeCourseByPrice(Price)? CourseBiz.getCoursePriceDisplay(Price) : "免费";
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public double getPrice() {
        return Price;
    }
}
