package ucux.app.entity;

/**
 * What the contact picker does with the chosen contacts.
 */
public enum ContactSceneActionType {
    Return,             //返回选择结果
    RaiseChat,          //起聊
    PMGroupCreate,      //创建群聊
    ForwordToPM,        //转发到私聊
    AddUserFriend,      //加好友
    GetContactVCard,    //选择名片
    RoomAddFollow,      //圈子添加关注
    RoomAddManager      //圈子添加管理员
}
