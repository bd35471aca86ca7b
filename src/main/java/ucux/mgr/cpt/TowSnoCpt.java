package ucux.mgr.cpt;

/**
 * Sorted by a group sequence number, then by a sequence number inside the group
 * (Comparators.TWO_SNO_CPT_ASC).
 */
public interface TowSnoCpt {
    int getFirstSnoValue();

    int getSecondSnoValue();
}
