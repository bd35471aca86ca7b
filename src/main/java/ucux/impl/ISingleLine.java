package ucux.impl;

/**
 * An item shown as one line of text in a picker list.
 */
public interface ISingleLine {
    long getPrimaryKey();

    String getTitle();
}
