package ucux.impl;

import ucux.entity.relation.contact.GroupPermission;

/**
 * A contact that can be turned into a receiver permission of a notice.
 */
public interface IContactToGroupPermission {
    GroupPermission toGroupPermissionModel();
}
