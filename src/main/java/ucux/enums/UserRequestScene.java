/*
 * Request-scene codes in three runs, 100–105, 201–203 and 301–303, each constant holding its code;
 * toString prints the code, and valueOf(int) decodes one through a switch that lists every
 * constant.
 */
package ucux.enums;

public enum UserRequestScene {
    JoinGroupNotify(100),//加入班群通知
    JoinGroupInvite(101),//加入班群邀请
    RejectGroupInvite(102),//拒绝班群邀请
    JoinGroupRequest(103),//班群加入申请
    RejectGroupRequest(104),//拒绝班群加入请求
    ApproveGroupRequest(105),//批准班群加入请求
    ApplyGrpPMS(201),//申请班群权限
    RejectGrpPMSApply(202),//拒绝班群权限申请
    ApproveGrpPMSApply(203),//同意班群权限申请
    ApplyRoomFollow(301),//申请频道关注
    RejectRoomFollowApply(302),
    ApproveRoomFollowApply(303);
    /**
     * Set once by the constructor; getValue is how callers read it, since name() still returns the
     * constant name while toString returns this number.
     */
    private int value;
    public int getValue() {
        return value;
    }
    UserRequestScene(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Unlisted codes fall to JoinGroupNotify (100), so an unknown 999 and a real 100 return the
     * same constant, and callers cannot tell them apart from the result.
     */
    public static UserRequestScene valueOf(int value) {
        UserRequestScene scene;
        switch (value) {
            case 100:
                scene = JoinGroupNotify;
                break;
            case 101:
                scene = JoinGroupInvite;
                break;
            case 102:
                scene = RejectGroupInvite;
                break;
            case 103:
                scene = JoinGroupRequest;
                break;
            case 104:
                scene = RejectGroupRequest;
                break;
            case 105:
                scene = ApproveGroupRequest;
                break;
            case 201:
                scene = ApplyGrpPMS;
                break;
            case 202:
                scene = RejectGrpPMSApply;
                break;
            case 203:
                scene = ApproveGrpPMSApply;
                break;
            case 301:
                scene = ApplyRoomFollow;
                break;
            case 302:
                scene = RejectRoomFollowApply;
                break;
            case 303:
                scene = ApproveRoomFollowApply;
                break;
            default:
                scene = UserRequestScene.JoinGroupNotify;
        }

        return scene;
    }
}
