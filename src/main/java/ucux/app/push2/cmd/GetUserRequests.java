package ucux.app.push2.cmd;

/**
 *批量处理加群请求记录
 *<p/>
 * The group-request query covers GetUserRequests and NewMemberNotify alike, so both fold into the
 * same session update.
 */
public class GetUserRequests extends NewMemberNotify {
}
