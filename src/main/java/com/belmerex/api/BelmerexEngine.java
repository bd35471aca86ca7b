package com.belmerex.api;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.player.widget.media.BelmerexVideoView;
import com.belmerex.api.stream.BelmerexStreamView;
import com.belmerex.api.widget.BelmerexCanvasView;
import com.belmerex.demo.sewisesdk.R;

import java.util.List;

import org.xutils.x;

/**
 * Entry point of the SDK; one BelmerexEngineImpl per process, held in a static field.
 */
public abstract class BelmerexEngine {

    private static BelmerexEngineImpl mInstance = null;

    /**
     * Returns null until create() has succeeded once with a non-null context.
     */
    public static BelmerexEngineImpl getmInstance() {
        return mInstance;
    }

    /**
     * Synchronized so two first calls cannot both build an instance and both init the libraries.
     */
    public static synchronized BelmerexEngine create(Context context, String token, BelmerexEventHandler belmerexEventHandler) {
        // A null context yields null, and an existing instance is left untouched.
        if (context != null) {
            if (mInstance == null) {
                // The cast needs getApplicationContext() to return an Application, which it does
                // on a running app; the libraries are initialised only once, on the first call.
                x.Ext.init((Application) context.getApplicationContext());
                x.Ext.setDebug(false);
                // The speech SDK id is read from a string resource, so it must be defined in the
                // app's resources.
                SpeechUtility.createUtility(context, "appid=" + context.getString(R.string.belmerex_xf_id));
                mInstance = new BelmerexEngineImpl(context, token, belmerexEventHandler);
            } else {
                // Later calls reuse the same instance with a new token and handler instead of
                // creating another, so references held elsewhere stay valid.
                mInstance.reinitialize(context, token, belmerexEventHandler);
            }
            return mInstance;
        } else {
            return null;
        }
    }


    //-----------------------------本地课接口开始--------------------

    /**
     * 获取private接口
     *
     * @param cur_page    当前第几页
     * @param size        每页多少条数据
     * @param grade       年级
     * @param subject     学科
     * @param mark        评分
     * @param belmerexEventHandler 结果回调
     */
    public abstract void getPrivateKnowledges(Context mContext, String cur_page, String size, String grade, String subject, String mark, String sort,BelmerexEventHandler belmerexEventHandler);

    /**
     * 根据keywords 获取public接口
     *
     * @param cur_page    当前第几页
     * @param size        每页多少条数据
     * @param grade       年级
     * @param subject     学科
     * @param mark        评分
     * @param keywords    查询知识点关键字
     * @param belmerexEventHandler 结果回调
     */
    public abstract void getPublicKnowledges(Context mContext, String cur_page, String size, String grade, String subject, String mark, String keywords,BelmerexEventHandler belmerexEventHandler);

    /**
     * 增加课件库中的资源到课程中
     *
     * @param kplist              kplist
     */
    public abstract void downloadKnowledge(Kplist kplist,BelmerexEventHandler belmerexEventHandler);


    /**
     * 创建暨存在课程中添加知识点
     *
     * @param title    创建课程名称
     * @param kplists   kplist
     * @param belmerexEventHandler  接口回调
     */
    public abstract void addKnowledgeWithLocalCourseId(String title, List<Kplist> kplists, BelmerexEventHandler belmerexEventHandler);


    /**
     * 查询状态
     *
     * @param belmerexEventHandler 状态回调
     */
    public abstract void getAddKnowledgesStatus(Kplist kplist,BelmerexEventHandler belmerexEventHandler);

    /**
     * 获取课程的本地课列表
     *
     * @param page               当前第几页
     * @param size               每页多少条数据
     * @param belmerexEventHandler
     */
    public abstract void getCourseAll(int page, int size, String grade, String subject, String mark, String title, BelmerexEventHandler belmerexEventHandler);


    /**
     * 获取所有本地课信息
     *
     * @param courseId           courseId
     * @param belmerexEventHandler
     */
    public abstract void getChapterAll(String courseId, BelmerexEventHandler belmerexEventHandler);


    /**
     * 保存课程
     *
     * @param courseId           courseId
     * @param title              title
     * @param grade              grade
     * @param subject            科目
     * @param belmerexEventHandler 接口回调
     */
    public abstract void editLocalCourse(Context mContext,String courseId, String title, String grade, String subject, BelmerexEventHandler belmerexEventHandler);


