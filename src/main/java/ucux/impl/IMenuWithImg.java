package ucux.impl;

/**
 * A two-line menu row with an image (URL, or the resource shown when it is missing) and an
 * optional arrow on the right.
 */
public interface IMenuWithImg extends ITwoLine {
    String getPicUrl();

    int getDefResID();

    boolean showRightArrow();
}
