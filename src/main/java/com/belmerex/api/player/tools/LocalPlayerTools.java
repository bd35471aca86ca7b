/*
 * Loads a locally stored lesson record by id and turns it into a PlayerInfo for playback: the
 * record is read on a new thread, its knowledge points and their elements are laid end to end on
 * one timeline, and the result is delivered on the Android main thread to the listener set with
 * setOnGetSwlInfoStatus. getPlayerInfo chains the two Function fields, getDbInfo then initData, so
 * initData always receives what getDbInfo produced. initData moves subtitle, PDF page and PPT or
 * video drawing times from each element's stored start onto the running timeline, and merges
 * back-to-back cuts of the same video. It then either points at a single video file or builds a
 * playlist through CreateM3U8. An exception thrown anywhere along the chain ends in onError, which
 * reports a PlayerInfo with status false.
 */
package com.belmerex.api.player.tools;

import android.content.Context;
import android.text.TextUtils;

import com.belmerex.api.MyLog;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.Pdf_json;
import com.belmerex.api.model.Style;
import com.belmerex.api.model.Vtt_json;
import com.belmerex.api.player.application.OnGetSwlInfoStatus;
import com.belmerex.api.player.application.PlayerInfo;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.UserInfo;
import com.belmerex.api.util.VideoMergePath;
import com.belmerex.api.util.VttJson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 播放器本地教案工具类
 */

public class LocalPlayerTools {
    private static final String TAG = LocalPlayerTools.class.getSimpleName();

    /**
     * Passed to CreateM3U8 when the merged cuts have to be turned into a playlist.
     */
    private Context context;
    private UserInfo mUserInfo;
    /**
     * Receives the single result of getPlayerInfo on the main thread; while it is null, results
     * and errors are dropped.
     */
    private OnGetSwlInfoStatus onGetSwlInfoStatus;

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void setOnGetSwlInfoStatus(OnGetSwlInfoStatus onGetSwlInfoStatus) {
        this.onGetSwlInfoStatus = onGetSwlInfoStatus;
    }

    public LocalPlayerTools(Context context, UserInfo mUserInfo) {
        this.context = context;
        this.mUserInfo = mUserInfo;
    }

