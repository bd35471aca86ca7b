/*
 * Manages notice sessions, comments, receiver lists and draft summaries. The latest draft or
 * notice decides a session's description and date. Pending comment pushes decide its unread state,
 * and the result is saved and posted to the unread helper. Receiver selections move between two
 * forms in both directions: contact-book items, which are groups, members and permissions, and the
 * GroupPermission records a notice carries.
 */
package ucux.app.biz;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.info.send.InfoSendService;
import ucux.app.managers.UnreadHelper;
import ucux.entity.common.DraftBox;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.session.Comment;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.enums.ContentType;
import ucux.enums.GroupPer;
import ucux.enums.InfoRecStatus;
import ucux.enums.Scence;
import ucux.frame.api.InfoApi;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.biz.PushMsgBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.impl.IContactBook;
import ucux.impl.IContactToGroupPermission;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.pb.PageViewModel;

public class InfoBiz {
    /**
     * Page sizes for notices, praise receivers, comments and notice receivers. Only the receiver
     * size is read in this class.
     */
    public static final int INFO_PAGE_SIZE = 20;
    public static final int PRAISE_RVS_PAGE_SIZE = 20;
    public static final int COMMENT_PAGE_SIZE = 20;
    public static final int INFO_REC_MBRS_PAGE_SIZE = 200;


    /**
     * A stored draft for the group's BID wins over `info`. The draft's JSON is parsed back into an
     * Info for its description, and the draft's creation date is used with the "[草稿]" warning.
     * Without a draft, the given notice supplies the text and date and the warning is cleared.
     * With neither, a placeholder text and a null date are set.
     */
    public static void mergeAppSdDescAndDataByInfo(AppSD appSD, @Nullable Info info) {
        long gid = appSD.getBID();
        boolean hasDraft = DraftBoxBiz.hasInfoDraft(gid);
        if (hasDraft) {
            DraftBox draftBox = DraftBoxBiz.getLatestInfoDraftBox(gid);
            String infoJson=  draftBox.getValue();
            Info tempInfo = FastJsonKt.toObject(infoJson, Info.class);
            appSD.setDesc(tempInfo.getInfoContent().getDesc());
            appSD.setDate(draftBox.getCreateDate());
            appSD.setSDWarn("[草稿]");
        } else if (info != null) {
            appSD.setDesc(info.getInfoContent().getDesc());
            appSD.setDate(info.getDate());
            appSD.setSDWarn("");
        } else {
            appSD.setDesc("暂未有新的消息");
            appSD.setDate(null);
        }
    }

    public static void resetInfoSessionUnreadAndDesc(AppSD appSD, @Nullable Info latestInfo) {
        mergeAppSdDescAndDataByInfo(appSD, latestInfo);

        // Any comment push still being sent for this group marks the session as unread: count 1,
        // tip level 0. Otherwise the session is read, with count 0 and tip level -1.
        List<InfoCommPushMsg> commPushMsgs = PushMsgBiz.INSTANCE.getInfoSendingCommentPushMsg(appSD.getBID());
        if (!Util_collectionKt.isNullOrEmpty(commPushMsgs)) {
            appSD.setTipLevel(0);
            appSD.setUnReadCnt(1);
        } else {
            appSD.setTipLevel(-1);
            appSD.setUnReadCnt(0);
        }
        // The session is saved before the unread helper is told, so observers read the updated
        // row.
        ucux.frame.biz.AppSdBiz.INSTANCE.insertOrReplace(appSD);
        UnreadHelper.instance().postUpdateAppSd(appSD);
    }

    /**
     * Looks up the group's session and resets its text and unread state. Stored notices are kept,
     * unlike in the AppSD overload. Nothing happens when the group has no session.
     */
    public static void clearInfoSessionUnreadAndDesc(long gid) {
        AppSD appSd = SessionBiz.getGroupAppSd(gid);
        if (appSd != null)
            resetInfoSessionUnreadAndDesc(appSd,null);
    }

