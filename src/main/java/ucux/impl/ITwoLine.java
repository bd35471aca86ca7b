package ucux.impl;

/**
 * An item shown as a title line and a description of at most getDescMaxLines lines.
 */
public interface ITwoLine {
    long getPrimaryKey();

    String getTitle();

    String getSubTitle();

    int getDescMaxLines();
}
