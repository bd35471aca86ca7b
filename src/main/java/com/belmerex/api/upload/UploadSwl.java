/*
 * Publishes a locally made lesson to the server in a fixed order. It fetches an upload host, then
 * rewrites the chapter's knowledge points and captions so that local file paths become uploaded
 * cloud paths. It then creates the video project and creates the lesson record from the kplist the
 * project returns. uploadFileMapComplete is shared by every step that swaps paths; it is keyed by
 * local path, and each Pair holds a path to replace (first) and its cloud form (second). Both
 * create calls are retried up to ERROR_COUNT times. run returns null when the host, the project
 * kplist or the local record cannot be obtained.
 */
package com.belmerex.api.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.belmerex.api.MyLog;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.api.SwlApi;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.LocalSwlDb;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.db.UploadResourceDb;
import com.belmerex.api.model.Caption;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Clips;
import com.belmerex.api.model.Course;
import com.belmerex.api.model.Knowledge;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.Vtt_json;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.util.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class UploadSwl {

    /**
     * Server-assigned lesson id. It starts as "" and is set only when CreateSwlSync succeeds, so a
     * failed publish still returns it as "" (or as the value left by an earlier run on the same
     * instance).
     */
    private String swlid = "";

    private static final String TAG = UploadSwl.class.getSimpleName();
    private Chapter mChapter;
    private Course mCourse;
    private PhoneSwlDB mPhoneSwlDB;
    private UserInfo mUserInfo;
    /**
     * Number of attempts for each of the two create calls; attempts follow each other with no
     * delay.
     */
    private static final int ERROR_COUNT = 3;
    private Map<String, Pair<String, String>> uploadFileMapComplete;
    /**
     * Pair.first is sent as the audio_only flag and Pair.second is the local video path, which
     * must also be a key of uploadFileMapComplete.
     */
    private List<Pair<Boolean, String>> videoPaths;

    /**
     * Stores the given map and list references as they are, so changes the caller makes before run
     * are seen by run.
     */
    public UploadSwl(UserInfo userInfo, PhoneSwlDB phoneSwlDB, Course course, Chapter chapter, Map<String, Pair<String, String>> uploadFileMapComplete, List<Pair<Boolean, String>> videoPaths) {
        this.mUserInfo = userInfo;
        this.mChapter = chapter;
        this.uploadFileMapComplete = uploadFileMapComplete;
        this.videoPaths = videoPaths;
        this.mCourse = course;
        this.mPhoneSwlDB = phoneSwlDB;
    }

    /**
     * Runs the whole publish synchronously, making several network and database calls in sequence.
     * It returns (swlid, blocks JSON) or null.
     */
    public Pair<String, String> run() {

        String HostString = null;
        try {
            HostString = AccountHelper.getHostSync();
            MyLog.i(TAG, "获取到的下载地址:" + HostString);
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.e(TAG, "获取上传地址:" + e.toString());
        }
        // A failed host request is only logged above, so a null result here ends the publish.
        if (HostString == null) {
            return null;
        }
        UploadAddress mUploadAddress = null;
        try {
            JSONObject jsonObject = new JSONObject(HostString);
            String data = jsonObject.getString("data");
            boolean success = jsonObject.getBoolean("success");
            // When success is false, mUploadAddress stays null, so run returns null at the check
            // below whatever the message text is.
            if (success) {
                mUploadAddress = GsonTools.getInstance().fromJson(data, UploadAddress.class);
            } else {
                if (HostString.contains("无organId")) {
                    return null;
                }
                if (HostString.contains("无法上传")) {
                    return null;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.e(TAG, e.toString());
        }

        if (mUploadAddress == null) {
            return null;
        }


        // Captions from every clip of every kplist entry are flattened into one list in order,
        // keeping style, text and start and end times; clips with no caption list add nothing.
        List<Vtt_json> vtt_jsonList = new ArrayList<>();

        List<Knowledge> knowledges = new ArrayList<>();
        // mChapter.getKplist() must be non-null here, and later code also needs at least one
        // entry.
        for (int i = 0; i < mChapter.getKplist().size(); i++) {
            Kplist mKplist = mChapter.getKplist().get(i);
            if (mKplist.getClips() != null) {
                for (int z = 0; z < mKplist.getClips().size(); z++) {
                    Clips clips = mKplist.getClips().get(z);
                    List<Caption> captionList = clips.getContent().getCaption();
                    if (captionList != null) {
                        for (Caption mCaption : captionList) {
                            Vtt_json mVtt_json = new Vtt_json();
                            mVtt_json.setStyle(mCaption.getStyle());
                            mVtt_json.setContent(mCaption.getText());
                            mVtt_json.setsTime(mCaption.getStart());
                            mVtt_json.seteTime(mCaption.getEnd());
                            vtt_jsonList.add(mVtt_json);
                        }
                    }
                }
            }

            Knowledge mKnowledge = new Knowledge();
            mKnowledge.setVideo_name(mKplist.getVideo_name());
            mKnowledge.setVideo_url(mKplist.getVideo_url());
            mKnowledge.setDuration(mKplist.getDuration());
            // Every knowledge point gets the node sn of the chosen upload host, the same sn passed
            // to CreateSwpSync.
            mKnowledge.setSn(mUploadAddress.getNodeSn());
            mKnowledge.setAssist_name(mKplist.getAssist_name());
            mKnowledge.setAssist_url(mKplist.getAssist_url());
            mKnowledge.setCreate_time(mKplist.getCreate_time());
            mKnowledge.setClips(mKplist.getClips());
            mKnowledge.setCreator_nickname(mKplist.getCreator_nickname());
            mKnowledge.setPrice(mKplist.getPrice());
            mKnowledge.setIs_open(mKplist.getIsPublic());
            // Both branches copy grade and subject; only organ kinds "4" and "5" also copy
            // subject_category.
            if (mUserInfo.getOrgankind().equals("4") || mUserInfo.getOrgankind().equals("5")) {
                mKnowledge.setGrade(mKplist.getGrade());
                mKnowledge.setSubject(mKplist.getSubject());
                mKnowledge.setSubject_category(mKplist.getSubject_category());
            } else {
                mKnowledge.setGrade(mKplist.getGrade());
                mKnowledge.setSubject(mKplist.getSubject());
            }

            mKnowledge.setPoster(mKplist.getPoster());
            mKnowledge.setHide(mKplist.getHide());
            mKnowledge.setTitle(mKplist.getTitle());
            mKnowledge.setSwpid(mKplist.getSwpid());
            mKnowledge.setSwptitle(mKplist.getSwptitle());
            mKnowledge.setResources(mKplist.getResources());
            mKnowledge.setCreator_uid(mKplist.getCreator_uid());
            mKnowledge.setKlgid(mKplist.getKlgid());
            mKnowledge.setDescription(mKplist.getDescription());
            mKnowledge.setLocation("");
            knowledges.add(mKnowledge);
        }

        // The list is serialized so that the path replacement below reaches every string field,
        // nested clips included, in one pass.
        String knowledgesList = GsonTools.getInstance().toJson(knowledges);

        List<Pair<String, String>> uploadFiles = new ArrayList<>();
        for (String key : uploadFileMapComplete.keySet()) {
            uploadFiles.add(uploadFileMapComplete.get(key));
        }
        /**
         * 按本地路径递减排序，较长的子路径排在其父路径之前，先替换子路径可以避免替换出现问题
         */
        Collections.sort(uploadFiles, new Comparator<Pair<String, String>>() {
            @Override
            public int compare(Pair<String, String> t1, Pair<String, String> t2) {
                // Descending string order puts a longer path before its own prefix. For example,
                // "/sd/x/y.png" sorts before "/sd/x" because "/sd/x" compares lower as a prefix.
                return t2.first.compareTo(t1.first);
            }
        });

        // A plain substring replace, so a local path is swapped wherever it appears inside any
        // JSON string value.
        for (Pair<String, String> uploadFile : uploadFiles) {
            knowledgesList = knowledgesList.replace(uploadFile.first, uploadFile.second);
        }

        // If JSON parsing fails partway, the entries already parsed are kept and the rest are
        // dropped.
        List<Knowledge> mKnowledges = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(knowledgesList);
            for (int i = 0; i < jsonArray.length(); i++) {

                String text = jsonArray.getString(i);
                Knowledge mKnowledge = GsonTools.getInstance().fromJson(text, Knowledge.class);

                if (mKnowledge.getClips() != null) {
                    for (int x = 0; x < mKnowledge.getClips().size(); x++) {
                        Clips clips = mKnowledge.getClips().get(x);
                        // Removes every "/resource/" occurrence, so "/resource/a/b.pdf" becomes
                        // "a/b.pdf". A null or empty file becomes "".
                        String file = clips.getContent().getSlide().getFile();
                        if (TextUtils.isEmpty(file)) {
                            clips.getContent().getSlide().setFile("");
                        } else {
                            clips.getContent().getSlide().setFile(file.replace("/resource/", ""));
                        }
                        MyLog.i(TAG, "pdf 777:" + clips.getThumbnail());
                        // The thumbnail is looked up in the map by exact key after the bulk
                        // replace, so it changes only if its current value is still a key.
                        if (!TextUtils.isEmpty(clips.getThumbnail())
                                && uploadFileMapComplete.containsKey(clips.getThumbnail())) {
                            MyLog.i(TAG, "pdf setThumbnail图:" + uploadFileMapComplete.get(clips.getThumbnail()).second);
                            clips.setThumbnail(uploadFileMapComplete.get(clips.getThumbnail()).second);
                        }
                    }
                }
                // Each resource is mapped to its cloud path when it is a key, then stripped of
                // "/resource/". A null resource list is sent as an empty list.
                List<String> data = new ArrayList<>();
                if (mKnowledge.getResources() != null) {
                    for (int z = 0; z < mKnowledge.getResources().size(); z++) {
                        String p = mKnowledge.getResources().get(z);
                        if (uploadFileMapComplete.containsKey(p)) {
                            p = uploadFileMapComplete.get(p).second;
                        }
                        data.add(p.replace("/resource/", ""));
                    }

                }
                mKnowledge.setResources(data);
                // klgid is sent empty in the submitted copy.
                mKnowledge.setKlgid("");
                mKnowledges.add(mKnowledge);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newknowledgesList = GsonTools.getInstance().toJson(mKnowledges);

        MyLog.i(TAG, "知识点 knowledgesList:" + newknowledgesList);


        String vttString = GsonTools.getInstance().toJson(vtt_jsonList);
        MyLog.i(TAG, "新字幕 vttString:" + vttString);
        JSONArray kplist = null;
        JSONArray knowle = null;
        JSONArray vtt = null;
        // If parsing fails, knowle and possibly vtt stay null and are still passed to
        // CreateSwpSync.
        try {
            knowle = new JSONArray(newknowledgesList);
            vtt = new JSONArray(vttString);
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.e(TAG, "提交视频工程:" + e.toString());
        }

        // Only the first kplist entry's assist_url is used as the project PDF.
        String pdfPath = mChapter.getKplist().get(0).getAssist_url();

        // A path that exists on disk is swapped for its cloud path, and it becomes "" if it is not
        // a map key. Otherwise "doc.pdf" becomes "/resource/doc.pdf", while a value already
        // containing "/resource/" is kept.
        if (new File(pdfPath).exists()) {
            pdfPath = getCloudPath(mChapter.getKplist().get(0).getAssist_url());
        } else if (!pdfPath.contains("/resource/")) {
            pdfPath = "/resource/" + pdfPath;
        }

        JSONArray predata = new JSONArray();
        for (Pair<Boolean, String> videoUtil : videoPaths) {
            JSONObject jo = new JSONObject();
            try {
                // The FFmpeg duration is scaled by 1000 and truncated, so 12.3456 gives 12345,
                // used for both endTime and duration.
                double duration = FFmpegTools.getVideoDuration(videoUtil.second);
                // Looks up the cloud path by the local video path; each entry of videoPaths must
                // be a key here.
                jo.put("filePath", uploadFileMapComplete.get(videoUtil.second).second);
                jo.put("audio_only", videoUtil.first);
                jo.put("startTime", 0);
                jo.put("endTime", (long) (1000 * duration));
                jo.put("duration", (long) (1000 * duration));
                predata.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLog.i(TAG, "zzz 提交的视频资源：" + predata.toString());

        // Retries the project creation. A thrown error or success=false both move on to the next
        // attempt, and the first success breaks out with kplist set.
        for (int i = 0; i < ERROR_COUNT; i++) {
            try {
                String results = SwlApi.CreateSwpSync(mUserInfo, mUploadAddress.getNodeSn()

                        , getCloudPath(mChapter.getPoster()),
                        "" + mChapter.getGrade(),
                        mChapter.getSubject() + "",
                        mChapter.getTitle(),
                        pdfPath,
                        getCloudPath(mChapter.getVideo_url()),
                        knowle
                        , vtt
                        , predata
                );
                MyLog.i(TAG, "提交视频工程:" + results);
                JSONObject jsonObject = new JSONObject(results);
                // optBoolean treats a missing success field as false, which counts as a failed
                // attempt.
                boolean b = jsonObject.optBoolean("success");
                if (b) {
                    jsonObject = jsonObject.getJSONObject("data");
                    kplist = jsonObject.getJSONArray("kplist");
                    break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MyLog.e(TAG, "提交视频工程:" + throwable.toString());
            }
        }


        // After ERROR_COUNT failed attempts, kplist is still null and nothing further is sent.
        if (kplist == null) {
            MyLog.e(TAG, "kplist 为 空");
            return null;
        }

        MyLog.i(TAG, "kplist:" + kplist.toString());

        LocalSwlDb mLocalSwlDb = null;
        try {
            // Looks up the local record by the chapter's own swlid, not by the server id held in
            // the field.
            mLocalSwlDb = ControlDb.getInstance().getLocalSwlDb(mChapter.getSwlid());
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (mLocalSwlDb == null) {
            MyLog.e(TAG, "发布时 mLocalSwlDb 为空");
            MyLog.e(TAG, "mLocalSwlDb swlid:" + mChapter.getSwlid());
            try {
                // With no local record, this lesson's UploadResourceDb rows are deleted before
                // returning null, even though the project was already created on the server.
                ControlDb.getInstance().delete(UploadResourceDb.class, WhereBuilder.b("swlId", "=", mChapter.getSwlid()));
            } catch (DbException e) {
                e.printStackTrace();
                MyLog.e(TAG, "delete taskuUploadResourcesMaps error e:" + e.toString());
            }
            return null;
        }

        // The two times are added and sent as one string in CreateSwlSync; for example, 3000 and
        // 4500 send "7500".
        long makeTime = mLocalSwlDb.getMakeTime();
        long makeVideoTime = mLocalSwlDb.getMakeVideoTime();

        MyLog.i(TAG, "发布时 makeTime:" + makeTime + ",makeVideoTime:" + makeVideoTime);

        for (int i = 0; i < ERROR_COUNT; i++) {
            try {
                String grade = "";
                String subject = "";
                String subject_category = "";
                // Organ kinds "4" and "5" take subject from the course and subject_category from
                // the chapter, falling back to the course when it is empty. Other kinds send the
                // chapter's grade and subject with an empty category.
                if (mUserInfo.getOrgankind().equals("4") || mUserInfo.getOrgankind().equals("5")) {
                    grade = mChapter.getGrade() + "";
                    subject = mCourse.getSubject() + "";
                    subject_category = mChapter.getSubject_category() + "";

                    if (TextUtils.isEmpty(subject_category)) {
                        subject_category = mCourse.getSubject_category() + "";
                    }

                    MyLog.i(TAG, "课时 subject:" + subject);
                    MyLog.i(TAG, "课时 subject_category:" + subject_category);

                    MyLog.i(TAG, "课时 subject:" + mChapter.getSubject());
                    MyLog.i(TAG, "课时 mCourse.getSubject():" + mCourse.getSubject());
                    MyLog.i(TAG, "课时 mCourse.getSubject_category():" + mCourse.getSubject_category());
                } else {
                    grade = mChapter.getGrade() + "";
                    subject = mChapter.getSubject() + "";
                }
                MyLog.i(TAG, "提交课时的视频id : " + mCourse.getCourseid());

                // Uses the cloud path when the poster was uploaded, otherwise the chapter's poster
                // string unchanged.
                String post = getCloudPath(mChapter.getPoster());
                if (TextUtils.isEmpty(post)) {
                    post = mChapter.getPoster();
                }

                MyLog.i(TAG, "666 post:" + post);

                // The image and video_url go through getCloudPath with no fallback, so an unmapped
                // path is sent as "".
                String results = SwlApi.CreateSwlSync(mUserInfo, mCourse.getCourseid()

                        , getCloudPath(mChapter.getImage()),
                        post,
                        mChapter.getSummary(),
                        grade,
                        subject,
                        subject_category,
                        mChapter.getIs_open_topic() + "",
                        mChapter.getIs_open() + "",
                        mChapter.getKlg_total() + "",
                        mChapter.getQuestion_total() + "",
                        mChapter.getDuration() + "",
                        getCloudPath(mChapter.getVideo_url()),
                        kplist,
                        mChapter.getChapter() + "",
                        mCourse.getTitle(),
                        mChapter.getCoursetype(),
                        mChapter.getTitle(),
                        String.valueOf(makeTime + makeVideoTime)
                        , String.valueOf(mChapter.getCourselevel()));

                JSONObject jsonObject = new JSONObject(results);
                // getBoolean throws when success is missing; the catch below logs it and the loop
                // retries.
                boolean b = jsonObject.getBoolean("success");
                if (b) {
                    jsonObject = jsonObject.getJSONObject("data");
                    swlid = jsonObject.getString("swlid");
                    break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MyLog.e(TAG, "提交课时:" + throwable.toString());
            }
        }
        // Builds blocks by position, pairing the i-th local KnowledgeDB key with the i-th returned
        // kplist object.
        List<KnowledgeDB> knowledgeDBS = null;
        try {
            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(mPhoneSwlDB.getDirect_id());
        } catch (DbException e) {
            e.printStackTrace();
        }
        JSONObject blocks = new JSONObject();
        if (knowledgeDBS != null) {
            for (int i = 0; i < knowledgeDBS.size(); i++) {

                // Local rows beyond the kplist length are skipped, so 3 rows and 2 kplist entries
                // give 2 keys. A non-object entry makes optJSONObject return null, and put with a
                // null value adds no key.
                if (kplist.length() > i) {
                    try {
                        blocks.put(knowledgeDBS.get(i).getKey(), kplist.optJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Also reached when every CreateSwlSync attempt failed, in which case swlid is "" or a
        // stale value.
        return Pair.create(swlid, blocks.toString());
    }

    /**
     * Returns the cloud form (Pair.second) for a path that is a key of uploadFileMapComplete, or
     * "" otherwise. Callers either fall back on that "" or send it as is.
     */
    private String getCloudPath(String path) {
        String cloudPath = "";
        if (uploadFileMapComplete.containsKey(path)) {
            Pair<String, String> fileMaps = uploadFileMapComplete.get(path);
            cloudPath = fileMaps.second;
        }
        return cloudPath;
    }


}