    /**
     * 修改课程
     *
     * @param kplists            本地知识点list
     * @param belmerexEventHandler 接口回调
     */
    public abstract void saveChapter(List<Kplist> kplists, BelmerexEventHandler belmerexEventHandler);

    /**
     * 获取本地课的视频片段
     *
     * @param courseId           本地课id
     * @param belmerexEventHandler 回调
     */
    public abstract void getClipsList(String courseId, BelmerexEventHandler belmerexEventHandler);


    /**
     * 删除课程中的视频
     *
     * @param courseId           本地课id
     * @param videoId            视频id
     * @param belmerexEventHandler 回调
     */
    public abstract void deleteCourseClips(String courseId, String videoId, BelmerexEventHandler belmerexEventHandler);


    /**
     * 进入视频录制界面
     *
     * @param activity
     * @param courseId
     * @param chapterId
     * @param localKpId
     * @param title
     * @param classhour
     */
    public abstract void startVideoStudio(Context activity, String courseId, String chapterId, String localKpId, String title, String classhour,String json,boolean isUser);


    /**
     * 获取课程本地知识片段
     *
     * @param knowledgeId
     */
    public abstract void getClipsFromKnowledgeWithLocalCourseId(String knowledgeId, BelmerexEventHandler belmerexEventHandler);

    /**
     * 标注知识点片段
     *
     * @param knowledgeId
     * @param videoId
     * @param kpList
     * @param belmerexEventHandler 接口回调
     */
    public abstract void leaveClipFromKnowledgeWithLocalCourseId(String knowledgeId, String videoId, String kpList, BelmerexEventHandler belmerexEventHandler);



    /**
     * 合并知识点
     *
     * @param title
     * @param kpids
     * @param belmerexEventHandler 接口回调
     */
    public abstract void mergeKnowledgeWithLocalCourseId(Context mContext,String title, List<String> kpids, BelmerexEventHandler belmerexEventHandler);

    /**
     * 删除知识点
     *
     * @param kpids
     * @param belmerexEventHandler 接口回调
     */
    public abstract void removeKnowledgeWithLocalCourseId(String kpids, BelmerexEventHandler belmerexEventHandler);


    /**
     * 知识点排序
     *
     * @param courseId
     * @param knowledgeIdList
     * @param belmerexEventHandler 接口回调
     */
    public abstract void sortKnowledgeWithLocalCourseId(String courseId, List<String> knowledgeIdList, BelmerexEventHandler belmerexEventHandler);

    /**
     * 知识点片段排序
     *
     * @param kpId
     * @param videoIdList
     * @param belmerexEventHandler 接口回调
     */
    public abstract void sortClipFromKnowledgeWithLocalCourseId(String kpId, List<String> videoIdList, BelmerexEventHandler belmerexEventHandler);


    /**
     * 获取本地知识点详情
     *
     * @param courseId
     * @param belmerexEventHandler 接口回调
     */
    public abstract void getLocalKpList(String courseId, BelmerexEventHandler belmerexEventHandler);


    /**
     * 获取本地视频列表
     * @param page 当前第几页
     * @param size 每页多少条数据
     * @param belmerexEventHandler 接口回调
     */
    public  abstract  void getLocalSwlList(int page, int size,BelmerexEventHandler belmerexEventHandler);


    /**
     * 查询本地视频上传状态
     * @param videoId 视频id
     * @param belmerexEventHandler 接口回调
     */

    public abstract void getPushSwlStatus(String videoId,BelmerexEventHandler belmerexEventHandler);

    /**
     * 删除swl视频
     * @param videoId 视频id
     * @param belmerexEventHandler 接口回调
     */
    public abstract void deleteLocalSwlVideo(String videoId, BelmerexEventHandler belmerexEventHandler);

    /**
     * 上传视频
     * @param videoId 视频id
     * @param belmerexEventHandler 接口回调
     */
    public abstract void pushLocalSwl(String videoId,BelmerexEventHandler belmerexEventHandler);


    //------------------------课程模块接口完成----------------------

    /**
     * private canvas
     *
     * @param mContext 上下文
     * @return BelmerexCanvasView
     */
    public abstract BelmerexCanvasView createBelmerexCanvasView(Context mContext);

    /**
     * Factory for the player view bound to the given context.
     */
    public abstract BelmerexVideoView createVideoView(Context context);

    /**
     * private streamview
     *
     * @param mContext 上下文
     * @return BelmerexStreamView
     */
    public abstract BelmerexStreamView createBelmerexStreamView(Context mContext);
}
