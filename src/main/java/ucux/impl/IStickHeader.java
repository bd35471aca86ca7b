package ucux.impl;

/**
 * Overrides how a contact-book item is grouped under sticky headers.
 */
public interface IStickHeader {
    String getPYCode();

    String getFirstChar();

    String getHeaderString();
}
