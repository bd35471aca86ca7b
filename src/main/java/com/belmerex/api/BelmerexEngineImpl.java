/*
 * Exposes course, knowledge-point and clip operations, partly as calls to remote helper APIs and
 * partly as edits to local ControlDb rows. In the local model a course is a PhoneSwlDB. Its
 * knowledge points are KnowledgeDB rows whose direct_id holds the course id. Clips are
 * KnowledgeElementsDB rows that point to a knowledge point through its key. Most local methods
 * share one shape: the input is wrapped in Observable.just, and observeOn moves the map step onto
 * a background scheduler, where the database work builds a status pair. A second observeOn brings
 * that pair back to the main thread for the handler. The static mContext and oSHandler are shared
 * by every instance, and upload, chapter saving and downloads go through the BelmerexServiceTools
 * instance built at setup.
 */
package com.belmerex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.activity.VideoStudioActivity;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.api.CourseHelper;
import com.belmerex.api.api.SwlApi;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.DownloadKplistDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.player.widget.media.BelmerexVideoView;
import com.belmerex.api.service.BelmerexService;
import com.belmerex.api.stream.BelmerexStreamView;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.NumberTools;
import com.belmerex.api.tools.SendHanler;
import com.belmerex.api.tools.BelmerexServiceTools;
import com.belmerex.api.tools.SwlTools;
import com.belmerex.api.widget.BelmerexCanvasView;
import com.belmerex.dialog.KnowledgeEditorPopView;
import com.belmerex.dialog.MergeSortPopWindow;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Engine entry point for course, knowledge-point and clip operations. Remote queries go through
 * the helper APIs. Local database work runs on a background scheduler, and the result is posted
 * back on the Android main thread. Every result reaches the caller as an (int code, Object
 * payload) pair through BelmerexEventHandler. Code 0 means success and -1 means failure, unless a
 * method says otherwise.
 */
public class BelmerexEngineImpl extends BelmerexEngine {
    /**
     * Log tag used by the MyLog calls in the delete, clip-split and download paths.
     */
    private static final String TAG = BelmerexEngineImpl.class.getSimpleName();
    /**
     * Static, so whichever instance was constructed or reinitialized last supplies the context for
     * remote calls and for storage paths in deleteLocalSwlVideo.
     */
    public static Context mContext;
    /**
     * Static handler set only by the constructor; reinitialize leaves it unchanged.
     */
    public static BelmerexEventHandler oSHandler;
    private String token;
    /**
     * Carries out upload, chapter saving and knowledge download; reinitialize replaces it with a
     * new instance bound to the new context.
     */
    private BelmerexServiceTools mBelmerexServiceTools;

    /**
     * Order matters: HTTP setup gets the token before the background service starts and before
     * BelmerexServiceTools is created against the same context.
     */
    public BelmerexEngineImpl(Context context, String token, BelmerexEventHandler rtcEngineEventHandler) {
        mContext = context;
        this.token = token;
        BelmerexEngineImpl.oSHandler = rtcEngineEventHandler;
        AccountHelper.initHttp(context, token, rtcEngineEventHandler);
        context.startService(new Intent(context, BelmerexService.class));
        mBelmerexServiceTools = new BelmerexServiceTools(context);
    }

    /**
     * Repeats the constructor's setup in the same order, but does not overwrite oSHandler, so the
     * handler passed here only reaches AccountHelper.initHttp. The service is started again and a
     * fresh BelmerexServiceTools replaces the previous one.
     */
    public void reinitialize(Context context, String token, BelmerexEventHandler rtcEngineEventHandler) {
        mContext = context;
        this.token = token;
        AccountHelper.initHttp(context, token, rtcEngineEventHandler);
        context.startService(new Intent(context, BelmerexService.class));
        mBelmerexServiceTools = new BelmerexServiceTools(context);
    }

    /**
     * Page and row are turned into strings before the call, and empty strings fill three filter
     * positions this method does not expose. The user info passed along is whatever AccountHelper
     * holds at the time of the call.
     */
    @Override
    public void getCourseAll(int page, int row, String title, String creator, String grade,
                             String subject, BelmerexEventHandler rtcEngineEventHandler) {
        // Reports -1 with a message through SendHanler when no context has been stored by a
        // constructor or reinitialize.
        if (mContext == null) {
            SendHanler.send(rtcEngineEventHandler, -1, "context not found");
        }
        CourseHelper.getCourseList(mContext, AccountHelper.getmUserInfo(),
                String.valueOf(page), String.valueOf(row),
                "", "",
                title, creator, grade,
                subject, "", rtcEngineEventHandler);
    }

    /**
     * Delegates the chapter query for one course to CourseHelper, using the shared static context
     * rather than one supplied by the caller.
     */
    @Override
    public void getChapterAll(String courseId, BelmerexEventHandler belmerexEventHandler) {
        if (mContext == null)
            SendHanler.send(belmerexEventHandler, -1, "context not found");
        CourseHelper.getChapterAll(mContext, courseId, belmerexEventHandler);
    }

    /**
     * The request runs with the context argument, while the null check looks at the static
     * mContext; page, size and the time range are passed through as strings without parsing.
     */
    @Override
    public void getPublicKnowledges(Context context, String page, String pagesize, String stime, String etime, String title, String teacher, BelmerexEventHandler belmerexEventHandler) {
        if (mContext == null)
            SendHanler.send(belmerexEventHandler, -1, "context not found");
        SwlApi.getKnowledgeSearch(context,page,pagesize,stime,etime,title,teacher,belmerexEventHandler);
    }

