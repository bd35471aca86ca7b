/*
 * Converts locally edited lesson data between database rows and playable Knowledge and Clips
 * models, and back. LocalKplistToCloudKplist reads a project's knowledge rows and element rows and
 * rebases every element onto one continuous timeline. It then either copies a single whole source
 * video once or cuts each element at I-frames, building each Knowledge through
 * NewKnowledgeDBToKnowledge, which also saves it. addLocalSwlDb gathers those Knowledge objects
 * into a saved LocalSwlDb with an HLS playlist; getLocalChapterList and getLocalChapter read such
 * rows back as Chapter models, while KplistToKnowledgeDB turns a downloaded Kplist into new
 * KnowledgeDB and KnowledgeElementsDB rows. The copy and merge steps share the static cuting flag:
 * it is set before an asynchronous FFmpeg job, cleared by that job's callback, and polled once a
 * second by the calling thread.
 */
package com.belmerex.api.tools;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.LocalCourseDb;
import com.belmerex.api.db.LocalKnowledgeDb;
import com.belmerex.api.db.LocalSwlDb;
import com.belmerex.api.db.LocalknowledgeInfoDb;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.Caption;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Clips;
import com.belmerex.api.model.Cuepoint;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.Knowledge;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.PPTVpercent;
import com.belmerex.api.model.Slide;
import com.belmerex.api.model.StreamContent;
import com.belmerex.api.model.Style;
import com.belmerex.api.upload.OnProgressStatus;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.util.VideoMergePath;
import com.belmerex.api.util.VttJson;
import com.belmerex.jni.JNI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 微课工具
 */
public class SwlTools {
    private static final String TAG = SwlTools.class.getSimpleName();

