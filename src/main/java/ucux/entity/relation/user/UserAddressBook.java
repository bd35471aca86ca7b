/*
 * Plain bean for one address book entry: a nullable Long id, a name and a phone number. Values are
 * set through the all-argument constructor or the setters, without validation.
 */
package ucux.entity.relation.user;

/**
 * A phone address book entry: name and number.
 */
public class UserAddressBook {
    /**
     * A boxed Long, so it is null until assigned.
     */
    private Long id;
    private String Name;
    private String Tel;

    public UserAddressBook() {
    }

    public UserAddressBook(Long id, String Name, String Tel) {
        this.id = id;
        this.Name = Name;
        this.Tel = Tel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }
}
