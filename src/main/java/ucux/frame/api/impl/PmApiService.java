/*
 * Declares the PM endpoints for private and group sessions. These cover lookup by id, number, user
 * or company group, creation and saving, membership changes and approval, forbidding sessions or
 * members, policy, name, description, picture and nickname edits, quitting, and retrying IM
 * registration or joining. Every method is one stateless Retrofit request, with path and version
 * filling the first two URL segments and the reply decoded into ApiResult. Only addGrpPMSMembers
 * and createGrpPMS carry a body; every other argument travels in the query string.
 */
package ucux.frame.api.impl;

import java.util.List;
import rx.Observable;
import ucux.entity.session.pm.PMSMSessionSample;
import ucux.entity.session.pm.PMSMembers;
import ucux.entity.session.pm.PMSessionAndAppSD;
import ucux.entity.session.pm.PMSessionAndMembersModel;
import ucux.entity.session.pm.PMSessionResult;

import retrofit2.http.*;

import ucux.frame.network.ApiResult;

/**
 * Retrofit service of PmApi.java: each call puts the base path and API version into the URL.
 */
public interface PmApiService {

    /**
     * The wire key is taken verbatim from the annotation string noDistrub. Renaming the Java
     * parameter changes nothing in the request, while editing the annotation changes the key the
     * server receives.
     */
    @POST("{path}/{v}/PM/SetPMSNoDisturb")
    Observable<ApiResult<PMSessionAndAppSD>> setPMSNoDisturb(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("noDistrub") boolean noDistrub);

    /**
     * targetUID is always sent. frmSID and targetSID are strings, and either one is omitted from
     * the query when null.
     */
    @GET("{path}/{v}/PM/GetPrvtPMSByUser")
    Observable<ApiResult<PMSessionAndAppSD>> getPrvtPMSByUser(@Path("path") String path, @Path("v") String version, @Query("targetUID") long targetUID, @Query("frmSID") String frmSID, @Query("targetSID") String targetSID);

    @GET("{path}/{v}/PM/GetGrpPMSByCompGID")
    Observable<ApiResult<PMSessionAndAppSD>> getGrpPMSByCompGID(@Path("path") String path, @Path("v") String version, @Query("gID") long gID, @Query("gExtType") int gExtType);

    @GET("{path}/{v}/PM/GetGrpPMSByNo")
    Observable<ApiResult<PMSessionAndAppSD>> getGrpPMSByNo(@Path("path") String path, @Path("v") String version, @Query("pmsNo") String pmsNo);

    /**
     * pmsid goes in the query and the uid list becomes the body. A null list makes Retrofit throw
     * IllegalArgumentException before anything is sent.
     */
    @POST("{path}/{v}/PM/AddGrpPMSMembers")
    Observable<ApiResult<PMSessionAndMembersModel>> addGrpPMSMembers(@Path("path") String path, @Path("v") String version, @Query("pmsid") long pmsid, @Body List<Long> numbersUid);

    /**
     * The same endpoint covers both directions: forbidPMSession(p, v, 9, false) requests
     * ...?pmsid=9&isForbid=false.
     */
    @GET("{path}/{v}/PM/ForbidPMSession")
    Observable<ApiResult<PMSessionResult>> forbidPMSession(@Path("path") String path, @Path("v") String version, @Query("pmsid") long pmsid, @Query("isForbid") boolean isForbid);

    @GET("{path}/{v}/PM/ForbidPMSMember")
    Observable<ApiResult<PMSMembers>> forbidPMSMember(@Path("path") String path, @Path("v") String version, @Query("pmsid") long pmsid, @Query("membUID") long membUID, @Query("isForbid") boolean isForbid);

    @GET("{path}/{v}/PM/RetryRegisterIMUser")
    Observable<ApiResult<Object>> retryRegisterIMUser(@Path("path") String path, @Path("v") String version);

