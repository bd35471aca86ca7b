/*
 * Static bridge to native video code: it loads two native libraries on first use and declares
 * native recording, probing and cutting functions. Commands run through ffmpegExec, with a single
 * static listener receiving the result. tsparserCut_ cuts through FFmpegTools rather than through
 * the native tsparserCut.
 */
package com.belmerex.jni;

import android.content.Context;

import com.belmerex.api.MyLog;
import com.belmerex.api.tools.FFmpegTools;

import java.io.File;

public class JNI {
    /**
     * Shared by all calls, so each exec replaces the listener stored by the previous one.
     */
    private static OnExecListener listener;

    public interface OnExecListener {
        void onExecuted(int result);
    }

    static {
        // Runs when the class initializes, before any native method here can be called.
        System.loadLibrary("x264");
        System.loadLibrary("record");
    }

    /**
     * 裁剪视频
     * @param mContext
     * @param inPath
     * @param outPath
     * @param sTime
     * @param edTime
     */
    public static int tsparserCut_(Context mContext,String inPath, String outPath, String sTime, String edTime) {
        // outPath must contain "/", and its parent directory is created if missing. sTime and
        // edTime go through Double.valueOf, so non-numeric text throws NumberFormatException.
        String dir = outPath.substring(0, outPath.lastIndexOf("/"));
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        return FFmpegTools.cutVideoTs(mContext, Double.valueOf(sTime),Double.valueOf(edTime),inPath,outPath);
    }

    /**
     * Forwards the result to the listener stored by the latest exec, and does nothing when none is
     * set.
     */
    public static void onExecuted(int ret) {
        if (listener != null) listener.onExecuted(ret);
    }

    public static void exec(String str, OnExecListener l) {
        MyLog.i("JNI","指令:"+str);
        listener = l;
        MyLog.i("JNI","cmds.length():" + str.getBytes().length + "1");
        // Passes the command's byte length in the default charset plus one; for example, "-y" is 2
        // bytes, so 3 is passed.
        ffmpegExec(str, str.getBytes().length + 1);
    }

    /**
     * 获取视频的总时长
     * @param filepath
     * @return
     */
    public static native float ffgetduration(String filepath);

    /**
     * 注册录制模块
     */
    public static native int recorderStart(String format);
    public static native int putAudio(byte[] abuf, int size, int channel, int flag);
    public static native int putVideo(byte[] ybuf, int length, int rotation, int flag);
    public static native void setRecordRes(int width, int height);
    public static native int recorderStatus();
    public static native int recorderStop();

    public static native int filecheck(String filepath);
    public static native int StopCmdThread();
    public static native int tsparserCut(String src, String dst, String start, String duration);
    public static native int tsparseridx(String src, String dst);

    /**
     * jni execute function
     */
    public static native int ffmpegExec(String cmd, int argv);
}
