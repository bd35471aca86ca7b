/*
 * Shared Comparator instances for sorting sessions, sub-apps, contacts, groups, dated items and
 * id-keyed items. Several return magnitudes such as 2 or -3, but a sort uses only the sign. Each
 * keeps no state and reads only the getters of its element type.
 */
package ucux.app.managers;

import java.util.Comparator;

import ucux.entity.common.SubApp;
import ucux.entity.relation.contact.Groups;
import ucux.impl.DateComparator;
import ucux.impl.IContactBook;
import ucux.impl.IDComparator;
import ucux.impl.IMSessionAdapter;

public class ComparatorManager {

    /**
     * Orders sessions by SessionSNO descending, then by date newest first, with dated sessions
     * before undated ones. Example: lhs SNO 1 and rhs SNO 3 give diff 2, so lhs sorts after rhs.
     * With equal SNOs, rhs dated and lhs undated give 1, so lhs goes later.
     */
    public static final Comparator<IMSessionAdapter> sdAdapterComparator = new Comparator<IMSessionAdapter>() {
        @Override
        public int compare(IMSessionAdapter lhs, IMSessionAdapter rhs) {
            int r;
            int diff = rhs.getSessionSNO() - lhs.getSessionSNO();
            if (diff > 0) {
                r = 2;
            } else if (diff < 0) {
                r = -1;
            } else if (rhs.getDate() == null && lhs.getDate() == null) {
                r = 0;
            } else if (rhs.getDate() == null && lhs.getDate() != null) {
                r = -2;
            } else if (rhs.getDate() != null && lhs.getDate() == null) {
                r = 1;
            } else {
                diff = rhs.getDate().compareTo(lhs.getDate());
                if (diff == 0)
                    r = 0;
                else if (diff > 0) {
                    r = 1;
                } else {
                    r = -2;
                }
            }
            return r;
        }
    };

    /**
     * Ascending by CNO, then by CptSNO.
     */
    public static final Comparator<SubApp> subAppComparator = new Comparator<SubApp>() {
        @Override
        public int compare(SubApp lhs, SubApp rhs) {
            int r;
            int diff = lhs.getCNO() - rhs.getCNO();
            if (diff != 0) {
                if (diff > 0) {
                    r = 2;
                } else {
                    r = -1;
                }
            } else {
                diff = lhs.getCptSNO() - rhs.getCptSNO();
                if (diff == 0) {
                    r = 0;
                } else if (diff > 0) {
                    r = 1;
                } else {
                    r = -2;
                }
            }
            return r;
        }
    };

    /**
     * Ascending by sort field one, then field two, then by compareTo on field three. Field three
     * of lhs must be non-null when the first two tie.
     */
    public static final Comparator<IContactBook> contactComparator = new Comparator<IContactBook>() {
        @Override
        public int compare(IContactBook lhs, IContactBook rhs) {
            int r = 0;
            int diff = lhs.getSortFieldOne() - rhs.getSortFieldOne();
            if (diff != 0) {
                r = diff > 0 ? 3 : -1;
            } else {
                diff = lhs.getSortFieldTwo() - rhs.getSortFieldTwo();
                if (diff != 0) {
                    r = diff > 0 ? 2 : -2;
                } else {
                    diff = lhs.getSortFieldThree().compareTo(rhs.getSortFieldThree());
                    if (diff != 0) {
                        r = diff > 0 ? 1 : -3;
                    } else {
                        r = 0;
                    }
                }
            }
            return r;
        }
    };

    /**
     * Higher CTypeSNO first: lhs 2 against rhs 5 gives 3, so lhs sorts after. Ties fall back to
     * ascending PYCode, which must be non-null on lhs.
     */
    public static final Comparator<Groups> groupsComparator = new Comparator<Groups>() {
        @Override
        public int compare(Groups lhs, Groups rhs) {
            int diff = rhs.getCTypeSNO() - lhs.getCTypeSNO();
            if (diff == 0) {
                diff = lhs.getPYCode().compareTo(rhs.getPYCode());
            }
            return diff;
        }
    };

    /**
     * The direction comes from lhs.isAsc only. Ascending puts null dates first and oldest first;
     * descending puts null dates last and newest first. Any exception makes the pair compare
     * equal.
     */
    public static final Comparator<DateComparator> dateComparator = new Comparator<DateComparator>() {
        @Override
        public int compare(DateComparator lhs, DateComparator rhs) {
            int r;
            try {
                boolean isAsc = lhs.isAsc();
                if (lhs.getDate() == null) {
                    if (rhs.getDate() == null) {
                        r = 0;
                    } else if (isAsc) {
                        r = -1;
                    } else {
                        r = 1;
                    }
                } else {
                    if (rhs.getDate() == null) {
                        if (isAsc) {
                            r = 1;
                        } else {
                            r = -1;
                        }
                    } else {
                        if (lhs.isAsc()) {
                            r = lhs.getDate().compareTo(rhs.getDate());
                        } else {
                            r = rhs.getDate().compareTo(lhs.getDate());
                        }
                    }
                }
            } catch (Exception ex) {
                r = 0;
            }
            return r;
        }
    };

    /**
     * Ascending by comparator id; an exception leaves the pair equal.
     */
    public static final Comparator<IDComparator> ID_ASC_COMPARATOR = new Comparator<IDComparator>() {
        @Override
        public int compare(IDComparator lhs, IDComparator rhs) {
            int result = 0;
            try {
                if (lhs.getComparatorID() > rhs.getComparatorID())
                    result = 1;
                else if (lhs.getComparatorID() == rhs.getComparatorID())
                    result = 0;
                else
                    result = -1;
            } catch (Exception ex) {
            }
            return result;
        }
    };

    /**
     * Mirror of ID_ASC_COMPARATOR, so larger ids come first.
     */
    public static final Comparator<IDComparator> ID_DESC_COMPARATOR = new Comparator<IDComparator>() {
        @Override
        public int compare(IDComparator lhs, IDComparator rhs) {
            int result = 0;
            try {
                if (lhs.getComparatorID() > rhs.getComparatorID())
                    result = -1;
                else if (lhs.getComparatorID() == rhs.getComparatorID())
                    result = 0;
                else
                    result = 1;
            } catch (Exception ex) {

            }
            return result;
        }
    };
}