    public static void clearInfoSessionUnreadAndDesc(AppSD appSd) {

        // Deletes every stored notice of the session's group before the reset, so the description
        // falls back to a draft or the placeholder.
        DaoMaster.INSTANCE.getInfoDao().deleteAllByGid(appSd.getBID());
        resetInfoSessionUnreadAndDesc(appSd, null);
    }

    public static void showInfoRemoveAlert(Context context, SweetAlertDialog.OnSweetClickListener confirmListener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setContentText("我确认要清除选定的通知/作业记录，且意识到此操作将无法恢复?")
                .setConfirmText("确定")
                .setConfirmClickListener(confirmListener)
                .setCancelText("取消").show();
    }

    /**
     * Sending happens in `InfoSendService`. The notice is passed as the "extra_data" extra, and
     * this call returns as soon as the service is started.
     */
    public static void sendInfo(Context context, Info info) {
        Intent it = new Intent(context, InfoSendService.class);
        it.putExtra("extra_data", info);
        context.startService(it);
    }

    /**
     * Builds a top-level comment on a notice. Parent comment id 0 and the notice author as parent
     * user mark it as a reply to the notice itself. BRID repeats the group id. The content is
     * stored as JSON, and its type is recorded separately in ContType.
     */
    public static Comment createComment(Info info, InfoCmtContent cmtContent) {
        Comment comment = new Comment();
        comment.setScence(Scence.Info.getValue());
        comment.setBID(info.getInfoID());
        comment.setGID(info.getGID());
        comment.setBRID(info.getGID());
        comment.setBUID(info.getUID());
        comment.setPCommID(0);
        comment.setPUID(info.getUID());
        comment.setPUName(info.getAuthor());
        comment.setPDesc(info.getInfoContent().getDesc());
        comment.setUID(AppDataCache.instance().getUID());
        // The commenter's display name is the current user's name in this group, not a global
        // name.
        comment.setUName(MemberBiz.getMyGroupName(info.getGID()));
        String json = FastJsonKt.toJson(cmtContent);
        comment.setCont(json);
        comment.setContType(cmtContent.getType().getValue());
        return comment;
    }

    /**
     * Builds a reply to an existing comment. The notice fields are filled as in the overload
     * above, but the parent id, user, name and description come from `comment`.
     */
    public static Comment createComment(Info info, Comment comment, InfoCmtContent cmtContent) {
        Comment bean = new Comment();
        bean.setScence(Scence.Info.getValue());
        bean.setBID(info.getInfoID());
        bean.setGID(info.getGID());
        bean.setBRID(info.getGID());
        bean.setBUID(info.getUID());
        bean.setPCommID(comment.getCommID());
        bean.setPUID(comment.getUID());
        bean.setPUName(comment.getUName());
        bean.setPDesc(comment.getInfoCmtContent().getDesc());
        bean.setUID(AppDataCache.instance().getUID());
        bean.setUName(MemberBiz.getMyGroupName(info.getGID()));
        String json = FastJsonKt.toJson(cmtContent);
        bean.setCont(json);
        bean.setContType(cmtContent.getType().getValue());
        return bean;
    }

