/*
 * Maps the integer command code of a server push message to a PushCommand object. The private
 * constants hold the command codes, grouped by numeric range. createSinglePushCmd switches on a
 * message's code and wraps the message in the matching command class; code 0 and unknown codes
 * give None. createBatchPushCmds builds a fixed set of commands that take no message. Each code
 * that set covers is absent from the switch, so a single message with one of those codes also
 * becomes None.
 */
package ucux.app.push2;

import java.util.ArrayList;
import java.util.List;

import ucux.app.push2.cmd.AddComm;
import ucux.app.push2.cmd.BeFriend;
import ucux.app.push2.cmd.ChatStatusChg;
import ucux.app.push2.cmd.ClearAll;
import ucux.app.push2.cmd.ClearImg;
import ucux.app.push2.cmd.ClearMP;
import ucux.app.push2.cmd.ClearPM;
import ucux.app.push2.cmd.DelComm;
import ucux.app.push2.cmd.DelInfo;
import ucux.app.push2.cmd.FriendRejectNotify;
import ucux.app.push2.cmd.FriendRequestNotify;
import ucux.app.push2.cmd.GetAD;
import ucux.app.push2.cmd.GetCustomSD;
import ucux.app.push2.cmd.GetExtPlugins;
import ucux.app.push2.cmd.GetFBlogComment;
import ucux.app.push2.cmd.GetFoundSubApps;
import ucux.app.push2.cmd.GetGroup;
import ucux.app.push2.cmd.GetGroups;
import ucux.app.push2.cmd.GetGrpSubApps;
import ucux.app.push2.cmd.GetGrpSubAppsByGID;
import ucux.app.push2.cmd.GetInfo;
import ucux.app.push2.cmd.GetMP;
import ucux.app.push2.cmd.GetMPAccount;
import ucux.app.push2.cmd.GetMPAccountSD;
import ucux.app.push2.cmd.GetMember;
import ucux.app.push2.cmd.GetMembers;
import ucux.app.push2.cmd.GetPMSMembers;
import ucux.app.push2.cmd.GetPMSession;
import ucux.app.push2.cmd.GetRoom;
import ucux.app.push2.cmd.GetRoomMainTopic;
import ucux.app.push2.cmd.GetUpdateVers;
import ucux.app.push2.cmd.GetUserFriend;
import ucux.app.push2.cmd.GetUserRequests;
import ucux.app.push2.cmd.GetUserSubApps;
import ucux.app.push2.cmd.GotoUpdate;
import ucux.app.push2.cmd.GrpRequestPass;
import ucux.app.push2.cmd.LogOff;
import ucux.app.push2.cmd.NewFriendNotify;
import ucux.app.push2.cmd.NewMemberNotify;
import ucux.app.push2.cmd.None;
import ucux.app.push2.cmd.PMSApplyPass;
import ucux.app.push2.cmd.ReLogin;
import ucux.app.push2.cmd.RefreshAD;
import ucux.app.push2.cmd.RefreshContact;
import ucux.app.push2.cmd.RemovePMSMembers;
import ucux.app.push2.cmd.RemovePMSession;
import ucux.app.push2.cmd.RoomApplyPass;
import ucux.app.push2.cmd.SetAppLogStatus;
import ucux.app.push2.cmd.ShowSubAppTipNew;
import ucux.app.push2.cmd.ShowTips;
import ucux.app.push2.cmd.SysMsg;
import ucux.app.push2.cmd.UploadAlbumPhotos;
import ucux.app.push2.cmd.UploadAppLog;
import ucux.app.push2.cmd.UploadGroupFiles;
import ucux.app.push2.cmd.UserInfoPerChg;
import ucux.app.push2.cmd.UserMemberChg;
import ucux.entity.common.BasePushMsg;

//推送命令工厂：负责根据服务端推送的命令类生成对应的命令对象
public class PushCommandFactory {

    /**
     * These int constants share their names with the imported command classes. Java reads a simple
     * name in a case label as the constant and after new as the class, so renaming one does not
     * rename the other. Values must stay distinct, because duplicate case labels do not compile.
     * Ranges: 1 to 20 user and app level, 1001 to 1008 groups, 2001 to 2006 sub apps, 2101 and
     * 2102 ads, 2301 and 2401 uploads, 5001 to 5004 news and comments, 6001 to 6004 special
     * groups, 7001 to 7005 sessions, 8001 to 8003 public accounts, 9001 chat status.
     */
    private static final int
        None        =   0, //无推送

        NewFriendNotify = 1, //新的朋友通知

        GetUserFriend	=	2, //获取朋友
        FriendRequestNotify = 3, //请求添加好友通知
        FriendRejectNotify = 4, //拒绝好友添加申请通知
        BeFriend	=	5, //互为好友通知
        GetUserRequests	=	6, //获取用户好友添加请求记录
        LogOff		=	7, //注销用户

