/*
 * Produces shareable vcard links and VCardContent cards for users, friends, members, contact
 * groups, rooms, MP accounts and PM group chats. Each link is built by buildOutletUrlString as a
 * vcard schema URL keyed by a type and an id parameter, then wrapped by
 * UriBiz.genSchemaUrlWrapper. Each card combines a title derived from VCARD_TITLE, a thumbnail, a
 * three-line description and such a link. The description line holds the name, a labelled number
 * and the text. fixDescLength caps descriptions at 60 characters throughout, and genBottomPrompt
 * picks the text shown under a QR code from the same TYPE_* values.
 */
package ucux.frame.manager.uri;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrovio.util.Util_stringKt;

import ucux.entity.content.VCardContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.lib.config.AppConfig;
import ucux.lib.config.UriConfig;

public class VCardBiz extends UriConfig {

    /**
     * Values of the type parameter in vcard links, also the keys genBottomPrompt switches on.
     */
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_MP = "mp";
    public static final String TYPE_FBLOG = "fblog";
    public static final String TYPE_CONTACT_GROUP = "group";
    public static final String TYPE_PM_GROUP = "pmgroup";

    /**
     * Labels placed before the number in card descriptions; the contact label comes from
     * AppConfig.
     */
    public static final String ID_TAG_FBLOG = "圈号";
    public static final String ID_TAG_PM_GROUP = "群聊号";
    public static final String ID_TAG_MP = "订阅号";
    public static final String ID_TAG_CONTACT = AppConfig.APP_USER_CODE;
    public static final String ID_TAG_CONTACT_GROUP = "群组号";

    /**
     * Keeps the first 60 chars; null, empty or shorter input comes back unchanged, so trimming
     * twice gives the same result.
     */
    private static String fixDescLength(String inDesc) {
        String outDesc = inDesc;
        if (!Util_stringKt.isNullOrEmpty(inDesc)) {
            if (inDesc.length() > 60) {
                outDesc = inDesc.substring(0, 60);
            }
        }
        return outDesc;
    }

    /**
     * Builds a vcard schema URL "vcard?type=..&idKey=id&title=..&desc=.." and wraps it through
     * genSchemaUrlWrapper. Title and desc are percent-encoded, so '&' or '=' in them cannot
     * split the query before wrapping; desc is cut to 60 chars.
     */
    private static String buildOutletUrlString(final String type
            , final String idKey
            , final long id
            , final String title, final String desc) {
        StringBuilder sb = new StringBuilder();
        // Example: type contact, uid 42, title "Ann", desc "hi" gives SCHEMA +
        // "vcard?type=contact&uid=42&title=Ann&desc=hi" before wrapping.
        sb.append(SCHEMA).append("vcard");
        sb.append("?");
        sb.append("type").append("=").append(type);
        sb.append("&");
        // idKey differs per type (uid, gid, roomid, mpid, pmsid), and the id is written as a
        // decimal long.
        sb.append(idKey).append("=").append(id);
        sb.append("&");
        sb.append("title").append("=").append(Uri.encode(title));
        sb.append("&");
        sb.append("desc").append("=").append(Uri.encode(fixDescLength(desc)));
        return UriBiz.genSchemaUrlWrapper(sb.toString());
    }

    private static String genContactQrUrl(final long uid, final String title, final String desc) {
        return buildOutletUrlString(TYPE_CONTACT, "uid", uid, title, desc);
    }

    /**
     * User and UserFriend links both use the contact type, with the profile description as desc.
     */
    public static String getUserQrUrl(User user) {
        return genContactQrUrl(user.getUID(), user.getName(), user.getDesc());
    }

    public static String getUserFriendQrUrl(UserFriend uf) {
        return genContactQrUrl(uf.getFUID(), uf.getFName(), uf.getDesc());
    }

