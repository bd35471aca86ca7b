/*
 * Wraps the sns v3 endpoints of SnsService as static RxJava calls. Almost every method first calls
 * checkService, which builds the shared Retrofit service on first use. It then calls the matching
 * service method with PATH and VER and flatMaps the response through ApiCheckResultFunc to reach
 * the typed payload; from getGroup onward most calls also pass ApiConfig.RET_DEF_HANDLER to that
 * step. The update methods chain a fetch with a SnsBiz or BaseBiz save of the result. The getAll
 * methods hand a single-page fetch to PageRequestCreator, which emits a List. getValueListAsync is
 * the one call that goes through BaseApi's service instead of this class's field.
 */
package ucux.frame.api;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.common.FuncControl;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.GroupRequest;
import ucux.entity.relation.contact.GroupJMode;
import ucux.entity.relation.contact.GroupMember;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.entity.relation.contact.MemberSearch;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.GroupSD;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.api.impl.SnsService;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.biz.BaseBiz;
import ucux.frame.biz.SnsBiz;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

/**
 * Every member is static, so there is no per-instance state; the only mutable state is the service
 * field.
 */
public class SnsApi {
    /**
     * PATH and VER are passed as the first two arguments of every service call in this class,
     * including the BaseApi call in getValueListAsync, so changing either retargets every endpoint
     * here.
     */
    static final String PATH = "sns";
    static final String VER = "v3";
    /**
     * Public and mutable: if something assigns it before first use, checkService keeps that
     * instance instead of building a new one. It stays null until checkService runs, so calling
     * service directly before any SnsApi method throws NullPointerException.
     */
    public static SnsService service;

    /**
     * Creates the service from the shared ApiClient Retrofit instance only when the field is null;
     * every later call reuses the same instance.
     */
    private static void checkService() {
        if (service == null)
            service = ApiClient.getInstance().getRetrofit()
                    .create(SnsService.class);
    }

    /**
     * Fetch only: nothing is stored locally. Use updateGroupPermissionsAsync when the local copy
     * should also be replaced.
     */
    public static Observable<List<GroupPermission>> getGroupPermissionsAsync() {
        checkService();
        return service.getGroupPermissions(PATH, VER, true).flatMap(new ApiCheckResultFunc<List<GroupPermission>>());
    }

    /**
     * Reaches checkService through getGroupPermissionsAsync. The save runs inside map, so it
     * happens only after a successful, checked response. If the request or the check fails, map is
     * skipped and the stored permissions stay as they were. The same list is then re-emitted, so
     * subscribers receive exactly what was saved.
     */
    public static Observable<List<GroupPermission>> updateGroupPermissionsAsync() {
        return SnsApi.getGroupPermissionsAsync()
                .map(new Func1<List<GroupPermission>, List<GroupPermission>>() {
                    @Override
                    public List<GroupPermission> call(List<GroupPermission> groupPermissions) {
                        // No scheduler is applied in this chain, so the save runs on whichever
                        // thread delivers the response.
                        SnsBiz.saveGroupPermissionsWithClear(groupPermissions);
                        return groupPermissions;
                    }
                });
    }

    /**
     * Fetch only, without a local save; updateGroupTypeAsync adds the save.
     */
    public static Observable<List<GroupType>> getGroupTypeAsync() {
        checkService();
        return service.getGroupType(PATH, VER).flatMap(new ApiCheckResultFunc<List<GroupType>>());
    }

    /**
     * Same fetch-then-save pattern as updateGroupPermissionsAsync: the save in map runs only when
     * getGroupTypeAsync emits, and the list passes through unchanged.
     */
    public static Observable<List<GroupType>> updateGroupTypeAsync() {
        return SnsApi.getGroupTypeAsync()
                .map(new Func1<List<GroupType>, List<GroupType>>() {
                    @Override
                    public List<GroupType> call(List<GroupType> groupTypes) {
                        SnsBiz.saveGroupTypeWithClear(groupTypes);
                        return groupTypes;
                    }
                });
    }

