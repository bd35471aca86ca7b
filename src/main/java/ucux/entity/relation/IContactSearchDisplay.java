package ucux.entity.relation;

/**
 * A contact search result (local member or friend, or a member found on the server); results
 * with the same key are the same contact.
 */
public interface IContactSearchDisplay {
    String getContactSearchKey();

    String getContactSearchHead();

    String getContactSearchTitle();

    String getContactSearchDesc();

    String getContactSearchTypeText();

    void setPY(String PY);
}
