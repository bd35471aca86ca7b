package ucux.app.entity;

/**
 * Which contacts the contact picker offers.
 */
public enum ContactSceneDataType {
    All,                            //全部
    AllButGroup,                    //全部，不能选群组
    AllAndFilter,                   //全部，只列出指定的一级群
    UserFriend,                     //好友
    NoUserFriend,                   //除好友外
    OnlyGroup,                      //只能选群组
    AddInnerGroup,                  //群内加人
    AddInnerOrgan,                  //机构内加人
    AddInnerOrganButGroup,          //机构内加人，不能选群组
    SendInfoInnerGroup,             //群内发通知
    SendInfoInnerOrgan,             //机构内发通知
    SendInfoInnerOrganSubGroup,     //机构子群发通知
    SendHomeWorkInnerOrganSubGroup  //机构子群发作业
}