    /**
     * Busy flag for the blocking waits below. It is set to true before an asynchronous copy or
     * merge starts. It is set to false by that job's callback, or by the catch block when starting
     * the merge throws. The calling thread sleeps in one-second steps until it turns false.
     * Because the field is static, two runs that overlap would read and clear the same flag.
     */
    private static boolean cuting = false;
    /**
     * 本地知识点转换为知识点列表（按需拷贝或裁剪视频）
     */
    public static List<Knowledge> LocalKplistToCloudKplist(UserInfo mUserInfo, LocalCourseDb mCourse, PhoneSwlDB mPhoneSwlDB, OnProgressStatus mOnProgressStatus) {
        // Filled with every element's parsed cut ranges during the second pass; only its size is
        // logged before the copy-or-cut decision.
        List<CutData> cutDataList = new ArrayList<>();
        List<Knowledge> knowledgeList = new ArrayList<>();
        // Stays empty unless the whole-copy branch runs. In the cut branch it is still passed
        // down, but it is ignored because isCut is true there.
        String video_url = "";
        List<KnowledgeDB> mKnowledgeDBs = null;
        // Contiguous source segments across all elements in order. Only its size and its first
        // entry are read later, to decide whether the whole recording can be copied in one piece.
        final List<VideoMergePath> videoMergePathList = new ArrayList<>();
        // Pairs each knowledge row with the element objects that the second pass has already
        // rebased. The last stage builds its Knowledge objects from these edited objects rather
        // than from fresh database reads.
        List<Pair<KnowledgeDB, List<KnowledgeElementsDB>>> knowledgeData = new ArrayList<>();
        try {
            // If this query fails, mKnowledgeDBs stays null and the method returns an empty list
            // without producing any progress reports.
            mKnowledgeDBs = ControlDb.getInstance().getKnowledgeDBList(mPhoneSwlDB.getDirect_id());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Running cursor in milliseconds. It advances through every element of every knowledge row
        // in list order, so the elements end up laid end to end on one timeline.
        long sTime = 0;
        long totalDuration = 0;
        if (mKnowledgeDBs != null) {
            for (int x = 0; x < mKnowledgeDBs.size(); x++) {
                KnowledgeDB db = mKnowledgeDBs.get(x);
                try {
                    // First pass: only collects cut ranges. Element times are not changed until
                    // the second pass queries the rows again.
                    List<KnowledgeElementsDB> knowledgeElementsDBsList = ControlDb.getInstance().getKnowledgeElementsDBList(db.getKey());
                    for (KnowledgeElementsDB mKnowledgeElementsDB : knowledgeElementsDBsList) {
                        List<CutData> cutDatas = new ArrayList<>();
                        JSONArray cutDataArray = null;
                        try {
                            // Malformed range JSON leaves cutDataArray null, so this element adds
                            // no ranges; a single bad entry is skipped by the inner catch.
                            cutDataArray = new JSONArray(mKnowledgeElementsDB.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (cutDataArray != null) {
                            for (int i = 0; i < cutDataArray.length(); i++) {
                                try {
                                    CutData cutData = GsonTools.getInstance().fromJson(cutDataArray.getString(i), CutData.class);
                                    cutDatas.add(cutData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        for (int i = 0; i < cutDatas.size(); i++) {
                            CutData cutData = cutDatas.get(i);
                            String inputPath = mKnowledgeElementsDB.getVideoPath();
                            // Extends the last segment when the next range starts exactly where it
                            // ended and comes from the same file. Otherwise it opens a new
                            // segment. Example: a last segment of A 0–5000 followed by A 5000–9000
                            // becomes A 0–9000, while A 6000–9000 or B 5000–9000 would add a
                            // second segment. Extending changes the CutData object held in the
                            // list.
                            if (videoMergePathList.size() <= 0) {
                                VideoMergePath mVideoMergePath = new VideoMergePath();
                                mVideoMergePath.setPath(inputPath);
                                mVideoMergePath.setCutData(cutData);
                                videoMergePathList.add(mVideoMergePath);
                            } else {
                                VideoMergePath mVideoMergePath = videoMergePathList.get(videoMergePathList.size() - 1);
                                if (mVideoMergePath.getCutData().geteTime() == cutData.getsTime() && mVideoMergePath.getPath().equals(inputPath)) {
                                    mVideoMergePath.getCutData().seteTime(cutData.geteTime());
                                } else {
                                    VideoMergePath videoMergePathnew = new VideoMergePath();
                                    videoMergePathnew.setPath(inputPath);
                                    videoMergePathnew.setCutData(cutData);
                                    videoMergePathList.add(videoMergePathnew);
                                }
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            MyLog.i(TAG, "裁剪数据：" + GsonTools.getInstance().toJson(videoMergePathList));

            // The first segment's range, or null when no ranges were found. The check at the copy
            // decision tests size()==1 first, so this null is never dereferenced.
            CutData mCutData = videoMergePathList.isEmpty() ? null : videoMergePathList.get(0).getCutData();

            // Second pass: gives each element new start and end times on the shared timeline. It
            // also shifts caption and drawing times by the element's original start.
            for (int x = 0; x < mKnowledgeDBs.size(); x++) {

                KnowledgeDB db = mKnowledgeDBs.get(x);
                try {
                    List<KnowledgeElementsDB> knowledgeElementsDBsList = ControlDb.getInstance().getKnowledgeElementsDBList(db.getKey());
                    for (KnowledgeElementsDB mKnowledgeElementsDB : knowledgeElementsDBsList) {
                        // initStime must be read before setsTime below overwrites it. suuuTime is
                        // its negative, so adding it makes caption and drawing times relative to
                        // where the element began. Example: an element that started at 12.5 s
                        // moves a caption at 13.0 s to 0.5 s.
                        double initStime = mKnowledgeElementsDB.getsTime();
                        double suuuTime = 0 - initStime;
                        // Element length in milliseconds, as reported by ControlDb. It advances
                        // the timeline cursor and the logged running total.
                        long duration = ControlDb.getInstance().getKnowledgeElementsDuration(mKnowledgeElementsDB);
                        // Example: a first element of 4200 ms gets 0.0–4.2 s, and a second element
                        // of 3150 ms then gets 4.2–7.35 s, because sTime becomes 4200 and eTime
                        // becomes 7350.
                        long eTime = sTime + duration;
                        // The gap in seconds between the new rounded start and the original start.
                        // It is forced to 0 when the element's video is not the project's main
                        // recording under the app's video folder. It feeds only the log line
                        // below.
                        double subTime = Math.round(sTime / 1000.0d * 100) / 100.0 - mKnowledgeElementsDB.getsTime();
                        String oldVideoPath = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/video/" + mPhoneSwlDB.getVideoPath();
                        if (!mKnowledgeElementsDB.getVideoPath().equals(oldVideoPath)) {
                            subTime = 0;
                        }

                        MyLog.i(TAG, "dev subTime相差时间:" + subTime);
                        // Math.round(ms / 1000.0 * 100) / 100.0 turns milliseconds into seconds
                        // with two decimals. For example, 7356 ms gives 7.36.
                        double newStime = Math.round(sTime / 1000.0d * 100) / 100.0;
                        double newEtime = Math.round(eTime / 1000.0d * 100) / 100.0;
                        mKnowledgeElementsDB.setsTime(newStime);
                        mKnowledgeElementsDB.seteTime(newEtime);
                        sTime = eTime;
                        try {
                            // Ranges and captions share one try block, so malformed range JSON
                            // also skips the caption shift for this element.
                            JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getData());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CutData cutData = GsonTools.getInstance().fromJson(jsonArray.getString(i), CutData.class);
                                cutDataList.add(cutData);
                            }
                            if (!TextUtils.isEmpty(mKnowledgeElementsDB.getVttJson())) {
                                JSONArray arrayTvv = new JSONArray(mKnowledgeElementsDB.getVttJson());
                                List<VttJson> vtt_jsonList = new ArrayList<>();
                                for (int i = 0; i < arrayTvv.length(); i++) {
                                    VttJson mVtt_json = GsonTools.getInstance().fromJson(arrayTvv.getString(i), VttJson.class);
                                    MyLog.i(TAG, "dev vtt -- sTime old:" + mVtt_json.getsTime());
                                    MyLog.i(TAG, "dev vtt -------- eTime old:" + mVtt_json.geteTime());
                                    // Shifts each caption by suuuTime and rounds to two decimals.
                                    // Example: "13.004" with suuuTime -12.5 gives 0.504, then 50.4
                                    // rounds to 50, then 0.5. The result is stored back as a
                                    // string.
                                    double newVttStime = Math.round((Double.valueOf(mVtt_json.getsTime()) + suuuTime) * 100) / 100.0;
                                    double newVttEtime = Math.round((Double.valueOf(mVtt_json.geteTime()) + suuuTime) * 100) / 100.0;
                                    mVtt_json.setsTime(String.valueOf(newVttStime));
                                    mVtt_json.seteTime(String.valueOf(newVttEtime));
                                    vtt_jsonList.add(mVtt_json);
                                    MyLog.i(TAG, "dev vtt -- sTime new:" + newVttStime);
                                    MyLog.i(TAG, "dev vtt -------- eTime new:" + newVttEtime);
                                }
                                String newVTT = GsonTools.getInstance().toJson(vtt_jsonList);
                                mKnowledgeElementsDB.setVttJson(newVTT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Rebuilds slide drawing entries with shifted, rounded times; the times
                        // printed as old are already shifted. optDouble returns NaN for a missing
                        // key, and Math.round(NaN) is 0, so a missing time becomes 0.0. Each
                        // stroke is rebuilt through DrawPPTData.getDrawPPTData from its type and
                        // data strings.
                        if (!TextUtils.isEmpty(mKnowledgeElementsDB.getCanvasData())) {
                            try {
                                JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getCanvasData());
                                List<CanvasData> canvasDataList = new ArrayList<>();
                                for (int z = 0; z < jsonArray.length(); z++) {
                                    MyLog.i(TAG, "ppt绘制数据:" + jsonArray.getString(z));
                                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                                    double stime = canvasDataJson.optDouble("sTime")  + suuuTime;
                                    double etime = canvasDataJson.optDouble("eTime") + suuuTime;
                                    MyLog.i(TAG, "dev canvasData -- sTime old:" + stime);
                                    MyLog.i(TAG, "dev canvasData -------- eTime old:" + etime);
                                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");
                                    CanvasData canvasData = new CanvasData();
                                    double newSTime = Math.round(stime * 100) / 100.0;
                                    double newETime = Math.round(etime * 100) / 100.0;
                                    canvasData.setsTime(newSTime);
                                    canvasData.seteTime(newETime);
                                    MyLog.i(TAG, "dev canvasData -- sTime new:" + newSTime);
                                    MyLog.i(TAG, "dev canvasData -------- eTime new:" + newETime);
                                    List<DrawPPTData> data = new ArrayList<>();
                                    for (int i = 0; i < drawPPTDataJArray.length(); i++) {
                                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(i);
                                        String type = drawPPTDataJson.optString("type");
                                        String drawPPTdata = drawPPTDataJson.optString("data");
                                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                                        data.add(mDrawPPTData);
                                    }
                                    canvasData.setData(data);
                                    canvasDataList.add(canvasData);
                                }
                                String newCanvasDatas = GsonTools.getInstance().toJson(canvasDataList);
                                MyLog.i(TAG, "dev 新ppt绘制数据:" + newCanvasDatas);
                                mKnowledgeElementsDB.setCanvasData(newCanvasDatas);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Same shift and rebuild as the slide drawings above, applied to the
                        // drawings made over the video.
                        if (!TextUtils.isEmpty(mKnowledgeElementsDB.getVideoCanvasData())) {
                            try {
                                JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getVideoCanvasData());
                                List<CanvasData> canvasDataList = new ArrayList<>();
                                for (int z = 0; z < jsonArray.length(); z++) {
                                    MyLog.i(TAG, "ppt绘制数据:" + jsonArray.getString(z));
                                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                                    double stime = canvasDataJson.optDouble("sTime") + suuuTime;
                                    double etime = canvasDataJson.optDouble("eTime")  + suuuTime;
                                    MyLog.i(TAG, "dev canvasData -- sTime old:" + stime);
                                    MyLog.i(TAG, "dev canvasData -------- eTime old:" + etime);
                                    JSONArray drawVideoDataJArray = canvasDataJson.optJSONArray("data");
                                    CanvasData canvasData = new CanvasData();
                                    double newSTime = Math.round(stime * 100) / 100.0;
                                    double newETime = Math.round(etime * 100) / 100.0;
                                    canvasData.setsTime(newSTime);
                                    canvasData.seteTime(newETime);
                                    MyLog.i(TAG, "dev canvasData -- sTime new:" + newSTime);
                                    MyLog.i(TAG, "dev canvasData -------- eTime new:" + newETime);
                                    List<DrawPPTData> data = new ArrayList<>();
                                    for (int i = 0; i < drawVideoDataJArray.length(); i++) {
                                        JSONObject drawVideoDataJson = drawVideoDataJArray.getJSONObject(i);
                                        String type = drawVideoDataJson.optString("type");
                                        String drawVideodata = drawVideoDataJson.optString("data");
                                        DrawPPTData mDrawVideoData = DrawPPTData.getDrawPPTData(type, drawVideodata);
                                        data.add(mDrawVideoData);
                                    }
                                    canvasData.setData(data);
                                    canvasDataList.add(canvasData);
                                }
                                String newCanvasDatas = GsonTools.getInstance().toJson(canvasDataList);
                                MyLog.i(TAG, "dev 新video绘制数据:" + newCanvasDatas);
                                mKnowledgeElementsDB.setVideoCanvasData(newCanvasDatas);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Running total in milliseconds; it is only logged.
                        totalDuration += duration;
                        MyLog.i(TAG, "totalDuration :" + totalDuration);
                    }
                    // Knowledge rows with no elements are left out of knowledgeData, so they
                    // produce no Knowledge in either branch.
                    if (knowledgeElementsDBsList.size() > 0) {
                        knowledgeData.add(new Pair<>(db, knowledgeElementsDBsList));
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            // Progress reports 10 once the timing pass is done. The copy branch continues from 10
            // to 60 and then to 90, and the cut branch spreads 10 to 100.
            if (mOnProgressStatus != null) {
                mOnProgressStatus.OnProgressStatus(10);
            }
            MyLog.i(TAG, "dev cutDataList:" + cutDataList.size());
            // Takes the whole-copy path only when there is exactly one merged segment, it starts
            // at 0, and its end matches the project duration. The end is integer-divided by 1000
            // on the long value, so 125999 ms counts as 125 and matches a duration of 125.
            if (videoMergePathList.size()==1 && mCutData.geteTime()/1000 == mPhoneSwlDB.getDuration() && mCutData.getsTime() == 0) {
                cuting = true;
                // Spaces are removed from the lesson name, and an empty name is replaced by a
                // random UUID. The name is only used through its MD5 in the file name.
                String fileName = mPhoneSwlDB.getSwl_name();
                if (!TextUtils.isEmpty(fileName) && fileName.contains(" ")) {
                    fileName = fileName.replace(" ", "");
                } else if(TextUtils.isEmpty(fileName)){
                    fileName = UUID.randomUUID().toString();
                }
                MyLog.i(TAG, "dev fileName:" + fileName);
                // Output is <storage>/clips/<MD5 of range JSON plus system time>/<MD5 of name>.ts.
                // Including the time gives each run its own directory.
                video_url = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/clips/" + FileTools.getMD5((GsonTools.getInstance().toJson(mCutData) + TimeTools.getSystemTime()).getBytes()) + "/" + FileTools.getMD5(fileName.getBytes()) + ".ts";
                // The copy runs asynchronously; its callback clears cuting, which ends the wait
                // loop below.
                FFmpegTools.CopyVideo(videoMergePathList.get(0).getPath(), video_url, new JNI.OnExecListener() {
                    @Override
                    public void onExecuted(int ret) {
                        MyLog.i(TAG, "拷贝视频:" + ret);
                        cuting = false;
                    }
                });
                // While waiting, progress counts up by one each second starting from 11. Once
                // count reaches 60 it keeps reporting 60. Example: after 5 s the reports so far
                // are 11 to 15.
                int count = 10;
                while (cuting) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count += 1;
                    if (count < 60) {
                        if (mOnProgressStatus != null) {
                            mOnProgressStatus.OnProgressStatus(count);
                        }
                    } else {
                        if (mOnProgressStatus != null) {
                            mOnProgressStatus.OnProgressStatus(60);
                        }
                    }
                }
                // The remaining 30 points are split evenly across knowledge rows. With 3 rows the
                // reports are 70, 80 and 90. With no rows the float division gives Infinity, but
                // the loop does not run.
                float growth = 30.0f / knowledgeData.size();
                float growthMin = 60.0f;
                for (int i = 0; i < knowledgeData.size(); i++) {
                    Pair<KnowledgeDB, List<KnowledgeElementsDB>> pair = knowledgeData.get(i);
                    List<KnowledgeElementsDB> knowledgeElementsDBList = pair.second;
                    // isCut false: each element's video path is replaced by the copied file, so
                    // clip cuepoints index into that single file. A null result is added to the
                    // list as is.
                    Knowledge mKnowledge = NewKnowledgeDBToKnowledge(mUserInfo, mCourse, pair.first, knowledgeElementsDBList, video_url, false, 0, 0, mOnProgressStatus);
                    knowledgeList.add(mKnowledge);
                    growthMin += growth;
                    if (mOnProgressStatus != null) {
                        mOnProgressStatus.OnProgressStatus(growthMin);
                    }
                }
            } else {
                // Cut branch: the span from 10 to 100 is divided evenly among knowledge rows. Each
                // row's slice is further divided among its elements during cutting. Example: 3
                // rows get 10–40, 40–70 and 70–100.
                float growth = 90.0f / knowledgeData.size();
                float growthMin = 10.0f;
                for (int i = 0; i < knowledgeData.size(); i++) {
                    Pair<KnowledgeDB, List<KnowledgeElementsDB>> pair = knowledgeData.get(i);
                    List<KnowledgeElementsDB> knowledgeElementsDBList = pair.second;
                    Knowledge mKnowledge = NewKnowledgeDBToKnowledge(mUserInfo, mCourse, pair.first, knowledgeElementsDBList, video_url, true, growthMin, growth, mOnProgressStatus);
                    knowledgeList.add(mKnowledge);
                    growthMin += growth;
                }
            }

        }
        return knowledgeList;
    }

    /**
     * 生成本地微课
     *
     * @param title         标题
     * @param coursetype    课类型
     */
    public static LocalSwlDb addLocalSwlDb(String title,
                                           String createTime,
                                           String nickname,
                                           String userId,
                                           int isOpen,
                                           int isOpenQuestion,
                                           String image,
                                           String sn,
                                           String location,
                                           int subject,
                                           String mCourseid,
                                           String summary,
                                           List<Knowledge> mKnowledges,
                                           String coursetype,
                                           String courselevel,
                                           double price, PhoneSwlDB mPhoneSwlDB) {
        // A null list returns null and nothing is saved. An empty list still produces and saves a
        // row with an empty playlist.
        LocalSwlDb mLocalSwlDb = null;
        if (mKnowledges == null) {
            mLocalSwlDb = null;
        } else {
            mLocalSwlDb = new LocalSwlDb();
            mLocalSwlDb.setTitle(title);
            mLocalSwlDb.setCreate_time(createTime);
            mLocalSwlDb.setCreator_nickname(nickname);
            mLocalSwlDb.setCreator_uid(userId);
            mLocalSwlDb.setSn(sn);
            mLocalSwlDb.setImage(image);
            mLocalSwlDb.setIs_open(isOpen);
            mLocalSwlDb.setIs_open_topic(isOpenQuestion);
            mLocalSwlDb.setLocation(location);
            mLocalSwlDb.setSubject(subject);
            // Empty course type and level fall back to the defaults "预习课" and "0".
            coursetype = TextUtils.isEmpty(coursetype) ? "预习课" : coursetype;
            courselevel = TextUtils.isEmpty(courselevel) ? "0" : courselevel;
            mLocalSwlDb.setCoursetype(coursetype);
            mLocalSwlDb.setCourselevel(courselevel);
            List<Clips> allClipseList = new ArrayList<>();
            double duration = 0;
            int question_total = 0;
            List<String> kplist = new ArrayList<>();
            // Collects each knowledge id, sums the durations in seconds, gathers every clip in
            // order, and counts only non-empty question strings.
            for (int i = 0; i < mKnowledges.size(); i++) {
                Knowledge knowledge = mKnowledges.get(i);
                kplist.add(knowledge.getKlgid());
                duration += knowledge.getDuration();
                List<Clips> clipsList = knowledge.getClips();
                allClipseList.addAll(clipsList);
                for (int j = 0; j < clipsList.size(); j++) {
                    Clips clips = clipsList.get(j);
                    if (clips.getQuestion() != null) {
                        for (String q : clips.getQuestion()) {
                            if (!TextUtils.isEmpty(q)) {
                                question_total++;
                            }
                        }
                    }
                }
            }
            MyLog.i(TAG, "dev 问答：" + question_total);
            MyLog.i(TAG, "dev 知识点：" + mKnowledges.size());

            String ffconcatPath;
            File ffconcatPath_;
            File fileffconcat;
            String video_url = "";
            try {
                // The directory name is the MD5 of the JSON of all clips, so the same clip list
                // maps to the same directory. The playlist file inside is deleted and recreated,
                // so the append-mode stream below starts from an empty file.
                String md5 = FileTools.getMD5(GsonTools.getInstance().toJson(allClipseList).getBytes());
                ffconcatPath = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/localSwl/" + md5;
                ffconcatPath_ = new File(ffconcatPath);
                if (!ffconcatPath_.exists()) {
                    ffconcatPath_.mkdirs();
                }
                fileffconcat = new File(ffconcatPath + "/localSwl.m3u8");
                if (!fileffconcat.exists()) {
                    fileffconcat.createNewFile();
                } else {
                    fileffconcat.delete();
                    fileffconcat.createNewFile();
                }
                // The playlist path is recorded before writing. If writing later throws an
                // IOException, this path is still stored on the row.
                video_url = fileffconcat.getPath();
                MyLog.i(TAG, "保存视频路径m3u8：" + video_url);
                FileOutputStream fos = new FileOutputStream(fileffconcat, true);
                BufferedWriter outputBuff = new BufferedWriter(new OutputStreamWriter(fos));
                // TARGETDURATION is the longest clip duration, written as Java prints a double,
                // such as 12.5 or 8.0.
                double durationMax = 0;
                for (Clips clips : allClipseList) {
                    if (durationMax < clips.getDuration()) {
                        durationMax = clips.getDuration();
                    }
                }
                outputBuff.write("#EXTM3U\n");
                outputBuff.write("#EXT-X-VERSION:3\n");
                outputBuff.write("#EXT-X-TARGETDURATION:" + durationMax + "\n");
                outputBuff.write("#EXT-X-MEDIA-SEQUENCE:0\n");
                outputBuff.write("#EXT-X-PLAYLIST-TYPE:VOD\n");
                // Each clip gets an EXTINF line with its own duration, then its stream file path,
                // then a discontinuity tag. The tag marks that the next entry is a separate file
                // whose timestamps do not continue.
                for (Clips clips : allClipseList) {
                    String str = "#EXTINF:" + clips.getDuration() + ",\n";
                    outputBuff.write(str);
                    String str1 = clips.getContent().getResource() + "\n";
                    outputBuff.write(str1);
                    outputBuff.write("#EXT-X-DISCONTINUITY\n");
                }
                outputBuff.write("#EXT-X-ENDLIST\n");
                outputBuff.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mLocalSwlDb.setDuration(duration);
            mLocalSwlDb.setQuestion_total(question_total);
            mLocalSwlDb.setKlg_total(mKnowledges.size());
            mLocalSwlDb.setSummary(summary);
            mLocalSwlDb.setKplist(GsonTools.getInstance().toJson(kplist));
            mLocalSwlDb.setCourseid(mCourseid);
            mLocalSwlDb.setVideo_url(video_url);
            mLocalSwlDb.setPrice(price);
            // The hash id is the MD5 of the row's JSON as filled so far. The make times and MP4
            // path set below are added after hashing, so they do not affect it.
            String md5 = FileTools.getMD5(GsonTools.getInstance().toJson(mLocalSwlDb).getBytes());
            mLocalSwlDb.setHashid(md5);
            mLocalSwlDb.setMakeTime(mPhoneSwlDB.getMakeTime());
            mLocalSwlDb.setMakeVideoTime(mPhoneSwlDB.getMakeVideoTime());
            mLocalSwlDb.setMp4Path(mPhoneSwlDB.getMp4Video());
            try {
                // A save failure is only logged; the row is still returned.
                ControlDb.getInstance().saveLocalSwlDb(mLocalSwlDb);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return mLocalSwlDb;
    }

    /**
     * 本地知识点及其知识元转换为Knowledge并保存
     */
    public static Knowledge NewKnowledgeDBToKnowledge(UserInfo mUserInfo, LocalCourseDb mCourse, KnowledgeDB mKnowledgeDB, List<KnowledgeElementsDB> knowledgeElementsDBs, String videoURL, boolean isCut, float growthMin, float growth, OnProgressStatus mOnProgressStatus) {
        // Builds one Knowledge from a knowledge row and its elements, turning each element into a
        // clip either by cutting or by reusing the copied video.
        Knowledge mKnowledge = new Knowledge();
        // Only the copy branch sets a knowledge-level video URL and name. In cut mode each clip
        // carries its own merged file instead.
        if (!isCut) {
            if (!TextUtils.isEmpty(videoURL)) {
                mKnowledge.setVideo_url(videoURL);
                File file = new File(videoURL);
                mKnowledge.setVideo_name(file.getName());
            }
        }
        mKnowledge.setTitle(mKnowledgeDB.getTitle());
        mKnowledge.setSwpid(mKnowledgeDB.getDirect_id());
        mKnowledge.setSwptitle(mKnowledgeDB.getTitle());
        mKnowledge.setAssist_name(mKnowledgeDB.getPdfPath());
        mKnowledge.setAssist_url(mKnowledgeDB.getPdfPath());
        mKnowledge.setCreate_time(mKnowledgeDB.getCreate_time());
        mKnowledge.setCreator_nickname(mKnowledgeDB.getCreator_nickname());
        mKnowledge.setCreator_uid(mKnowledgeDB.getCreator_uid());
        mKnowledge.setLocation(mKnowledgeDB.getLocation());
        mKnowledge.setHide(mKnowledgeDB.getHide());
        mKnowledge.setPrice(mKnowledgeDB.getPrice());
        mKnowledge.setIs_open(mKnowledgeDB.getIsPublic());
        // Organisation kinds "4" and "5" take the subject from the course and also copy
        // subject_category. Every other kind takes the subject from the knowledge row.
        if (mUserInfo.getOrgankind().equals("4") || mUserInfo.getOrgankind().equals("5")) {
            mKnowledge.setGrade(mKnowledgeDB.getGrade());
            mKnowledge.setSubject(mCourse.getSubject());
            mKnowledge.setSubject_category(mKnowledgeDB.getSubject_category());
        } else {
            mKnowledge.setGrade(mKnowledgeDB.getGrade());
            mKnowledge.setSubject(mKnowledgeDB.getSubject());
        }
        mKnowledge.setSn(mUserInfo.getNodeSn());
        mKnowledge.setDescription(mKnowledgeDB.getDescription());
        // The id is blank while the object is hashed, so the MD5 below covers every other field
        // but not the id itself.
        mKnowledge.setKlgid("");
        List<Clips> clipses = new ArrayList<>();
        mKnowledge.setClips(clipses);
        double duration = 0;
        if (knowledgeElementsDBs != null) {
            // Splits this knowledge's progress slice across its elements. Example: a slice of 30
            // with 4 elements gives 7.5 each, and growthMin advances by that much after each cut.
            float growth_ = growth / knowledgeElementsDBs.size();
            for (int i=0; i<knowledgeElementsDBs.size(); i++) {
                KnowledgeElementsDB mKnowledgeElementsDB = knowledgeElementsDBs.get(i);
                Clips clip;
                if (isCut) {
                    clip = CutKnowledgeElementsDBtoClips(mKnowledgeElementsDB, growthMin, growth_, mOnProgressStatus);
                    growthMin += growth_;
                } else {
                    // Copy mode overwrites the element's video path on the passed object before
                    // building the clip, so the clip's resource points at the copied file.
                    mKnowledgeElementsDB.setVideoPath(videoURL);
                    clip = NewKnowledgeElementsDBtoClips(mKnowledgeElementsDB);
                }
                // A failed cut returns null. That element is dropped, and its duration is not
                // counted.
                if (clip != null) {
                    duration += clip.getDuration();
                    clipses.add(clip);
                }
            }
        }
        // When no clip survives, the method returns null and saves nothing.
        if (clipses.size() <= 0) {
            mKnowledge = null;
        } else {
            mKnowledge.setDuration(duration);
            // klgid is the MD5 of the JSON taken while the id was still blank. The JSON is then
            // rebuilt with the id filled in and stored under that id.
            String json = GsonTools.getInstance().toJson(mKnowledge);
            String md5 = FileTools.getMD5(json.getBytes());
            mKnowledge.setKlgid(md5);
            String jsonKnowledge = GsonTools.getInstance().toJson(mKnowledge);
            MyLog.i(TAG, "jsonKnowledge:" + jsonKnowledge);
            LocalKnowledgeDb localKnowledgeDb = new LocalKnowledgeDb();
            localKnowledgeDb.setHashid(mKnowledge.getKlgid());
            localKnowledgeDb.setLocalData(jsonKnowledge);
            try {
                ControlDb.getInstance().saveLocalKnowledgeDb(localKnowledgeDb);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Saves the listing row that getLocalChapterList later looks up by the same hash id.
            addLocalknowledgeInfoDb(mKnowledge, mKnowledgeDB);
        }
        return mKnowledge;
    }


    /**
     * 配置本地知识点信息
     */
    public static LocalknowledgeInfoDb addLocalknowledgeInfoDb(Knowledge mKnowledge, KnowledgeDB mKnowledgeDB) {
        // The hash id ties this listing row to the LocalKnowledgeDb row that holds the full JSON.
        // projectid records the source project's direct id.
        LocalknowledgeInfoDb mLocalknowledgeInfoDb = new LocalknowledgeInfoDb();
        mLocalknowledgeInfoDb.setCreator_uid(mKnowledge.getCreator_uid());
        mLocalknowledgeInfoDb.setCreator_nickname(mKnowledge.getCreator_nickname());
        mLocalknowledgeInfoDb.setCreate_time(mKnowledge.getCreate_time());
        mLocalknowledgeInfoDb.setTitle(mKnowledge.getTitle());
        mLocalknowledgeInfoDb.setHashid(mKnowledge.getKlgid());
        mLocalknowledgeInfoDb.setThumbnail(mKnowledgeDB.getImage());
        mLocalknowledgeInfoDb.setPrice(mKnowledgeDB.getPrice());
        mLocalknowledgeInfoDb.setProjectid(mKnowledgeDB.getDirect_id());
        mLocalknowledgeInfoDb.setIsPublic(mKnowledgeDB.getIsPublic());
        try {
            ControlDb.getInstance().saveLocalknowledgeInfoDb(mLocalknowledgeInfoDb);
        } catch (DbException e) {
            // A save failure is only logged; the unsaved row is still returned.
            e.printStackTrace();
        }
        return mLocalknowledgeInfoDb;
    }


    /**
     * Builds a stream clip from an element without touching the video file. Duration is converted
     * from milliseconds to seconds. The clip gets its questions, audio-only flag, captions, one
     * cuepoint spanning the element's own start and end, and drawing data with negative times
     * clamped to 0.
     */
    public static Clips NewKnowledgeElementsDBtoClips(KnowledgeElementsDB knowledgeElementsDB) {
        StreamContent mStreamContent = new StreamContent();
        Clips clips = new Clips();
        clips.setTitle(knowledgeElementsDB.getTitle());
        clips.setDuration(((double) ControlDb.getInstance().getKnowledgeElementsDuration(knowledgeElementsDB)) / 1000);
        clips.setThumbnail(knowledgeElementsDB.getThumbnail());
        clips.setType("stream");
        clips.setTimeline(null);
        clips.setContent(mStreamContent);

        List<String> strings = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            // A valid JSON array gives one question per entry. If parsing fails, the raw text
            // becomes a single question, unless it is empty or "[]".
            jsonArray = new JSONArray(knowledgeElementsDB.getQuestion());
            for (int i = 0; i < jsonArray.length(); i++) {
                strings.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            if (!TextUtils.isEmpty(knowledgeElementsDB.getQuestion())) {
                if (!knowledgeElementsDB.getQuestion().equals("[]")) {
                    strings.add(knowledgeElementsDB.getQuestion());
                }
            }
        }
        MyLog.i(TAG, "转换的问答：" + GsonTools.getInstance().toJson(strings));
        clips.setQuestion(strings);
        // A numeric type equal to 2 marks the stream audio-only. Any other number, or non-numeric
        // text, gives false.
        if (NumberTools.isNum(knowledgeElementsDB.getType())) {
            mStreamContent.setAudio_only(Integer.valueOf(knowledgeElementsDB.getType()) == 2);
        } else {
            mStreamContent.setAudio_only(false);
        }

        List<Caption> caption = new ArrayList<>();
        mStreamContent.setCaption(caption);
        if (!TextUtils.isEmpty(knowledgeElementsDB.getVttJson())) {
            try {
                JSONArray arrayTvv = new JSONArray(knowledgeElementsDB.getVttJson());
                for (int i = 0; i < arrayTvv.length(); i++) {
                    VttJson mVtt_json = GsonTools.getInstance().fromJson(arrayTvv.getString(i), VttJson.class);
                    Style mStyle = new Style();
                    mStyle.setColor(mVtt_json.getColor());
                    mStyle.setSize(mVtt_json.getSize());
                    mStyle.setFont("");
                    Caption mCaption = new Caption();
                    mCaption.setStyle(mStyle);
                    mCaption.setStart(Double.valueOf(mVtt_json.getsTime()));
                    mCaption.setEnd(Double.valueOf(mVtt_json.geteTime()));
                    mCaption.setText(mVtt_json.getContent());
                    caption.add(mCaption);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mStreamContent.setResource(knowledgeElementsDB.getVideoPath());
        Slide slide = new Slide();
        mStreamContent.setSlide(slide);
        List<Cuepoint> cuepoint = new ArrayList<>();
        slide.setCuepoint(cuepoint);
        // The slide file is set to the PDF path only when the element has an image resource.
        // Otherwise it is an empty string.
        if (TextUtils.isEmpty(knowledgeElementsDB.getResource())) {
            slide.setFile("");
        } else {
            slide.setFile(knowledgeElementsDB.getPdfPath());
        }
        Cuepoint mCuepoint = new Cuepoint();
        MyLog.i(TAG, "dev 知识元时长 old ：" + clips.getDuration());
        double subStime = knowledgeElementsDB.getsTime();
        double subEtime = knowledgeElementsDB.geteTime();
        MyLog.i(TAG, "dev subStime ：" + subStime);
        MyLog.i(TAG, "dev subEtime ：" + subEtime);
        // After LocalKplistToCloudKplist these are the rebased timeline seconds, which index into
        // the single copied video used in copy mode.
        mCuepoint.setStart(subStime);
        mCuepoint.setEnd(subEtime);
        PPTVpercent mPPTVpercent = new PPTVpercent();
        // The video percentage is stored as a string, and the image path comes from the element's
        // resource field.
        mPPTVpercent.setVpercent(knowledgeElementsDB.getVpercent() + "");
        mPPTVpercent.setImgPath(knowledgeElementsDB.getResource());
        mCuepoint.setParams(mPPTVpercent);
        mCuepoint.setPage_number(knowledgeElementsDB.getPage());
        cuepoint.add(mCuepoint);

        List<CanvasData> canvasDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(knowledgeElementsDB.getCanvasData())) {
            MyLog.i(TAG, "dev canvasDatas -- old:" + knowledgeElementsDB.getCanvasData());
            JSONArray dataArray = null;
            try {
                dataArray = new JSONArray(knowledgeElementsDB.getCanvasData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dataArray != null) {
                for (int z = 0; z < dataArray.length(); z++) {
                    try {
                        CanvasData canvasData = GsonTools.getInstance().fromJson(dataArray.getString(z), CanvasData.class);
                        double sTime = canvasData.getsTime();
                        double eTime = canvasData.geteTime();
                        // Rebasing by the element's original start can push early drawings below
                        // zero. Such times are clamped, so -0.3 becomes 0.
                        if (sTime < 0){
                            sTime = 0;
                        }
                        if (eTime < 0){
                            eTime = 0;
                        }
                        canvasData.setsTime(sTime);
                        canvasData.seteTime(eTime);
                        canvasDatas.add(canvasData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MyLog.i(TAG, "dev canvasDatas -- new:" + GsonTools.getInstance().toJson(canvasDatas));
        clips.setCanvasData(canvasDatas);


        List<CanvasData> canvasVideoDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(knowledgeElementsDB.getVideoCanvasData())) {
            MyLog.i(TAG, "dev canvasDatas video -- old:" + knowledgeElementsDB.getVideoCanvasData());
            JSONArray dataArray = null;
            try {
                dataArray = new JSONArray(knowledgeElementsDB.getVideoCanvasData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dataArray != null) {
                for (int z = 0; z < dataArray.length(); z++) {
                    try {
                        CanvasData canvasData = GsonTools.getInstance().fromJson(dataArray.getString(z), CanvasData.class);
                        double sTime = canvasData.getsTime();
                        double eTime = canvasData.geteTime();
                        // Same clamping for the drawings made over the video; both start and end
                        // are raised to 0 when negative.
                        if (sTime < 0){
                            sTime = 0;
                        }
                        if (eTime < 0){
                            eTime = 0;
                        }
                        canvasData.setsTime(sTime);
                        canvasData.seteTime(eTime);
                        canvasVideoDatas.add(canvasData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MyLog.i(TAG, "dev canvasDatas video -- new:" + GsonTools.getInstance().toJson(canvasVideoDatas));
        clips.setVideoCanvasData(canvasVideoDatas);
        return clips;
    }


    /**
     * 按裁剪数据在I帧处裁剪知识元视频并合成为一段
     */
    public static Clips CutKnowledgeElementsDBtoClips(KnowledgeElementsDB knowledgeElementsDB, float growthMin, float growth, OnProgressStatus mOnProgressStatus) {
        // Progress counter for the merge wait. It starts at this element's slice start.
        float count = growthMin;
        StreamContent mStreamContent = new StreamContent();
        Clips clips = new Clips();
        clips.setTitle(knowledgeElementsDB.getTitle());
        // Initial duration from ControlDb, in seconds. It is replaced later by the measured length
        // of the merged file.
        clips.setDuration(((double) ControlDb.getInstance().getKnowledgeElementsDuration(knowledgeElementsDB)) / 1000);
        clips.setThumbnail(knowledgeElementsDB.getThumbnail());
        clips.setType("stream");
        clips.setTimeline(null);
        clips.setContent(mStreamContent);

        List<String> strings = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(knowledgeElementsDB.getQuestion());
            for (int i = 0; i < jsonArray.length(); i++) {
                strings.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            if (!TextUtils.isEmpty(knowledgeElementsDB.getQuestion())) {
                if (!knowledgeElementsDB.getQuestion().equals("[]")) {
                    strings.add(knowledgeElementsDB.getQuestion());
                }
            }
        }
        MyLog.i(TAG, "转换的问答：" + GsonTools.getInstance().toJson(strings));
        clips.setQuestion(strings);
        if (NumberTools.isNum(knowledgeElementsDB.getType())) {
            mStreamContent.setAudio_only(Integer.valueOf(knowledgeElementsDB.getType()) == 2);
        } else {
            mStreamContent.setAudio_only(false);
        }

        List<Caption> caption = new ArrayList<>();
        mStreamContent.setCaption(caption);
        if (!TextUtils.isEmpty(knowledgeElementsDB.getVttJson())) {
            try {
                JSONArray arrayTvv = new JSONArray(knowledgeElementsDB.getVttJson());
                for (int i = 0; i < arrayTvv.length(); i++) {
                    VttJson mVtt_json = GsonTools.getInstance().fromJson(arrayTvv.getString(i), VttJson.class);
                    Style mStyle = new Style();
                    mStyle.setColor(mVtt_json.getColor());
                    mStyle.setSize(mVtt_json.getSize());
                    mStyle.setFont("");
                    Caption mCaption = new Caption();
                    mCaption.setStyle(mStyle);
                    mCaption.setStart(Double.valueOf(mVtt_json.getsTime()));
                    mCaption.setEnd(Double.valueOf(mVtt_json.geteTime()));
                    mCaption.setText(mVtt_json.getContent());
                    caption.add(mCaption);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Parses this element's cut ranges; a bad entry is skipped and the rest are kept.
        JSONArray cutDataArray = null;
        List<CutData> cutDatas = new ArrayList<>();
        try {
            cutDataArray = new JSONArray(knowledgeElementsDB.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cutDataArray != null) {
            for (int i = 0; i < cutDataArray.length(); i++) {
                try {
                    CutData cutData = GsonTools.getInstance().fromJson(cutDataArray.getString(i), CutData.class);
                    cutDatas.add(cutData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        MyLog.i(TAG, "dev 要去裁剪的视频路径：" + knowledgeElementsDB.getVideoPath());
        List<Integer> framArray = null;
        try {
            // Frame list read from the source video. getIframes maps a millisecond time onto it
            // and returns -1 when it finds no match, which the fallbacks below handle.
            framArray = FFmpegTools.readVideoframes(BelmerexEngineImpl.mContext, knowledgeElementsDB.getVideoPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Source length in seconds. It is multiplied by 1000 to give the fallback end when an end
        // time finds no frame.
        float durtionOld = FFmpegTools.getVideoDuration(knowledgeElementsDB.getVideoPath());
        MyLog.i(TAG, "durtionOld :" + durtionOld);
        // An empty or unreadable frame list sends the method to its final else branch, which
        // returns null.
        if (framArray != null && framArray.size() != 0) {
            List<String> cutPaths = new ArrayList<>();
            final List<CutData> newCutDatas = new ArrayList<>();
            // Joins ranges where one ends exactly where the next starts, changing the parsed
            // CutData objects in place. Example: 0–3000 and 3000–7000 become 0–7000, while 0–3000
            // and 4000–7000 stay two ranges.
            for (int i = 0; i < cutDatas.size(); i++) {
                CutData cutData = cutDatas.get(i);
                if (newCutDatas.size() <= 0) {
                    newCutDatas.add(cutData);
                } else {
                    CutData mCutData = newCutDatas.get(newCutDatas.size() - 1);
                    if (mCutData.geteTime() == cutData.getsTime()) {
                        mCutData.seteTime(cutData.geteTime());
                    } else {
                        newCutDatas.add(cutData);
                    }
                }
            }
            MyLog.i(TAG, "原始裁剪数据：" + GsonTools.getInstance().toJson(cutDatas));
            MyLog.i(TAG, "优化后裁剪数据：" + GsonTools.getInstance().toJson(newCutDatas));
            for (int i = 0; i < newCutDatas.size(); i++) {
                CutData cutData = newCutDatas.get(i);
                long stime = cutData.getsTime();
                long etime = cutData.geteTime();
                // Both ends are snapped through getIframes, with the long milliseconds cast to
                // int.
                long newstime = FFmpegTools.getIframes(framArray, (int) stime);
                long newetime = FFmpegTools.getIframes(framArray, (int) etime);
                MyLog.i(TAG, "dev oldstime:" + stime);
                MyLog.i(TAG, "dev oldetime:" + etime);
                // An unmatched start falls back to 0, and an unmatched end falls back to the full
                // source length in milliseconds.
                if (newstime != -1) {
                    cutData.setsTime(newstime);
                } else {
                    cutData.setsTime(0);
                }
                if (newetime != -1) {
                    cutData.seteTime(newetime);
                } else {
                    cutData.seteTime((long) (durtionOld * 1000));
                }
                // When snapping leaves start at or past end and the start equals the last frame
                // entry, start is reset to 0 so the cut covers the video from the beginning. Other
                // cases where start is at or past end pass through unchanged.
                if (cutData.getsTime() >= cutData.geteTime()) {
                    if (cutData.getsTime() == framArray.get(framArray.size() - 1)) {
                        cutData.setsTime(0);
                    }
                }
                MyLog.i(TAG, "dev newstime--1:" + cutData.getsTime());
                MyLog.i(TAG, "dev newetime--1:" + cutData.geteTime());
                String inputPath = knowledgeElementsDB.getVideoPath();

                // Spaces are removed from the title, which only feeds the directory hash. A null
                // title concatenates as "null".
                String fileName = knowledgeElementsDB.getTitle();
                if (!TextUtils.isEmpty(fileName) && fileName.contains(" ")) {
                    fileName = fileName.replace(" ", "");
                }
                // Segment i is written to <storage>/clips/<MD5>/i.ts. The hash reads newCutDatas
                // while this loop is still snapping its entries, so it reflects the ranges changed
                // up to index i. cutPaths stores each full path, so the merge finds every segment
                // wherever it was written.
                String outFiles = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/clips/" + FileTools.getMD5((GsonTools.getInstance().toJson(newCutDatas) + fileName).getBytes());
                String outputPath = outFiles + "/" + i + ".ts";
                File fileOut = new File(outFiles);
                if (!fileOut.exists()) {
                    fileOut.mkdirs();
                }
                MyLog.i(TAG, "inputPath:" + inputPath);
                MyLog.i(TAG, "outputPath:" + outputPath);
                cutPaths.add(outputPath);
                // Cut times are passed as seconds in strings, so 4200 ms becomes "4.2". The return
                // code is only logged; success is judged by whether the output file exists.
                int ret = JNI.tsparserCut_(BelmerexEngineImpl.mContext, inputPath, outputPath, String.valueOf(cutData.getsTime() / 1000.0), String.valueOf(cutData.geteTime() / 1000.0));
                MyLog.i(TAG, "dev 裁剪结果：" + ret);
                File file = new File(outputPath);
                // A missing segment ends the element with null. Segments already written for it
                // stay on disk.
                if (!file.exists()) {
                    MyLog.e(TAG, "文件不存在");
                    return null;
                }
            }
            /** 合并视频 */
            cuting = true;
            // Merge phase: cuting was just set true, and the title is stripped of spaces again for
            // the output directory hash.
            String fileName = knowledgeElementsDB.getTitle();
            if (!TextUtils.isEmpty(fileName) && fileName.contains(" ")) {
                fileName = fileName.replace(" ", "");
            }
            // A random UUID in the hash gives each merge a new directory. The file name is the MD5
            // of the clip title.
            final String outputPath = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/clips/" + FileTools.getMD5((GsonTools.getInstance().toJson(newCutDatas) + fileName + UUID.randomUUID().toString()).getBytes()) + "/" + FileTools.getMD5(clips.getTitle().getBytes()) + ".ts";
            MyLog.i(TAG, "合成视频outputPath:" + outputPath);
            try {
                // The concat list is written to one fixed path under the app's video folder and
                // deleted in the callback.
                final String textPath = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/video/textPath.txt";
                FFmpegTools.MergeVideo(cutPaths, outputPath, textPath, new JNI.OnExecListener() {
                    @Override
                    public void onExecuted(int ret) {
                        MyLog.i(TAG, "合成视频:" + ret);
                        File file = new File(textPath);
                        file.delete();
                        cuting = false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // If starting the merge throws, the flag is cleared so the wait loop below ends at
                // once.
                cuting = false;
            }
            // Reports progress from the slice start upward by 1 per second, then holds at the
            // slice end. Example: growthMin 40 and growth 7.5 give 40, 41, … 47, then 47.5 on
            // every later tick.
            while (cuting) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (count < growthMin + growth) {
                    if (mOnProgressStatus != null) {
                        mOnProgressStatus.OnProgressStatus(count);
                    }
                    count += 1;
                } else {
                    if (mOnProgressStatus != null) {
                        mOnProgressStatus.OnProgressStatus((float)(growthMin+growth));
                    }
                }
            }
            // A missing merged file ends the element with null. The segment files are then not
            // deleted.
            if (!new File(outputPath).exists()) {
                MyLog.e(TAG, "合成视频不存在");
                return null;
            }
            // The segments are removed only after a successful merge, because the merged file now
            // holds their content.
            for (String cutData : cutPaths) {
                File file = new File(cutData);
                if (file.exists()) {
                    file.delete();
                }
            }
            mStreamContent.setResource(outputPath);
            Slide slide = new Slide();
            mStreamContent.setSlide(slide);
            List<Cuepoint> cuepoint = new ArrayList<>();
            slide.setCuepoint(cuepoint);
            if (TextUtils.isEmpty(knowledgeElementsDB.getResource())) {
                slide.setFile("");
            } else {
                slide.setFile(knowledgeElementsDB.getPdfPath());
            }
            Cuepoint mCuepoint = new Cuepoint();
            // The merged file holds only this element, so the cuepoint runs from 0 to the measured
            // file length in seconds. That length also replaces the clip duration.
            double duration = FFmpegTools.getVideoDuration(mStreamContent.getResource());
            MyLog.i(TAG, "dev 知识元时长 old ：" + clips.getDuration());
            double subStime = 0;
            double subEtime = duration;
            mCuepoint.setStart(subStime);
            mCuepoint.setEnd(subEtime);
            clips.setDuration(duration);
            MyLog.i(TAG, "dev 知识元时长 new ：" + duration);
            PPTVpercent mPPTVpercent = new PPTVpercent();
            mPPTVpercent.setVpercent(knowledgeElementsDB.getVpercent() + "");
            mPPTVpercent.setImgPath(knowledgeElementsDB.getResource());
            mCuepoint.setParams(mPPTVpercent);
            mCuepoint.setPage_number(knowledgeElementsDB.getPage());
            cuepoint.add(mCuepoint);

            // Slide drawings are clamped exactly as in NewKnowledgeElementsDBtoClips; their times
            // are not changed further by the cut.
            List<CanvasData> canvasDatas = new ArrayList<>();
            if (!TextUtils.isEmpty(knowledgeElementsDB.getCanvasData())) {
                MyLog.i(TAG, "dev canvasDatas -- old:" + knowledgeElementsDB.getCanvasData());
                JSONArray dataArray = null;
                try {
                    dataArray = new JSONArray(knowledgeElementsDB.getCanvasData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataArray != null) {
                    for (int z = 0; z < dataArray.length(); z++) {
                        try {
                            CanvasData canvasData = GsonTools.getInstance().fromJson(dataArray.getString(z), CanvasData.class);
                            double sTime = canvasData.getsTime();
                            double eTime = canvasData.geteTime();
                            if (sTime < 0){
                                sTime = 0;
                            }
                            if (eTime < 0){
                                eTime = 0;
                            }
                            canvasData.setsTime(sTime);
                            canvasData.seteTime(eTime);
                            canvasDatas.add(canvasData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            MyLog.i(TAG, "dev canvasDatas -- new:" + GsonTools.getInstance().toJson(canvasDatas));
            clips.setCanvasData(canvasDatas);


            // Video drawings are clamped the same way before being attached to the clip.
            List<CanvasData> canvasVideoDatas = new ArrayList<>();
            if (!TextUtils.isEmpty(knowledgeElementsDB.getVideoCanvasData())) {
                MyLog.i(TAG, "dev canvasDatas video -- old:" + knowledgeElementsDB.getVideoCanvasData());
                JSONArray dataArray = null;
                try {
                    dataArray = new JSONArray(knowledgeElementsDB.getVideoCanvasData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataArray != null) {
                    for (int z = 0; z < dataArray.length(); z++) {
                        try {
                            CanvasData canvasData = GsonTools.getInstance().fromJson(dataArray.getString(z), CanvasData.class);
                            double sTime = canvasData.getsTime();
                            double eTime = canvasData.geteTime();
                            if (sTime < 0){
                                sTime = 0;
                            }
                            if (eTime < 0){
                                eTime = 0;
                            }
                            canvasData.setsTime(sTime);
                            canvasData.seteTime(eTime);
                            canvasVideoDatas.add(canvasData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            MyLog.i(TAG, "dev canvasDatas video -- new:" + GsonTools.getInstance().toJson(canvasVideoDatas));
            clips.setVideoCanvasData(canvasVideoDatas);
        } else {
            MyLog.e(TAG, "没有获取到i帧");
            return null;
        }
        return clips;
    }

    /**
     * 获取本地章节列表
     */
    public static List<Chapter> getLocalChapterList(String courseid) {
        // Returns null if the row query fails and an empty list if the course has no rows. A
        // failed course lookup only leaves the grade unset.
        List<Chapter> chapterList = new ArrayList<>();//章节列表
        List<LocalSwlDb> localSwlDbList = null;
        try {
            localSwlDbList = ControlDb.getInstance().getLocalSwlDbList(courseid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        LocalCourseDb mCourse = null;
        try {
            mCourse = ControlDb.getInstance().getLocalCourseDb(courseid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (localSwlDbList == null) {
            chapterList = null;
        } else {
            for (int i = 0; i < localSwlDbList.size(); i++) {
                LocalSwlDb mLocalSwlDb = localSwlDbList.get(i);
                Chapter mChapter = new Chapter();//章节
                mChapter.setLocal(true);
                mChapter.setTitle(mLocalSwlDb.getTitle());
                mChapter.setSummary(mLocalSwlDb.getSummary());
                mChapter.setPoster(mLocalSwlDb.getImage());
                mChapter.setCourseid(mLocalSwlDb.getCourseid());
                mChapter.setCreate_time(mLocalSwlDb.getCreate_time());
                mChapter.setCreator_nickname(mLocalSwlDb.getCreator_nickname());
                mChapter.setCreator_uid(mLocalSwlDb.getCreator_uid());
                mChapter.setDuration(mLocalSwlDb.getDuration());
                mChapter.setIs_open(mLocalSwlDb.getIs_open());
                mChapter.setIs_open_topic(mLocalSwlDb.getIs_open_topic());
                mChapter.setKlg_total(mLocalSwlDb.getKlg_total());
                mChapter.setSubject(mLocalSwlDb.getSubject());
                mChapter.setCoursetype(mLocalSwlDb.getCoursetype());
                // Course level is converted to an int only when it is numeric text; otherwise it
                // is 0.
                if (!TextUtils.isEmpty(mLocalSwlDb.getCourselevel()) && NumberTools.isNum(mLocalSwlDb.getCourselevel())) {
                    mChapter.setCourselevel(Integer.valueOf(mLocalSwlDb.getCourselevel()));
                } else {
                    mChapter.setCourselevel(0);
                }
                if (mCourse != null) {
                    mChapter.setGrade(mCourse.getGrade());
                }
                mChapter.setQuestion_total(mLocalSwlDb.getQuestion_total());
                mChapter.setVideo_url(mLocalSwlDb.getVideo_url());

                mChapter.setSwlid(mLocalSwlDb.getHashid());
                //知识点列表
                List<Kplist> kplist = new ArrayList<>();
                // The kplist JSON holds the knowledge hash ids written by addLocalSwlDb, each used
                // to load a listing row and the stored Knowledge JSON.
                JSONArray localKpArray = null;
                try {
                    localKpArray = new JSONArray(mLocalSwlDb.getKplist());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                double duration = 0;
                if (localKpArray != null) {
                    for (int j = 0; j < localKpArray.length(); j++) {
                        try {
                            String localKpId = localKpArray.getString(j);
                            LocalknowledgeInfoDb localknowledgeInfoDbs = ControlDb.getInstance().getLocalknowledgeInfoDb(localKpId);
                            Kplist mKplist = new Kplist();
                            // The entry is added before it is filled. If a lookup throws partway
                            // through, a partly filled entry stays in the list.
                            kplist.add(mKplist);
                            mKplist.setTitle(localknowledgeInfoDbs.getTitle());
                            mKplist.setCreator_uid(localknowledgeInfoDbs.getCreator_uid());
                            mKplist.setCreate_time(localknowledgeInfoDbs.getCreate_time());
                            mKplist.setCreator_nickname(localknowledgeInfoDbs.getCreator_nickname());
                            mKplist.setIsPublic(localknowledgeInfoDbs.getIsPublic());
                            mKplist.setPrice((int) localknowledgeInfoDbs.getPrice());
                            mKplist.setRefcount(localknowledgeInfoDbs.getRefcount());
                            mKplist.setImage(localknowledgeInfoDbs.getThumbnail());
                            mKplist.setPoster(localknowledgeInfoDbs.getThumbnail());
                            String hashId = localknowledgeInfoDbs.getHashid();
                            LocalKnowledgeDb mLocalKnowledgeDb = ControlDb.getInstance().getLocalKnowledgeDb(hashId);
                            Knowledge mKnowledge = GsonTools.getInstance().fromJson(mLocalKnowledgeDb.getLocalData(), Knowledge.class);
                            List<Clips> clipsList = mKnowledge.getClips();
                            mKplist.setClips(clipsList);
                            mKplist.setDuration(mKnowledge.getDuration());
                            mKplist.setDescription(mKnowledge.getDescription());
                            mKplist.setVideo_url(mKnowledge.getVideo_url());
                            mKplist.setVideo_name(mKnowledge.getVideo_name());
                            mKplist.setSwptitle(mKnowledge.getSwptitle());
                            mKplist.setSwpid(mKnowledge.getSwpid());
                            mKplist.setSubject(mKnowledge.getSubject());
                            mKplist.setKlgid(mKnowledge.getKlgid());
                            mKplist.setHide(mKnowledge.getHide());
                            mKplist.setAssist_name(mKnowledge.getAssist_name());
                            mKplist.setAssist_url(mKnowledge.getAssist_url());
                            // A grade or subject category of -1 on the stored Knowledge falls back
                            // to the course's value when the course is available.
                            if (mKnowledge.getGrade() == -1) {
                                if (mCourse != null) {
                                    mKplist.setGrade(mCourse.getGrade());
                                }
                            } else {
                                mKplist.setGrade(mKnowledge.getGrade());
                            }
                            if (mKnowledge.getSubject_category() == -1) {
                                if (mCourse != null) {
                                    mKplist.setSubject_category(mCourse.getSubject_category());
                                }
                            } else {
                                mKplist.setSubject_category(mKnowledge.getSubject_category());
                            }
                            // Resources list the assist file, the knowledge video, and the
                            // thumbnail when each is non-empty, then every clip's stream file in
                            // order.
                            List<String> resources = new ArrayList<>();
                            if (!TextUtils.isEmpty(mKnowledge.getAssist_url())) {
                                resources.add(mKnowledge.getAssist_url());
                            }
                            if (!TextUtils.isEmpty(mKnowledge.getVideo_url())) {
                                resources.add(mKnowledge.getVideo_url());
                            }
                            if (!TextUtils.isEmpty(localknowledgeInfoDbs.getThumbnail())) {
                                resources.add(localknowledgeInfoDbs.getThumbnail());
                            }
                            if (clipsList != null) {
                                for (Clips clips : clipsList) {
                                    resources.add(clips.getContent().getResource());
                                }
                            }
                            mKplist.setResources(resources);
                            // duration sums the knowledge lengths; the chapter's own duration
                            // comes from the row instead.
                            duration += mKnowledge.getDuration();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mChapter.setKplist(kplist);
                chapterList.add(mChapter);
            }
        }
        return chapterList;
    }

    /**
     * 获取本地章节
     */
    public static Chapter getLocalChapter(String courseid, String swlId) {
        // Same mapping as getLocalChapterList, but for one row fetched by its hash id. Returns
        // null when the row is missing or the query fails.
        Chapter mChapter = null;
        LocalSwlDb localSwlDb = null;
        try {
            localSwlDb = ControlDb.getInstance().getLocalSwlDb(swlId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        LocalCourseDb mCourse = null;
        try {
            mCourse = ControlDb.getInstance().getLocalCourseDb(courseid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (localSwlDb == null) {
            mChapter = null;
        } else {
            LocalSwlDb mLocalSwlDb = localSwlDb;
            mChapter = new Chapter();//章节
            mChapter.setLocal(true);
            mChapter.setTitle(mLocalSwlDb.getTitle());
            mChapter.setSummary(mLocalSwlDb.getSummary());
            mChapter.setPoster(mLocalSwlDb.getImage());
            mChapter.setCourseid(mLocalSwlDb.getCourseid());
            mChapter.setCreate_time(mLocalSwlDb.getCreate_time());
            mChapter.setCreator_nickname(mLocalSwlDb.getCreator_nickname());
            mChapter.setCreator_uid(mLocalSwlDb.getCreator_uid());
            mChapter.setDuration(mLocalSwlDb.getDuration());
            mChapter.setIs_open(mLocalSwlDb.getIs_open());
            mChapter.setIs_open_topic(mLocalSwlDb.getIs_open_topic());
            mChapter.setKlg_total(mLocalSwlDb.getKlg_total());
            mChapter.setSubject(mLocalSwlDb.getSubject());
            mChapter.setCoursetype(mLocalSwlDb.getCoursetype());
            if (!TextUtils.isEmpty(mLocalSwlDb.getCourselevel()) && NumberTools.isNum(mLocalSwlDb.getCourselevel())) {
                mChapter.setCourselevel(Integer.valueOf(mLocalSwlDb.getCourselevel()));
            } else {
                mChapter.setCourselevel(0);
            }
            if (mCourse != null) {
                mChapter.setGrade(mCourse.getGrade());
            }
            mChapter.setQuestion_total(mLocalSwlDb.getQuestion_total());
            mChapter.setVideo_url(mLocalSwlDb.getVideo_url());

            mChapter.setSwlid(mLocalSwlDb.getHashid());
            //知识点列表
            List<Kplist> kplist = new ArrayList<>();
            // Resolves each stored knowledge hash id to a filled Kplist, in the same way and order
            // as the list version.
            JSONArray localKpArray = null;
            try {
                localKpArray = new JSONArray(mLocalSwlDb.getKplist());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            double duration = 0;
            if (localKpArray != null) {
                for (int j = 0; j < localKpArray.length(); j++) {
                    try {
                        String localKpId = localKpArray.getString(j);
                        LocalknowledgeInfoDb localknowledgeInfoDbs = ControlDb.getInstance().getLocalknowledgeInfoDb(localKpId);
                        Kplist mKplist = new Kplist();
                        kplist.add(mKplist);
                        mKplist.setTitle(localknowledgeInfoDbs.getTitle());
                        mKplist.setCreator_uid(localknowledgeInfoDbs.getCreator_uid());
                        mKplist.setCreate_time(localknowledgeInfoDbs.getCreate_time());
                        mKplist.setCreator_nickname(localknowledgeInfoDbs.getCreator_nickname());
                        mKplist.setIsPublic(localknowledgeInfoDbs.getIsPublic());
                        mKplist.setPrice((int) localknowledgeInfoDbs.getPrice());
                        mKplist.setRefcount(localknowledgeInfoDbs.getRefcount());
                        mKplist.setImage(localknowledgeInfoDbs.getThumbnail());
                        mKplist.setPoster(localknowledgeInfoDbs.getThumbnail());
                        String hashId = localknowledgeInfoDbs.getHashid();
                        LocalKnowledgeDb mLocalKnowledgeDb = ControlDb.getInstance().getLocalKnowledgeDb(hashId);
                        Knowledge mKnowledge = GsonTools.getInstance().fromJson(mLocalKnowledgeDb.getLocalData(), Knowledge.class);
                        List<Clips> clipsList = mKnowledge.getClips();
                        mKplist.setClips(clipsList);
                        mKplist.setDuration(mKnowledge.getDuration());
                        mKplist.setDescription(mKnowledge.getDescription());
                        mKplist.setVideo_url(mKnowledge.getVideo_url());
                        mKplist.setVideo_name(mKnowledge.getVideo_name());
                        mKplist.setSwptitle(mKnowledge.getSwptitle());
                        mKplist.setSwpid(mKnowledge.getSwpid());
                        mKplist.setSubject(mKnowledge.getSubject());
                        mKplist.setKlgid(mKnowledge.getKlgid());
                        mKplist.setHide(mKnowledge.getHide());
                        mKplist.setAssist_name(mKnowledge.getAssist_name());
                        mKplist.setAssist_url(mKnowledge.getAssist_url());
                        // Uses the same -1 fallback to the course's grade and subject category as
                        // the list version.
                        if (mKnowledge.getGrade() == -1) {
                            if (mCourse != null) {
                                mKplist.setGrade(mCourse.getGrade());
                            }
                        } else {
                            mKplist.setGrade(mKnowledge.getGrade());
                        }
                        if (mKnowledge.getSubject_category() == -1) {
                            if (mCourse != null) {
                                mKplist.setSubject_category(mCourse.getSubject_category());
                            }
                        } else {
                            mKplist.setSubject_category(mKnowledge.getSubject_category());
                        }
                        List<String> resources = new ArrayList<>();
                        if (!TextUtils.isEmpty(mKnowledge.getAssist_url())) {
                            resources.add(mKnowledge.getAssist_url());
                        }
                        if (!TextUtils.isEmpty(mKnowledge.getVideo_url())) {
                            resources.add(mKnowledge.getVideo_url());
                        }
                        if (!TextUtils.isEmpty(localknowledgeInfoDbs.getThumbnail())) {
                            resources.add(localknowledgeInfoDbs.getThumbnail());
                        }
                        if (clipsList != null) {
                            for (Clips clips : clipsList) {
                                resources.add(clips.getContent().getResource());
                            }
                        }
                        mKplist.setResources(resources);
                        duration += mKnowledge.getDuration();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            mChapter.setKplist(kplist);
        }
        return mChapter;
    }


    /**
     * 云端知识点转本地知识点
     */
    public static KnowledgeDB KplistToKnowledgeDB(String direct_id, Kplist mKplist, int Seq, UserInfo userInfo) {
        // Creates and saves a knowledge row plus one element row per clip from a downloaded
        // Kplist. Returns null when the Kplist is null.
        MyLog.i(TAG, "云端知识点转本地知识点 direct_id：" + direct_id + ",Seq:" + Seq);
        KnowledgeDB mKnowledgeDB;
        if (mKplist == null) {
            mKnowledgeDB = null;
        } else {
            mKnowledgeDB = new KnowledgeDB();
            mKnowledgeDB.setCreator_nickname(mKplist.getCreator_nickname());
            mKnowledgeDB.setIsPublic(mKplist.getIsPublic());
            // For organisation kinds "4" and "5", subject and subject category are swapped: the
            // row's subject takes the Kplist category and the reverse. NewKnowledgeDBToKnowledge
            // likewise treats the two fields differently for these kinds.
            if (userInfo != null) {
                if (userInfo.getOrgankind().equals("4") || userInfo.getOrgankind().equals("5")) {
                    MyLog.i(TAG, "科目：" + mKplist.getSubject_category());
                    mKnowledgeDB.setSubject(mKplist.getSubject_category());
                    MyLog.i(TAG, "年级：" + mKplist.getGrade());
                    mKnowledgeDB.setGrade(mKplist.getGrade());
                    MyLog.i(TAG, "专业：" + mKplist.getSubject());
                    mKnowledgeDB.setSubject_category(mKplist.getSubject());
                } else {
                    MyLog.i(TAG, "科目：" + mKplist.getSubject());
                    mKnowledgeDB.setSubject(mKplist.getSubject());
                    MyLog.i(TAG, "年级：" + mKplist.getGrade());
                    mKnowledgeDB.setGrade(mKplist.getGrade());
                    MyLog.i(TAG, "专业：" + mKplist.getSubject_category());
                    mKnowledgeDB.setSubject_category(mKplist.getSubject_category());
                }
            } else {
                MyLog.i(TAG, "科目：" + mKplist.getSubject());
                mKnowledgeDB.setSubject(mKplist.getSubject());
                MyLog.i(TAG, "年级：" + mKplist.getGrade());
                mKnowledgeDB.setGrade(mKplist.getGrade());
                MyLog.i(TAG, "专业：" + mKplist.getSubject_category());
                mKnowledgeDB.setSubject_category(mKplist.getSubject_category());
            }
            mKnowledgeDB.setPrice(mKplist.getPrice());
            mKnowledgeDB.setLocation(mKplist.getLocation());
            mKnowledgeDB.setHide(mKplist.getHide());
            mKnowledgeDB.setDescription(mKplist.getDescription());
            mKnowledgeDB.setCreator_uid(mKplist.getCreator_uid());
            mKnowledgeDB.setCreator_nickname(mKplist.getCreator_nickname());
            mKnowledgeDB.setCreate_time(mKplist.getCreate_time());
            mKnowledgeDB.setResource(GsonTools.getInstance().toJson(mKplist.getResources()));
            mKnowledgeDB.setSeq(Seq);
            // A fresh UUID key links this row to the element rows created below, which receive the
            // same key.
            String KeyId = UUID.randomUUID().toString();
            mKnowledgeDB.setKey(KeyId);
            mKnowledgeDB.setDirect_id(direct_id);
            File thumbnailFile;
            // The poster is preferred, then the image. If neither file exists, the first clip's
            // thumbnail is resolved under app storage: paths containing /resource/ or ?page= are
            // appended as is, and others get /resource/ inserted, so "abc.jpg" becomes
            // <storage>/resource/abc.jpg.
            if (TextUtils.isEmpty(mKplist.getPoster())) {
                thumbnailFile = new File(mKplist.getImage());
            } else {
                thumbnailFile = new File(mKplist.getPoster());
            }
            if (thumbnailFile.exists()) {
                mKnowledgeDB.setImage(thumbnailFile.getPath());
            } else {
                if (mKplist.getClips().get(0).getThumbnail().contains("/resource/") || mKplist.getClips().get(0).getThumbnail().contains("?page=")) {
                    mKnowledgeDB.setImage(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mKplist.getClips().get(0).getThumbnail());
                } else {
                    mKnowledgeDB.setImage(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mKplist.getClips().get(0).getThumbnail());
                }
            }
            mKnowledgeDB.setTitle(mKplist.getTitle());
            // pdfPath is overwritten for each clip, so the row keeps the last clip's slide file.
            // Element rows are saved before the knowledge row.
            for (int i = 0; i < mKplist.getClips().size(); i++) {
                Clips mClips = mKplist.getClips().get(i);
                File fileSlide = new File(mClips.getContent().getSlide().getFile());
                if (fileSlide.exists()) {
                    mKnowledgeDB.setPdfPath(fileSlide.getPath());
                } else {
                    if (mClips.getContent().getSlide().getFile().contains("/resource/")) {
                        mKnowledgeDB.setPdfPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getContent().getSlide().getFile());
                    } else {
                        mKnowledgeDB.setPdfPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getContent().getSlide().getFile());
                    }
                }
                // Each element's sequence number is the clip's index in the Kplist.
                KnowledgeElementsDB mKnowledgeElementsDB = KnowledgeElementsDBToClips(direct_id, KeyId, mClips, i);
                try {
                    ControlDb.getInstance().save(mKnowledgeElementsDB);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            try {
                ControlDb.getInstance().save(mKnowledgeDB);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return mKnowledgeDB;
    }

    private static KnowledgeElementsDB KnowledgeElementsDBToClips(String direct_id, String key, Clips mClips, int Seq) {
        // Turns one downloaded clip back into an element row, reading its times and slide settings
        // from the first cuepoint.
        KnowledgeElementsDB mKnowledgeElementsDB;
        if (mClips == null) {
            mKnowledgeElementsDB = null;
        } else {
            mKnowledgeElementsDB = new KnowledgeElementsDB();
            // Slide, thumbnail and video paths all use the same rule. An existing file is kept.
            // Otherwise the path is placed under app storage, with /resource/ inserted when it is
            // missing; thumbnails also accept ?page=.
            File fileSlide = new File(mClips.getContent().getSlide().getFile());
            if (fileSlide.exists()) {
                mKnowledgeElementsDB.setPdfPath(fileSlide.getPath());
                MyLog.i(TAG, "云端知识元转本地知识元*setPdfPath:" + fileSlide.getPath());
            } else {
                if (mClips.getContent().getSlide().getFile().contains("/resource/")) {
                    mKnowledgeElementsDB.setPdfPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getContent().getSlide().getFile());
                    MyLog.i(TAG, "云端知识元转本地知识元*setPdfPath:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getContent().getSlide().getFile());
                } else {
                    mKnowledgeElementsDB.setPdfPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getContent().getSlide().getFile());
                    MyLog.i(TAG, "云端知识元转本地知识元*setPdfPath:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getContent().getSlide().getFile());
                }
            }
            // Questions are stored as a JSON array, which the clip builders parse back one entry
            // at a time.
            mKnowledgeElementsDB.setQuestion(GsonTools.getInstance().toJson(mClips.getQuestion()));
            File fileThumbnail = new File(mClips.getThumbnail());
            if (fileThumbnail.exists()) {
                mKnowledgeElementsDB.setThumbnail(fileThumbnail.getPath());
                MyLog.i(TAG, "云端知识元转本地知识元*setThumbnail:" + fileThumbnail.getPath());
            } else {
                if (mClips.getThumbnail().contains("/resource/") || mClips.getThumbnail().contains("?page=")) {
                    mKnowledgeElementsDB.setThumbnail(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getThumbnail());
                    MyLog.i(TAG, "云端知识元转本地知识元*setThumbnail:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getThumbnail());
                } else {
                    mKnowledgeElementsDB.setThumbnail(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getThumbnail());
                    MyLog.i(TAG, "云端知识元转本地知识元*setThumbnail:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getThumbnail());
                }
            }
            // An image path that exists is used directly. Otherwise the storage path is prefixed
            // without inserting /resource/.
            if (!TextUtils.isEmpty(mClips.getContent().getSlide().getCuepoint().get(0).getParams().getImgPath())) {
                String imgPath = mClips.getContent().getSlide().getCuepoint().get(0).getParams().getImgPath();
                File fileResource = new File(imgPath);
                if (fileResource.exists()) {
                    MyLog.i(TAG, "1imgPath 云端知识元转本地知识元*设置Resource:" + imgPath);
                    mKnowledgeElementsDB.setResource(imgPath);
                } else {
                    MyLog.i(TAG, "2imgPath 云端知识元转本地知识元*设置Resource:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + imgPath);
                    mKnowledgeElementsDB.setResource(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + imgPath);
                }
            }
            File fileVideo = new File(mClips.getContent().getResource());
            MyLog.i(TAG, "云端知识元转本地知识元*VideoPath:" + mClips.getContent().getResource());
            if (fileVideo.exists()) {
                mKnowledgeElementsDB.setVideoPath(fileVideo.getPath());
                MyLog.i(TAG, "云端知识元转本地知识元*setVideoPath:" + fileVideo.getPath());
            } else {
                if (mClips.getContent().getResource().contains("/resource/")) {
                    mKnowledgeElementsDB.setVideoPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getContent().getResource());
                    MyLog.i(TAG, "云端知识元转本地知识元*setVideoPath:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + mClips.getContent().getResource());
                } else {
                    mKnowledgeElementsDB.setVideoPath(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getContent().getResource());
                    MyLog.i(TAG, "云端知识元转本地知识元*setVideoPath:" + FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/resource/" + mClips.getContent().getResource());
                }
            }
            mKnowledgeElementsDB.setSeq(Seq);
            mKnowledgeElementsDB.setKey(key);

            // A single range with sequence 0 covers the first cuepoint, in milliseconds. The cast
            // truncates, so 2.5–10.0 s becomes 2500–10000 and 1.2345 s becomes 1234.
            CutData mCutData = new CutData();
            mCutData.setSeq(0);
            List<VttJson> vtt_jsons = new ArrayList<>();
            for (int i = 0; i < mClips.getContent().getCaption().size(); i++) {
                Caption mCaption = mClips.getContent().getCaption().get(i);
                VttJson mVtt_json = new VttJson();
                mVtt_json.setContent(mCaption.getText());
                mVtt_json.setId(i);
                // A caption without a style defaults to colour #ffffff and size 15; a given size
                // is truncated to an int.
                if (mCaption.getStyle() == null) {
                    mVtt_json.setColor("#ffffff");
                    mVtt_json.setSize(15);
                } else {
                    mVtt_json.setColor(mCaption.getStyle().getColor());
                    mVtt_json.setSize((int) mCaption.getStyle().getSize());
                }
                // Caption times are kept as strings of the seconds values, which the clip builders
                // read back with Double.valueOf.
                mVtt_json.setsTime(String.valueOf(mCaption.getStart()));
                mVtt_json.seteTime(String.valueOf(mCaption.getEnd()));
                vtt_jsons.add(mVtt_json);
            }
            mKnowledgeElementsDB.setVttJson(GsonTools.getInstance().toJson(vtt_jsons));
            Cuepoint Cuepoint1 = mClips.getContent().getSlide().getCuepoint().get(0);
            mCutData.setsTime((long) (Cuepoint1.getStart() * 1000));
            mCutData.seteTime((long) (Cuepoint1.getEnd() * 1000));

            List<CutData> CutDatas = new ArrayList<>();
            CutDatas.add(mCutData);

            // The element's start and end stay in the source video's seconds;
            // LocalKplistToCloudKplist later rebases them and shifts captions by the start.
            mKnowledgeElementsDB.setsTime(Cuepoint1.getStart());
            mKnowledgeElementsDB.seteTime(Cuepoint1.getEnd());
            mKnowledgeElementsDB.setData(GsonTools.getInstance().toJson(CutDatas));
            mKnowledgeElementsDB.setDirect_id(direct_id);
            // Duration is the first cuepoint's end minus its start.
            mKnowledgeElementsDB.setDuration(Cuepoint1.getEnd() - Cuepoint1.getStart());
            // A non-numeric video percentage falls back to 60.
            if (NumberTools.isNum(mClips.getContent().getSlide().getCuepoint().get(0).getParams().getVpercent())) {
                mKnowledgeElementsDB.setVpercent(Integer.valueOf(mClips.getContent().getSlide().getCuepoint().get(0).getParams().getVpercent()));
            } else {
                mKnowledgeElementsDB.setVpercent(60);
            }
            mKnowledgeElementsDB.setPage(mClips.getContent().getSlide().getCuepoint().get(0).getPage_number());
            mKnowledgeElementsDB.setTitle(mClips.getTitle());
            // Audio-only clips are stored as type "2" and others as "0". This matches the ==2 test
            // the clip builders use.
            mKnowledgeElementsDB.setType(mClips.getContent().isAudio_only() ? String.valueOf(2) : String.valueOf(0));
        }
        return mKnowledgeElementsDB;
    }
}
