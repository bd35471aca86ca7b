/*
 * Turns a list of knowledge points, each made of clips, into one PlayerInfo for playback: a single
 * timeline of slide pages, captions, PPT and video drawings and questions, plus a playlist address
 * served locally. getPlayerInfo runs initData on a new thread, and initData walks the knowledge
 * points and their clips in order, carrying a running time offset that every helper adds to
 * clip-local times. While walking, m3u8PutData also collects segment descriptions into
 * PlayerInfo's m3u8 array, which getChapterM3U8 sends to the server to get a chapter m3u8 address
 * that downloadM3u8 then downloads and rewrites. Questions come from the local database or from
 * one network request per clip, and the finished PlayerInfo, or a failed one, is handed to the
 * callback on the main thread.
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

/**
 * 解析新知识列表数据
 */

public class PlayerKpListTools {
    private static final String TAG = PlayerKpListTools.class.getSimpleName();
    /**
     * Used for the synchronous API calls, the base URL string resource and the app storage path.
     */
    private Context context;
    /**
     * Passed to every server request made here; setUserInfo replaces the one given to the
     * constructor.
     */
    private UserInfo mUserInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    /**
     * Receives the result of getPlayerInfo; while it is null, both the success and the failure
     * result are dropped.
     */
    private OnGetSwlInfoStatus onGetSwlInfoStatus;

    public void setOnGetSwlInfoStatus(OnGetSwlInfoStatus onGetSwlInfoStatus) {
        this.onGetSwlInfoStatus = onGetSwlInfoStatus;
    }

    public PlayerKpListTools(Context context, UserInfo userInfo) {
        this.context = context;
        mUserInfo = userInfo;
    }