    /**
     * Members use their title as the link's desc.
     */
    public static String getMemberQrString(Member member) {
        return buildOutletUrlString(TYPE_CONTACT, "uid", member.getUID(), member.getName(), member.getTitle());
    }

    public static String genGroupQrUrl(final long gid, final String title, final String desc) {
        return buildOutletUrlString(TYPE_CONTACT_GROUP, "gid", gid, title, desc);
    }

    /**
     * Uses RName as desc directly, whereas getGroupVCard falls back to the description when RName
     * is empty.
     */
    public static String genGroupQrUrl(Groups g) {
        return genGroupQrUrl(g.getGID(), g.getName(), g.getRName());
    }

    public static String getRoomQrString(Room room) {
        return buildOutletUrlString(TYPE_FBLOG, "roomid", room.getRoomID(), room.getName(), room.getDesc());
    }

    public static String genMPQrUrl(final long mpid, final String title, final String desc) {
        return buildOutletUrlString(TYPE_MP, "mpid", mpid, title, desc);
    }

    /**
     * Desc falls back to RName when the account description is null or empty.
     */
    public static String getMPQrString(MPAccount mpAccount) {
        return genMPQrUrl(mpAccount.getAccountID(), mpAccount.getName()
                , TextUtils.isEmpty(mpAccount.getDesc())?mpAccount.getRName():mpAccount.getDesc());
    }

    public static String genPMGroupQRUrl(long pmsid, String title, String desc) {
        // Trims here too; the second trim inside buildOutletUrlString then changes nothing.
        return buildOutletUrlString(TYPE_PM_GROUP, "pmsid", pmsid, title, fixDescLength(desc));
    }

    public static String getPMGroupQrString(PMSessionResult pmSession) {
        return genPMGroupQRUrl(pmSession.getPMSID(), pmSession.getName(), pmSession.getDesc());
    }

    private static String getBottomPromptDefault() {
        return "请扫描二维码";
    }

    private static String getBottomPromptPM() {
        return "请扫描二维码,加入群聊";
    }

    private static String getBottomPromptMP() {
        return "请扫描二维码,加入订阅号";
    }

    private static String getBottomPromptContact() {
        return String.format("用%s扫一扫上面的二维码图案，加我%s"
                    , AppConfig.APP_NAME_LITE
                    , AppConfig.APP_NAME_LITE);
    }

    private static String getBottomPromptRoom() {
        return "用" + AppConfig.APP_NAME_LITE
                + "扫一扫上面的二维码图案，加入圈子";
    }

    private static String getBottomPromptGroup(final String groupTypeName) {
        return String.format("用%s扫一扫上面的二维码图案，加入%s"
                , AppConfig.APP_NAME_LITE
                , groupTypeName
        );
    }

    /**
     * A switch on a String throws NullPointerException for a null type. Unknown types get the
     * default prompt, and only the group type reads grouptypeName.
     */
    public static String genBottomPrompt(String type, @Nullable String grouptypeName) {
        String prompt;
        switch (type) {
            case TYPE_CONTACT:
                prompt = getBottomPromptContact();
                break;
            case TYPE_CONTACT_GROUP:
                prompt = getBottomPromptGroup(grouptypeName);
                break;
            case TYPE_FBLOG:
                prompt = getBottomPromptRoom();
                break;
            case TYPE_MP:
                prompt = getBottomPromptMP();
                break;
            case  TYPE_PM_GROUP:
                prompt = getBottomPromptPM();
                break;
            default:
                prompt = getBottomPromptDefault();
                break;
        }
        return prompt;
    }

