package ucux.entity.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.GroupDisplay;
import ucux.entity.relation.contact.GroupButton;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddressBook;
import ucux.entity.relation.user.UserAppSetting;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserSetting;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserBook;
import ucux.entity.relation.user.UserTag;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.UserFriendReqeust;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.SubAppCategory;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.DraftBox;
import ucux.entity.common.FuncControl;
import ucux.entity.common.StringTable;
import ucux.entity.common.Favorite;
import ucux.entity.common.SubApp;
import ucux.entity.common.ADResponse;
import ucux.entity.common.SubAppDetail;
import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.DiscoverDynamicMenu;
import ucux.entity.common.PlugScense;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.common.CloudSettingApiModel;
import ucux.entity.common.AD;
import ucux.entity.common.BasePushMsg;
import ucux.entity.sws.meta.MetaCoursePublishRecord;
import ucux.entity.base.AppMenu;
import ucux.entity.base.SkinPack;
import ucux.entity.base.SysMsg;
import ucux.entity.base.TabApiModel;
import ucux.entity.session.pm.MessageQueContainer;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.sd.CloudMsg;
import ucux.entity.session.sd.Info;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.Praise;
import ucux.entity.session.Comment;
import ucux.entity.session.mp.MP;
import ucux.entity.session.mp.MPApiMenu;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.mp.MPMsg;
import ucux.entity.session.mp.MPTag;
import ucux.model.sns.fblog.Topic;

import ucux.entity.dao.GroupsDao;
import ucux.entity.dao.GroupDisplayDao;
import ucux.entity.dao.GroupButtonDao;
import ucux.entity.dao.MemberTypeDao;
import ucux.entity.dao.MemberDao;
import ucux.entity.dao.GroupTypeDao;
import ucux.entity.dao.GroupPermissionDao;
import ucux.entity.dao.UserFriendDao;
import ucux.entity.dao.UserAddressBookDao;
import ucux.entity.dao.UserAppSettingDao;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.dao.UserSettingDao;
import ucux.entity.dao.UserDao;
import ucux.entity.dao.UserBookDao;
import ucux.entity.dao.UserTagDao;
import ucux.entity.dao.UserAddressDao;
import ucux.entity.dao.UserRequestDao;
import ucux.entity.dao.UserFriendReqeustDao;
import ucux.entity.dao.AlbumImageItemDao;
import ucux.entity.dao.SubAppCategoryDao;
import ucux.entity.dao.ExtPluginDao;
import ucux.entity.dao.DraftBoxDao;
import ucux.entity.dao.FuncControlDao;
import ucux.entity.dao.StringTableDao;
import ucux.entity.dao.FavoriteDao;
import ucux.entity.dao.SubAppDao;
import ucux.entity.dao.ADResponseDao;
import ucux.entity.dao.SubAppDetailDao;
import ucux.entity.dao.DownFileDao;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.FileEntityDao;
import ucux.entity.dao.DiscoverDynamicMenuDao;
import ucux.entity.dao.PlugScenseDao;
import ucux.entity.dao.ValueListApiModelDao;
import ucux.entity.dao.CloudSettingApiModelDao;
import ucux.entity.dao.ADDao;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.dao.MetaCoursePublishRecordDao;
import ucux.entity.dao.AppMenuDao;
import ucux.entity.dao.SkinPackDao;
import ucux.entity.dao.SysMsgDao;
import ucux.entity.dao.TabApiModelDao;
import ucux.entity.dao.MessageQueContainerDao;
import ucux.entity.dao.PMSessionResultDao;
import ucux.entity.dao.PMSMembersDao;
import ucux.entity.dao.CloudMsgDao;
import ucux.entity.dao.InfoDao;
import ucux.entity.dao.AppSDDao;
import ucux.entity.dao.RoomDao;
import ucux.entity.dao.TagDao;
import ucux.entity.dao.FollowDao;
import ucux.entity.dao.PraiseDao;
import ucux.entity.dao.CommentDao;
import ucux.entity.dao.MPDao;
import ucux.entity.dao.MPApiMenuDao;
import ucux.entity.dao.MPAccountDao;
import ucux.entity.dao.MPMsgDao;
import ucux.entity.dao.MPTagDao;
import ucux.entity.dao.TopicDao;