    /**
     * Conversion, network requests and the file download all run inside initData on a new thread,
     * so the calling thread is not blocked; the callback is then invoked on the Android main
     * thread.
     */
    public void getPlayerInfo(List<Kplist> kplist) {
        Observable.just(kplist)
                .observeOn(Schedulers.newThread())
                .map(initData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlayerInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayerInfo value) {
                        if (onGetSwlInfoStatus != null) {
                            onGetSwlInfoStatus.OnSwlInfoStatus(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown in initData, such as a number format error in a
                        // cuepoint's vpercent, ends up here instead of in onNext.
                        MyLog.e(TAG, "getPlayerInfo e: " + e.toString());
                        if (onGetSwlInfoStatus != null) {
                            // The callback still gets a PlayerInfo on failure, with status false
                            // and a parse-failure message, so the caller can tell this case apart
                            // from a missing result.
                            PlayerInfo mPlayerInfo = new PlayerInfo();
                            mPlayerInfo.setStauts(false);
                            mPlayerInfo.setMassage("解析数据失败");
                            onGetSwlInfoStatus.OnSwlInfoStatus(mPlayerInfo);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取知识点列表信息
     */
    private Function<String, String> getSwlInfoFunction = new Function<String, String>() {
        @Override
        public String apply(String swlid) throws Exception {
            // Stays null when the request throws, because every Throwable is only printed, so the
            // caller gets null instead of an exception.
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

    private Function<String, Chapter> getChapterAndUser = new Function<String, Chapter>() {
        @Override
        public Chapter apply(String s) throws Exception {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            // Every occurrence of the text "public" is rewritten, which renames a "public" key to
            // "isPublic" before Gson maps data onto Chapter.
            String json = s.replace("public", "isPublic");
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean throws JSONException when "success" is missing, and that exception leaves
            // this function; a false value gives null.
            boolean success = jsonObject.getBoolean("success");
            if (!success) {
                return null;
            }
            String data = jsonObject.getString("data");
            Chapter mChapter = null;
            try {
                // A JSON syntax error in the data part is printed and turns into a null Chapter
                // instead of an exception.
                mChapter = GsonTools.getInstance().fromJson(data, Chapter.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mChapter == null) {
                return null;
            }
            return mChapter;
        }
    };

    private Function<List<Kplist>, PlayerInfo> initData = new Function<List<Kplist>, PlayerInfo>() {
        @Override
        public PlayerInfo apply(List<Kplist> kplists) throws Exception {
            PlayerInfo mPlayerInfo = new PlayerInfo();
            // The failure message is set first, so every path that does not end in a successful
            // download keeps a message explaining why.
            mPlayerInfo.setMassage("获取数据失败");
            if (kplists != null) {
                if (kplists != null) {
                    //获取章节一个m3u8地址
                    for (int z = 0; z < kplists.size(); z++) {
                        Kplist mKplist = kplists.get(z);
                        List<Clips> mClipsList = mKplist.getClips();//打开的知识点的信息

                        //以下操作根据当前知识点的信息遍历，累加时间，填充，字幕，画图，习题。
                        double durationClip = mPlayerInfo.getDuration();//本视频的duration
                        // getVttInfo returns the offset it was given, so this value is the same
                        // clip start that videoPlayerDuration holds.
                        double durationCaption = mPlayerInfo.getDuration();//字幕累加时长
                        double videoPlayerDuration = mPlayerInfo.getDuration();//视频播放累加时长
                        for (int i = 0; i < mClipsList.size(); i++) {
                            Clips mClips = mClipsList.get(i);

                            //填充视频，pdf各种数据结构
                            durationClip = m3u8PutData(mPlayerInfo, mKplist.getKlgid(), mClips, durationClip);

                            //添加字幕
                            durationCaption = getVttInfo(mPlayerInfo, mClips, videoPlayerDuration);

                            //添加ppt画图
                            getPdfCanvasDataInfo(mPlayerInfo, mClips, videoPlayerDuration);

                            //添加视频画图
                            getVideoCanvasDataInfo(mPlayerInfo, mClips, videoPlayerDuration);

                            //添加问题
                            getQuestionInfo(mPlayerInfo, mClips, mKplist, videoPlayerDuration);

                            //设置当前视频duration
                            videoPlayerDuration = durationClip;
                        }
                        //设置当前知识点的时长
                        mPlayerInfo.setDuration(mPlayerInfo.getDuration() + mKplist.getDuration());
                    }
                    //获取对应的m3u8
                    Pair<Boolean, String> getChapterM3U8Info = getChapterM3U8(mPlayerInfo);
                    if (getChapterM3U8Info.first) {
                        //获取到章节m3u8地址，去下载
                        Pair<Boolean, String> downloadInfo = downloadM3u8(getChapterM3U8Info.second);
                        // Status becomes true only when both the server request and the download
                        // succeed; on either failure the message from that step replaces the
                        // default one.
                        if (downloadInfo.first) {
                            //下载m3u8成功
                            mPlayerInfo.setStauts(true);
                            mPlayerInfo.setVideoUrlM3u8(downloadInfo.second);
                        } else {
                            mPlayerInfo.setMassage(downloadInfo.second);
                        }
                    } else {
                        mPlayerInfo.setMassage(getChapterM3U8Info.second);
                    }


                } else {
                    mPlayerInfo.setMassage("获取数据失败");
                }


            }
            return mPlayerInfo;
        }
    };

    /**
     * 填充视频，pdf各种数据结构
     */
    private double m3u8PutData(PlayerInfo mPlayerInfo, String kgid, Clips mClips, double durationClip) {
        // Content and slide are read without null checks, so a clip without them throws and the
        // whole conversion fails through onError.
        StreamContent mStreamContent = mClips.getContent();//视频的信息
        Slide mSlide = mStreamContent.getSlide();//获取到幻灯片信息
        List<Cuepoint> mCuepointList = mClips.getContent().getSlide().getCuepoint();//段落信息
        // Resources that already contain "resource" are used as given; others are prefixed, e.g.
        // "abc_720.mp4" becomes "/resource/abc_720.mp4".
        String path = "/resource/" + mStreamContent.getResource();
        if (!TextUtils.isEmpty(mStreamContent.getResource()) && mStreamContent.getResource().contains("resource")) {
            path = mStreamContent.getResource();
        }

        //序列化pdf
        for (Cuepoint mCuepoint : mCuepointList) {

            MyLog.i(TAG, "durationClip----:" + durationClip);
            Pdf_json mPdf_json = new Pdf_json();
            mPdf_json.setKlgId(kgid);
            mPdf_json.setTitle(kgid);//标题暂时和kgid是一样的
            if (!TextUtils.isEmpty(mCuepoint.getParams().getVpercent())) {
                // Integer.valueOf throws NumberFormatException on a non-numeric vpercent, and that
                // aborts the whole conversion.
                mPdf_json.setVpercent(Integer.valueOf(mCuepoint.getParams().getVpercent()));
            }
            mPdf_json.setType(mStreamContent.isAudio_only() ? 2 : 0);//是否是语音
            // Duration and the start and end times are stored as decimal strings; for cuepoint
            // 10-25 at offset 60 they are "15.0", "60.0" and "75.0".
            mPdf_json.setDuration((mCuepoint.getEnd() - mCuepoint.getStart()) + "");//当前的播放的长度
            mPdf_json.setPage(mCuepoint.getPage_number());//page_number
            mPdf_json.setsTime(durationClip + "");
            mPdf_json.seteTime((mCuepoint.getEnd() - mCuepoint.getStart()) + durationClip + "");
            // Cuepoints are laid end to end, so gaps between them in the source video do not
            // appear on the timeline.
            durationClip = durationClip + (mCuepoint.getEnd() - mCuepoint.getStart());

            // A server image is marked as a full path; a local slide file is not; with neither,
            // the clip thumbnail is used and marked as full again.
            if (!TextUtils.isEmpty(mCuepoint.getParams().getImgPath())) {//服务端返回的有图片地址
                mPdf_json.setPath(mCuepoint.getParams().getImgPath());
                mPdf_json.setAllPath(true);
            } else {//服务器没有返回图片
                mPdf_json.setPath(mSlide.getFile());//本地图片地址
                mPdf_json.setAllPath(false);
                if (TextUtils.isEmpty(mSlide.getFile())) {
                    mPdf_json.setThumbnail(mClips.getThumbnail());
                    mPdf_json.setAllPath(true);
                }
            }
            MyLog.i(TAG, "durationClip pdf:" + GsonTools.getInstance().toJson(mPdf_json));
            mPlayerInfo.getPdfJsonList().add(mPdf_json);

            //组m3u8的json数组 获取段落章节地址
            double sTime = mCuepoint.getStart();
            double eTime = mCuepoint.getEnd();
            JSONObject object = new JSONObject();
            //切片用毫秒
            sTime = 1000 * sTime;
            eTime = 1000 * eTime;

            String filePath = path;
            try {
                if (path.contains("_")) {
                    // Everything from the first underscore on is cut off, e.g.
                    // "/resource/abc_720.mp4" becomes "/resource/abc".
                    filePath = path.substring(0, path.indexOf("_"));
                }
                object.put("filePath", filePath);
                object.put("startTime", sTime);
                object.put("endTime", eTime);
                mPlayerInfo.getPutM3U8Array().put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return durationClip;
    }

    /**
     * 添加字幕
     */
    private double getVttInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationCaption) {
        List<Caption> mCaptionList = mClips.getContent().getCaption();//获取字幕
        // The caption list is read without a null check; an empty list adds nothing.
        if (mCaptionList.size() > 0) {
            for (Caption mCaption : mCaptionList) {
                Vtt_json mVtt_json = new Vtt_json();
                if (!TextUtils.isEmpty(mCaption.getText())) {
                    mVtt_json.setContent(mCaption.getText());
                    // Only captions with text are added; their times in the clip are shifted by the
                    // clip's start, e.g. 2-5 in a clip starting at 40 becomes 42-45.
                    mVtt_json.setsTime(mCaption.getStart() + durationCaption);
                    mVtt_json.seteTime(mCaption.getEnd() + durationCaption);
                    mVtt_json.setStyle(mCaption.getStyle());
                    MyLog.i(TAG, "播放的新字幕：" + GsonTools.getInstance().toJson(mVtt_json));
                    MyLog.i(TAG, "播放的新字幕duration：" + mPlayerInfo.getDuration());
                    MyLog.i(TAG, "播放的新字幕durationCaption：" + durationCaption);
                    mPlayerInfo.getTvvUtils().add(mVtt_json);
                }

            }
        }
        // The offset comes back unchanged, since caption times do not move the timeline.
        return durationCaption;
    }

    /**
     * 添加ppt画图
     */
    private void getPdfCanvasDataInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationClip) {
        if (mClips.getCanvasData() != null) {
            try {
                // The canvas data is written out by Gson and read back as org.json objects, so
                // entries are read by their JSON key names sTime, eTime and data.
                JSONArray jsonArray = new JSONArray(GsonTools.getInstance().toJson(mClips.getCanvasData()));
                for (int z = 0; z < jsonArray.length(); z++) {
                    MyLog.i(TAG, "ppt绘制数据:" + jsonArray.getString(z));
                    JSONObject JSONObjectCanvasData = jsonArray.getJSONObject(z);
                    // optDouble gives NaN when a key is absent, and NaN plus the offset stays NaN.
                    double sTime = JSONObjectCanvasData.optDouble("sTime");
                    double eTime = JSONObjectCanvasData.optDouble("eTime");
                    JSONArray JSONArrayCanvasData = JSONObjectCanvasData.optJSONArray("data");

                    //新的绘制数据
                    CanvasData mCanvasData = new CanvasData();
                    // Drawing times are shifted by the clip start like captions, e.g. sTime 3 at
                    // offset 80 becomes 83.
                    mCanvasData.setsTime(sTime + durationClip);
                    mCanvasData.seteTime(eTime + durationClip);
                    List<DrawPPTData> dataList = new ArrayList<>();
                    // optJSONArray returns null when "data" is absent, so a drawing entry without
                    // it gets an empty data list.
                    for (int c = 0; JSONArrayCanvasData != null && c < JSONArrayCanvasData.length(); c++) {
                        JSONObject JSONObjectData = JSONArrayCanvasData.getJSONObject(c);
                        String type = JSONObjectData.optString("type");
                        String data = JSONObjectData.optString("data");
                        // optString gives an empty string for a missing type or data, and the
                        // conversion of the pair is left to DrawPPTData.getDrawPPTData.
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, data);
                        dataList.add(mDrawPPTData);
                    }
                    mCanvasData.setData(dataList);

                    mPlayerInfo.getCanvasDataList().add(mCanvasData);

                    MyLog.i(TAG, "新ppt绘制数据:" + GsonTools.getInstance().toJson(mCanvasData));
                }
            } catch (JSONException e) {
                // A JSON error stops the remaining drawings of this clip, while entries already
                // added stay in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加视频画图
     */
    private void getVideoCanvasDataInfo(PlayerInfo mPlayerInfo, Clips mClips, double durationClip) {
        if (mClips.getVideoCanvasData() != null) {
            try {
                // Same steps as getPdfCanvasDataInfo, but the drawings come from the clip's video
                // canvas data and go into the video canvas list.
                JSONArray jsonArray = new JSONArray(GsonTools.getInstance().toJson(mClips.getVideoCanvasData()));
                for (int z = 0; z < jsonArray.length(); z++) {
                    MyLog.i(TAG, "sss video绘制数据:" + jsonArray.getString(z));
                    JSONObject JSONObjectCanvasData = jsonArray.getJSONObject(z);
                    double sTime = JSONObjectCanvasData.optDouble("sTime");
                    double eTime = JSONObjectCanvasData.optDouble("eTime");
                    JSONArray JSONArrayCanvasData = JSONObjectCanvasData.optJSONArray("data");

                    //新的绘制数据
                    CanvasData mCanvasData = new CanvasData();
                    mCanvasData.setsTime(sTime + durationClip);
                    mCanvasData.seteTime(eTime + durationClip);
                    List<DrawPPTData> dataList = new ArrayList<>();
                    // A video drawing entry without "data" gets an empty list, because
                    // optJSONArray returns null and the loop test stops at once.
                    for (int c = 0; JSONArrayCanvasData != null && c < JSONArrayCanvasData.length(); c++) {
                        JSONObject JSONObjectData = JSONArrayCanvasData.getJSONObject(c);
                        String type = JSONObjectData.optString("type");
                        String data = JSONObjectData.optString("data");
                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, data);
                        dataList.add(mDrawPPTData);
                    }
                    mCanvasData.setData(dataList);

                    mPlayerInfo.getVideoCanvasDataList().add(mCanvasData);

                    MyLog.i(TAG, "sss 新video绘制数据:" + GsonTools.getInstance().toJson(mCanvasData));
                }
            } catch (JSONException e) {
                // A JSON error stops the remaining video drawings of this clip and keeps those
                // already added.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加问题
     */
    private void getQuestionInfo(PlayerInfo mPlayerInfo, Clips mClips, Kplist mKplist, double durationClip) {
        List<String> questions = mClips.getQuestion();//问答信息
        // Collects non-numeric question ids as ",a,b" for a single network request per clip;
        // getQuestion strips the leading comma.
        String topic_id = "";
        List<TopicJson> mTopicJsonNet = new ArrayList<>();//专门存放需要去服务器获取问答题信息
        if (questions != null) {
            MyLog.i(TAG, "问答：" + GsonTools.getInstance().toJson(questions));
            for (String question : questions) {
                // The id "-1" is skipped, so it yields neither a local nor a network question.
                if (!question.equals("-1")) {
                    QuestionDb mQuestionDb = null;
                    // Numeric ids are looked up in the local database only; if the row is missing
                    // or the read fails, that question is left out.
                    if (NumberTools.isNum(question)) {
                        try {
                            mQuestionDb = ControlDb.getInstance().getQuestionDb(question);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        topic_id = topic_id + "," + question;

                        // A placeholder holds the timing now, and getQuestion later fills in its
                        // content in the same order the ids were listed.
                        TopicJson mTopicJson = new TopicJson();
                        mTopicJson.setTopic_id(question);
                        // The question appears one second before the clip ends, e.g. a 30 second
                        // clip starting at 80 shows it at 109 and jumps back to 80 on a wrong
                        // answer.
                        mTopicJson.setShowTime((mClips.getDuration() - 1.000) + durationClip);//出题时间=视频时长-1+系加duration
                        mTopicJson.setErrorTime(durationClip);//若做错，自动跳转时间=系加duration
                        mTopicJson.setKlgid(mKplist.getKlgid());
                        mTopicJsonNet.add(mTopicJson);

                        MyLog.i(TAG, "问答 showTime：" + mTopicJson.getShowTime());
                        MyLog.i(TAG, "问答 showTime：" + mPlayerInfo.getDuration());
                    }

                    if (mQuestionDb != null) {
                        TopicJson mTopicJson = new TopicJson();
                        //本地已经有问题了，可以直接添加
                        try {
                            // Option and answer are stored as JSON array text; a parse error skips
                            // only this question.
                            JSONArray jsonArrayOption = new JSONArray(mQuestionDb.getOption());
                            JSONArray jsonArrayAnswer = new JSONArray(mQuestionDb.getAnswer());
                            List<Integer> answers = new ArrayList<>();
                            for (int x = 0; x < jsonArrayAnswer.length(); x++) {
                                answers.add(jsonArrayAnswer.getInt(x));
                            }
                            mTopicJson.setAnswer(answers);
                            List<String> options = new ArrayList<>();
                            for (int x = 0; x < jsonArrayOption.length(); x++) {
                                options.add(jsonArrayOption.getString(x));
                            }
                            mTopicJson.setOption(options);
                            mTopicJson.setQuestion(mQuestionDb.getQuestion());//问题
                            // Creation time and creator come from the knowledge point, not from
                            // the stored question.
                            mTopicJson.setCreate_time(mKplist.getCreate_time());//创建时间，动态获取
                            mTopicJson.setCreator_uid(mKplist.getCreator_uid());//创建人的id
                            mTopicJson.setType(mQuestionDb.getType());//问题类型
                            mTopicJson.setTopic_id(mQuestionDb.getTopic_id());//问题id

                            mTopicJson.setShowTime((mClips.getDuration() - 1.000) + durationClip);//出题时间=视频时长-1+系加duration
                            mTopicJson.setErrorTime(durationClip);//若做错，自动跳转时间=系加duration
                            mTopicJson.setKlgid(mKplist.getKlgid());


                            // Local questions are added at once, so they come before this clip's
                            // network questions in the topic list.
                            mPlayerInfo.getTopic_json().add(mTopicJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            //本地没有的问题统一去服务器获取
            if (!TextUtils.isEmpty(topic_id)) {
                getQuestion(topic_id, mTopicJsonNet, mPlayerInfo);
            }
        }
    }

    /**
     * 通过网络接口获取问答题的信息
     */
    private void getQuestion(String topic_id, List<TopicJson> mTopicJsons, PlayerInfo mPlayerInfo) {
        // Drops the leading comma, e.g. ",a,b" becomes "a,b".
        String topic_ids = topic_id.substring(1, topic_id.length());
        MyLog.i(TAG, "获取问答:" + topic_ids);
        try {
            // Runs synchronously on the worker thread of initData; any failure, including a bad
            // response, is caught below, so network questions are then absent without failing the
            // conversion.
            String getQuestionResult = QuestionHelper.getQuestionSync(context, mUserInfo, topic_ids);
            MyLog.i(TAG, "获取问答信息的返回:" + getQuestionResult);
            JSONObject jsonObject = new JSONObject(getQuestionResult);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String data = jsonArray.getString(i);
                    TopicJson topicJson = GsonTools.getInstance().fromJson(data, TopicJson.class);
                    // Response items are paired with placeholders by position, so the server's
                    // order must follow the request order; items beyond the placeholder count are
                    // ignored.
                    if (mTopicJsons != null && i < mTopicJsons.size()) {
                        TopicJson responseTopicJson = mTopicJsons.get(i);
                        // Only content fields are copied; showTime, errorTime, klgid and topic_id
                        // stay as set on the placeholder.
                        responseTopicJson.setType(topicJson.getType());
                        responseTopicJson.setCreate_time(topicJson.getCreate_time());
                        responseTopicJson.setQuestion(topicJson.getQuestion());
                        responseTopicJson.setAnswer(topicJson.getAnswer());
                        responseTopicJson.setFrom(topicJson.getFrom());
                        responseTopicJson.setOption(topicJson.getOption());
                        mPlayerInfo.getTopic_json().add(responseTopicJson);
                    }

                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取m3u8地址
     */
    private Pair<Boolean, String> getChapterM3U8(PlayerInfo mPlayerInfo) {
        MyLog.i(TAG, "获取m3u8地址:" + mPlayerInfo.getPutM3U8Array().toString());
        String chapterM3U8Result = null;
        try {
            // The whole segment array is sent as one JSON string; a thrown request turns into the
            // "request failed" result below.
            chapterM3U8Result = SwlApi.getChapterM3U8Sync(context, mUserInfo, mPlayerInfo.getPutM3U8Array().toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyLog.e(TAG, "获取m3u8地址：" + throwable.toString());
        }
        if (TextUtils.isEmpty(chapterM3U8Result)) {
            return Pair.create(false, "请求失败");
        }
        MyLog.i(TAG, "获取m3u8地址：" + chapterM3U8Result);
        try {
            JSONObject object = new JSONObject(chapterM3U8Result);
            boolean success = object.getBoolean("success");
            if (success) {
                String urlM3U8 = object.getString("path");
                if (!urlM3U8.contains("http://")) {
                    urlM3U8 = context.getString(com.belmerex.demo.sewisesdk.R.string.cloud_base_url) + urlM3U8;
                }
                return Pair.create(true, urlM3U8);
            } else {
                // A false success passes the server's own msg on as the failure message.
                String msg = object.getString("msg");
                return Pair.create(false, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.i(TAG, "JSONException 获取m3u8地址:" + e.toString());
            // Any JSON error, such as a missing "path" or "msg", returns a fixed failure message
            // instead of throwing.
            return Pair.create(false, "视频资源获取失败");
        }
    }

    /**
     * 下载m3u8并改造成本地可播放的文件
     */
    private Pair<Boolean, String> downloadM3u8(String m3u8Address) {
        String m3u8Name = m3u8Address.substring(m3u8Address.lastIndexOf("/"), m3u8Address.length());
        String domain = NetworkTools.getUrlDomain(m3u8Address);

        String savePath = FileTools.getAppStoragePath(context);
        savePath = savePath + "/m3u8" + m3u8Name;
        RequestParams params = new RequestParams(m3u8Address);
        // Auto resume lets xUtils continue a partial download into the same save path.
        params.setAutoResume(true);
        params.setSaveFilePath(savePath);
        MyLog.i(TAG, "m3u8 保存路径:" + savePath);

        File file = null;
        try {
            // Blocks until the file is saved; any exception is logged and leaves file null.
            file = x.http().getSync(params, File.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyLog.i(TAG, "下载m3u8失败 " + throwable.toString());
        }
        if (file == null) {
            return Pair.create(false, "视频获取失败");
        }
        try {
            // Given the domain of the remote playlist, editM3u8 rewrites the downloaded file; a
            // write failure is reported as a failed video.
            Readm3u8Tools.editM3u8(context, domain, file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return Pair.create(false, "视频获取失败");
        }
        // The returned address joins the local service prefix, the storage path and the fixed name
        // "/m3u8/test.m3u8", and is not built from m3u8Name.
        String m3u8path = BelmerexConstant.LOCAL_SERVICE_HTTP + FileTools.getAppStoragePath(context) + "/m3u8/test.m3u8";
        return Pair.create(true, m3u8path);
    }
}