        GetUpdateVers   = 8, //更新版本
        ShowTips        = 9, //显示Tips通知
        ClearPM         = 10, //清空私信
        ClearMP         = 11, //清空系统消息
        ClearImg        = 12, //清空本地图片
        ClearAll        = 13, //清空所有数据
        GotoUpdate      = 14, //跳转到应用市场
        ReLogin         = 15, //重新登录
        RefreshContact  = 16, //刷新通讯录
        GetCustomSD     = 17, //获取动态资源Key对应的对象
        SetAppLogStatus = 18, //设置是否上传app日志
        UploadAppLog    = 19, //设置上传app日志
        SysMsg          = 20, //刷新系统消息
        NewMemberNotify	=	1006,//当前用户的多个用户加组

        GetGroup		=	1001, //获取群组
        GetGroups		=	1002, //获取群组
        GetMember		=	1003, //获取群成员
        GetMembers		=	1004, //获取群成员s
        UserMemberChg	=	1005, //用户在多个群组里的变化消息
        UserInfoPerChg=	1007, //用户属性变化消息
        GrpRequestPass	=	1008, //加群审核通过消息

        GetInfo		=	5001, //获取新鲜事
        DelInfo		=	5002, //删除新鲜事
        AddComm		=	5003, //增加评论
        DelComm		=	5004, //删除评论
        ChatStatusChg=	9001, //聊天状态通知

        GetUserSubApps	= 2001, //获取用户应用
        GetGrpSubApps  	= 2002, //获取群组应用
        GetFoundSubApps = 2003, //获取发现应用
        GetExtPlugins   = 2004, //获取扩展插件
        FoundPushNew    = 2005, //更新发现tip
        GetGrpSubAppsByGID  =2006, //获取群组应用 根据群组ID

        UploadAlbumPhotos=	2301, //相册上传照片

        UploadGroupFiles=	2401, //群文件上传文件

        GetRoom		=	6001,	//取特殊群
        RoomApplyPass	=	6003, //请求加入特殊群审核通过消息

        GetFBlogComment =	6002,//获取评论

        GetPMSession	=	7001, //取会话
        GetPMSMembers	=	7002,//获取会话成员
        RemovePMSMembers=	7003, //移除会话成员
        RemovePMSession	=	7004, //删除会话
        PMSApplyPass	=	7005, //请求加入私信会话消息

        GetMP		=	8001,//获取公共消息
        GetMPAccount	=	8002,//获取公共号
        GetMPAccountSD	=	8003,//获取公共号文档信息

        GetAD		=	2102, //取广告
        RefreshAD	=	2101, //刷新广告

        GetRoomMainTopic=	6004;//取群主题话题