// THIS CODE IS GENERATED BY greenDAO, DO NOT EDIT.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig groupsDaoConfig;
    private final DaoConfig groupDisplayDaoConfig;
    private final DaoConfig groupButtonDaoConfig;
    private final DaoConfig memberTypeDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig groupTypeDaoConfig;
    private final DaoConfig groupPermissionDaoConfig;
    private final DaoConfig userFriendDaoConfig;
    private final DaoConfig userAddressBookDaoConfig;
    private final DaoConfig userAppSettingDaoConfig;
    private final DaoConfig userAddrBookMatchModelDaoConfig;
    private final DaoConfig userSettingDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userBookDaoConfig;
    private final DaoConfig userTagDaoConfig;
    private final DaoConfig userAddressDaoConfig;
    private final DaoConfig userRequestDaoConfig;
    private final DaoConfig userFriendReqeustDaoConfig;
    private final DaoConfig albumImageItemDaoConfig;
    private final DaoConfig subAppCategoryDaoConfig;
    private final DaoConfig extPluginDaoConfig;
    private final DaoConfig draftBoxDaoConfig;
    private final DaoConfig funcControlDaoConfig;
    private final DaoConfig stringTableDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig subAppDaoConfig;
    private final DaoConfig aDResponseDaoConfig;
    private final DaoConfig subAppDetailDaoConfig;
    private final DaoConfig downFileDaoConfig;
    private final DaoConfig downFileBlockDaoConfig;
    private final DaoConfig fileEntityDaoConfig;
    private final DaoConfig discoverDynamicMenuDaoConfig;
    private final DaoConfig plugScenseDaoConfig;
    private final DaoConfig valueListApiModelDaoConfig;
    private final DaoConfig cloudSettingApiModelDaoConfig;
    private final DaoConfig aDDaoConfig;
    private final DaoConfig basePushMsgDaoConfig;
    private final DaoConfig metaCoursePublishRecordDaoConfig;
    private final DaoConfig appMenuDaoConfig;
    private final DaoConfig skinPackDaoConfig;
    private final DaoConfig sysMsgDaoConfig;
    private final DaoConfig tabApiModelDaoConfig;
    private final DaoConfig messageQueContainerDaoConfig;
    private final DaoConfig pMSessionResultDaoConfig;
    private final DaoConfig pMSMembersDaoConfig;
    private final DaoConfig cloudMsgDaoConfig;
    private final DaoConfig infoDaoConfig;
    private final DaoConfig appSDDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig followDaoConfig;
    private final DaoConfig praiseDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig mPDaoConfig;
    private final DaoConfig mPApiMenuDaoConfig;
    private final DaoConfig mPAccountDaoConfig;
    private final DaoConfig mPMsgDaoConfig;
    private final DaoConfig mPTagDaoConfig;
    private final DaoConfig topicDaoConfig;

    private final GroupsDao groupsDao;
    private final GroupDisplayDao groupDisplayDao;
    private final GroupButtonDao groupButtonDao;
    private final MemberTypeDao memberTypeDao;
    private final MemberDao memberDao;
    private final GroupTypeDao groupTypeDao;
    private final GroupPermissionDao groupPermissionDao;
    private final UserFriendDao userFriendDao;
    private final UserAddressBookDao userAddressBookDao;
    private final UserAppSettingDao userAppSettingDao;
    private final UserAddrBookMatchModelDao userAddrBookMatchModelDao;
    private final UserSettingDao userSettingDao;
    private final UserDao userDao;
    private final UserBookDao userBookDao;
    private final UserTagDao userTagDao;
    private final UserAddressDao userAddressDao;
    private final UserRequestDao userRequestDao;
    private final UserFriendReqeustDao userFriendReqeustDao;
    private final AlbumImageItemDao albumImageItemDao;
    private final SubAppCategoryDao subAppCategoryDao;
    private final ExtPluginDao extPluginDao;
    private final DraftBoxDao draftBoxDao;
    private final FuncControlDao funcControlDao;
    private final StringTableDao stringTableDao;
    private final FavoriteDao favoriteDao;
    private final SubAppDao subAppDao;
    private final ADResponseDao aDResponseDao;
    private final SubAppDetailDao subAppDetailDao;
    private final DownFileDao downFileDao;
    private final DownFileBlockDao downFileBlockDao;
    private final FileEntityDao fileEntityDao;
    private final DiscoverDynamicMenuDao discoverDynamicMenuDao;
    private final PlugScenseDao plugScenseDao;
    private final ValueListApiModelDao valueListApiModelDao;
    private final CloudSettingApiModelDao cloudSettingApiModelDao;
    private final ADDao aDDao;
    private final BasePushMsgDao basePushMsgDao;
    private final MetaCoursePublishRecordDao metaCoursePublishRecordDao;
    private final AppMenuDao appMenuDao;
    private final SkinPackDao skinPackDao;
    private final SysMsgDao sysMsgDao;
    private final TabApiModelDao tabApiModelDao;
    private final MessageQueContainerDao messageQueContainerDao;
    private final PMSessionResultDao pMSessionResultDao;
    private final PMSMembersDao pMSMembersDao;
    private final CloudMsgDao cloudMsgDao;
    private final InfoDao infoDao;
    private final AppSDDao appSDDao;
    private final RoomDao roomDao;
    private final TagDao tagDao;
    private final FollowDao followDao;
    private final PraiseDao praiseDao;
    private final CommentDao commentDao;
    private final MPDao mPDao;
    private final MPApiMenuDao mPApiMenuDao;
    private final MPAccountDao mPAccountDao;
    private final MPMsgDao mPMsgDao;
    private final MPTagDao mPTagDao;
    private final TopicDao topicDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        groupsDaoConfig = daoConfigMap.get(GroupsDao.class).clone();
        groupsDaoConfig.initIdentityScope(type);

        groupDisplayDaoConfig = daoConfigMap.get(GroupDisplayDao.class).clone();
        groupDisplayDaoConfig.initIdentityScope(type);

        groupButtonDaoConfig = daoConfigMap.get(GroupButtonDao.class).clone();
        groupButtonDaoConfig.initIdentityScope(type);

        memberTypeDaoConfig = daoConfigMap.get(MemberTypeDao.class).clone();
        memberTypeDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        groupTypeDaoConfig = daoConfigMap.get(GroupTypeDao.class).clone();
        groupTypeDaoConfig.initIdentityScope(type);

        groupPermissionDaoConfig = daoConfigMap.get(GroupPermissionDao.class).clone();
        groupPermissionDaoConfig.initIdentityScope(type);

        userFriendDaoConfig = daoConfigMap.get(UserFriendDao.class).clone();
        userFriendDaoConfig.initIdentityScope(type);

        userAddressBookDaoConfig = daoConfigMap.get(UserAddressBookDao.class).clone();
        userAddressBookDaoConfig.initIdentityScope(type);

        userAppSettingDaoConfig = daoConfigMap.get(UserAppSettingDao.class).clone();
        userAppSettingDaoConfig.initIdentityScope(type);

        userAddrBookMatchModelDaoConfig = daoConfigMap.get(UserAddrBookMatchModelDao.class).clone();
        userAddrBookMatchModelDaoConfig.initIdentityScope(type);

        userSettingDaoConfig = daoConfigMap.get(UserSettingDao.class).clone();
        userSettingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userBookDaoConfig = daoConfigMap.get(UserBookDao.class).clone();
        userBookDaoConfig.initIdentityScope(type);

        userTagDaoConfig = daoConfigMap.get(UserTagDao.class).clone();
        userTagDaoConfig.initIdentityScope(type);

        userAddressDaoConfig = daoConfigMap.get(UserAddressDao.class).clone();
        userAddressDaoConfig.initIdentityScope(type);

        userRequestDaoConfig = daoConfigMap.get(UserRequestDao.class).clone();
        userRequestDaoConfig.initIdentityScope(type);

        userFriendReqeustDaoConfig = daoConfigMap.get(UserFriendReqeustDao.class).clone();
        userFriendReqeustDaoConfig.initIdentityScope(type);

        albumImageItemDaoConfig = daoConfigMap.get(AlbumImageItemDao.class).clone();
        albumImageItemDaoConfig.initIdentityScope(type);

        subAppCategoryDaoConfig = daoConfigMap.get(SubAppCategoryDao.class).clone();
        subAppCategoryDaoConfig.initIdentityScope(type);

        extPluginDaoConfig = daoConfigMap.get(ExtPluginDao.class).clone();
        extPluginDaoConfig.initIdentityScope(type);

        draftBoxDaoConfig = daoConfigMap.get(DraftBoxDao.class).clone();
        draftBoxDaoConfig.initIdentityScope(type);

        funcControlDaoConfig = daoConfigMap.get(FuncControlDao.class).clone();
        funcControlDaoConfig.initIdentityScope(type);

        stringTableDaoConfig = daoConfigMap.get(StringTableDao.class).clone();
        stringTableDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        subAppDaoConfig = daoConfigMap.get(SubAppDao.class).clone();
        subAppDaoConfig.initIdentityScope(type);

        aDResponseDaoConfig = daoConfigMap.get(ADResponseDao.class).clone();
        aDResponseDaoConfig.initIdentityScope(type);

        subAppDetailDaoConfig = daoConfigMap.get(SubAppDetailDao.class).clone();
        subAppDetailDaoConfig.initIdentityScope(type);

        downFileDaoConfig = daoConfigMap.get(DownFileDao.class).clone();
        downFileDaoConfig.initIdentityScope(type);

        downFileBlockDaoConfig = daoConfigMap.get(DownFileBlockDao.class).clone();
        downFileBlockDaoConfig.initIdentityScope(type);

        fileEntityDaoConfig = daoConfigMap.get(FileEntityDao.class).clone();
        fileEntityDaoConfig.initIdentityScope(type);

        discoverDynamicMenuDaoConfig = daoConfigMap.get(DiscoverDynamicMenuDao.class).clone();
        discoverDynamicMenuDaoConfig.initIdentityScope(type);

        plugScenseDaoConfig = daoConfigMap.get(PlugScenseDao.class).clone();
        plugScenseDaoConfig.initIdentityScope(type);

        valueListApiModelDaoConfig = daoConfigMap.get(ValueListApiModelDao.class).clone();
        valueListApiModelDaoConfig.initIdentityScope(type);

        cloudSettingApiModelDaoConfig = daoConfigMap.get(CloudSettingApiModelDao.class).clone();
        cloudSettingApiModelDaoConfig.initIdentityScope(type);

        aDDaoConfig = daoConfigMap.get(ADDao.class).clone();
        aDDaoConfig.initIdentityScope(type);

        basePushMsgDaoConfig = daoConfigMap.get(BasePushMsgDao.class).clone();
        basePushMsgDaoConfig.initIdentityScope(type);

        metaCoursePublishRecordDaoConfig = daoConfigMap.get(MetaCoursePublishRecordDao.class).clone();
        metaCoursePublishRecordDaoConfig.initIdentityScope(type);

        appMenuDaoConfig = daoConfigMap.get(AppMenuDao.class).clone();
        appMenuDaoConfig.initIdentityScope(type);

        skinPackDaoConfig = daoConfigMap.get(SkinPackDao.class).clone();
        skinPackDaoConfig.initIdentityScope(type);

        sysMsgDaoConfig = daoConfigMap.get(SysMsgDao.class).clone();
        sysMsgDaoConfig.initIdentityScope(type);

        tabApiModelDaoConfig = daoConfigMap.get(TabApiModelDao.class).clone();
        tabApiModelDaoConfig.initIdentityScope(type);

        messageQueContainerDaoConfig = daoConfigMap.get(MessageQueContainerDao.class).clone();
        messageQueContainerDaoConfig.initIdentityScope(type);

        pMSessionResultDaoConfig = daoConfigMap.get(PMSessionResultDao.class).clone();
        pMSessionResultDaoConfig.initIdentityScope(type);

        pMSMembersDaoConfig = daoConfigMap.get(PMSMembersDao.class).clone();
        pMSMembersDaoConfig.initIdentityScope(type);

        cloudMsgDaoConfig = daoConfigMap.get(CloudMsgDao.class).clone();
        cloudMsgDaoConfig.initIdentityScope(type);

        infoDaoConfig = daoConfigMap.get(InfoDao.class).clone();
        infoDaoConfig.initIdentityScope(type);

        appSDDaoConfig = daoConfigMap.get(AppSDDao.class).clone();
        appSDDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        followDaoConfig = daoConfigMap.get(FollowDao.class).clone();
        followDaoConfig.initIdentityScope(type);

        praiseDaoConfig = daoConfigMap.get(PraiseDao.class).clone();
        praiseDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        mPDaoConfig = daoConfigMap.get(MPDao.class).clone();
        mPDaoConfig.initIdentityScope(type);

        mPApiMenuDaoConfig = daoConfigMap.get(MPApiMenuDao.class).clone();
        mPApiMenuDaoConfig.initIdentityScope(type);

        mPAccountDaoConfig = daoConfigMap.get(MPAccountDao.class).clone();
        mPAccountDaoConfig.initIdentityScope(type);

        mPMsgDaoConfig = daoConfigMap.get(MPMsgDao.class).clone();
        mPMsgDaoConfig.initIdentityScope(type);

        mPTagDaoConfig = daoConfigMap.get(MPTagDao.class).clone();
        mPTagDaoConfig.initIdentityScope(type);

        topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
        topicDaoConfig.initIdentityScope(type);

        groupsDao = new GroupsDao(groupsDaoConfig, this);
        groupDisplayDao = new GroupDisplayDao(groupDisplayDaoConfig, this);
        groupButtonDao = new GroupButtonDao(groupButtonDaoConfig, this);
        memberTypeDao = new MemberTypeDao(memberTypeDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        groupTypeDao = new GroupTypeDao(groupTypeDaoConfig, this);
        groupPermissionDao = new GroupPermissionDao(groupPermissionDaoConfig, this);
        userFriendDao = new UserFriendDao(userFriendDaoConfig, this);
        userAddressBookDao = new UserAddressBookDao(userAddressBookDaoConfig, this);
        userAppSettingDao = new UserAppSettingDao(userAppSettingDaoConfig, this);
        userAddrBookMatchModelDao = new UserAddrBookMatchModelDao(userAddrBookMatchModelDaoConfig, this);
        userSettingDao = new UserSettingDao(userSettingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userBookDao = new UserBookDao(userBookDaoConfig, this);
        userTagDao = new UserTagDao(userTagDaoConfig, this);
        userAddressDao = new UserAddressDao(userAddressDaoConfig, this);
        userRequestDao = new UserRequestDao(userRequestDaoConfig, this);
        userFriendReqeustDao = new UserFriendReqeustDao(userFriendReqeustDaoConfig, this);
        albumImageItemDao = new AlbumImageItemDao(albumImageItemDaoConfig, this);
        subAppCategoryDao = new SubAppCategoryDao(subAppCategoryDaoConfig, this);
        extPluginDao = new ExtPluginDao(extPluginDaoConfig, this);
        draftBoxDao = new DraftBoxDao(draftBoxDaoConfig, this);
        funcControlDao = new FuncControlDao(funcControlDaoConfig, this);
        stringTableDao = new StringTableDao(stringTableDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        subAppDao = new SubAppDao(subAppDaoConfig, this);
        aDResponseDao = new ADResponseDao(aDResponseDaoConfig, this);
        subAppDetailDao = new SubAppDetailDao(subAppDetailDaoConfig, this);
        downFileDao = new DownFileDao(downFileDaoConfig, this);
        downFileBlockDao = new DownFileBlockDao(downFileBlockDaoConfig, this);
        fileEntityDao = new FileEntityDao(fileEntityDaoConfig, this);
        discoverDynamicMenuDao = new DiscoverDynamicMenuDao(discoverDynamicMenuDaoConfig, this);
        plugScenseDao = new PlugScenseDao(plugScenseDaoConfig, this);
        valueListApiModelDao = new ValueListApiModelDao(valueListApiModelDaoConfig, this);
        cloudSettingApiModelDao = new CloudSettingApiModelDao(cloudSettingApiModelDaoConfig, this);
        aDDao = new ADDao(aDDaoConfig, this);
        basePushMsgDao = new BasePushMsgDao(basePushMsgDaoConfig, this);
        metaCoursePublishRecordDao = new MetaCoursePublishRecordDao(metaCoursePublishRecordDaoConfig, this);
        appMenuDao = new AppMenuDao(appMenuDaoConfig, this);
        skinPackDao = new SkinPackDao(skinPackDaoConfig, this);
        sysMsgDao = new SysMsgDao(sysMsgDaoConfig, this);
        tabApiModelDao = new TabApiModelDao(tabApiModelDaoConfig, this);
        messageQueContainerDao = new MessageQueContainerDao(messageQueContainerDaoConfig, this);
        pMSessionResultDao = new PMSessionResultDao(pMSessionResultDaoConfig, this);
        pMSMembersDao = new PMSMembersDao(pMSMembersDaoConfig, this);
        cloudMsgDao = new CloudMsgDao(cloudMsgDaoConfig, this);
        infoDao = new InfoDao(infoDaoConfig, this);
        appSDDao = new AppSDDao(appSDDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        followDao = new FollowDao(followDaoConfig, this);
        praiseDao = new PraiseDao(praiseDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        mPDao = new MPDao(mPDaoConfig, this);
        mPApiMenuDao = new MPApiMenuDao(mPApiMenuDaoConfig, this);
        mPAccountDao = new MPAccountDao(mPAccountDaoConfig, this);
        mPMsgDao = new MPMsgDao(mPMsgDaoConfig, this);
        mPTagDao = new MPTagDao(mPTagDaoConfig, this);
        topicDao = new TopicDao(topicDaoConfig, this);

        registerDao(Groups.class, groupsDao);
        registerDao(GroupDisplay.class, groupDisplayDao);
        registerDao(GroupButton.class, groupButtonDao);
        registerDao(MemberType.class, memberTypeDao);
        registerDao(Member.class, memberDao);
        registerDao(GroupType.class, groupTypeDao);
        registerDao(GroupPermission.class, groupPermissionDao);
        registerDao(UserFriend.class, userFriendDao);
        registerDao(UserAddressBook.class, userAddressBookDao);
        registerDao(UserAppSetting.class, userAppSettingDao);
        registerDao(UserAddrBookMatchModel.class, userAddrBookMatchModelDao);
        registerDao(UserSetting.class, userSettingDao);
        registerDao(User.class, userDao);
        registerDao(UserBook.class, userBookDao);
        registerDao(UserTag.class, userTagDao);
        registerDao(UserAddress.class, userAddressDao);
        registerDao(UserRequest.class, userRequestDao);
        registerDao(UserFriendReqeust.class, userFriendReqeustDao);
        registerDao(AlbumImageItem.class, albumImageItemDao);
        registerDao(SubAppCategory.class, subAppCategoryDao);
        registerDao(ExtPlugin.class, extPluginDao);
        registerDao(DraftBox.class, draftBoxDao);
        registerDao(FuncControl.class, funcControlDao);
        registerDao(StringTable.class, stringTableDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(SubApp.class, subAppDao);
        registerDao(ADResponse.class, aDResponseDao);
        registerDao(SubAppDetail.class, subAppDetailDao);
        registerDao(DownFile.class, downFileDao);
        registerDao(DownFileBlock.class, downFileBlockDao);
        registerDao(FileEntity.class, fileEntityDao);
        registerDao(DiscoverDynamicMenu.class, discoverDynamicMenuDao);
        registerDao(PlugScense.class, plugScenseDao);
        registerDao(ValueListApiModel.class, valueListApiModelDao);
        registerDao(CloudSettingApiModel.class, cloudSettingApiModelDao);
        registerDao(AD.class, aDDao);
        registerDao(BasePushMsg.class, basePushMsgDao);
        registerDao(MetaCoursePublishRecord.class, metaCoursePublishRecordDao);
        registerDao(AppMenu.class, appMenuDao);
        registerDao(SkinPack.class, skinPackDao);
        registerDao(SysMsg.class, sysMsgDao);
        registerDao(TabApiModel.class, tabApiModelDao);
        registerDao(MessageQueContainer.class, messageQueContainerDao);
        registerDao(PMSessionResult.class, pMSessionResultDao);
        registerDao(PMSMembers.class, pMSMembersDao);
        registerDao(CloudMsg.class, cloudMsgDao);
        registerDao(Info.class, infoDao);
        registerDao(AppSD.class, appSDDao);
        registerDao(Room.class, roomDao);
        registerDao(Tag.class, tagDao);
        registerDao(Follow.class, followDao);
        registerDao(Praise.class, praiseDao);
        registerDao(Comment.class, commentDao);
        registerDao(MP.class, mPDao);
        registerDao(MPApiMenu.class, mPApiMenuDao);
        registerDao(MPAccount.class, mPAccountDao);
        registerDao(MPMsg.class, mPMsgDao);
        registerDao(MPTag.class, mPTagDao);
        registerDao(Topic.class, topicDao);
    }
    
    public void clear() {
        groupsDaoConfig.clearIdentityScope();
        groupDisplayDaoConfig.clearIdentityScope();
        groupButtonDaoConfig.clearIdentityScope();
        memberTypeDaoConfig.clearIdentityScope();
        memberDaoConfig.clearIdentityScope();
        groupTypeDaoConfig.clearIdentityScope();
        groupPermissionDaoConfig.clearIdentityScope();
        userFriendDaoConfig.clearIdentityScope();
        userAddressBookDaoConfig.clearIdentityScope();
        userAppSettingDaoConfig.clearIdentityScope();
        userAddrBookMatchModelDaoConfig.clearIdentityScope();
        userSettingDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userBookDaoConfig.clearIdentityScope();
        userTagDaoConfig.clearIdentityScope();
        userAddressDaoConfig.clearIdentityScope();
        userRequestDaoConfig.clearIdentityScope();
        userFriendReqeustDaoConfig.clearIdentityScope();
        albumImageItemDaoConfig.clearIdentityScope();
        subAppCategoryDaoConfig.clearIdentityScope();
        extPluginDaoConfig.clearIdentityScope();
        draftBoxDaoConfig.clearIdentityScope();
        funcControlDaoConfig.clearIdentityScope();
        stringTableDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
        subAppDaoConfig.clearIdentityScope();
        aDResponseDaoConfig.clearIdentityScope();
        subAppDetailDaoConfig.clearIdentityScope();
        downFileDaoConfig.clearIdentityScope();
        downFileBlockDaoConfig.clearIdentityScope();
        fileEntityDaoConfig.clearIdentityScope();
        discoverDynamicMenuDaoConfig.clearIdentityScope();
        plugScenseDaoConfig.clearIdentityScope();
        valueListApiModelDaoConfig.clearIdentityScope();
        cloudSettingApiModelDaoConfig.clearIdentityScope();
        aDDaoConfig.clearIdentityScope();
        basePushMsgDaoConfig.clearIdentityScope();
        metaCoursePublishRecordDaoConfig.clearIdentityScope();
        appMenuDaoConfig.clearIdentityScope();
        skinPackDaoConfig.clearIdentityScope();
        sysMsgDaoConfig.clearIdentityScope();
        tabApiModelDaoConfig.clearIdentityScope();
        messageQueContainerDaoConfig.clearIdentityScope();
        pMSessionResultDaoConfig.clearIdentityScope();
        pMSMembersDaoConfig.clearIdentityScope();
        cloudMsgDaoConfig.clearIdentityScope();
        infoDaoConfig.clearIdentityScope();
        appSDDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        followDaoConfig.clearIdentityScope();
        praiseDaoConfig.clearIdentityScope();
        commentDaoConfig.clearIdentityScope();
        mPDaoConfig.clearIdentityScope();
        mPApiMenuDaoConfig.clearIdentityScope();
        mPAccountDaoConfig.clearIdentityScope();
        mPMsgDaoConfig.clearIdentityScope();
        mPTagDaoConfig.clearIdentityScope();
        topicDaoConfig.clearIdentityScope();
    }

    public GroupsDao getGroupsDao() {
        return groupsDao;
    }

    public GroupDisplayDao getGroupDisplayDao() {
        return groupDisplayDao;
    }

    public GroupButtonDao getGroupButtonDao() {
        return groupButtonDao;
    }

    public MemberTypeDao getMemberTypeDao() {
        return memberTypeDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public GroupTypeDao getGroupTypeDao() {
        return groupTypeDao;
    }

    public GroupPermissionDao getGroupPermissionDao() {
        return groupPermissionDao;
    }

    public UserFriendDao getUserFriendDao() {
        return userFriendDao;
    }

    public UserAddressBookDao getUserAddressBookDao() {
        return userAddressBookDao;
    }

    public UserAppSettingDao getUserAppSettingDao() {
        return userAppSettingDao;
    }

    public UserAddrBookMatchModelDao getUserAddrBookMatchModelDao() {
        return userAddrBookMatchModelDao;
    }

    public UserSettingDao getUserSettingDao() {
        return userSettingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserBookDao getUserBookDao() {
        return userBookDao;
    }

    public UserTagDao getUserTagDao() {
        return userTagDao;
    }

    public UserAddressDao getUserAddressDao() {
        return userAddressDao;
    }

    public UserRequestDao getUserRequestDao() {
        return userRequestDao;
    }

    public UserFriendReqeustDao getUserFriendReqeustDao() {
        return userFriendReqeustDao;
    }

    public AlbumImageItemDao getAlbumImageItemDao() {
        return albumImageItemDao;
    }

    public SubAppCategoryDao getSubAppCategoryDao() {
        return subAppCategoryDao;
    }

    public ExtPluginDao getExtPluginDao() {
        return extPluginDao;
    }

    public DraftBoxDao getDraftBoxDao() {
        return draftBoxDao;
    }

    public FuncControlDao getFuncControlDao() {
        return funcControlDao;
    }

    public StringTableDao getStringTableDao() {
        return stringTableDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public SubAppDao getSubAppDao() {
        return subAppDao;
    }

    public ADResponseDao getADResponseDao() {
        return aDResponseDao;
    }

    public SubAppDetailDao getSubAppDetailDao() {
        return subAppDetailDao;
    }

    public DownFileDao getDownFileDao() {
        return downFileDao;
    }

    public DownFileBlockDao getDownFileBlockDao() {
        return downFileBlockDao;
    }

    public FileEntityDao getFileEntityDao() {
        return fileEntityDao;
    }

    public DiscoverDynamicMenuDao getDiscoverDynamicMenuDao() {
        return discoverDynamicMenuDao;
    }

    public PlugScenseDao getPlugScenseDao() {
        return plugScenseDao;
    }

    public ValueListApiModelDao getValueListApiModelDao() {
        return valueListApiModelDao;
    }

    public CloudSettingApiModelDao getCloudSettingApiModelDao() {
        return cloudSettingApiModelDao;
    }

    public ADDao getADDao() {
        return aDDao;
    }

    public BasePushMsgDao getBasePushMsgDao() {
        return basePushMsgDao;
    }

    public MetaCoursePublishRecordDao getMetaCoursePublishRecordDao() {
        return metaCoursePublishRecordDao;
    }

    public AppMenuDao getAppMenuDao() {
        return appMenuDao;
    }

    public SkinPackDao getSkinPackDao() {
        return skinPackDao;
    }

    public SysMsgDao getSysMsgDao() {
        return sysMsgDao;
    }

    public TabApiModelDao getTabApiModelDao() {
        return tabApiModelDao;
    }

    public MessageQueContainerDao getMessageQueContainerDao() {
        return messageQueContainerDao;
    }

    public PMSessionResultDao getPMSessionResultDao() {
        return pMSessionResultDao;
    }

    public PMSMembersDao getPMSMembersDao() {
        return pMSMembersDao;
    }

    public CloudMsgDao getCloudMsgDao() {
        return cloudMsgDao;
    }

    public InfoDao getInfoDao() {
        return infoDao;
    }

    public AppSDDao getAppSDDao() {
        return appSDDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public FollowDao getFollowDao() {
        return followDao;
    }

    public PraiseDao getPraiseDao() {
        return praiseDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public MPDao getMPDao() {
        return mPDao;
    }

    public MPApiMenuDao getMPApiMenuDao() {
        return mPApiMenuDao;
    }

    public MPAccountDao getMPAccountDao() {
        return mPAccountDao;
    }

    public MPMsgDao getMPMsgDao() {
        return mPMsgDao;
    }

    public MPTagDao getMPTagDao() {
        return mPTagDao;
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

}
