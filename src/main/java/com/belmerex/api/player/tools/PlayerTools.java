/*
 * Turns a lecture id into a ready-to-play PlayerInfo by running a fixed chain on a worker thread:
 * fetch the chapter JSON, parse it into a Chapter, then walk its knowledge points and clips to
 * build slide pages, captions, drawing overlays and quiz entries on one shared time line. The same
 * walk collects clip ranges into a JSON array that is posted to get a playlist URL; the playlist
 * is then downloaded and rewritten locally. The result, or a failure PlayerInfo, reaches the
 * registered OnGetSwlInfoStatus on the main thread. The Context and UserInfo given at construction
 * are used by every network call and file path in the chain.
 */
package com.belmerex.api.player.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.api.QuestionHelper;
import com.belmerex.api.api.SwlApi;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.QuestionDb;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.Caption;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Clips;
import com.belmerex.api.model.Cuepoint;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.Pdf_json;
import com.belmerex.api.model.Slide;
import com.belmerex.api.model.StreamContent;
import com.belmerex.api.model.TopicJson;
import com.belmerex.api.model.Vtt_json;
import com.belmerex.api.player.application.OnGetSwlInfoStatus;
import com.belmerex.api.player.application.PlayerInfo;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.tools.NumberTools;
import com.belmerex.api.util.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PlayerTools {
    private final static String TAG = PlayerTools.class.getSimpleName();
    /**
     * Read at the moment each network call runs on the worker thread, not when getPlayerInfo is
     * called, so setUserInfo changes the credentials of any later step of a chain already running.
     */
    private UserInfo mUserInfo;
    private Context context;
    /**
     * Receives exactly one PlayerInfo per getPlayerInfo call, success or failure; when it is null
     * the result is dropped silently.
     */
    private OnGetSwlInfoStatus onGetSwlInfoStatus;

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void setOnGetSwlInfoStatus(OnGetSwlInfoStatus onGetSwlInfoStatus) {
        this.onGetSwlInfoStatus = onGetSwlInfoStatus;
    }

    public PlayerTools(Context context, UserInfo mUserInfo) {
        this.context = context;
        this.mUserInfo = mUserInfo;
    }

    /**
     * Each call starts an independent chain with no Disposable kept, so it cannot be cancelled and
     * overlapping calls may report in any order.
     */
    public void getPlayerInfo(String swlid) {
        Observable.just(swlid)
                .observeOn(Schedulers.newThread())
                .map(getSwlInfoFunction)
                .map(getChapterAndUser)
                .map(initData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlayerInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayerInfo value) {
                        // onNext carries whatever initData built, which can still have a false
                        // status and a message, so listeners must check the status and not just
                        // the arrival.
                        if (onGetSwlInfoStatus != null) {
                            onGetSwlInfoStatus.OnSwlInfoStatus(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown inside the three mappers ends up here, and so does
                        // a null returned by any mapper, since RxJava 2 rejects null values with a
                        // NullPointerException.
                        MyLog.e(TAG, "getPlayerInfo e: " + e.toString());
                        if (onGetSwlInfoStatus != null) {
                            PlayerInfo info = new PlayerInfo();
                            info.setStauts(false);
                            info.setMassage("解析数据失败");
                            onGetSwlInfoStatus.OnSwlInfoStatus(info);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Swallows every error from the sync request and returns null, which makes the chain fail in
     * onError rather than reach the parser.
     */
    private Function<String, String> getSwlInfoFunction = new Function<String, String>() {//根据swlid获取swl信息

        @Override
        public String apply(String swlid) throws Exception {
            String chapterResult = null;
            try {
                chapterResult = SwlApi.getSwlInfoSync(context, mUserInfo, swlid);
                MyLog.i(TAG, "chapterResult : " + chapterResult);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return chapterResult;
        }
    };

    /**
     * Returns a Chapter only when the response has success true and its data field parses with
     * Gson; every other case yields null.
     */
    private Function<String, Chapter> getChapterAndUser = new Function<String, Chapter>() {

        @Override
        public Chapter apply(String s) throws Exception {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            // Rewrites every occurrence of that word in the raw text, keys and values alike,
            // before parsing, so the field can be read by Gson under the renamed key.
            s = s.replace("public", "isPublic");
            JSONObject jsonObject = new JSONObject(s);
            // getBoolean throws JSONException when success is missing or not boolean-like, which
            // fails the chain rather than returning null.
            String success = jsonObject.getBoolean("success") + "";
            if (success.equals("true")) {
                Chapter mChapter = null;
                try {
                    mChapter = GsonTools.getInstance().fromJson(jsonObject.getString("data"), Chapter.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (null != mChapter) {
                    return mChapter;
                }
            }
            return null;
        }
    };


    /**
     * Builds the whole PlayerInfo; status is set to true in one place only, after both the
     * playlist request and its download succeed.
     */
    private Function<Chapter, PlayerInfo> initData = new Function<Chapter, PlayerInfo>() {
        @Override
        public PlayerInfo apply(Chapter toChapter) throws Exception {
            PlayerInfo mPlayerInfo = new PlayerInfo();
            // Default failure message kept when the chapter is null; later branches overwrite it
            // with the more specific reason.
            mPlayerInfo.setMassage("获取数据失败");
            if (null != toChapter) {
                mPlayerInfo.setChapter(toChapter);
                Chapter mChapter = toChapter;

                if (mChapter.getKplist() != null) {
                    for (int z = 0; z < mChapter.getKplist().size(); z++) {// 片段
                        Kplist kplist = mChapter.getKplist().get(z);
                        List<Clips> clips = kplist.getClips();
                        // All three offsets start at the total duration of the knowledge points
                        // already processed, e.g. 30 after one point of duration 30.
                        double durationCuepoint = mPlayerInfo.getDuration();//上一K片段时间
                        double durationCaption = mPlayerInfo.getDuration();//上一K片段时间
                        double durationClips = mPlayerInfo.getDuration();//上一K片段时间
                        for (int i = 0; i < clips.size(); i++) {//单个片段
                            Clips mClips = clips.get(i);

                            // Returns the offset advanced by the sum of this clip's cue point
                            // spans, e.g. offset 30 with cue points 0–10 and 10–15 returns 45.
                            durationCuepoint = m3u8PutData(mPlayerInfo, kplist.getKlgid(), mClips, durationCuepoint);

                            // Captions, overlays and questions of a clip are shifted by
                            // durationClips, the offset at the start of that clip, never by the
                            // advanced cue point value.
                            durationCaption = getVttInfo(mPlayerInfo, mClips, durationClips);

                            getPdfCanvasDataInfo(mPlayerInfo, mClips, durationClips);

                            getVideoCanvasDataInfo(mPlayerInfo, mClips, durationClips);

                            getQuestionInfo(mPlayerInfo, mClips, kplist, durationClips);

                            // Moves the clip start offset forward only after all per-clip data is
                            // placed, so the next clip starts where this one's cue points ended,
                            // 45 in the example above.
                            durationClips = durationCuepoint;
                        }
                        // Between knowledge points the time line advances by the point's declared
                        // duration, not by the summed cue point spans.
                        mPlayerInfo.setDuration(mPlayerInfo.getDuration() + kplist.getDuration());
                    }

                    // Runs only after all clips have been walked, since it sends the complete
                    // array of ranges collected by m3u8PutData.
                    Pair<Boolean, String> m3u8Result = getChapterM3U8(mPlayerInfo);
                    if (m3u8Result.first) {
                        Pair<Boolean, String> downloadResult = downloadM3u8(m3u8Result.second);
                        if (downloadResult.first) {
                            // Status and local playlist URL are set together; either failure step
                            // instead stores its message and leaves the status untouched.
                            mPlayerInfo.setStauts(true);
                            mPlayerInfo.setVideoUrlM3u8(downloadResult.second);
                        } else {
                            mPlayerInfo.setMassage(downloadResult.second);
                        }
                    } else {
                        mPlayerInfo.setMassage(m3u8Result.second);
                    }
                } else {
                    mPlayerInfo.setMassage("获取数据失败");
                }
            }

            return mPlayerInfo;
        }
    };


    /**
     * 获取视频边链接key类容
     */
    private double m3u8PutData(PlayerInfo mPlayerInfo, String klgid, Clips mClips, double durationCuepoint) {
        // Adds one page entry and one playlist range per cue point, and returns the running offset
        // after the last cue point so the caller can chain clips.
        StreamContent content = mClips.getContent();
        Slide slide = content.getSlide();
        List<Cuepoint> cuepoints = mClips.getContent().getSlide().getCuepoint();
        // A resource that already contains that word is used as the full path; otherwise it is put
        // under that folder, e.g. abc.mp4 becomes /resource/abc.mp4.
        String fileResource = "/resource/" + content.getResource();
        if (!TextUtils.isEmpty(content.getResource()) && content.getResource().contains("resource")) {
            fileResource = content.getResource();
        }
        for (Cuepoint mCuepoint : cuepoints) {//页面里面的视频
            Pdf_json mPdf_json = new Pdf_json();
            MyLog.i(TAG, "durationClip----:" + durationCuepoint);
            mPdf_json.setKlgId(klgid);
            mPdf_json.setTitle(klgid);
            // Integer.valueOf throws NumberFormatException for a non-numeric percent, which is not
            // caught here and fails the whole chain.
            if (!TextUtils.isEmpty(mCuepoint.getParams().getVpercent())) {
                mPdf_json.setVpercent(Integer.valueOf(mCuepoint.getParams().getVpercent()));
            }
            // Type 2 marks an audio-only clip and 0 any other clip.
            mPdf_json.setType(content.isAudio_only() ? 2 : 0);
            mPdf_json.setDuration((mCuepoint.getEnd() - mCuepoint.getStart()) + "");
            mPdf_json.setPage(mCuepoint.getPage_number());
            // Page times sit on the global time line: offset 30 and a cue point of 2.5 to 7 give
            // start 30 and end 34.5, and the offset then becomes 34.5.
            mPdf_json.setsTime(durationCuepoint + "");
            mPdf_json.seteTime((mCuepoint.getEnd() - mCuepoint.getStart() + durationCuepoint) + "");
            durationCuepoint = durationCuepoint + (mCuepoint.getEnd() - mCuepoint.getStart());
            // Picks the page image: an explicit image path is a full path, otherwise the slide
            // file is a relative path, and with no slide file the clip thumbnail is used as a full
            // path instead.
            if (!TextUtils.isEmpty(mCuepoint.getParams().getImgPath())) {
                mPdf_json.setPath(mCuepoint.getParams().getImgPath());
                mPdf_json.setAllPath(true);
            } else {
                mPdf_json.setPath(slide.getFile());
                mPdf_json.setAllPath(false);
                if(TextUtils.isEmpty(slide.getFile())) {
                    mPdf_json.setThumbnail(mClips.getThumbnail());
                    mPdf_json.setAllPath(true);
                }
            }
            MyLog.i(TAG, "durationClip pdf:" + GsonTools.getInstance().toJson(mPdf_json));

            mPlayerInfo.getPdfJsonList().add(mPdf_json);

            double startTime = mCuepoint.getStart();
            double endTime = mCuepoint.getEnd();

            JSONObject object = new JSONObject();
            // Playlist ranges use the cue point's own times converted to milliseconds, not the
            // global offset, e.g. 2.5 to 7 becomes 2500 to 7000.
            startTime = startTime * 1000;
            endTime = endTime * 1000;

            try {
                String path = fileResource;
                // Cuts the path at the first underscore, e.g. /resource/abc_720.mp4 is sent as
                // /resource/abc.
                if (fileResource.contains("_")) {
                    path = fileResource.substring(0, fileResource.indexOf("_"));
                }
                object.put("filePath", path);
                object.put("startTime", startTime);
                object.put("endTime", endTime);
                mPlayerInfo.getPutM3U8Array().put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The caller feeds this value back in for the next clip of the same knowledge point.
        return durationCuepoint;
    }

    /**
     * 获取字幕
     */
    private double getVttInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationCaption) {
        // Adds each non-empty caption to the shared caption list on the global time line.
        List<Caption> captionList = mClips.getContent().getCaption();//字幕
        if (captionList.size() > 0) {
            for (Caption mCaption : captionList) {
                Vtt_json vttJson = new Vtt_json();
                // Captions with empty text are skipped.
                if (!TextUtils.isEmpty(mCaption.getText())) {
                    vttJson.setContent(mCaption.getText());
                    vttJson.setsTime(mCaption.getStart() + durationCaption);
                    // Caption times are shifted by the clip offset, e.g. offset 20 and a caption
                    // of 2 to 5 gives 22 to 25.
                    vttJson.seteTime(mCaption.getEnd() + durationCaption);
                    vttJson.setStyle(mCaption.getStyle());
                    MyLog.i(TAG, "播放的新字幕：" + GsonTools.getInstance().toJson(vttJson));
                    MyLog.i(TAG, "播放的新字幕duration：" + mPlayerInfo.getDuration());
                    MyLog.i(TAG, "播放的新字幕durationCaption：" + durationCaption);
                    mPlayerInfo.getTvvUtils().add(vttJson);
                }
            }
        }
        // Returns the offset it was given unchanged; the caller's running caption value therefore
        // never advances here.
        return durationCaption;
    }


    /**
     * 获取pdf的绘制数据
     */
    private void getPdfCanvasDataInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationClips) {
        // Converts each drawing entry of the clip into a CanvasData on the global time line and
        // appends it to the slide drawing list.
        if (null != mClips.getCanvasData()) {
            JSONArray jsonArray = null;
            try {
                // Serializes the model list with Gson and reparses it as org.json, so fields are
                // read by their JSON names sTime, eTime and data.
                jsonArray = new JSONArray(GsonTools.getInstance().toJson(mClips.getCanvasData()));
                for (int z = 0; z < jsonArray.length(); z++) {
                    MyLog.i(TAG, "ppt绘制数据:" + jsonArray.getString(z));
                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                    // optDouble yields NaN for a missing time, and NaN stays NaN after the offset
                    // is added.
                    double stime = canvasDataJson.optDouble("sTime");
                    double etime = canvasDataJson.optDouble("eTime");
                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");
                    CanvasData canvasData = new CanvasData();
                    // E.g. clip offset 45 and a stroke from 3 to 4 gives 48 to 49.
                    canvasData.setsTime(durationClips + stime);
                    canvasData.seteTime(durationClips + etime);

                    List<DrawPPTData> data = new ArrayList<>();
                    for (int c = 0; c < drawPPTDataJArray.length(); c++) {
                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(c);
                        String type = drawPPTDataJson.optString("type");
                        String drawPPTdata = drawPPTDataJson.optString("data");
                        // Each drawing item keeps its type string and its data as a raw string;
                        // DrawPPTData decides how to interpret them.
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                        data.add(mDrawPPTData);
                    }
                    canvasData.setData(data);

                    mPlayerInfo.getCanvasDataList().add(canvasData);

                    MyLog.i(TAG, "新ppt绘制数据:" + GsonTools.getInstance().toJson(canvasData));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取视频的绘制数据
     */
    private void getVideoCanvasDataInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationClips) {
        // Same conversion as the slide drawings, but the result goes to the list for drawings made
        // over video.
        if (null != mClips.getVideoCanvasData()) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(GsonTools.getInstance().toJson(mClips.getVideoCanvasData()));
                for (int z = 0; z < jsonArray.length(); z++) {
                    MyLog.i(TAG, "sss video绘制数据:" + jsonArray.getString(z));
                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                    double stime = canvasDataJson.optDouble("sTime");
                    double etime = canvasDataJson.optDouble("eTime");
                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");
                    CanvasData canvasData = new CanvasData();
                    canvasData.setsTime(durationClips + stime);
                    canvasData.seteTime(durationClips + etime);

                    List<DrawPPTData> data = new ArrayList<>();
                    for (int c = 0; c < drawPPTDataJArray.length(); c++) {
                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(c);
                        String type = drawPPTDataJson.optString("type");
                        String drawPPTdata = drawPPTDataJson.optString("data");
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                        data.add(mDrawPPTData);
                    }
                    canvasData.setData(data);

                    mPlayerInfo.getVideoCanvasDataList().add(canvasData);
                    MyLog.i(TAG, "sss 新video绘制数据:" + GsonTools.getInstance().toJson(canvasData));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the clip's question ids: numeric ids are answered from the local question database at
     * once, other ids are collected and fetched from the server in one batch for this clip.
     */
    private void getQuestionInfo(PlayerInfo mPlayerInfo,Clips mClips, Kplist kplist, double durationClips){
        List<String> question = mClips.getQuestion();
        String topic_id = "";
        List<TopicJson> topicJsons = new ArrayList<>();
        if (question != null) {
            MyLog.i(TAG, "问答：" + GsonTools.getInstance().toJson(question));
            for (String q : question) {
                // An id of -1 carries no question and is skipped.
                if (!q.equals("-1")) {
                    QuestionDb mQuestion = null;
                    // A failing database read is only logged; the question is then dropped because
                    // mQuestion stays null.
                    if (NumberTools.isNum(q)) {//题库获取
                        try {
                            mQuestion = ControlDb.getInstance().getQuestionDb(q);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {//后台获取
                        // Builds a string with a leading comma, e.g. ids a and b give ,a,b;
                        // getQuestion strips that first comma.
                        topic_id = topic_id + "," + q;
                        TopicJson mTopicJson = new TopicJson();
                        mTopicJson.setTopic_id(q);
                        // A question is shown one time unit before its clip ends, e.g. clip
                        // duration 12 at offset 45 gives show time 56, while the error time is the
                        // clip start, 45.
                        mTopicJson.setShowTime((mClips.getDuration() - 1) + durationClips);
                        mTopicJson.setErrorTime(durationClips);
                        mTopicJson.setKlgid(kplist.getKlgid());
                        mTopicJson.setSwlid(mPlayerInfo.getChapter().getSwlid());
                        mTopicJson.setTid(mPlayerInfo.getChapter().getCreator_uid());
                        topicJsons.add(mTopicJson);
                        MyLog.i(TAG, "问答 showTime：" + mTopicJson.getShowTime());
                        MyLog.i(TAG, "问答 showTime：" + mPlayerInfo.getDuration());
                    }
                    // Local questions are appended straight to topic_json, so they precede this
                    // clip's server questions in the list.
                    if (null != mQuestion) {
                        TopicJson mTopicJson = new TopicJson();
                        try {
                            // Options and answers are stored as JSON array strings in the
                            // database; a parse failure drops only that question.
                            JSONArray optionArray = new JSONArray(mQuestion.getOption());
                            JSONArray answerArray = new JSONArray(mQuestion.getAnswer());
                            List<Integer> answer = new ArrayList<>();
                            for (int x = 0; x < answerArray.length(); x++) {
                                answer.add(answerArray.getInt(x));
                            }
                            mTopicJson.setAnswer(answer);
                            List<String> options = new ArrayList<>();
                            for (int x = 0; x < optionArray.length(); x++) {
                                options.add(optionArray.getString(x));
                            }
                            mTopicJson.setOption(options);
                            mTopicJson.setQuestion(mQuestion.getQuestion());
                            mTopicJson.setCreate_time(kplist.getCreate_time());
                            mTopicJson.setCreator_uid(kplist.getCreator_uid());
                            mTopicJson.setType(mQuestion.getType());
                            mTopicJson.setTopic_id(mQuestion.getTopic_id());
                            mTopicJson.setShowTime((mClips.getDuration() - 1) + durationClips);
                            mTopicJson.setErrorTime(durationClips);
                            mTopicJson.setKlgid(kplist.getKlgid());
                            mTopicJson.setSwlid(mPlayerInfo.getChapter().getSwlid());
                            mTopicJson.setTid(mPlayerInfo.getChapter().getCreator_uid());
                            mPlayerInfo.getTopic_json().add(mTopicJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The server call is made only when at least one non-numeric id was collected.
            if (!TextUtils.isEmpty(topic_id)) {
                getQuestion(topic_id, topicJsons, mPlayerInfo);
            }
        }
    }

    /**
     * 后台获取问答
     */
    private void getQuestion(String topic_id, List<TopicJson> mTopicJsons, PlayerInfo mPlayerInfo) {
        // Removes the leading comma added by getQuestionInfo, e.g. ,a,b becomes a,b.
        topic_id = topic_id.substring(1, topic_id.length());
        MyLog.i(TAG, "获取问答:" + topic_id);
        try {
            // A null or invalid response makes the JSONObject constructor throw, and the catch
            // below then skips all server questions for this clip.
            String result = QuestionHelper.getQuestionSync(context, mUserInfo, topic_id);
            MyLog.i(TAG, "获取问答信息的返回:" + result);
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopicJson mTopicJson = GsonTools.getInstance().fromJson(jsonArray.getString(i), TopicJson.class);
                    if (mTopicJsons != null) {
                        // Server results are matched to placeholders by position only, so results
                        // beyond the placeholder count are ignored and placeholders without a
                        // matching result are never added.
                        if (i < mTopicJsons.size()) {
                            TopicJson topicJson = mTopicJsons.get(i);
                            topicJson.setType(mTopicJson.getType());
                            topicJson.setCreate_time(mTopicJson.getCreate_time());
                            topicJson.setQuestion(mTopicJson.getQuestion());
                            topicJson.setAnswer(mTopicJson.getAnswer());
                            topicJson.setFrom(mTopicJson.getFrom());
                            topicJson.setOption(mTopicJson.getOption());
                            mPlayerInfo.getTopic_json().add(topicJson);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Posts the collected clip ranges and returns a pair of success flag and either the playlist
     * URL or a message to show.
     */
    private Pair<Boolean, String> getChapterM3U8(PlayerInfo mPlayerInfo) {
        String result = null;
        MyLog.i(TAG, "获取m3u8地址:" + mPlayerInfo.getPutM3U8Array().toString());
        try {
            result = SwlApi.getChapterM3U8Sync(context, mUserInfo, mPlayerInfo.getPutM3U8Array().toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyLog.e(TAG, "获取m3u8地址：" + throwable.toString());
        }

        // An empty result covers both an exception in the request and an empty body.
        if (TextUtils.isEmpty(result)) {
            return Pair.create(false, "请求失败");
        }

        MyLog.i(TAG, "获取m3u8地址：" + result);

        try {
            JSONObject object = new JSONObject(result);
            boolean success = object.getBoolean("success");
            if (success) {
                String path = object.getString("path");
                // A path without that scheme prefix is treated as relative and joined to the
                // configured cloud base URL string resource.
                if (!path.contains("http://")) {
                    path = context.getString(com.belmerex.demo.sewisesdk.R.string.cloud_base_url) + path;
                }
                return Pair.create(true, path);
            } else {
                String msg = object.getString("msg");
                return Pair.create(false, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.i(TAG, "JSONException 获取m3u8地址:" + e.toString());
            return Pair.create(false, "视频资源获取失败");
        }
    }

    private Pair<Boolean, String> downloadM3u8(String m3U8Url) {
        String file1 = m3U8Url.substring(m3U8Url.lastIndexOf("/"), m3U8Url.length());
        // The domain of the playlist URL is handed to the rewrite step together with the saved
        // file path.
        String baseUrl = NetworkTools.getUrlDomain(m3U8Url);
        String SaveVideoFile = FileTools.getAppStoragePath(context) + "/m3u8" + file1;
        File file = null;
        RequestParams params = new RequestParams(m3U8Url);
        // Auto-resume lets xUtils continue a partial file at the same save path instead of
        // restarting the download.
        params.setAutoResume(true);
        params.setSaveFilePath(SaveVideoFile);
        MyLog.i(TAG, "m3u8 保存路径:" + SaveVideoFile);
        try {
            // Any download error leaves file null and leads to the failure pair at the end.
            file = x.http().getSync(params, File.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyLog.i(TAG, "下载m3u8失败 " + throwable.toString());
        }
        if (file != null) {
            try {
                // An IOException while rewriting is reported as a failure even though the download
                // itself succeeded.
                Readm3u8Tools.editM3u8(context, baseUrl, file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                return Pair.create(false, "视频获取失败");
            }
            // The returned URL always names test.m3u8 in the m3u8 folder behind the local service
            // prefix, not the downloaded file's name, so playback relies on that file being
            // present there after the rewrite.
            String videoUrlM3u8 = BelmerexConstant.LOCAL_SERVICE_HTTP + FileTools.getAppStoragePath(context) + "/m3u8/test.m3u8";
            return Pair.create(true, videoUrlM3u8);
        }
        // Reached only when the download produced no file.
        return Pair.create(false, "视频获取失败");
    }
}