    /**
     * Calls the service's getGroupMemberType endpoint and returns the checked list without storing
     * it.
     */
    public static Observable<List<MemberType>> getMemberTypeAsync() {
        checkService();
        return service.getGroupMemberType(PATH, VER).flatMap(new ApiCheckResultFunc<List<MemberType>>());
    }

    /**
     * Saves through SnsBiz.saveMemberTypeWithClear only after a successful fetch. An upstream
     * error skips the save and reaches the subscriber's onError.
     */
    public static Observable<List<MemberType>> updateMemberTypeAsync() {
        return SnsApi.getMemberTypeAsync()
                .map(new Func1<List<MemberType>, List<MemberType>>() {
                    @Override
                    public List<MemberType> call(List<MemberType> memberTypes) {
                        SnsBiz.saveMemberTypeWithClear(memberTypes);
                        return memberTypes;
                    }
                });
    }

    /**
     * Unlike the lookups above it, this call passes ApiConfig.RET_DEF_HANDLER to the result check.
     * The server answers with a List of Member rather than a single member.
     */
    public static Observable<List<Member>> setMainGuardianParentAsync(long gid,
                                                                      long mid) {
        checkService();
        return service
                .setMainGuardianParent(PATH, VER, gid, mid)
                .flatMap(new ApiCheckResultFunc<List<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * phone and title are forwarded exactly as given. Nothing is validated before the request, so
     * empty or null values reach the service unchanged.
     */
    public static Observable<Member> addGuardianParent(long gid, long mid,
                                                       String phone, String title) {
        checkService();
        return service
                .addGuardianParent(PATH, VER, gid, mid, phone, title)
                .flatMap(new ApiCheckResultFunc<Member>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Fetch only; updateAllFuncControlAsync adds the local save.
     */
    public static Observable<List<FuncControl>> getGroupFuncControlInfosAsync() {
        checkService();
        return service.getGroupFuncControlInfos(PATH, VER).flatMap(new ApiCheckResultFunc<List<FuncControl>>());
    }

    /**
     * Uses flatMap with Observable.just, which behaves here like the map in the other update
     * methods: one list comes in, is saved, and the same list goes out. An upstream failure never
     * reaches the save.
     */
    public static Observable<List<FuncControl>> updateAllFuncControlAsync() {
        return SnsApi
                .getGroupFuncControlInfosAsync()
                .flatMap(new Func1<List<FuncControl>, Observable<List<FuncControl>>>() {
                    @Override
                    public Observable<List<FuncControl>> call(List<FuncControl> results) {
                        SnsBiz.saveFuncControlWithClear(results);
                        return Observable.just(results);
                    }
                });
    }

    public static Observable<List<UserFamilyMember>> getUserFamiliesAsync() {
        checkService();
        return service.getUserFamilies(PATH, VER).flatMap(new ApiCheckResultFunc<List<UserFamilyMember>>());
    }

    /**
     * The payload is typed as Object, so callers act on completion or error rather than on the
     * value.
     */
    public static Observable<Object> removeParentAsync(long gid, long mid) {
        checkService();
        return service.removeParent(PATH, VER, gid, mid).flatMap(new ApiCheckResultFunc<Object>());
    }

    /**
     * The search text is forwarded as-is; any trimming or empty check happens before this call,
     * not here.
     */
    public static Observable<List<MemberSearch>> getSearchMembersAsync(String strSearchMsg) {
        checkService();
        return service.getSearchMembers(PATH, VER, strSearchMsg).flatMap(new ApiCheckResultFunc<List<MemberSearch>>());
    }

    /**
     * isGetBySearch is sent to the service unchanged. The two-argument overload below fixes it to
     * false.
     */
    public static Observable<Member> getMemberAsync(long gid, long mid, boolean isGetBySearch) {
        checkService();
        return service.getMember(PATH, VER, gid, mid, isGetBySearch).flatMap(new ApiCheckResultFunc<Member>());
    }

    /**
     * Convenience overload that sends isGetBySearch as false.
     */
    public static Observable<Member> getMemberAsync(long gid, long mid) {
        return getMemberAsync(gid, mid, false);
    }

    /**
     * type is forwarded as a plain int, with no mapping in between.
     */
    public static Observable<List<MemberSearch>> getMembersForInviteCodeAsync(String strMName, String strInitCode, int type) {
        checkService();
        return service.getMembers(PATH, VER, strMName, strInitCode, type).flatMap(new ApiCheckResultFunc<List<MemberSearch>>());
    }

    /**
     * Appends BaseApi.getDeviceApiModelString() as the last argument, so the request carries the
     * device description alongside the registration fields. The method declares checked
     * exceptions, so callers must catch or rethrow them even though request failures arrive
     * through the Observable.
     */
    public static Observable<User> registerUserByInitCodeAsync(String initCode,
                                                               String mName, long mid, String uCode, int gender, String uPwd, String key, String verifyCode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        return service.registerUserByInitCode(PATH, VER, initCode, mName, mid, uCode, gender, uPwd, key, verifyCode, BaseApi.getDeviceApiModelString()).flatMap(new ApiCheckResultFunc<User>());
    }

    /**
     * Writes into the caller's map: deviceApiModelStr is added only when the key is missing, so a
     * value the caller supplies wins. The map must be non-null and mutable. A null map throws
     * NullPointerException at containsKey, and an unmodifiable map without the key throws
     * UnsupportedOperationException at put.
     */
    public static Observable<User> registerUserByInitCodeAsync(Map<String, String> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        if (!params.containsKey("deviceApiModelStr"))
            params.put("deviceApiModelStr", BaseApi.getDeviceApiModelString());

        return service.registerUserByInitCode(PATH, VER, params).flatMap(new ApiCheckResultFunc<User>());

    }

    private static Map<String, Object> getRegisterParamMap(String initCode, String mName, long mid, String uCode, String uName, int gender, String uPwd, long rid, String key, String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("initCode", initCode);
        params.put("mName", mName);
        params.put("mid", mid);
        params.put("uCode", uCode);
        params.put("uName", uName);
        params.put("gender", gender);
        params.put("uPwd", uPwd);
        params.put("rid", rid);
        return params;
    }

    public static Observable<Object> relateUserMembersAsync() {
        checkService();
        return service.relateUserMembers(PATH, VER)
                .flatMap(new ApiCheckResultFunc<Object>());
    }

    /**
     * relateStatus is forwarded as an int filter value with no conversion.
     */
    public static Observable<List<MemberRelateApiModel>> getMyMembersAsync(
            int relateStatus) {
        checkService();
        return service.getMyMembers(PATH, VER, relateStatus).flatMap(new ApiCheckResultFunc<List<MemberRelateApiModel>>());
    }

    /**
     * Goes through BaseApi.checkService and BaseApi.service rather than this class's field, yet
     * still sends this class's PATH and VER. Replacing SnsApi.service therefore does not affect
     * this call.
     */
    public static Observable<PageViewModel<ValueListApiModel>> getValueListAsync(int pageIndex, int pageSize) {
        BaseApi.checkService();
        return BaseApi.service.getValueList(PATH, VER, pageIndex, pageSize)
                .flatMap(new ApiCheckResultFunc<PageViewModel<ValueListApiModel>>());
    }

    /**
     * Requests the value list through PageRequestCreator with pages of 200, starting at index 1.
     * Each List it emits is saved with BaseBiz.saveValueListWithClear and then re-emitted. If the
     * paged request errors, the flatMap step is never reached and nothing is saved.
     */
    public static Observable<List<ValueListApiModel>> updateAllValueListAsync() {
        return PageRequestCreator.create(new PageRequest<ValueListApiModel>() {
            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<ValueListApiModel>> genApiRequest(int pageIndex, int pageSize) {
                return SnsApi.getValueListAsync(pageIndex, pageSize);
            }
        }).flatMap(new Func1<List<ValueListApiModel>, Observable<List<ValueListApiModel>>>() {
            @Override
            public Observable<List<ValueListApiModel>> call(List<ValueListApiModel> results) {
                BaseBiz.saveValueListWithClear(results);
                return Observable.just(results);
            }
        });

    }

    /**
     * 加载组信息
     *
     * @param gid
     * @return Observable<Groups>
     */
    public static Observable<Groups> getGroup(long gid) {
        // SnsApi.service is the same static field the unqualified calls use, so checkService
        // covers it.
        checkService();
        return SnsApi.service.getGroup(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<Groups>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取群信息（货源圈）
     *
     * @param gid
     * @return
     */
    public static Observable<Groups> getGroupInfo(long gid) {
        checkService();
        return SnsApi.service.getGroupInfo(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<Groups>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 创建群
     *
     * @param admMids
     * @param groups
     * @return
     */
    public static Observable<GroupMember> addGroup(String admMids, CreateGroupScene sence, Groups groups) {
        // sence is passed as the CreateGroupScene enum object itself, whereas the getSubGroups
        // overload converts SearchGroupScene with getValue() first. How the enum is written into
        // the request depends on the Retrofit setup.
        checkService();
        return service.addGroup(PATH, VER, admMids, sence, groups).flatMap(new ApiCheckResultFunc<GroupMember>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 更新群 需要管理员权限
     *
     * @param groups
     * @return Observable<Groups>
     */
    public static Observable<Groups> updateGroup(Groups groups) {
        checkService();
        // The whole Groups object is sent as given; there is no local check of admin rights before
        // the call.
        return service.updateGroup(PATH, VER, groups).flatMap(new ApiCheckResultFunc<Groups>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 扫描群二维码，取得群信息
     *
     * @param cardNo
     * @return Observable<Groups>
     */
    public static Observable<Groups> getGroupByCardNo(long cardNo) {
        checkService();
        return service.getGroupByCardNo(PATH, VER, cardNo).flatMap(new ApiCheckResultFunc<Groups>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 增加群管理员 （需要班级管理权限）
     *
     * @param gid           群编号
     * @param mid           新增管理员会员编号
     * @param isClassManage 是否增加班级管理权限
     * @return
     */
    public static Observable<Member> addGroupAdm(long gid, long mid, boolean isClassManage) {
        checkService();
        return service.addGroupAdm(PATH, VER, gid, mid, isClassManage).flatMap(new ApiCheckResultFunc<Member>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除群成功员管理员
     *
     * @param gid  群编号
     * @param mid  要移除的管理员会员编号
     * @return
     */
    public static Observable<Member> removeGroupAdm(long gid, long mid) {
        checkService();
        return service.removeGroupAdm(PATH, VER, gid, mid).flatMap(new ApiCheckResultFunc<Member>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The server's answer comes back as a Boolean rather than the Object payload used by most join
     * and remove calls.
     */
    public static Observable<Boolean> joinGroupByInvite(long requestId, Member appMember) {
        checkService();
        return service.joinGroupByInvite(PATH, VER, requestId, appMember).flatMap(new ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * This overload sends no scene; the overload below adds searchScene.getValue() as an extra
     * argument.
     */
    public static Observable<List<Groups>> getSubGroups(long gid) {
        checkService();
        return service.getSubGroups(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<List<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取职校同事圈子或家校群的子圈子
     *
     * @param gid         获取gid的子圈子信息
     * @param searchScene 区分职校同事圈子还是家校群
     * @return
     */
    public static Observable<List<Groups>> getSubGroups(long gid, SearchGroupScene searchScene) {
        checkService();
        // searchScene must be non-null. getValue() runs while the request is being built, so a
        // null scene throws NullPointerException here, synchronously, rather than through the
        // Observable.
        return service.getSubGroups(PATH, VER, gid, searchScene.getValue())
                .flatMap(new ApiCheckResultFunc<List<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 创建工作圈，通过关键字载入父圈子
     *
     * @param searchScene 圈子场景，区分工作圈或家校群
     * @param name        圈子关键字
     * @param addRoleID   添加角色
     * @return
     */
    public static Observable<List<Groups>> getGroupByKeyWord(SearchGroupScene searchScene, String name, long addRoleID) {
        checkService();
        // Same synchronous null rule for searchScene as getSubGroups. addRoleID is forwarded as a
        // long.
        return service.getGroupByKeyWord(PATH, VER, searchScene.getValue(), name, addRoleID)
                .flatMap(new ApiCheckResultFunc<List<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取角色申请等待
     *
     * @return
     */
    public static Observable<List<GroupRequest>> getConfirmGroupRequest() {
        checkService();
        return service.getConfirmGroupRequest(PATH, VER)
                .flatMap(new ApiCheckResultFunc<List<GroupRequest>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * @return Observable<List<Groups>>
     * @title 获取推荐群（货源圈）
     */
    public static Observable<List<Groups>> getRecommendGroups() {
        checkService();
        return service.getRecommendGroups(PATH, VER)
                .flatMap(new ApiCheckResultFunc<List<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * ids is forwarded as one list in a single request; an empty list still sends a request.
     */
    public static Observable<List<AppSD>> getGroupSDs(List<Long> ids) {
        checkService();
        return service.getGroupSDs(PATH, VER, ids)
                .flatMap(new ApiCheckResultFunc<List<AppSD>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取我管理的子群
     *
     * @param gid
     * @return
     */
    public static Observable<List<Groups>> getGroups(long gid) {
        // Shares its name with getGroups(int, int), which pages through the current member's
        // groups. This overload takes a group id and returns a plain List.
        checkService();
        return service.getGroups(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<List<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * permissionName and isOpen are sent together with the whole memberIDList in one request.
     */
    public static Observable<List<Member>> setMemberPermission(long gid, String permissionName, boolean isOpen, List<Long> memberIDList) {
        checkService();
        return service.setMemberPermission(PATH, VER, gid, permissionName, isOpen, memberIDList)
                .flatMap(new ApiCheckResultFunc<List<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Member>> createGroupMember(long parentGID, Member member) {
        checkService();
        return service.createGroupMember(PATH, VER, parentGID, member)
                .flatMap(new ApiCheckResultFunc<List<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Member>> confirmUserGroupRequest(long requestID) {
        checkService();
        return service.confirmUserGroupRequest(PATH, VER, requestID)
                .flatMap(new ApiCheckResultFunc<List<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes a single memberID per call, so removing several members needs one call each.
     */
    public static Observable<Object> removeGroupMembers(long parentGID, long memberID) {
        checkService();
        return service.removeGroupMembers(PATH, VER, parentGID, memberID).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Returns a raw Observable, so subscribers receive the Object payload untyped; the two reject
     * methods below do the same.
     */
    public static Observable relateMember(long memberID) {
        checkService();
        return service.relateMember(PATH, VER, memberID)
                .flatMap(new ApiCheckResultFunc<Object>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable rejectGroupInvite(long requestID) {
        checkService();
        return service.rejectGroupInvite(PATH, VER, requestID).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable rejectUserGroupRequest(long requestID) {
        checkService();
        return service.rejectUserGroupRequest(PATH, VER, requestID).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes the same gid and code as validateGroupInCode, plus the Member to add.
     */
    public static Observable<Object> joinGroupByCode(long gid, String code, Member member) {
        checkService();
        return service.joinGroupByCode(PATH, VER, gid, code, member).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 根据邀请码验证组
     *
     * @param gid  组ID
     * @param code 邀请码
     * @return 是否可加入组
     */
    public static Observable<Object> validateGroupInCode(long gid, String code) {
        checkService();
        return service.validateGroupInCode(PATH, VER, gid, code).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * All phoneNumbers go in one request and share the single inviteMsg.
     */
    public static Observable<Object> inviteJoinGroup(long parentGID,
                                                     String inviteMsg, List<String> phoneNumbers) {
        checkService();
        return service.inviteJoinGroup(PATH, VER, parentGID, inviteMsg, phoneNumbers).flatMap(new ApiCheckResultFunc<Object>(
                ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Boolean> joinGroup(long parentGID, Member member) {
        checkService();
        return service.joinGroup(PATH, VER, parentGID, member)
                .flatMap(new ApiCheckResultFunc<Boolean>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The Member is sent whole, together with gid.
     */
    public static Observable<Object> setMemberInfo(long gid, Member member) {
        checkService();
        return service.setMemberInfo(PATH, VER, gid, member)
                .flatMap(new ApiCheckResultFunc<Object>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> inviteUnRegisterGroupMembers(long gid, String msg) {
        checkService();
        return service.inviteUnRegisterGroupMembers(PATH, VER, gid, msg)
                .flatMap(new ApiCheckResultFunc<Object>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 用户主动退群，如果是管理员就解除管理员关系
     *
     * @param gid 群编号
     * @return
     */
    public static Observable<Object> exitGroup(long gid) {
        // Uses RET_DEF_HANDLER like the other group changes; the payload is an untyped Object.
        checkService();
        return service.exitGroup(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<Object>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 删除组,需要角色权限
     *
     * @param gid
     * @return Observable<Object>
     */
    public static Observable<Object> deleteGroup(long gid) {
        checkService();
        return service.deleteGroup(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<Object>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes pageSize before pageIndex. The PageRequest callbacks below receive them in the
     * opposite order and swap them when calling this.
     */
    public static Observable<PageViewModel<Member>> getMembers(long parentGID, int pageSize, int pageIndex, boolean containSubGroups) {
        checkService();
        return service.getMembers(PATH, VER, parentGID, pageSize, pageIndex, containSubGroups)
                .flatMap(new ApiCheckResultFunc<PageViewModel<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Unlike the parentGID overload, this call sends no group id and its result check omits
     * RET_DEF_HANDLER.
     */
    public static Observable<PageViewModel<Member>> getMembers(int pageSize, int pageIndex) {
        checkService();
        return service.getMembers(PATH, VER, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<Member>>());
    }

    /**
     * Pages of 500 starting at index 1. This is the only create call in this class that passes the
     * extra true argument; its effect is defined by PageRequestCreator.
     */
    public static Observable<List<Member>> getAllMember() {
        return PageRequestCreator.create(new PageRequest<Member>() {
            @Override
            public int getPageSize() {
                return 500;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<Member>> genApiRequest(int pageIndex, int pageSize) {
                // Swaps the order: genApiRequest receives (pageIndex, pageSize), but getMembers
                // expects (pageSize, pageIndex). For the first page this becomes getMembers(500,
                // 1).
                return SnsApi.getMembers(pageSize, pageIndex);
            }

        }, true);
    }

    /**
     * parentGID and isLoadChildren are captured by the anonymous PageRequest, so every page
     * request uses the same group and the same child setting.
     */
    public static Observable<List<Member>> getAllMembers(long parentGID, boolean isLoadChildren) {
        return PageRequestCreator.create(new PageRequest<Member>() {
            @Override
            public int getPageSize() {
                return 500;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<Member>> genApiRequest(int pageIndex, int pageSize) {
                // Again converts to size-first order; isLoadChildren becomes the containSubGroups
                // flag. The first page is getMembers(parentGID, 500, 1, isLoadChildren).
                return SnsApi.getMembers(parentGID, pageSize, pageIndex, isLoadChildren);
            }

        });
    }

    /**
     * 根据SubGroupTypeID读取子群信息和当前成员的所拥有的对应权限信息
     *
     * @param rid
     * @param subGroupTypeID
     * @param pageSize
     * @param pageIndex
     */
    public static Observable<PageViewModel<Member>> getSubGroupMemberPermissions(long rid, String subGroupTypeID, int pageSize, int pageIndex) {
        // subGroupTypeID is a String here while rid is a long; both are forwarded with the paging
        // values.
        checkService();
        return service.getSubGroupMemberPermissions(PATH, VER, rid, subGroupTypeID, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取群或成员通知
     *
     * @param pageSize
     * @param pageIndex
     */
    public static Observable<PageViewModel<GroupSD>> getInitGroupSDs(int pageSize, int pageIndex) {
        checkService();
        return service.getInitGroupSDs(PATH, VER, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<GroupSD>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Collects group notifications in pages of 200 starting at 1. Unlike the update methods, the
     * result is not saved here.
     */
    public static Observable<List<GroupSD>> getAllInitGroupSDs() {
        return PageRequestCreator.create(new PageRequest<GroupSD>() {
            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<GroupSD>> genApiRequest(int pageIndex, int pageSize) {
                // Swaps to size-first order, so the first page is getInitGroupSDs(200, 1).
                return SnsApi.getInitGroupSDs(pageSize, pageIndex);
            }
        });
    }

    /**
     * 根据PageSize和Offset读取当前会员所属的所有组信息
     *
     * @param pageSize
     * @param pageIndex
     */
    public static Observable<PageViewModel<Groups>> getGroups(int pageSize, int pageIndex) {
        checkService();
        return service.getGroups(PATH, VER, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Pages of 100 from index 1 over getGroups(int, int); the first request is getGroups(100, 1).
     * Nothing is saved locally.
     */
    public static Observable<List<Groups>> getAllGroups() {
        return PageRequestCreator.create(new PageRequest<Groups>() {
            @Override
            public int getPageSize() {
                return 100;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<Groups>> genApiRequest(int pageIndex, int pageSize) {
                return SnsApi.getGroups(pageSize, pageIndex);
            }

        });
    }

    /**
     * 分页获取外部群加入的群，加入的群的外部群，仅返回直属上级圈子关系，其余上级圈子关系由前台根据父群进行逐一构建。
     *
     * @param pageSize
     * @param pageIndex
     */
    public static Observable<PageViewModel<Groups>> getExtGroups(int pageSize, int pageIndex) {
        checkService();
        return service.getExtGroups(PATH, VER, pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<Groups>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Same paging as getAllGroups but over getExtGroups: 100 per page from index 1, so the first
     * request is getExtGroups(100, 1).
     */
    public static Observable<List<Groups>> getAllExtGroups() {
        return PageRequestCreator.create(new PageRequest<Groups>() {
            @Override
            public int getPageSize() {
                return 100;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<Groups>> genApiRequest(int pageIndex, int pageSize) {
                return SnsApi.getExtGroups(pageSize, pageIndex);
            }

        });
    }

    /**
     * Returns the checked List of GroupJMode for gid, with no local save.
     */
    public static Observable<List<GroupJMode>> getJoinGroupMode(long gid) {
        checkService();
        return service.getJoinGroupMode(PATH, VER, gid)
                .flatMap(new ApiCheckResultFunc<List<GroupJMode>>(
                        ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * 获取未保存到本地数据库的群成员信息
     *
     * @param groupId
     * @param mTypeId
     * @param keyword
     * @return
     */
    public static Observable<PageViewModel<Member>> getNoCacheMembers(long groupId, long mTypeId, int pageIndex, String keyword) {
        checkService();
        // The page size is fixed at 20 and only pageIndex varies, so callers step pageIndex to
        // move through results. For example, pageIndex 2 asks for the second block of 20. keyword
        // is forwarded as given.
        return service.getNoCacheMembers(PATH, VER, groupId, mTypeId, 20, pageIndex, keyword).
                flatMap(new ApiCheckResultFunc<PageViewModel<Member>>(
                        ApiConfig.RET_DEF_HANDLER));
    }
}
