package ucux.live.bean.temp;

import java.io.Serializable;
import java.util.Date;

/**
 * The course summary shown on the payment confirmation screen.
 */
public class CoursePayConfirmInfo implements Serializable {

    public long CourseId;

    public String Title;

    public String Author;

    public String Pic;

    public double Price;

    public Date ValidateDate;
}