    /**
     * Same shape as getPublicKnowledges but queries through SwlApi.getKnows, with the same
     * pass-through of paging and time-range strings.
     */
    @Override
    public void getPrivateKnowledges(Context context, String page, String pagesize, String stime, String etime, String title, String teacher, BelmerexEventHandler belmerexEventHandler) {
        if (mContext == null)
            SendHanler.send(belmerexEventHandler, -1, "context not found");
        SwlApi.getKnows(context,page,pagesize,stime,etime,title,teacher,belmerexEventHandler);
    }

    /**
     * The view receives the user info AccountHelper holds when this is called, not a copy
     * refreshed later by this class.
     */
    @Override
    public BelmerexVideoView createVideoView(Context context) {
        return new BelmerexVideoView(context, AccountHelper.getmUserInfo());
    }

    /**
     * Like createVideoView, the stream view is built with the current AccountHelper user info.
     */
    @Override
    public BelmerexStreamView createBelmerexStreamView(Context context) {
        return new BelmerexStreamView(context, AccountHelper.getmUserInfo());
    }


    /**
     * Loads one page of the current user's local courses. This method uses Schedulers.newThread,
     * so each call runs its query on its own new thread rather than on the shared io pool the
     * other methods use.
     */
    @Override
    public void getLocalSwlList(final int page, final int size, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just("ok")
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .map(new Function<String, List<PhoneSwlDB>>() {
                    @Override
                    public List<PhoneSwlDB> apply(String s) throws Exception {
                        // Argument order here is user id, size, page, the reverse of this method's
                        // own page, size order. A DbException from the query is not caught, so it
                        // ends the chain in onError.
                        return ControlDb.getInstance().getPhoneSwlDBList(AccountHelper.getmUserInfo().getUserId(), size, page);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PhoneSwlDB>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<PhoneSwlDB> mPhoneSwlDB) {
                        if (belmerexEventHandler != null) {
                            // Only a null list counts as failure; an empty list is reported as
                            // success with code 0 and the empty list as payload.
                            if (mPhoneSwlDB == null) {
                                belmerexEventHandler.onBelmerexEventHandler(-1, "未找到可用数据");
                            } else {
                                belmerexEventHandler.onBelmerexEventHandler(0, mPhoneSwlDB);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown by the query arrives here and is passed on as -1
                        // with the exception's text as payload.
                        if (belmerexEventHandler != null)
                            belmerexEventHandler.onBelmerexEventHandler(-1, e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes a local course: first its video file, then the resource directory of every clip
     * under each of its knowledge points, and finally the course row. The map result is 0 once the
     * course row was found, or -1 when the lookup gave nothing; the main-thread observer turns
     * that into a success or failure message.
     */
    @Override
    public void deleteLocalSwlVideo(String id, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(id)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String s) throws Exception {
                        // A failed lookup is logged and left as null, so it takes the same -1 path
                        // as a course id that does not exist.
                        PhoneSwlDB mPhone = null;
                        try {
                            mPhone = ControlDb.getInstance().getPhoneSwlDB(s);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        if (mPhone == null) {
                            return -1;
                        }

                        // The video lives under the app storage path in a video subfolder, named
                        // by the path stored on the course row.
                        File videoFile = new File(FileTools.getAppStoragePath(mContext) + "/video/" + mPhone.getVideoPath());
                        // A missing video file is not treated as an error; the deletion result is
                        // only logged.
                        if (videoFile.exists()) {
                            boolean isDel = videoFile.delete();
                            MyLog.i(TAG, "ddd 删除知识点视频资源" + isDel);
                        }

                        List<KnowledgeDB> mKnowledgeDBs = null;
                        try {
                            // Knowledge points are found by the course's direct_id; a query
                            // failure leaves the list null and skips all clip file removal.
                            mKnowledgeDBs = ControlDb.getInstance().getKnowledgeDBList(mPhone.getDirect_id());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        if (mKnowledgeDBs != null) {
                            for (int i = 0; i < mKnowledgeDBs.size(); i++) {
                                KnowledgeDB mKnowledgeDB = mKnowledgeDBs.get(i);
                                List<KnowledgeElementsDB> mKnowledgeElementsDBs = null;
                                try {
                                    // Clips are looked up by the knowledge point's key; when this
                                    // fails for one point, the loop still moves on to the next.
                                    mKnowledgeElementsDBs = ControlDb.getInstance().getKnowledgeElementsDBList(mKnowledgeDB.getKey());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                if (mKnowledgeElementsDBs != null) {
                                    for (int j = 0; j < mKnowledgeElementsDBs.size(); j++) {
                                        KnowledgeElementsDB mKnowledgeElementsDB = mKnowledgeElementsDBs.get(j);

                                        // Each clip's resources are removed by the path FileTools
                                        // derives from the clip id; the boolean result is only
                                        // logged and never changes the returned code.
                                        boolean isDel = FileTools.delete(FileTools.getAppKnowledgeElementsPath(mContext, mKnowledgeElementsDB.getId()));
                                        MyLog.i(TAG, "ddd 删除知识点资源" + isDel);
                                    }
                                }
                            }
                        }

                        // The course row is removed even when some file deletions failed, and a
                        // failure here is only printed, so the method still returns 0.
                        try {
                            ControlDb.getInstance().delete(mPhone);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer b) {
                        if (belmerexEventHandler != null) {
                            // 0 comes from a completed deletion pass and -1 only from a course
                            // that could not be found; both arrive with a fixed message.
                            if (b == 0) {
                                belmerexEventHandler.onBelmerexEventHandler(b, "删除成功");
                            } else {
                                belmerexEventHandler.onBelmerexEventHandler(b, "删除失败");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception that escapes the map step is logged and reported as -1 with
                        // the failure message.
                        MyLog.e(TAG, "deleteVideo : " + e.toString());
                        if (belmerexEventHandler != null)
                            belmerexEventHandler.onBelmerexEventHandler(-1, "删除失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public BelmerexCanvasView createBelmerexCanvasView(Context context) {
        // Unlike the video and stream views, the canvas view is built without user info.
        return new BelmerexCanvasView(context);
    }

    @Override
    public void pushLocalSwl(String id, BelmerexEventHandler belmerexEventHandler) {
        // Uploading is handed to BelmerexServiceTools, which reports through the given handler.
        mBelmerexServiceTools.uploadResources(id, belmerexEventHandler);
    }

    /**
     * Reports a local course's upload state as a JSON string with three keys: progress, swlid and
     * kplist. If no course row matches the id, the handler gets -1 with a message instead.
     */
    @Override
    public void getPushSwlStatus(String id, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(id)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(String id) throws Exception {
                        PhoneSwlDB mPhoneSwlDB = null;
                        try {
                            mPhoneSwlDB = ControlDb.getInstance().getPhoneSwlDB(id);
                        } catch (DbException e) {
                            // A lookup failure is swallowed here, leaving the row null, which
                            // produces the not-found pair below.
                            e.fillInStackTrace();
                        }

                        Pair<Boolean, String> mBooleanStringPair;
                        if (mPhoneSwlDB == null) {
                            mBooleanStringPair = Pair.create(false, "没有找到相应数据");
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("progress", mPhoneSwlDB.getProgress());
                            jsonObject.put("swlid", mPhoneSwlDB.getSwlid());
                            try {
                                // kplist is stored as JSON text on the row and is parsed back into
                                // an object so it nests in the reply. If that text does not parse,
                                // the kplist key is left out and progress and swlid are still
                                // returned.
                                JSONObject object2 = new JSONObject(mPhoneSwlDB.getKplist());
                                jsonObject.put("kplist", object2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Example payload: {"progress":…,"swlid":…,"kplist":{…}} built from
                            // the row's own values, returned as a string with success flag true.
                            mBooleanStringPair = Pair.create(true, jsonObject.toString());
                        }

                        return mBooleanStringPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        // The boolean in the pair picks the code: true gives 0 with the JSON
                        // string, false gives -1 with the not-found message.
                        if (booleanStringPair.first) {
                            belmerexEventHandler.onBelmerexEventHandler(0, booleanStringPair.second);
                        } else {
                            belmerexEventHandler.onBelmerexEventHandler(-1, booleanStringPair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The context must be an Activity, since it is cast directly. The title, summary, date,
     * poster, PDF action and data strings, and the caption flag are packed into a Bundle under the
     * keys VideoStudioActivity reads.
     */
    @Override
    public void startVideoStudio(Context context, String startPdfAction, String startPdfData, String title, String summary, String date, String poster, boolean isOpenCaption) {
        Activity activity = (Activity) context;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("date", date);
        bundle.putString("poster", poster);
        bundle.putString("startPdfAction", startPdfAction);
        bundle.putString("startPdfData", startPdfData);
        bundle.putBoolean("isOpenCaption", isOpenCaption);
        Intent intent = new Intent(activity, VideoStudioActivity.class);
        intent.putExtras(bundle);
        // Request code 256 is what the caller's onActivityResult has to match to receive the
        // studio's result.
        activity.startActivityForResult(intent, 256);
    }

    /**
     * Gathers every clip of a local course by walking its knowledge points in the order
     * getKnowledgeDBList returns them. Each point's clips are appended, so the result is a flat
     * list grouped by point.
     */
    @Override
    public void getClipsList(String id, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(id)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, List<KnowledgeElementsDB>>() {
                    @Override
                    public List<KnowledgeElementsDB> apply(String s) throws Exception {
                        List<KnowledgeElementsDB> list = new ArrayList<>();
                        List<KnowledgeDB> knowledgeDBS = null;
                        try {
                            // When the course's knowledge points cannot be loaded, the list stays
                            // empty rather than failing the call.
                            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(s);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if (knowledgeDBS != null) {
                            for (KnowledgeDB db : knowledgeDBS) {
                                List<KnowledgeElementsDB> knowledgeElementsDBS = null;
                                try {
                                    knowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(db.getKey());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // A point whose clip query failed is skipped, so the returned list
                                // can be partial while still reported as success.
                                if (knowledgeElementsDBS != null) {
                                    list.addAll(knowledgeElementsDBS);
                                }
                            }
                        }
                        return list;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<KnowledgeElementsDB>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<KnowledgeElementsDB> knowledgeElementsDBS) {
                        // Always reports code 0; an empty list is how a course with no clips, or
                        // with failed queries, shows up.
                        belmerexEventHandler.onBelmerexEventHandler(0, knowledgeElementsDBS);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the clip editor for one knowledge point. With no clips the handler gets -1. With
     * exactly one clip JuniorEditorActivity starts at once with request code 258. With several
     * clips a popup lists them: tapping one opens the editor for it, and reordering in the popup
     * is saved through sortClipFromKnowledgeWithLocalCourseId, whose result is passed on to the
     * caller's handler.
     */
    @Override
    public void editLocalCourse(final Context context, final String title, final String knowledgeId, final String startQuestionAction, final String startQuestionData, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(knowledgeId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Boolean, List<KnowledgeElementsDB>>>() {
                    @Override
                    public Pair<Boolean, List<KnowledgeElementsDB>> apply(String s) throws Exception {
                        List<KnowledgeElementsDB> mKnowledgeElementsDBS = null;
                        try {
                            mKnowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(s);
                        } catch (DbException e) {
                            e.fillInStackTrace();
                        }

                        // A raw Pair is used so that Pair.create(false, null) can stand in for the
                        // typed pair returned below.
                        Pair mKnowledgeElementsDBPair;
                        // An empty clip list is treated the same as a failed query, so the second
                        // element is non-null whenever the first is true.
                        if (mKnowledgeElementsDBS == null || mKnowledgeElementsDBS.size() <= 0) {
                            mKnowledgeElementsDBPair = Pair.create(false, null);
                        } else {
                            mKnowledgeElementsDBPair = Pair.create(true, mKnowledgeElementsDBS);
                        }

                        return mKnowledgeElementsDBPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, List<KnowledgeElementsDB>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final Pair<Boolean, List<KnowledgeElementsDB>> knowledgeElementsDBSPair) {
                        if (knowledgeElementsDBSPair.first) {
                            if (knowledgeElementsDBSPair.second.size() == 1) {
                                Activity activity = (Activity) context;
                                Intent intent = new Intent(activity, JuniorEditorActivity.class);
                                // The editor receives the clip id as a string, together with the
                                // question action and data passed in by the caller.
                                intent.putExtra("id", String.valueOf(knowledgeElementsDBSPair.second.get(0).getId()));
                                intent.putExtra("startQuestionAction", startQuestionAction);
                                intent.putExtra("startQuestionData", startQuestionData);
                                activity.startActivityForResult(intent, 258);
                            } else {
                                final KnowledgeEditorPopView mPopView = new KnowledgeEditorPopView((Activity) context);
                                mPopView.setOnUpdata(new KnowledgeEditorPopView.OnUpdata() {
                                    @Override
                                    public void OnUpdata(List<KnowledgeElementsDB> mKnowledgeElementUtil) {
                                        // The popup hands back its reordered clips; only their ids
                                        // are kept, as strings, in the new order.
                                        final List<String> ids = new ArrayList<String>();
                                        for (int i = 0; i < mKnowledgeElementUtil.size(); i++) {
                                            ids.add(String.valueOf(mKnowledgeElementUtil.get(i).getId()));
                                        }
                                        // knowledgeId is passed as the key whose clips are
                                        // re-sequenced; each clip's seq becomes its index in ids.
                                        sortClipFromKnowledgeWithLocalCourseId(knowledgeId, ids, new BelmerexEventHandler() {
                                            @Override
                                            public void onBelmerexEventHandler(int i, Object o) {
                                                belmerexEventHandler.onBelmerexEventHandler(i, o);
                                            }
                                        });
                                    }
                                });
                                mPopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Activity activity = (Activity) context;
                                        Intent intent = new Intent(activity, JuniorEditorActivity.class);
                                        // position indexes the clip list loaded before the popup
                                        // was shown, the same list passed to setData below.
                                        intent.putExtra("id", String.valueOf(knowledgeElementsDBSPair.second.get(position).getId()));
                                        intent.putExtra("startQuestionAction", startQuestionAction);
                                        intent.putExtra("startQuestionData", startQuestionData);
                                        activity.startActivityForResult(intent, 258);
                                        // The popup is dismissed only after the editor activity
                                        // has been started.
                                        mPopView.dismiss();
                                    }
                                });
                                mPopView.showPopupCenter();
                                // When the caller's title is empty, a fixed default title is shown
                                // instead; data is set after the popup is already on screen.
                                mPopView.setData(TextUtils.isEmpty(title) ? "指尖编辑" : title, knowledgeElementsDBSPair.second);
                            }
                        } else {
                            // Reached when the knowledge point has no clips or its clip query
                            // failed.
                            belmerexEventHandler.onBelmerexEventHandler(-1, "未找到知识元");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes one clip and the knowledge point whose key it carries. This is refused when the
     * course has at most one knowledge point. Example: a course with 3 points where clip 42
     * belongs to point K; deleting 42 removes both clip 42 and point K, leaving 2 points.
     */
    @Override
    public void deleteCourseClips(String localCourseId, String clipId, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(Pair.create(localCourseId, clipId))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Pair<String, String>, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(Pair<String, String> stringStringPair) throws Exception {
                        List<KnowledgeDB> knowledgeDBS = null;
                        try {
                            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(stringStringPair.first);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        Pair<Boolean, String> stringPair;
                        if (knowledgeDBS.size() <= 1) {
                            stringPair = Pair.create(false, "最后一个知识元无法删除");
                        } else {
                            // A non-numeric clip id is reported as not found before Long.valueOf
                            // could throw NumberFormatException on it.
                            if (!NumberTools.isNum(stringStringPair.second)) {
                                stringPair = Pair.create(false, "没有找到该知识元");
                            } else {
                                KnowledgeElementsDB knowledgeElementsDB = ControlDb.getInstance().getKnowledgeElementsDB(Long.valueOf(stringStringPair.second));
                                if (knowledgeElementsDB == null) {
                                    stringPair = Pair.create(false, "没有找到该知识元");
                                } else {
                                    // The clip is deleted first, and its key is then used to find
                                    // the knowledge point to remove.
                                    ControlDb.getInstance().delete(knowledgeElementsDB);
                                    KnowledgeDB knowledgeDB=ControlDb.getInstance().getKnowledgeDB(knowledgeElementsDB.getKey());
                                    // If no knowledge point matches the clip's key, only the clip
                                    // is removed and the call still reports success.
                                    if(knowledgeDB!=null)
                                        ControlDb.getInstance().delete(knowledgeDB);
                                    stringPair = Pair.create(true, "删除成功");
                                }
                            }
                        }
                        return stringPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        if (belmerexEventHandler != null)
                            belmerexEventHandler.onBelmerexEventHandler(booleanStringPair.first ? 0 : -1, booleanStringPair.second);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The argument is used as a knowledge point key for getKnowledgeDB, and only that KnowledgeDB
     * row is passed to delete. The result pair already carries the final code, 0 or -1, so onNext
     * forwards it unchanged.
     */
    @Override
    public void removeKnowledgeWithLocalCourseId(String knowledgeId, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(knowledgeId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Integer, String>>() {
                    @Override
                    public Pair<Integer, String> apply(String s) throws Exception {
                        // A DbException from the lookup is not caught here, so it ends the chain
                        // in onError.
                        KnowledgeDB knowledgeDB = ControlDb.getInstance().getKnowledgeDB(s);
                        Pair<Integer, String> stringPair;
                        if (knowledgeDB == null) {
                            stringPair = Pair.create(-1, "未找到该知识点");
                        } else {
                            ControlDb.getInstance().delete(knowledgeDB);
                            stringPair = Pair.create(0, "删除成功");
                        }
                        return stringPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Integer, String> integerStringPair) {
                        if (belmerexEventHandler != null)
                            belmerexEventHandler.onBelmerexEventHandler(integerStringPair.first, integerStringPair.second);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Lists the knowledge points whose direct_id matches the given local course id. The map step
     * always tags the pair with 0; the code sent to the handler is decided in onNext from whether
     * the list is null.
     */
    @Override
    public void getLocalKpList(String localCourseId, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(localCourseId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Integer, List<KnowledgeDB>>>() {
                    @Override
                    public Pair<Integer, List<KnowledgeDB>> apply(String s) throws Exception {

                        List<KnowledgeDB> knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(s);
                        return Pair.create(0, knowledgeDBS);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, List<KnowledgeDB>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Integer, List<KnowledgeDB>> integerListPair) {
                        // Only a null list is reported as -1; an empty list is sent with code 0.
                        if(integerListPair.second==null){
                            belmerexEventHandler.onBelmerexEventHandler(-1,"未找到数据");
                        }else{
                            belmerexEventHandler.onBelmerexEventHandler(0, integerListPair.second);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the ids of a knowledge point's clips as strings, in the order the query returns
     * them. The result is always code 0: a null query result becomes an empty list rather than an
     * error.
     */
    @Override
    public void getClipsFromKnowledgeWithLocalCourseId(String knowledgeId, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(knowledgeId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Integer, List<String>>>() {
                    @Override
                    public Pair<Integer, List<String>> apply(String s) throws Exception {
                        List<String> ids = new ArrayList<>();
                        List<KnowledgeElementsDB> knowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(s);
                        Pair<Integer, List<String>> integerListPair;
                        if (knowledgeElementsDBS == null) {
                            integerListPair = Pair.create(0, ids);
                        } else {
                            for (int i = 0; i < knowledgeElementsDBS.size(); i++) {
                                String id = String.valueOf(knowledgeElementsDBS.get(i).getId());
                                ids.add(id);
                            }
                            integerListPair = Pair.create(0, ids);
                        }
                        return integerListPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Integer, List<String>> integerListPair) {
                        if (belmerexEventHandler != null)
                            belmerexEventHandler.onBelmerexEventHandler(0, integerListPair.second);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rewrites the seq of a course's knowledge points to follow the order of the given keys. Keys
     * that match no point in the course are skipped, and points not named keep their old seq.
     * Example: points A(0), B(1), C(2) with input [C, X, A] give the matched list [C, A], so
     * C.seq=0 and A.seq=1, while B keeps 1.
     */
    @Override
    public void sortKnowledgeWithLocalCourseId(String localCourseId, List<String> knowledgesArray, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(Pair.create(localCourseId, knowledgesArray))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Pair<String, List<String>>, Boolean>() {
                    @Override
                    public Boolean apply(Pair<String, List<String>> stringListPair) throws Exception {
                        Boolean isOk = false;
                        // A null key list fails the whole call before any database read.
                        if (stringListPair.second == null) {
                            isOk = false;
                        } else {
                            List<KnowledgeDB> knowledgeDBS = null;
                            try {
                                knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(stringListPair.first);
                            } catch (DbException e) {
                                e.fillInStackTrace();
                            }
                            // Failure is reported only when the course's points cannot be loaded;
                            // an input matching nothing still succeeds with no updates.
                            if (knowledgeDBS == null) {
                                isOk = false;
                            } else {
                                List<KnowledgeDB> newKnowledgeDBs = new ArrayList<KnowledgeDB>();
                                for (int i = 0; i < stringListPair.second.size(); i++) {
                                    for (int z = 0; z < knowledgeDBS.size(); z++) {
                                        // The inner loop stops at the first point whose key equals
                                        // the input key. A key repeated in the input adds that
                                        // point twice, and its last position wins.
                                        if (stringListPair.second.get(i).equals(knowledgeDBS.get(z).getKey())) {

                                            newKnowledgeDBs.add(knowledgeDBS.get(z));
                                            break;
                                        }
                                    }
                                }
                                for (int i = 0; i < newKnowledgeDBs.size(); i++) {
                                    KnowledgeDB mKnowledgeDB = newKnowledgeDBs.get(i);
                                    // seq is the index in the matched list, not in the input, so
                                    // skipped keys leave no gaps.
                                    mKnowledgeDB.setSeq(i);
                                    try {
                                        ControlDb.getInstance().update(mKnowledgeDB);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Set once all matched points have been processed; individual
                                // update failures are only printed and do not change this result.
                                isOk = true;
                            }
                        }
                        return isOk;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (belmerexEventHandler != null) {
                            if (aBoolean) {
                                belmerexEventHandler.onBelmerexEventHandler(0, "排序成功");
                            } else {
                                belmerexEventHandler.onBelmerexEventHandler(-1, "排序失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Collects the named knowledge points and all their clips in the background. Back on the main
     * thread it loads the course row and opens MergeSortPopWindow with both lists. The popup
     * reports its outcome through onBtnClick: an empty string becomes -1, and any other string is
     * passed on with code 0.
     */
    @Override
    public void mergeKnowledgeWithLocalCourseId(final Context context, final String localCourseId, List<String> knowledgesArray, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(Pair.create(localCourseId, knowledgesArray))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Pair<String, List<String>>, Pair<Boolean, Pair<List<KnowledgeDB>, List<KnowledgeElementsDB>>>>() {
                    @Override
                    public Pair<Boolean, Pair<List<KnowledgeDB>, List<KnowledgeElementsDB>>> apply(Pair<String, List<String>> stringListPair) throws Exception {
                        List<KnowledgeDB> knowledgeDBList = new ArrayList<>();
                        List<KnowledgeElementsDB> knowledgeElementsDBList = new ArrayList<>();
                        // Input keys are visited in order; a key with no matching knowledge point
                        // is skipped together with its clips.
                        for (int i = 0; i < stringListPair.second.size(); i++) {
                            String kpId = stringListPair.second.get(i);
                            KnowledgeDB knowledgeDB = null;
                            try {
                                knowledgeDB = ControlDb.getInstance().getKnowledgeDB(kpId);
                            } catch (DbException e) {
                                e.fillInStackTrace();
                            }
                            if (knowledgeDB != null) {
                                knowledgeDBList.add(knowledgeDB);
                                List<KnowledgeElementsDB> knowledgeElementsDBS = null;
                                try {
                                    // Clips are fetched with the knowledge point key, the same key
                                    // the clip rows carry.
                                    knowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(kpId);
                                } catch (DbException e) {
                                    e.fillInStackTrace();
                                }
                                if (knowledgeElementsDBS != null) {
                                    knowledgeElementsDBList.addAll(knowledgeElementsDBS);
                                }
                            }
                        }
                        return Pair.create(true, Pair.create(knowledgeDBList, knowledgeElementsDBList));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, Pair<List<KnowledgeDB>, List<KnowledgeElementsDB>>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, Pair<List<KnowledgeDB>, List<KnowledgeElementsDB>>> booleanPairPair) {
                        if (belmerexEventHandler != null) {
                            PhoneSwlDB phoneSwlDB = null;
                            try {
                                // The course row is read here on the main thread, after the
                                // background step, since it is needed only when the popup is
                                // built.
                                phoneSwlDB = ControlDb.getInstance().getPhoneSwlDB(localCourseId);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (phoneSwlDB == null) {
                                belmerexEventHandler.onBelmerexEventHandler(-1, "未找到课程");
                            } else {
                                if (booleanPairPair.first) {
                                    // The context must be an Activity for the popup; the string
                                    // the popup hands back is both the success test and the
                                    // success payload.
                                    MergeSortPopWindow mergeSortPopWindow = new MergeSortPopWindow((Activity) context, new MergeSortPopWindow.OnBtnClick() {
                                        @Override
                                        public void onBtnClick(String suceess) {
                                            if (TextUtils.isEmpty(suceess)) {
                                                belmerexEventHandler.onBelmerexEventHandler(-1, "合并失败");
                                            } else {
                                                belmerexEventHandler.onBelmerexEventHandler(0, suceess);
                                            }
                                        }
                                    });
                                    mergeSortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    // The popup receives the course row and both lists before it
                                    // is shown.
                                    mergeSortPopWindow.setPhoneSwlDB(phoneSwlDB);
                                    mergeSortPopWindow.setData(booleanPairPair.second.first, booleanPairPair.second.second);
                                    mergeSortPopWindow.showPopupCenter();
                                } else {
                                    belmerexEventHandler.onBelmerexEventHandler(-1, "知识点不足");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Splits one clip off a knowledge point into a new knowledge point of its own. The clip keeps
     * its row but gets the new point's key. The point must have at least two clips so the original
     * keeps one. On success the handler receives a JSON string holding the original key and the
     * new key.
     */
    @Override
    public void leaveClipFromKnowledgeWithLocalCourseId(final String localCourseId, final String knowledgeId, final String clipId, final BelmerexEventHandler belmerexEventHandler) {
        // The three ids travel as one comma-joined string and are split back by position, so none
        // of them may contain a comma.
        Observable.just(localCourseId + "," + knowledgeId + "," + clipId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(String s) throws Exception {
                        String[] ids = s.split(",");
                        List<KnowledgeElementsDB> mKnowledgeElementsDBs = null;
                        try {
                            // Clips are loaded for the knowledge point, ids[1]; ids[0] is only
                            // used as the new point's direct_id.
                            mKnowledgeElementsDBs = ControlDb.getInstance().getKnowledgeElementsDBList(ids[1]);
                        } catch (DbException e) {
                            e.fillInStackTrace();
                        }

                        Pair<Boolean, String> booleanStringPair;
                        if (mKnowledgeElementsDBs == null) {
                            booleanStringPair = Pair.create(false, "未找到知识元");
                        } else {
                            // A point with a single clip is refused, since moving it out would
                            // leave the original point empty.
                            if (mKnowledgeElementsDBs.size() <= 1) {
                                booleanStringPair = Pair.create(false, "一个知识点至少有一个知识元");
                            } else {
                                for (int i = 0; i < mKnowledgeElementsDBs.size(); i++) {
                                    KnowledgeElementsDB mKnowledgeElementsDB = mKnowledgeElementsDBs.get(i);
                                    String id = String.valueOf(mKnowledgeElementsDB.getId());
                                    // The clip is matched by comparing its numeric id as a string
                                    // with ids[2].
                                    if (ids[2].equals(id)) {
                                        MyLog.i(TAG, "知识元名称：" + mKnowledgeElementsDB.getTitle());
                                        // The new knowledge point's key is a random UUID string,
                                        // so it cannot collide with the original point's key.
                                        String keyId = UUID.randomUUID().toString();
                                        // The new point's title is the clip title with one fixed
                                        // word replaced by another; its image and PDF path come
                                        // from the clip.
                                        String title = mKnowledgeElementsDB.getTitle().replace("知识元","知识点");
                                        KnowledgeDB mKnowledgeDB = new KnowledgeDB();
                                        mKnowledgeDB.setTitle(title);
                                        mKnowledgeDB.setImage(mKnowledgeElementsDB.getThumbnail());
                                        mKnowledgeDB.setDirect_id(ids[0]);
                                        // seq is fixed at 1 for the new point, whatever seq values
                                        // the course's other points hold.
                                        mKnowledgeDB.setSeq(1);
                                        mKnowledgeDB.setKey(keyId);
                                        mKnowledgeDB.setCreator_nickname(AccountHelper.getmUserInfo().getNickname());
                                        mKnowledgeDB.setCreator_uid(AccountHelper.getmUserInfo().getUserId());
                                        mKnowledgeDB.setPdfPath(mKnowledgeElementsDB.getPdfPath());
                                        // Moving the clip is done only by giving it the new key;
                                        // no row is copied or deleted.
                                        mKnowledgeElementsDB.setKey(keyId);

                                        // The new point is saved before the clip is updated to
                                        // point at it.
                                        ControlDb.getInstance().save(mKnowledgeDB);
                                        ControlDb.getInstance().update(mKnowledgeElementsDB);
                                        JSONObject jsonObject = new JSONObject();
                                        // Example result:
                                        // {"orginalKnowledgeId":"<ids[1]>","leaveKnowledgeId":"<new
                                        // UUID>"}; the first key is spelled as it appears here and
                                        // callers must read it that way.
                                        jsonObject.put("orginalKnowledgeId", ids[1]);
                                        jsonObject.put("leaveKnowledgeId", keyId);
                                        // Returns from inside the loop as soon as the clip is
                                        // moved, skipping the not-found pair below.
                                        return Pair.create(true, jsonObject.toString());
                                    }
                                }
                                // Reached when the point has several clips but none has the
                                // requested id.
                                booleanStringPair = Pair.create(false, "未找到知识元");
                            }
                        }
                        return booleanStringPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        if (belmerexEventHandler != null) {
                            if (booleanStringPair.first) {
                                belmerexEventHandler.onBelmerexEventHandler(0, booleanStringPair.second);
                            } else {
                                belmerexEventHandler.onBelmerexEventHandler(-1, booleanStringPair.second);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sets each clip's seq to its index in the given id list. The first argument is used as the
     * knowledge point key to load clips. Unlike sortKnowledgeWithLocalCourseId, the index counts
     * unmatched ids too. Example: clips 5, 6, 7 with input ["7","9","5"] give 7.seq=0 and 5.seq=2,
     * and clip 6 is left unchanged.
     */
    @Override
    public void sortClipFromKnowledgeWithLocalCourseId(String knowledgeId, final List<String> clipsId, final BelmerexEventHandler belmerexEventHandler) {
        Observable.just(Pair.create(knowledgeId, clipsId))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Pair<String, List<String>>, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(Pair<String, List<String>> stringListPair) throws Exception {
                        List<KnowledgeElementsDB> knowledgeElementsDBS = null;
                        try {
                            knowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(stringListPair.first);
                        } catch (DbException e) {
                            e.fillInStackTrace();
                        }

                        Pair<Boolean, String> stringPair;
                        // Only a failed clip query is reported as failure; an input that matches
                        // no clip still returns success.
                        if (knowledgeElementsDBS == null) {
                            stringPair = Pair.create(false, "未找到知识元");
                        } else {
                            for (int i = 0; i < stringListPair.second.size(); i++) {
                                for (int z = 0; z < knowledgeElementsDBS.size(); z++) {
                                    String newId = stringListPair.second.get(i);
                                    String oldId = String.valueOf(knowledgeElementsDBS.get(z).getId());
                                    if (newId.equals(oldId)) {
                                        KnowledgeElementsDB knowledgeElementsDB = knowledgeElementsDBS.get(z);
                                        knowledgeElementsDB.setSeq(i);
                                        // This update is outside any try, so a DbException ends
                                        // the map step and later clips keep their old seq.
                                        ControlDb.getInstance().update(knowledgeElementsDB);
                                        break;
                                    }
                                }
                            }
                            stringPair = Pair.create(true, "排序成功");
                        }
                        return stringPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, String> booleanStringPair) {
                        if (belmerexEventHandler != null) {
                            if (booleanStringPair.first) {
                                belmerexEventHandler.onBelmerexEventHandler(0, booleanStringPair.second);
                            } else {
                                belmerexEventHandler.onBelmerexEventHandler(-1, booleanStringPair.second);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void saveChapter(List<Kplist> kplistData, BelmerexEventHandler belmerexEventHandler) {
        // Saving is delegated to BelmerexServiceTools, which reports through the handler.
        mBelmerexServiceTools.saveChapter(kplistData, belmerexEventHandler);
    }

    /**
     * Answers synchronously with one of four codes: 1 while the service's task map holds the
     * item's id, 0 for a stored status of 0, -1 for a stored status of -1, and 2 otherwise. The
     * service map is checked first, so an item being downloaded reports 1 even if it also has a
     * stored record.
     */
    @Override
    public void getAddKnowledgesStatus(Kplist knoeledgeStruct, final BelmerexEventHandler belmerexEventHandler) {
        if (BelmerexService.taskdownloadKplistMap.containsKey(knoeledgeStruct.getKlgid())) {
            SendHanler.send(belmerexEventHandler, 1, "正在下载");
        } else {
            DownloadKplistDb mDownloadKplistDb = null;
            try {
                // A lookup failure is printed and treated like a missing record, which ends in
                // code 2.
                mDownloadKplistDb = ControlDb.getInstance().getDownloadKplist(knoeledgeStruct.getKlgid());
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (mDownloadKplistDb != null) {
                // Any stored status other than 0 or -1 also falls through to code 2.
                if (mDownloadKplistDb.getStatus() == 0) {
                    SendHanler.send(belmerexEventHandler, 0, "已下载");
                    return;
                } else if (mDownloadKplistDb.getStatus() == -1) {
                    SendHanler.send(belmerexEventHandler, -1, "下载失败");
                    return;
                }
            }

            SendHanler.send(belmerexEventHandler, 2, "未下载");
        }
    }

    /**
     * Each status the service reports is logged and passed to the handler unchanged, so the codes
     * here are whatever BelmerexService sends, not the 0/-1 convention.
     */
    @Override
    public void downloadKnowledge(Kplist knoeledgeStruct, final BelmerexEventHandler belmerexEventHandler) {
        mBelmerexServiceTools.downloadKplist(knoeledgeStruct, new BelmerexService.OnDownloadStatus() {
            @Override
            public void OnStatus(int status, String msg) {
                MyLog.i(TAG, "下载状态:" + status + ",msg:" + msg);
                SendHanler.send(belmerexEventHandler, status, msg);
            }
        });
    }

    /**
     * Appends knowledge points built from Kplist items to an existing local course and returns the
     * keys of the points created. The input list must be non-empty, the course id non-empty, and
     * the course must already have at least one knowledge point. Any of those missing gives -1
     * with a null payload.
     */
    @Override
    public void addKnowledgeWithLocalCourseId(final String localCourseId, final List<Kplist> knoeledgeStructArray, BelmerexEventHandler belmerexEventHandler) {
        Observable.just(Pair.create(localCourseId, knoeledgeStructArray))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Pair<String, List<Kplist>>, Pair<Boolean, List<String>>>() {
                    @Override
                    public Pair<Boolean, List<String>> apply(Pair<String, List<Kplist>> stringListPair) throws Exception {
                        Pair<Boolean, List<String>> booleanListPair;
                        if (stringListPair == null || stringListPair.second.size() <= 0) {
                            booleanListPair = Pair.create(false, null);
                        } else {
                            if (TextUtils.isEmpty(stringListPair.first)) {
                                booleanListPair = Pair.create(false, null);
                            } else {
                                List<KnowledgeDB> knowledgeDBList = null;
                                try {
                                    knowledgeDBList = ControlDb.getInstance().getKnowledgeDBList(stringListPair.first);
                                } catch (DbException e) {
                                    e.fillInStackTrace();
                                }
                                if (knowledgeDBList == null || knowledgeDBList.size() <= 0) {
                                    booleanListPair = Pair.create(false, null);
                                } else {
                                    // New seq values start at the current point count, so new
                                    // points sort after existing ones. Example: with 3 existing
                                    // points, input [k1, null, k2] gives k1 seq 3 and k2 seq 4.
                                    int seq = knowledgeDBList.size();
                                    List<String> stringList = new ArrayList<>();
                                    for (int i = 0; i < stringListPair.second.size(); i++) {
                                        Kplist mKplist = stringListPair.second.get(i);
                                        // A null Kplist is skipped without using up a seq value.
                                        if (mKplist != null) {
                                            KnowledgeDB mKnowledgeDB = SwlTools.KplistToKnowledgeDB(stringListPair.first, mKplist, seq, AccountHelper.mUserInfo);
                                            if (mKnowledgeDB != null) {
                                                stringList.add(mKnowledgeDB.getKey());
                                            }
                                            // seq advances even when SwlTools returns null for an
                                            // item, leaving a gap for it.
                                            seq++;
                                        }
                                    }
                                    booleanListPair = Pair.create(true, stringList);
                                }
                            }
                        }

                        return booleanListPair;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, List<String>> booleanListPair) {
                        // Success needs both the flag and a key list; failure sends -1 with the
                        // null list as payload.
                        if (booleanListPair.first && booleanListPair.second != null) {
                            SendHanler.send(belmerexEventHandler, 0, booleanListPair.second);
                        } else {
                            SendHanler.send(belmerexEventHandler, -1, booleanListPair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
