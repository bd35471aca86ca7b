/*
 * Lets the hosting screen react when a sub-group is tapped.
 */
package ucux.app.activitys.contact.impl;

import ucux.impl.IContactBook;

/**
 * ContactGroupFragment 的宿主回调
 */
public interface IContactGroupFragmentCallBack {

    void onSubGroupClick(IContactBook contactBook);
}
