package ucux.mgr.cpt;

import java.util.Date;

/**
 * Sorted by date (Comparators.DATE_CPT_ASC).
 */
public interface IDateCpt {
    Date getCptDate();
}
