package ucux.impl;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A sub-app cell of the sub-app pickers.
 */
public interface ISubAppView extends ISnoCpt {
    long getAppID();

    long getGID();

    short getType();

    String getName();

    String getIcon();

    int getDefaultIcon();

    boolean isSelected();
}
