package ucux.live.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * An order of a course: its number, amount, when it was placed and its state (11: paid).
 */
public class Order implements Serializable {

    public String No;

    public double Amount;

    public Date PDate;

    public int ST;
}