    public static VCardContent getContactVCard(
            String pic
            , String userCode
            , long uid
            , String userName
            , String desc
            , String rname) {
        VCardContent vc = new VCardContent();
        // The name is added in parentheses after VCARD_TITLE, e.g. "(Ann)".
        vc.setTitle(String.format("%s(%s)", VCARD_TITLE, userName));
        vc.setThumbImg(pic);
        String fixDesc = fixDescLength(desc);
        // Three lines: the name (blank when empty), the contact label with userCode, and the
        // trimmed description.
        vc.setDesc(String.format("%s\n%s:%s\n描述:%s"
                , TextUtils.isEmpty(userName) ? "" : userName
                , ID_TAG_CONTACT
                , userCode
                , fixDesc));
        // The link's desc prefers rname and falls back to the trimmed description, so the card
        // text and the link can carry different descriptions.
        boolean hasR = !TextUtils.isEmpty(rname);
        if (hasR) {
            vc.setUrl(genContactQrUrl(uid, userName, rname));
        } else {
            vc.setUrl(genContactQrUrl(uid, userName, fixDesc));
        }
        return vc;
    }

    public static VCardContent getContactVCard(User user) {
        return getContactVCard(user.getPic()
                , user.getCode()
                , user.getUID()
                , user.getName()
                , user.getDesc()
                , user.getRName());
    }

    public static VCardContent getGroupVCard(Groups g) {
        String f_desc = fixDescLength(g.getDesc());
        String url;
        // Same preference as getContactVCard: RName when present, else the trimmed description.
        boolean hasR = !TextUtils.isEmpty(g.getRName());
        if (hasR) {
            url = genGroupQrUrl(g.getGID(), g.getName(), g.getRName());
        } else {
            url = genGroupQrUrl(g.getGID(), g.getName(), f_desc);
        }
        return getGroupVCard(g, url);
    }

    /**
     * Callers may supply their own link; the card text is still built from g.
     */
    public static VCardContent getGroupVCard(Groups g, String url) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(群组/班级)");
        vc.setThumbImg(g.getPic());
        // The card number is formatted with %d, while the other card types use %s for their
        // numbers.
        vc.setDesc(String.format("%s\n%s:%d\n描述:%s"
                , TextUtils.isEmpty(g.getName()) ? "" : g.getName()
                , ID_TAG_CONTACT_GROUP
                , g.getCardNo()
                , fixDescLength(g.getDesc())));
        vc.setUrl(url);
        return vc;
    }

    public static VCardContent getPMGroupVCard(PMSessionResult pms) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(群聊)");
        vc.setThumbImg(pms.getPic());
        String desc = fixDescLength(pms.getDesc());
        vc.setDesc(String.format("%s\n%s:%s\n描述:%s"
                , TextUtils.isEmpty(pms.getName())?"":pms.getName()
                , ID_TAG_PM_GROUP
                , pms.getNo()
                , desc));
        // The link's desc is the session description trimmed to 60 chars, matching the card text.
        vc.setUrl(VCardBiz.getPMGroupQrString(pms));
        return vc;
    }

    public static VCardContent getRoomVCard(Room room) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(圈子)");
        vc.setThumbImg(room.getPic());
        String desc = fixDescLength(room.getDesc());
        vc.setDesc(String.format("%s\n%s:%s\n描述:%s"
                , TextUtils.isEmpty(room.getName()) ? "" : room.getName()
                , ID_TAG_FBLOG
                , room.getNo()
                , desc));
        // The link's desc is the room description, trimmed inside buildOutletUrlString.
        vc.setUrl(VCardBiz.getRoomQrString(room));
        return vc;
    }

    public static VCardContent getMPAccountVCard(MPAccount mp) {
        VCardContent vc = new VCardContent();
        vc.setTitle(VCARD_TITLE + "(订阅号)");
        vc.setThumbImg(mp.getPic());
        String desc = fixDescLength(mp.getDesc());
        vc.setDesc(String.format("%s\n%s:%s\n描述:%s"
                , TextUtils.isEmpty(mp.getName()) ? "" : mp.getName()
                , ID_TAG_MP
                , mp.getNo()
                , desc));
        // The link's desc may fall back to RName through getMPQrString, while the card text shows
        // only the description.
        vc.setUrl(VCardBiz.getMPQrString(mp));
        return vc;
    }
}
