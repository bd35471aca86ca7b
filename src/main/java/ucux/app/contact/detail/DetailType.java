/*
 * Kinds of contact detail a DetailModel carries in scanType.
 */
package ucux.app.contact.detail;

public enum DetailType {
    USER,
    UserEntity,
    MEMEBER,
    USERFRIEND,
    FBlog,
    PM,
    Info
}
