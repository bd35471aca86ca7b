package ucux.impl;

/**
 * A tag shown as a category menu entry.
 */
public interface ICategoryMenuView {
    long getID();

    String getMenuName();
}