    @GET("{path}/{v}/PM/RetryJoinIMGrp")
    Observable<ApiResult<Object>> retryJoinIMGrp(@Path("path") String path, @Path("v") String version, @Query("pmsid") long pmsid);

    @POST("{path}/{v}/PM/CreateGrpPMS")
    Observable<ApiResult<PMSessionAndAppSD>> createGrpPMS(@Path("path") String path, @Path("v") String version, @Body PMSMSessionSample body);

    @POST("{path}/{v}/PM/ApproveGrpPMSMember")
    Observable<ApiResult<PMSMembers>> approveGrpPMSMember(@Path("path") String path, @Path("v") String version, @Query("reqID") long reqID, @Query("pass") boolean pass);

    @GET("{path}/{v}/PM/GetPMSByID")
    Observable<ApiResult<PMSessionAndAppSD>> getPMSByID(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID);

    /**
     * ids is passed as one ready-made string. The caller owns its format, and Retrofit only
     * URL-encodes it as a query value.
     */
    @GET("{path}/{v}/PM/GetPMSessionAndMembers")
    Observable<ApiResult<PMSessionAndMembersModel>> getPMSessionAndMembers(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("ids") String ids);

    @GET("{path}/{v}/PM/GetGrpPMSList")
    Observable<ApiResult<List<PMSessionAndAppSD>>> getGrpPMSList(@Path("path") String path, @Path("v") String version);

    /**
     * The three keys are sent in parameter order. For example, pmsID 3, maxID 0 and cnt 50 give
     * ?pmsID=3&maxID=0&cnt=50.
     */
    @GET("{path}/{v}/PM/GetGrpPMSMembers")
    Observable<ApiResult<List<PMSMembers>>> getGrpPMSMembers(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("maxID") long maxID, @Query("cnt") int cnt);

    @POST("{path}/{v}/PM/SaveGrpPMS")
    Observable<ApiResult<Object>> saveGrpPMS(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("isSave") boolean isSave);

    /**
     * pmsID and policy are always present. A null invCode is left out of the query.
     */
    @POST("{path}/{v}/PM/ModifyGrpPMSPolicy")
    Observable<ApiResult<Object>> modifyGrpPMSPolicy(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("policy") int policy, @Query("invCode") String invCode);

    @POST("{path}/{v}/PM/RemoveGrpPMSMember")
    Observable<ApiResult<Object>> removeGrpPMSMember(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("membUID") long membUID);

    @POST("{path}/{v}/PM/TransferGrpPMS")
    Observable<ApiResult<Object>> transferGrpPMS(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("newMembUID") long newMembUID);

    @POST("{path}/{v}/PM/ApplyGrpPMSMember")
    Observable<ApiResult<Object>> applyGrpPMSMember(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("invCode") String invCode);

    /**
     * The new name travels URL-encoded in the query string, so spaces and non-ASCII characters are
     * percent-escaped instead of sent raw.
     */
    @POST("{path}/{v}/PM/ModifyGrpPMSName")
    Observable<ApiResult<Object>> modifyGrpPMSName(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("name") String name);

    @POST("{path}/{v}/PM/ModifyGrpPMSDesc")
    Observable<ApiResult<Object>> modifyGrpPMSDesc(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("desc") String desc);

    @POST("{path}/{v}/PM/ModifyUNameInGrpPMS")
    Observable<ApiResult<Object>> modifyUNameInGrpPMS(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("nickName") String nickName);

    @POST("{path}/{v}/PM/QuitFrmGrpPMS")
    Observable<ApiResult<Object>> quitFrmGrpPMS(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID);

    @GET("{path}/{v}/PM/ResolveGrpPMS")
    Observable<ApiResult<Object>> resolveGrpPMS(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID);

    @POST("{path}/{v}/PM/ModifyGrpPMSPic")
    Observable<ApiResult<Object>> modifyGrpPMSPic(@Path("path") String path, @Path("v") String version, @Query("pmsID") long pmsID, @Query("pic") String pic);
}
