/*
 * Supplies ascending comparators for sortable items: one by an integer sequence number, one by a
 * date, and one where a second sequence number breaks ties on the first.
 */
package ucux.mgr.cpt;

import java.util.Comparator;
import java.util.Date;

/**
 * IDateCpt Or ISnoCpt Comparators
 */
public class Comparators {

    /**
     * exp:
     *      ordinal asc
     */
    public static final Comparator<ISnoCpt> SNO_CPT_ASC = new Comparator<ISnoCpt>() {
        @Override
        public int compare(ISnoCpt lhs, ISnoCpt rhs) {
            // The sign of the difference orders the pair, so 3 vs 7 gives -4 and the smaller
            // number sorts first.
            return lhs.getCptSNO() - rhs.getCptSNO();
        }
    };

    /**
     * exp:
     *      date asc
     */
    public static final Comparator<IDateCpt> DATE_CPT_ASC = new Comparator<IDateCpt>() {
        @Override
        public int compare(IDateCpt lhs, IDateCpt rhs) {
            Date ldt = lhs.getCptDate();
            Date rdt = rhs.getCptDate();
            // Neither date may be null, or compareTo throws NullPointerException.
            return ldt.compareTo(rdt);
        }
    };

    /**
     * exp:
     *      first snValue asc, second snValue asc
     */
    public static final Comparator<TowSnoCpt> TWO_SNO_CPT_ASC = new Comparator<TowSnoCpt>() {
        @Override
        public int compare(TowSnoCpt lhs, TowSnoCpt rhs) {
            int result = 1;

            int snoValue = lhs.getFirstSnoValue() - rhs.getFirstSnoValue();
            if (snoValue <= 0) {
                if (snoValue < 0) {
                    result = -1;
                } else {
                    snoValue = lhs.getSecondSnoValue() - rhs.getSecondSnoValue();
                    // The second value decides only when the first values tie: (2,5) vs (2,9)
                    // gives -4, mapped to -1, and equal pairs give 0. Any positive difference
                    // keeps the starting 1.
                    result = (snoValue <= 0) ? ((snoValue < 0) ? -1 : 0) : result;
                }
            }
            return result;
        }
    };
}
