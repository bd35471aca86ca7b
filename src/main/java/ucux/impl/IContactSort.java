package ucux.impl;

/**
 * Sort keys of a contact-book item: two numbers, then a text key.
 */
public interface IContactSort {
    int getSortFieldOne();

    int getSortFieldTwo();

    String getSortFieldThree();
}
