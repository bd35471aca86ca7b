package ucux.entity.relation.user;

import java.util.List;

/**
 * Address book matches of one relation kind, shown under its description in the given order.
 */
public class UserMatchCategory {
    public int sort;
    public String desc;
    public List<UserAddrBookMatchModel> userMatchList;
}
