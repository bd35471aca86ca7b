package ucux.mgr.cpt;

/**
 * Sorted by one sequence number (Comparators.SNO_CPT_ASC).
 */
public interface ISnoCpt {
    int getCptSNO();
}