    /**
     * `PageRequestCreator` drives the paging through these callbacks: page indexes start at 1,
     * with 200 receivers per page and every receive status requested.
     */
    public static Observable<List<InfoReceiveMember>> getInfoRecMbrs(final long gid, final long infoId) {
        return PageRequestCreator.create(new PageRequest<InfoReceiveMember>() {
            @Override
            public int getPageSize() {
                return INFO_REC_MBRS_PAGE_SIZE;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<InfoReceiveMember>> genApiRequest(int pageIndex, int pageSize) {
                return InfoApi.getInfoRecMbrs(gid, infoId, InfoRecStatus.All, pageSize, pageIndex);
            }
        });
    }

    /**
     * Removes the notice from the local store only. The delete event carries both the notice id
     * and the group id so listeners can find the item.
     */
    public static void deleteInfo(long gid, long infoId, boolean notifyEvent) {
        DaoMaster.INSTANCE.getInfoDao().delete(infoId);
        if (notifyEvent) {
            EventCenter.InfoEvent.InfoDelBean bean = new EventCenter.InfoEvent.InfoDelBean();
            bean.infoId = infoId;
            bean.GID = gid;
            EventCenter.InfoEvent.postInfoDeleteEvent(bean);
        }
    }

    /**
     * Builds an unsent notice with default settings: not timed, comments allowed, no sign-off. The
     * timer date is still filled with the current time in "yyyy-MM-dd HH:mm:ss" form, so it has a
     * value if timing is switched on.
     */
    public static Info createNewInfo(long gid) {
        Info info = new Info();
        info.setUID(AppDataCache.instance().getUID());
        info.setGID(gid);
        info.setDate(new Date());
        info.setTimer(false);
        info.setTimerDate(DateFormater.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        info.setAllowComm(true);
        info.setSign(false);
        info.setContType(ContentType.Info.getValue());
        return info;
    }

    /**
     * Turns selected contact items into permission records in input order. A null or empty input
     * gives null, not an empty list. Every item must implement `IContactToGroupPermission`, or the
     * cast fails with a ClassCastException.
     */
    public static List<GroupPermission> getRvsListFromContacts(List<IContactBook> books) {
        List<GroupPermission> models = null;
        if (books != null && books.size() != 0) {
            models = new ArrayList<>();
            for (IContactBook book : books) {
                IContactToGroupPermission toPermission = (IContactToGroupPermission) book;
                GroupPermission model = toPermission.toGroupPermissionModel();
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Turns stored permission records back into contact items for display. A null or empty input
     * gives null. Records whose group or member is not stored locally are dropped, so the output
     * can be shorter than the input.
     */
    public static List<IContactBook> getContactBooksFromRvList(
            boolean isInnerGroup, List<GroupPermission> groupPermissionModels) {
        List<IContactBook> books = null;
        if (groupPermissionModels != null && groupPermissionModels.size() != 0) {
            books = new ArrayList<>();
            for (GroupPermission item : groupPermissionModels) {
                if (item.getPer() == GroupPer.Group.getValue()) {
                    Groups group = DaoMaster.INSTANCE.getGroupDao().queryByGid(item.getGID());
                    if (group != null) {
                        // Inside a group, a group-level record is kept as the permission itself.
                        // It is kept only if the group's type maps to a member type equal to the
                        // record's MTypeID, and at most once. Outside a group, the stored Groups
                        // object is returned instead, tagged with the record's member type.
                        if (isInnerGroup) {
                            List<MemberType> memberTypes = DaoMaster
                                    .INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(group.getGTypeID());
                            if (memberTypes != null && memberTypes.size() != 0) {
                                for (MemberType memberType : memberTypes) {
                                    if (memberType.getMTypeID() == item.getMTypeID()) {
                                        books.add(item);
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (group != null) {
                                group.setMtypeId(item.getMTypeID());
                                books.add(group);
                            }
                        }
                    }

                } else if (item.getPer() == GroupPer.Member.getValue()) {
                    // Param1 carries the member id for member-level records. The member is looked
                    // up by group, that id and member type.
                    Member member = MemberBiz.getMember(item.getGID(), item.getParam1(), item.getMTypeID());
                    if (member != null) books.add(member);
                } else {
                    // Other records are matched to a stored permission on all five fields. The
                    // first match is used so the stored copy is returned. When nothing matches,
                    // the incoming record is kept unchanged.
                    GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
                    List<GroupPermission> gPermissions = dao.queryBuilder().where(
                            GroupPermissionDao.Properties.GID.eq(item.getGID()),
                            GroupPermissionDao.Properties.MTypeID.eq(item.getMTypeID()),
                            GroupPermissionDao.Properties.Per.eq(item.getPer()),
                            GroupPermissionDao.Properties.Param1.eq(item.getParam1()),
                            GroupPermissionDao.Properties.Param2.eq(item.getParam2())
                    ).list();
                    if (gPermissions != null && gPermissions.size() > 0) {
                        books.add(gPermissions.get(0));

                    } else {
                        books.add(item);
                    }
                }
            }
        }
        return books;
    }
}