    /**
     * 开始获取播放数据
     */
    public void getPlayerInfo(String swlId) {
        // Observable.just emits the one id, so the observer gets exactly one onNext or one
        // onError. observeOn(newThread) runs both database reads and all JSON parsing off the
        // caller's thread, and only delivery to the listener is moved back to the main thread.
        Observable.just(swlId)
                .observeOn(Schedulers.newThread())
                .map(getDbInfo)
                .map(initData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlayerInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlayerInfo playerInfo) {
                        // The listener is read at delivery time, not at subscription, so it must
                        // be set before the background work finishes.
                        if (onGetSwlInfoStatus != null) {
                            onGetSwlInfoStatus.OnSwlInfoStatus(playerInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG, "getPlayerInfo e: " + e.toString());
                        if (onGetSwlInfoStatus != null) {
                            // No PlayerInfo exists on the error path, so a failure one with status
                            // false is built here to give the listener a uniform callback.
                            PlayerInfo playerInfo = new PlayerInfo();
                            playerInfo.setStauts(false);
                            playerInfo.setMassage("解析数据失败");
                            onGetSwlInfoStatus.OnSwlInfoStatus(playerInfo);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取本地教案信息
     */
    private Function<String, PhoneSwlDB> getDbInfo = new Function<String, PhoneSwlDB>() {
        @Override
        public PhoneSwlDB apply(String s) throws Exception {
            // Stays null when the lookup throws DbException; RxJava 2 does not allow map to return
            // null, so that case surfaces as an error in onError.
            PhoneSwlDB phoneSwlDB = null;
            try {
                phoneSwlDB = ControlDb.getInstance().getPhoneSwlDB(s);
            } catch (DbException e) {
                e.fillInStackTrace();
            }
            return phoneSwlDB;
        }
    };

    /**
     * Builds the PlayerInfo by walking every knowledge point of the record and every element of
     * each point in database order. Each element gets a start and end on one continuous timeline,
     * and its subtitles, PDF entry, cuts and drawings are rebased onto that timeline.
     */
    private Function<PhoneSwlDB, PlayerInfo> initData = new Function<PhoneSwlDB, PlayerInfo>() {
        @Override
        public PlayerInfo apply(final PhoneSwlDB phoneSwlDB) throws Exception {
            PlayerInfo mPlayerInfo = new PlayerInfo();
            // The early exits only set a message and leave the status unset, so the listener sees
            // them as not ready rather than as an error.
            if (phoneSwlDB == null) {
                mPlayerInfo.setMassage("获取数据失败");
                return mPlayerInfo;
            }
            mPlayerInfo.setPhoneSwlDB(phoneSwlDB);
            List<KnowledgeDB> mKnowledgeDBs = null;
            try {
                // Knowledge points are looked up by the record's direct id; a DbException leaves
                // the list null and ends processing with the failure message below.
                mKnowledgeDBs = ControlDb.getInstance()
                        .getKnowledgeDBList(phoneSwlDB.getDirect_id());
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (mKnowledgeDBs == null) {
                mPlayerInfo.setMassage("获取数据失败");
                return mPlayerInfo;
            }
            // Running start of the current element in milliseconds; each element begins where the
            // previous one ended, across knowledge point boundaries.
            long sTime = 0;
            // 最终的录制视频集合
            List<VideoMergePath> videoMergePathList = new ArrayList<>();
            List<KnowledgeElementsDB> Knowledge_elementsDBs = new ArrayList<>();
            List<CutData> cutDataList = new ArrayList<>();
            // 根据知识点id 查找本地视频裁剪数据和字幕数据
            for (int x = 0; x < mKnowledgeDBs.size(); x++) {
                KnowledgeDB db = mKnowledgeDBs.get(x);
                List<KnowledgeElementsDB> knowledgeElementsDBsList = null;
                try {
                    // A DbException while reading this point's elements or their durations skips
                    // the rest of this knowledge point and continues with the next one.
                    knowledgeElementsDBsList = ControlDb.getInstance()
                            .getKnowledgeElementsDBList(db.getKey());


                    // 根据知识点元素id 查找 字幕信息和 视频裁剪信息 然后拆分成最小的时间段 便于生成视频 每部分视频字幕
                    for (KnowledgeElementsDB mKnowledgeElementsDB : knowledgeElementsDBsList) {
                        // initStime is the element's stored start, read before it is overwritten
                        // below; subTime is its negation and is used to shift the element's own
                        // times so they count from zero.
                        double initStime = mKnowledgeElementsDB.getsTime();
                        double subTime = 0 - initStime;
                        // End of this element in milliseconds on the timeline, e.g. sTime 3000
                        // plus a 5000 ms duration gives 8000.
                        long eTime = sTime + ControlDb.getInstance().getKnowledgeElementsDuration(mKnowledgeElementsDB);
                        MyLog.i(TAG, "sss initStime = " + initStime);
                        MyLog.i(TAG, "sss subTime = " + subTime);
                        // Element times are stored back in seconds, so the example above becomes
                        // sTime 3.0 and eTime 8.0.
                        mKnowledgeElementsDB.setsTime(sTime / 1000.0);
                        mKnowledgeElementsDB.seteTime(eTime / 1000.0);
                        MyLog.i(TAG, "sss sTime = " + mKnowledgeElementsDB.getsTime());
                        MyLog.i(TAG, "sss eTime = " + mKnowledgeElementsDB.geteTime());
                        try {
                            // If the cut data is not a valid JSON array, the element is not added
                            // to the element list, and its subtitles and PDF entry are also
                            // skipped because they sit in the same try block.
                            JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getData());
                            // 保存处理好的元素数据
                            Knowledge_elementsDBs.add(mKnowledgeElementsDB);

                            // 保存裁剪数据
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CutData cutData = GsonTools.getInstance().fromJson(jsonArray.getString(i), CutData.class);
                                cutDataList.add(cutData);
                            }

                            // 保存字幕数据
                            if (!TextUtils.isEmpty(mKnowledgeElementsDB.getVttJson())) {
                                JSONArray arrayTvv = new JSONArray(mKnowledgeElementsDB.getVttJson());
                                for (int i = 0; i < arrayTvv.length(); i++) {
                                    VttJson mVtt_json = GsonTools.getInstance().fromJson(arrayTvv.getString(i), VttJson.class);
                                    // Subtitle times are rebased as stored time minus the
                                    // element's old start plus its new start. An element that
                                    // started at 12.0 and now starts at 3.0 moves a subtitle at
                                    // 13.5 to 13.5 − 12.0 + 3.0 = 4.5.
                                    double newsTime = Double.valueOf(mVtt_json.getsTime()) + subTime + mKnowledgeElementsDB.getsTime();
                                    double neweTime = Double.valueOf(mVtt_json.geteTime()) + subTime + mKnowledgeElementsDB.getsTime();
                                    MyLog.i(TAG, "新字幕：" + GsonTools.getInstance().toJson(mVtt_json));
                                    Vtt_json vtt_json = new Vtt_json();
                                    vtt_json.setsTime(newsTime);
                                    vtt_json.seteTime(neweTime);
                                    vtt_json.setContent(mVtt_json.getContent());

                                    // Size and colour come from the stored subtitle; the font is
                                    // always set to an empty string.
                                    Style style = new Style();
                                    style.setSize(mVtt_json.getSize());
                                    style.setColor(mVtt_json.getColor());
                                    style.setFont("");
                                    vtt_json.setStyle(style);
                                    mPlayerInfo.getTvvUtils().add(vtt_json);
                                }
                            }

                            // 保存pdf数据
                            Pdf_json mPdf_json = new Pdf_json();
                            // One PDF entry per element, carrying the element's id, page and
                            // rebased start and end as strings.
                            mPdf_json.setKlgId(String.valueOf(mKnowledgeElementsDB.getId()));
                            mPdf_json.setTitle(mKnowledgeElementsDB.getTitle());
                            mPdf_json.setVpercent(mKnowledgeElementsDB.getVpercent());
                            // Integer.parseInt throws NumberFormatException on a non-numeric type;
                            // the catch below only handles JSONException, so that ends the whole
                            // chain in onError.
                            mPdf_json.setType(Integer.parseInt(mKnowledgeElementsDB.getType()));
                            mPdf_json.setDuration(String.valueOf(mKnowledgeElementsDB.getDuration()));
                            mPdf_json.setPage(mKnowledgeElementsDB.getPage());
                            double newsTime = mKnowledgeElementsDB.getsTime();
                            double neweTime = mKnowledgeElementsDB.geteTime();
                            mPdf_json.setsTime(String.valueOf(newsTime));
                            mPdf_json.seteTime(String.valueOf(neweTime));
                            // A path is set only when the element has a resource, and it is marked
                            // as not a full path.
                            if (!TextUtils.isEmpty(mKnowledgeElementsDB.getResource())) {
                                mPdf_json.setPath(mKnowledgeElementsDB.getResource());
                                mPdf_json.setAllPath(false);
                            }
                            MyLog.i(TAG, "durationClip pdf:" + GsonTools.getInstance().toJson(mPdf_json));
                            mPlayerInfo.getPdfJsonList().add(mPdf_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The cut data is parsed again into a list for this element alone, so
                        // merging works one element's cuts at a time with that element's video
                        // path. A bad entry is skipped without dropping the others.
                        List<CutData> cutDatas = new ArrayList<>();
                        JSONArray cutDataArray = null;
                        try {
                            cutDataArray = new JSONArray(mKnowledgeElementsDB.getData());
                            MyLog.i(TAG, "裁剪数据cutDataArray:" + cutDataArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (cutDataArray != null) {
                            for (int i = 0; i < cutDataArray.length(); i++) {
                                CutData cutData;
                                try {
                                    cutData = GsonTools.getInstance().fromJson(cutDataArray.getString(i), CutData.class);
                                    cutDatas.add(cutData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // 相邻且同一视频的裁剪片段合并为一段
                        for (int i = 0; i < cutDatas.size(); i++) {
                            CutData cutData = cutDatas.get(i);
                            String inputPath = mKnowledgeElementsDB.getVideoPath();
                            // The first cut overall always starts a new merged segment.
                            if (videoMergePathList.size() <= 0) {
                                VideoMergePath mVideoMergePath = new VideoMergePath();
                                mVideoMergePath.setPath(inputPath);
                                mVideoMergePath.setCutData(cutData);
                                videoMergePathList.add(mVideoMergePath);
                            } else {
                                VideoMergePath mVideoMergePath = videoMergePathList.get(videoMergePathList.size() - 1);
                                // A cut extends the last segment only if it starts exactly where
                                // that segment ends and comes from the same video. For example,
                                // [0, 4000] followed by [4000, 9000] of the same file becomes [0,
                                // 9000], while a gap or a different file starts a new segment.
                                if (mVideoMergePath.getCutData().geteTime() == cutData.getsTime()
                                        && mVideoMergePath.getPath().equals(inputPath)) {
                                    // The stored CutData object of the last segment is changed in
                                    // place instead of being replaced.
                                    mVideoMergePath.getCutData().seteTime(cutData.geteTime());
                                } else {
                                    VideoMergePath videoMerge = new VideoMergePath();
                                    videoMerge.setPath(inputPath);
                                    videoMerge.setCutData(cutData);
                                    videoMergePathList.add(videoMerge);
                                }
                            }
                        }

                        //保存ppt绘制数据
                        if (!TextUtils.isEmpty(mKnowledgeElementsDB.getCanvasData())) {
                            // 保存ppt画布数据
                            try {
                                // Each entry holds sTime, eTime and a data array of drawing steps,
                                // which become one CanvasData on the PPT drawing list.
                                JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getCanvasData());
                                for (int z = 0; z < jsonArray.length(); z++) {
                                    MyLog.i(TAG, "ppt绘制数据:" + jsonArray.getString(z));
                                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                                    // optDouble gives NaN when the key is missing, and NaN then
                                    // carries through the rebased times.
                                    double stime1 = canvasDataJson.optDouble("sTime");
                                    double etime1 = canvasDataJson.optDouble("eTime");
                                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");

                                    CanvasData canvasData = new CanvasData();
                                    // Drawing times use the same rebasing as subtitles: stored
                                    // time minus the element's old start plus its new start.
                                    double newsTime = subTime + stime1 + mKnowledgeElementsDB.getsTime();
                                    double neweTime = subTime + etime1 + mKnowledgeElementsDB.getsTime();
                                    MyLog.i(TAG, "sss stime1:" + stime1);
                                    MyLog.i(TAG, "sss etime1:" + etime1);
                                    MyLog.i(TAG, "sss ------newsTime:" + newsTime);
                                    MyLog.i(TAG, "sss ------neweTime:" + neweTime);
                                    canvasData.setsTime(newsTime);
                                    canvasData.seteTime(neweTime);
                                    List<DrawPPTData> data = new ArrayList<>();
                                    for (int i = 0; i < drawPPTDataJArray.length(); i++) {
                                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(i);
                                        String type = drawPPTDataJson.optString("type");
                                        String drawPPTdata = drawPPTDataJson.optString("data");
                                        // Each drawing step is rebuilt from its type and raw data
                                        // string by DrawPPTData.getDrawPPTData, keeping the stored
                                        // order.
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

                        // 保存Video绘制数据
                        if (!TextUtils.isEmpty(mKnowledgeElementsDB.getVideoCanvasData())) {
                            // 保存VideoCanvas画布数据
                            try {
                                // Video drawing data has the same shape and rebasing as the PPT
                                // drawing data but goes to the separate video canvas list.
                                JSONArray jsonArray = new JSONArray(mKnowledgeElementsDB.getVideoCanvasData());
                                for (int z = 0; z < jsonArray.length(); z++) {
                                    MyLog.i(TAG, "video绘制数据:" + jsonArray.getString(z));
                                    JSONObject canvasDataJson = jsonArray.getJSONObject(z);
                                    double stime1 = canvasDataJson.optDouble("sTime");
                                    double etime1 = canvasDataJson.optDouble("eTime");
                                    JSONArray drawPPTDataJArray = canvasDataJson.optJSONArray("data");

                                    CanvasData canvasData = new CanvasData();
                                    double newsTime = subTime + stime1 + mKnowledgeElementsDB.getsTime();
                                    double neweTime = subTime + etime1 + mKnowledgeElementsDB.getsTime();
                                    MyLog.i(TAG, "sss video stime1:" + stime1);
                                    MyLog.i(TAG, "sss video etime1:" + etime1);
                                    MyLog.i(TAG, "sss video ------newsTime:" + newsTime);
                                    MyLog.i(TAG, "sss video ------neweTime:" + neweTime);
                                    canvasData.setsTime(newsTime);
                                    canvasData.seteTime(neweTime);
                                    List<DrawPPTData> data = new ArrayList<>();
                                    for (int i = 0; i < drawPPTDataJArray.length(); i++) {
                                        JSONObject drawPPTDataJson = drawPPTDataJArray.getJSONObject(i);
                                        String type = drawPPTDataJson.optString("type");
                                        String drawPPTdata = drawPPTDataJson.optString("data");
                                        DrawPPTData mDrawPPTData = DrawPPTData.getDrawPPTData(type, drawPPTdata);
                                        data.add(mDrawPPTData);
                                    }
                                    canvasData.setData(data);
                                    mPlayerInfo.getVideoCanvasDataList().add(canvasData);
                                    MyLog.i(TAG, "新video绘制数据:" + GsonTools.getInstance().toJson(canvasData));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The timeline advances even when this element's JSON failed to parse, so
                        // later elements keep their positions.
                        sTime = eTime;
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            MyLog.i(TAG, "裁剪数据：" + GsonTools.getInstance().toJson(videoMergePathList));

            String video_url;
            // Playback uses the recorded file directly only when there is exactly one merged
            // segment, it starts at 0, and its end divided by 1000 equals the record's duration,
            // i.e. the whole video plays uncut.
            if (videoMergePathList.size() == 1) {
                CutData mCutData = videoMergePathList.get(0).getCutData();
                // 一个白板就一个视频 不需要剪辑
                if (mCutData.geteTime() / 1000 == phoneSwlDB.getDuration() && mCutData.getsTime() == 0) {
                    video_url = videoMergePathList.get(0).getPath();
                    mPlayerInfo.setStauts(true);
                    mPlayerInfo.setVideoUrlM3u8(video_url);
                    return mPlayerInfo;
                }
            }
            // In every other case, including an empty segment list, CreateM3U8 builds a playlist
            // from the merged segments and its returned URL is used.
            CreateM3U8 createM3U8 = new CreateM3U8();
            video_url = createM3U8.start(context, videoMergePathList);
            // Status is set to true on both paths, even if some elements were skipped because of
            // parse or database errors.
            mPlayerInfo.setStauts(true);
            mPlayerInfo.setVideoUrlM3u8(video_url);
            return mPlayerInfo;
        }
    };


}
