/*
 * Lets the host learn of a missing sub-group and of the back tap.
 */
package ucux.app.activitys.contact.impl;

import ucux.entity.relation.contact.Groups;

/**
 * ContactPersonFragment 的宿主回调
 */
public interface IContactPersonFragmentCallBack {

    void onSubGroupNotExits(Groups groups);

    void onPersonFragmentNavBackClick();
}
