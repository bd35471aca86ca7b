package ucux.app.push2.cmd;

/**
 *批量处理拒绝好友请求通知
 *<p/>
 * The friend-request query covers reject notices too, so they fold into the same session update.
 */
public class FriendRejectNotify extends FriendRequestNotify {
}
