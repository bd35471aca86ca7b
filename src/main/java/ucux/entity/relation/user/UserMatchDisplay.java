package ucux.entity.relation.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-friends page: its banner picture and the address book matches by relation kind.
 */
public class UserMatchDisplay {
    public String picUrl;
    public List<UserMatchCategory> categoryList = new ArrayList<>();
}
