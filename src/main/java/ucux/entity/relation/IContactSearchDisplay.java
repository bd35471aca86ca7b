package ucux.entity.relation;

/**
 * A contact search result; results with the same key are the same contact.
 */
public interface IContactSearchDisplay {
    String getContactSearchKey();
}
