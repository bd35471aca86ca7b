/*
 * Reloads one group and its related data from the server into the local database, reporting
 * progress through OnGroupReloadCallBack. reload fetches the group list for gid. If the server
 * returns groups, it refreshes the SD records of the groups that have one, then fetches all
 * members and replaces the locally stored groups and members under gid with the new data. If the
 * server returns no groups, the local records under the root group id are deleted instead. The
 * fields newGroups, newMembers and oldPGID carry state between these asynchronous steps and are
 * shared by every reload run on one helper.
 */
package ucux.app.contact.addmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.SessionBiz;
import ucux.app.managers.UnreadHelper;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.SnsApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.biz.AppSdBiz;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.db.DBManager;

@Deprecated
public class GroupReloadHelper {
    long gid;
    /**
     * Root id of the group tree: the group's PGID, or its own GID when PGID is 0.
     */
    long oldPGID;

    List<Member> newMembers;
    List<Groups> newGroups;

    /**
     * Optional; every call to it is guarded by a null check.
     */
    OnGroupReloadCallBack listener;

    @Deprecated
    public GroupReloadHelper(long gid) {
        this.gid = gid;
    }

    public OnGroupReloadCallBack getListener() {
        return listener;
    }

    public void setListener(OnGroupReloadCallBack listener) {
        this.listener = listener;
    }

    private void prepare() {
        // With no local row, gid itself is taken as the root. A stored group with GID 12 and PGID
        // 5 gives oldPGID 5; with PGID 0 it gives 12.
        Groups groups = DaoMaster.INSTANCE.getGroupDao().queryByGid(gid);
        if (groups == null) {
            oldPGID = gid;
        } else if (groups.getPGID() == 0) {
            oldPGID = groups.getGID();
        } else {
            oldPGID = groups.getPGID();
        }
    }

    /**
     * Callbacks arrive as onGroupsLoading, then onMembersLoading and onSuccess, or onError when
     * either the group request or the member request fails.
     */
    public void reload() {
        if (listener != null) {
            listener.onGroupsLoading();
        }
        prepare();
        SnsApi.getGroups(gid).compose(new ApiScheduler<List<Groups>>()).subscribe(new DefaultSubscriber<List<Groups>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(List<Groups> response) {
                newGroups = response;
                if (newGroups != null && newGroups.size() != 0) {
                    // The first returned group replaces the root id worked out from local data, so
                    // the server's value is used when the two differ.
                    Groups groups = response.get(0);
                    if (groups.getPGID() == 0) {
                        oldPGID = groups.getGID();
                    } else {
                        oldPGID = groups.getPGID();
                    }

                    refreshAppSds(newGroups);
                    refreshMembers();
                } else {
                    // When no groups are returned, the local SD records and all groups and members
                    // under the root are removed, and the reload still reports success.
                    SessionBiz.deleteLocalAppSD(oldPGID, true);
                    deleteLocalContacts(oldPGID);

                    //刷新通讯录页面
                    ucux.frame.manager.EventCenter.ContactEvent.updateContactEvent();

                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Errors from the SD request are only printed; they do not reach the listener and do not stop
     * the member reload.
     */
    private void refreshAppSds(List<Groups> groups) {
        try {
            if (groups == null || groups.size() == 0) {
                SessionBiz.deleteLocalAppSD(oldPGID, true);
                return;
            }

            List<Long> ids = new ArrayList<>();
            for (Groups group : groups) {
                // Only groups flagged as having an SD are sent in the request; if none are
                // flagged, the root's local SD records are deleted and no request is made.
                if (group.getHasSD()) {
                    ids.add(group.getGID());
                }
            }

            if (ids.size() == 0) {
                SessionBiz.deleteLocalAppSD(oldPGID, true);
            } else {
                SnsApi.getGroupSDs(ids).compose(new ApiScheduler<List<AppSD>>()).subscribe(new DefaultSubscriber<List<AppSD>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AppSD> appSDs) {
                        // The root's old local SD records are removed before the fetched ones are
                        // saved, so earlier entries do not remain beside the new ones.
                        SessionBiz.deleteLocalAppSD(oldPGID, false);

                        if (appSDs != null && appSDs.size() > 0) {
                            AppSdBiz.INSTANCE.saveServerAppSds(appSDs);
                        }
                        UnreadHelper.instance().postUpdateAllAppSD();
                    }
                });
            }
        } catch (Exception ex) {
            Log.d("重新加载群组失败", ex.getMessage());
        }
    }

    private void refreshMembers() {
        if (listener != null) {
            listener.onMembersLoading();
        }
        // Members are fetched for gid, the reloaded group, and deleteLocalContacts then clears the
        // tree under gid before the new data is saved.
        SnsApi.getAllMembers(gid, true).compose(new ApiScheduler<List<Member>>()).subscribe(new ApiSubscriber<List<Member>>() {
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(List<Member> members) {
                // Held in a field because saveAllNewsContacts writes the members together with
                // newGroups.
                newMembers = members;
                deleteLocalContacts(gid);
                saveAllNewsContacts();
            }
        });
    }

    /**
     * Removes the group whose GID equals pgid, its direct child groups and every member of any of
     * them; nothing is deleted when no such group is stored. Members are deleted first because
     * they are found through the group rows, which are removed afterwards.
     */
    private void deleteLocalContacts(long pgid) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> oldGroups = dao.queryBuilder().whereOr(GroupsDao.Properties.GID.eq(pgid),
                GroupsDao.Properties.PGID.eq(pgid)).list();
        if (oldGroups == null || oldGroups.size() == 0) {
            return;
        }

        MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
        for (Groups group : oldGroups) {
            mDao.queryBuilder().where(MemberDao.Properties.GID.eq(group.getGID()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        dao.queryBuilder().where(GroupsDao.Properties.GID.eq(pgid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.queryBuilder().where(GroupsDao.Properties.PGID.eq(pgid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    private void saveAllNewsContacts() {
        if (newGroups != null && newGroups.size() > 0) {
            GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
            // insertOrReplace lets a row whose key already exists overwrite the stored one instead
            // of failing.
            dao.insertOrReplaceInTx(newGroups);
        }

        if (newMembers != null && newMembers.size() > 0) {
            MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
            mDao.insertOrReplaceInTx(newMembers);
        }
        // Runs after the bulk deletes, which do not detach cached entities, and after the inserts,
        // so later reads are not served from entities cached before the reload.
        DBManager.instance().clearIdentityScope();

        if (listener != null) {
            listener.onSuccess();
        }

        // 刷新通讯录页面
        EventCenter.ContactEvent.updateContactEvent();
    }

    public interface OnGroupReloadCallBack {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 正在加载群组
         */
        void onGroupsLoading();

        /**
         * 正在加载群组成员
         */
        void onMembersLoading();

        /**
         * 加载失败
         */
        void onError(Throwable e);
    }
}
