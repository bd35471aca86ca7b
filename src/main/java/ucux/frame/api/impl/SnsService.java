/*
 * Declares the Sns endpoints for groups, members, guardians, families, permissions, group requests
 * and invitations, and registration by init code. Each method is one stateless Retrofit request:
 * path and version fill the first two URL segments, other arguments become query keys or a
 * serialized body, and the reply is decoded into ApiResult. Several routes (GetMembers,
 * GetSubGroups, GetGroups, RegisterUserByInitCode) are declared more than once with different
 * parameters and payload types. Java chooses among them by the arguments given. No call order is
 * required by the interface itself.
 */
package ucux.frame.api.impl;

import java.util.List;
import java.util.Map;
import rx.Observable;
import ucux.entity.common.FuncControl;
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
import ucux.pb.PageViewModel;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of SnsApi.java: each call puts the base path and API version into the URL.
 */
public interface SnsService {

    @GET("{path}/{v}/Sns/GetGroupPermissions")
    Observable<ApiResult<List<GroupPermission>>> getGroupPermissions(@Path("path") String path, @Path("v") String version, @Query("flag") boolean flag);

    @GET("{path}/{v}/Sns/GetGroupType")
    Observable<ApiResult<List<GroupType>>> getGroupType(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Sns/GetGroupMemberType")
    Observable<ApiResult<List<MemberType>>> getGroupMemberType(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/Sns/SetMainGuardianParent")
    Observable<ApiResult<List<Member>>> setMainGuardianParent(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid);

    /**
     * gid and mid are always sent. phone and title are URL-encoded into the query, and either one
     * is omitted when null.
     */
    @POST("{path}/{v}/Sns/AddGuardianParent")
    Observable<ApiResult<Member>> addGuardianParent(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid, @Query("phone") String phone, @Query("title") String title);

    @GET("{path}/{v}/Sns/GetGroupFuncControlInfos")
    Observable<ApiResult<List<FuncControl>>> getGroupFuncControlInfos(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Sns/GetUserFamilies")
    Observable<ApiResult<List<UserFamilyMember>>> getUserFamilies(@Path("path") String path, @Path("v") String version);

    @POST("{path}/{v}/Sns/RemoveParent")
    Observable<ApiResult<Object>> removeParent(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid);

    @GET("{path}/{v}/Sns/GetSearchMembers")
    Observable<ApiResult<List<MemberSearch>>> getSearchMembers(@Path("path") String path, @Path("v") String version, @Query("strSearchMsg") String strSearchMsg);

    @GET("{path}/{v}/Sns/GetMember")
    Observable<ApiResult<Member>> getMember(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid, @Query("isGetBySearch") boolean isGetBySearch);

    /**
     * GetMembers is declared three times. This form sends strMName, strInitCode and type and
     * decodes a list of MemberSearch. The two later forms send paging keys and decode a
     * PageViewModel of Member.
     */
    @GET("{path}/{v}/Sns/GetMembers")
    Observable<ApiResult<List<MemberSearch>>> getMembers(@Path("path") String path, @Path("v") String version, @Query("strMName") String strMName, @Query("strInitCode") String strInitCode, @Query("type") int type);

    /**
     * Nine query keys are sent in parameter order, and this POST has no body. Any null string
     * among them is dropped from the URL rather than sent empty.
     */
    @POST("{path}/{v}/Sns/RegisterUserByInitCode")
    Observable<ApiResult<User>> registerUserByInitCode(@Path("path") String path, @Path("v") String version, @Query("initCode") String initCode, @Query("mName") String mName, @Query("mid") long mid, @Query("uCode") String uCode, @Query("gender") int gender, @Query("uPwd") String uPwd, @Query("key") String key, @Query("verifyCode") String verifyCode, @Query("deviceApiModelStr") String deviceApiModelStr);

    /**
     * This form hits the same route, but the keys come from the map, so the caller decides which
     * ones are sent. Retrofit throws IllegalArgumentException for a null map, a null key or a null
     * value.
     */
    @POST("{path}/{v}/Sns/RegisterUserByInitCode")
    Observable<ApiResult<User>> registerUserByInitCode(@Path("path") String path, @Path("v") String version, @QueryMap Map<String, String> params);

    @GET("{path}/{v}/Sns/RelateUserMembers")
    Observable<ApiResult<Object>> relateUserMembers(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Sns/GetMyMembers")
    Observable<ApiResult<List<MemberRelateApiModel>>> getMyMembers(@Path("path") String path, @Path("v") String version, @Query("relateStatus") int relateStatus);

    @GET("{path}/{v}/Sns/GetGroup")
    Observable<ApiResult<Groups>> getGroup(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @GET("{path}/{v}/Sns/GetGroupInfo")
    Observable<ApiResult<Groups>> getGroupInfo(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * The enum sence is turned into query text by Retrofit's string conversion. By default that is
     * toString(), which for an enum constant without an override is its name. admMids is dropped
     * when null, and the Groups body must not be null.
     */
    @POST("{path}/{v}/Sns/AddGroup")
    Observable<ApiResult<GroupMember>> addGroup(@Path("path") String path, @Path("v") String version, @Query("admMids") String admMids, @Query("sence") CreateGroupScene sence, @Body Groups groups);

    @POST("{path}/{v}/Sns/UpdateGroup")
    Observable<ApiResult<Groups>> updateGroup(@Path("path") String path, @Path("v") String version, @Body Groups groups);

    @GET("{path}/{v}/Sns/GetGroupByCardNo")
    Observable<ApiResult<Groups>> getGroupByCardNo(@Path("path") String path, @Path("v") String version, @Query("cardNo") long cardNo);

    @POST("{path}/{v}/Sns/AddGroupAdm")
    Observable<ApiResult<Member>> addGroupAdm(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid, @Query("isClassManage") boolean isClassManage);

    @POST("{path}/{v}/Sns/RemoveGroupAdm")
    Observable<ApiResult<Member>> removeGroupAdm(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("mid") long mid);

    /**
     * The payload is a boxed Boolean. Unboxing it straight into a boolean throws
     * NullPointerException if it is null.
     */
    @POST("{path}/{v}/Sns/JoinGroupByInvite")
    Observable<ApiResult<Boolean>> joinGroupByInvite(@Path("path") String path, @Path("v") String version, @Query("requestId") long requestId, @Body Member appMember);

    /**
     * Both getSubGroups overloads call the same route. The second adds getValue to the query, and
     * Java picks between them by the number of arguments.
     */
    @GET("{path}/{v}/Sns/GetSubGroups")
    Observable<ApiResult<List<Groups>>> getSubGroups(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @GET("{path}/{v}/Sns/GetSubGroups")
    Observable<ApiResult<List<Groups>>> getSubGroups(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("getValue") int getValue);

    /**
     * getValue and addRoleID are always sent. A null name is omitted from the query.
     */
    @GET("{path}/{v}/Sns/GetGroupByKeyWord")
    Observable<ApiResult<List<Groups>>> getGroupByKeyWord(@Path("path") String path, @Path("v") String version, @Query("getValue") int getValue, @Query("name") String name, @Query("addRoleID") long addRoleID);

    @GET("{path}/{v}/Sns/GetConfirmGroupRequest")
    Observable<ApiResult<List<GroupRequest>>> getConfirmGroupRequest(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/Sns/GetRecommendGroups")
    Observable<ApiResult<List<Groups>>> getRecommendGroups(@Path("path") String path, @Path("v") String version);

    /**
     * This lookup is a POST so that the id list can travel as the body instead of in the URL.
     */
    @POST("{path}/{v}/Sns/GetGroupSDs")
    Observable<ApiResult<List<AppSD>>> getGroupSDs(@Path("path") String path, @Path("v") String version, @Body List<Long> ids);

    @GET("{path}/{v}/Sns/GetGroups")
    Observable<ApiResult<List<Groups>>> getGroups(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * gid, permissionName and isOpen go in the query and memberIDList is the body. For example,
     * gid 10, permissionName x and isOpen true give ?gid=10&permissionName=x&isOpen=true, followed
     * by the serialized list.
     */
    @POST("{path}/{v}/Sns/SetMemberPermission")
    Observable<ApiResult<List<Member>>> setMemberPermission(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("permissionName") String permissionName, @Query("isOpen") boolean isOpen, @Body List<Long> memberIDList);

    @POST("{path}/{v}/Sns/CreateGroupMember")
    Observable<ApiResult<List<Member>>> createGroupMember(@Path("path") String path, @Path("v") String version, @Query("parentGID") long parentGID, @Body Member member);

    @POST("{path}/{v}/Sns/ConfirmUserGroupRequest")
    Observable<ApiResult<List<Member>>> confirmUserGroupRequest(@Path("path") String path, @Path("v") String version, @Query("requestID") long requestID);

    @POST("{path}/{v}/Sns/RemoveGroupMembers")
    Observable<ApiResult<Object>> removeGroupMembers(@Path("path") String path, @Path("v") String version, @Query("parentGID") long parentGID, @Query("memberID") long memberID);

    @GET("{path}/{v}/Sns/RelateMember")
    Observable<ApiResult<Object>> relateMember(@Path("path") String path, @Path("v") String version, @Query("memberID") long memberID);

    @POST("{path}/{v}/Sns/RejectGroupInvite")
    Observable<ApiResult<Object>> rejectGroupInvite(@Path("path") String path, @Path("v") String version, @Query("requestID") long requestID);

    @POST("{path}/{v}/Sns/RejectUserGroupRequest")
    Observable<ApiResult<Object>> rejectUserGroupRequest(@Path("path") String path, @Path("v") String version, @Query("requestID") long requestID);

    /**
     * This call posts a Member body with gid and code in the query. validateGroupInCode, just
     * below, sends the same two keys as a GET without any member body.
     */
    @POST("{path}/{v}/Sns/JoinGroupByCode")
    Observable<ApiResult<Object>> joinGroupByCode(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("code") String code, @Body Member member);

    @GET("{path}/{v}/Sns/ValidateGroupInCode")
    Observable<ApiResult<Object>> validateGroupInCode(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("code") String code);

    /**
     * phoneNumbers is serialized as a body list of strings. inviteMsg is URL-encoded into the
     * query and dropped when null.
     */
    @POST("{path}/{v}/Sns/InviteJoinGroup")
    Observable<ApiResult<Object>> inviteJoinGroup(@Path("path") String path, @Path("v") String version, @Query("parentGID") long parentGID, @Query("inviteMsg") String inviteMsg, @Body List<String> phoneNumbers);

    @POST("{path}/{v}/Sns/JoinGroup")
    Observable<ApiResult<Boolean>> joinGroup(@Path("path") String path, @Path("v") String version, @Query("parentGID") long parentGID, @Body Member member);

    @POST("{path}/{v}/Sns/SetMemberInfo")
    Observable<ApiResult<Object>> setMemberInfo(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Body Member member);

    @POST("{path}/{v}/Sns/InviteUnRegisterGroupMembers")
    Observable<ApiResult<Object>> inviteUnRegisterGroupMembers(@Path("path") String path, @Path("v") String version, @Query("gid") long gid, @Query("msg") String msg);

    @POST("{path}/{v}/Sns/ExitGroup")
    Observable<ApiResult<Object>> exitGroup(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    @POST("{path}/{v}/Sns/DeleteGroup")
    Observable<ApiResult<Object>> deleteGroup(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * Keys follow parameter order. For example, parentGID 4, pageSize 20, pageIndex 1 and
     * containSubGroups false give ?parentGID=4&pageSize=20&pageIndex=1&containSubGroups=false.
     */
    @GET("{path}/{v}/Sns/GetMembers")
    Observable<ApiResult<PageViewModel<Member>>> getMembers(@Path("path") String path, @Path("v") String version, @Query("parentGID") long parentGID, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("containSubGroups") boolean containSubGroups);

    /**
     * This overload sends only the two paging keys to the same GetMembers route.
     */
    @GET("{path}/{v}/Sns/GetMembers")
    Observable<ApiResult<PageViewModel<Member>>> getMembers(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * subGroupTypeID is a String query value, dropped when null. rid and the paging ints are
     * always sent.
     */
    @GET("{path}/{v}/Sns/GetSubGroupMemberPermissions")
    Observable<ApiResult<PageViewModel<Member>>> getSubGroupMemberPermissions(@Path("path") String path, @Path("v") String version, @Query("rid") long rid, @Query("subGroupTypeID") String subGroupTypeID, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/Sns/GetInitGroupSDs")
    Observable<ApiResult<PageViewModel<GroupSD>>> getInitGroupSDs(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * GetGroups is also declared earlier with a single gid, where it decodes a plain list. This
     * form sends paging keys and decodes a PageViewModel of Groups.
     */
    @GET("{path}/{v}/Sns/GetGroups")
    Observable<ApiResult<PageViewModel<Groups>>> getGroups(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/Sns/GetExtGroups")
    Observable<ApiResult<PageViewModel<Groups>>> getExtGroups(@Path("path") String path, @Path("v") String version, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/Sns/GetJoinGroupMode")
    Observable<ApiResult<List<GroupJMode>>> getJoinGroupMode(@Path("path") String path, @Path("v") String version, @Query("gid") long gid);

    /**
     * The numeric keys are always sent, and a null keyword is left out. For example, groupId 2,
     * mTypeId 0, pageSize 30, pageIndex 1 and keyword null give
     * ?groupId=2&mTypeId=0&pageSize=30&pageIndex=1.
     */
    @GET("{path}/{v}/Sns/GetNoCacheMembers")
    Observable<ApiResult<PageViewModel<Member>>> getNoCacheMembers(@Path("path") String path, @Path("v") String version, @Query("groupId") long groupId, @Query("mTypeId") long mTypeId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("keyword") String keyword);
}
