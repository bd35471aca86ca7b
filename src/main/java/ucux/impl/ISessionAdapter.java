package ucux.impl;

/**
 * A stored session row (AppSD): the business id it opens and, for custom sessions, the command run
 * on click.
 */
public interface ISessionAdapter extends IMSessionAdapter {
    long getID();

    long getBID();

    int getSNO();

    int getCmdType();

    String getCmd();
}