    public static PushCommand createSinglePushCmd(BasePushMsg pushMsg)
    {
        PushCommand pushCommand;
        // pushMsg must be non-null, since getCmd is read directly. Worked examples: code 1001
        // gives GetGroup, 2005 gives ShowSubAppTipNew, and 1006 or an unlisted 999 reaches default
        // and gives None.
        switch (pushMsg.getCmd())
        {
            // Only user codes 2, 5 and 7 are matched here; codes 1, 3, 4 and 6 are covered by
            // createBatchPushCmds instead.
            case GetUserFriend:
                pushCommand = new GetUserFriend(pushMsg);
                break;
            case BeFriend:
                 pushCommand = new BeFriend(pushMsg);
                break;
            case LogOff:
                 pushCommand = new LogOff(pushMsg);
                break;
            // App-level codes 8 to 16, 18 and 19 follow; 17 and 20 are matched near the end of the
            // switch.
            case GetUpdateVers:
                 pushCommand = new GetUpdateVers(pushMsg);
                break;
            case ShowTips:
                 pushCommand = new ShowTips(pushMsg);
                break;
            case ClearPM:
                 pushCommand = new ClearPM(pushMsg);
                break;
            case ClearMP:
                 pushCommand = new ClearMP(pushMsg);
                break;
            case ClearImg:
                 pushCommand = new ClearImg(pushMsg);
                break;
            case ClearAll:
                 pushCommand = new ClearAll(pushMsg);
                break;
            case GotoUpdate:
                 pushCommand = new GotoUpdate(pushMsg);
                break;
            case ReLogin:
                 pushCommand = new ReLogin(pushMsg);
                break;
            case RefreshContact:
                 pushCommand = new RefreshContact(pushMsg);
                break;
            case SetAppLogStatus:
                 pushCommand = new SetAppLogStatus(pushMsg);
                break;
            case UploadAppLog:
                 pushCommand = new UploadAppLog(pushMsg);
                break;
            // Group codes 1001 to 1008 except 1006, whose NewMemberNotify command is built only by
            // createBatchPushCmds.
            case GetGroup:
                 pushCommand = new GetGroup(pushMsg);
                break;
            case GetGroups:
                 pushCommand = new GetGroups(pushMsg);
                break;
            case GetMember:
                 pushCommand = new GetMember(pushMsg);
                break;
            case GetMembers:
                 pushCommand = new GetMembers(pushMsg);
                break;
            case UserMemberChg:
                 pushCommand = new UserMemberChg(pushMsg);
                break;
            case UserInfoPerChg:
                 pushCommand = new UserInfoPerChg(pushMsg);
                break;
            case GrpRequestPass:
                 pushCommand = new GrpRequestPass(pushMsg);
                break;
            // Deletions 5002 and 5004 are matched here, while their additions 5001 and 5003 are
            // left to createBatchPushCmds.
            case DelInfo:
                 pushCommand = new DelInfo(pushMsg);
                break;
            case DelComm:
                 pushCommand = new DelComm(pushMsg);
                break;
            // Sub app codes 2001 to 2003 and 2005 are matched here; 2004 and 2006 come near the
            // end.
            case GetUserSubApps:
                 pushCommand = new GetUserSubApps(pushMsg);
                break;
            case GetGrpSubApps:
                 pushCommand = new GetGrpSubApps(pushMsg);
                break;
            case GetFoundSubApps:
                 pushCommand = new GetFoundSubApps(pushMsg);
                break;
            // FoundPushNew is the only constant whose name differs from the class it builds, so
            // searching for a class named FoundPushNew finds nothing.
            case FoundPushNew:
                 pushCommand = new ShowSubAppTipNew(pushMsg);
                break;
            case UploadAlbumPhotos:
                 pushCommand = new UploadAlbumPhotos(pushMsg);
                break;
            case UploadGroupFiles:
                 pushCommand = new UploadGroupFiles(pushMsg);
                break;
            // Special group codes 6001 and 6003 only; 6002 and 6004 are covered by
            // createBatchPushCmds.
            case GetRoom:
                 pushCommand = new GetRoom(pushMsg);
                break;
            case RoomApplyPass:
                 pushCommand = new RoomApplyPass(pushMsg);
                break;
            // All five session codes 7001 to 7005 map one to one onto classes of the same name.
            case GetPMSession:
                 pushCommand = new GetPMSession(pushMsg);
                break;
            case GetPMSMembers:
                 pushCommand = new GetPMSMembers(pushMsg);
                break;
            case RemovePMSMembers:
                 pushCommand = new RemovePMSMembers(pushMsg);
                break;
            case RemovePMSession:
                 pushCommand = new RemovePMSession(pushMsg);
                break;
            case PMSApplyPass:
                 pushCommand = new PMSApplyPass(pushMsg);
                break;
            // Public account codes 8002 and 8003; 8001 is built only by createBatchPushCmds.
            case GetMPAccount:
                 pushCommand = new GetMPAccount(pushMsg);
                break;
            case GetMPAccountSD:
                 pushCommand = new GetMPAccountSD(pushMsg);
                break;
            // Both ad codes, 2102 and 2101, are handled as single messages.
            case GetAD:
                 pushCommand = new GetAD(pushMsg);
                break;
            case RefreshAD:
                 pushCommand = new RefreshAD(pushMsg);
                break;

            // These codes sit outside the range order above; case label order does not affect
            // which branch matches.
            case ChatStatusChg:
                pushCommand = new ChatStatusChg(pushMsg);
                 break;
            case GetExtPlugins:
                pushCommand = new GetExtPlugins(pushMsg);
                 break;

            case GetCustomSD:
                pushCommand = new GetCustomSD(pushMsg);
                 break;

            case SysMsg:
                pushCommand = new SysMsg(pushMsg);
                 break;
            case GetGrpSubAppsByGID:
                pushCommand = new  GetGrpSubAppsByGID(pushMsg);
                 break;
            // Sharing default with None means an unknown code never throws and instead yields a
            // None command.
            case None:
            default:
                pushCommand = new None(pushMsg);
        }

        return pushCommand;
    }

    /**
     * Builds a new list on each call holding ten commands, in the order added, with no message
     * attached. Their codes 1, 3, 4, 6, 1006, 5001, 5003, 6002, 8001 and 6004 are exactly the ones
     * createSinglePushCmd leaves to its default branch.
     */
    public static List<PushCommand> createBatchPushCmds(){
        List<PushCommand> pushCommands = new ArrayList<>();
        pushCommands.add(new NewFriendNotify());
        pushCommands.add(new FriendRequestNotify());
        pushCommands.add(new FriendRejectNotify());
        pushCommands.add(new GetUserRequests());
        pushCommands.add(new NewMemberNotify());
        pushCommands.add(new GetInfo());
        pushCommands.add(new AddComm());
        pushCommands.add(new GetFBlogComment());
        pushCommands.add(new GetMP());
        pushCommands.add(new GetRoomMainTopic());
        return pushCommands;
    }
}
