package ucux.impl;

/**
 * A contact that can be picked: the key that tells picked items apart and the name shown for it.
 */
public interface IContactSelect {
    long getPrimaryKey();

    String getMapKey();

    String getSelectName();
}
