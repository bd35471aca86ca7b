/*
 * Builds ffmpeg command lines and hands them to JNI.exec to cut, join, remux, re-encode, thumbnail
 * and extract audio, and reads and writes the binary .idx files that JNI.tsparseridx produces for
 * a transport stream. Most command methods first create the output's parent directory and then
 * return at once, with the result code arriving later in the listener's onExecuted.
 * readVideoframes, readVideoFramesAndSerial and getThumbnail instead block by polling a
 * one-element flag array that their listener sets. Idx files are cached under app storage in an
 * idx directory, named by an MD5 key, so repeated calls on an unchanged source reuse the same
 * file. cutVideoTs chains these steps: it remuxes MP4 to TS, parses keyframes and packet serials,
 * snaps the in and out times to keyframes, and copies the byte range between their packet offsets.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belmerex.api.MyLog;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.player.tools.Readm3u8Tools;
import com.belmerex.api.util.VideoMergePath;
import com.belmerex.jni.JNI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FFmpegTools {
    private static final String TAG=FFmpegTools.class.getSimpleName();

    /**
     * Takes millisecond bounds and converts them to seconds for -ss and -t, which is a duration
     * rather than an end time. For example, sTime 1500 and eTime 4000 give -ss 1.5 -t 2.5. The
     * output must contain a '/', because its parent directory is taken as the text before the last
     * slash. When there is no slash, lastIndexOf returns -1 and substring(0,-1) throws. Streams
     * are copied, not re-encoded.
     */
    public static void CutVideo(long sTime, long eTime, String input, String output, JNI.OnExecListener listener){
        double startTime=sTime/1000.0;
        double working=(eTime-sTime)/1000.0;
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        // The aac_adtstoasc bitstream filter is added only when the input path lacks ".mp4" and
        // the output has it, for example a .ts input cut into an .mp4 output. That filter rewrites
        // ADTS-framed AAC into the form the MP4 container stores.
        if(input.contains(".mp4")||!output.contains(".mp4")) {
            JNI.exec("ffmpeg -i " + input + " -ss " + startTime + " -t " + working + " -c copy -y " + output, listener);
        }else {
            JNI.exec("ffmpeg -i " + input + " -ss " + startTime + " -t " + working + " -bsf:a aac_adtstoasc -c copy -y " + output, listener);
        }
    }

    /**
     * Same command as the millisecond overload, but startTime and working are already in seconds,
     * with working the length of the cut. For example, 2.0 and 3.0 keep seconds 2 through 5.
     */
    public static void CutVideo(double startTime, double working, String input, String output, JNI.OnExecListener listener){
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        if(input.contains(".mp4")||!output.contains(".mp4")) {
            JNI.exec("ffmpeg -i " + input + " -ss " + startTime + " -t " + working + " -c copy -y " + output, listener);
        }else {
            JNI.exec("ffmpeg -i " + input + " -ss " + startTime + " -t " + working + " -bsf:a aac_adtstoasc -c copy -y " + output, listener);
        }
    }

    /**
     * Writes an ffmpeg concat-demuxer list with one "file <path>" line per input, in list order,
     * and then joins the inputs with stream copy. If the list cannot be written, the IOException
     * propagates and ffmpeg is not started. Inputs should share codecs and parameters for -c copy
     * concatenation to play correctly.
     */
    public static void MergeVideo(List<String> inputSrc, String output, String textName, JNI.OnExecListener listener) throws IOException {
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        // An existing list is deleted and recreated so that the append-mode writer below starts
        // from an empty file and no entries are left over from an earlier merge.
        File fileTxt=new File(textName);
        if(!fileTxt.exists()){
            fileTxt.createNewFile();
        }else {
            fileTxt.delete();
            fileTxt.createNewFile();
        }

        FileOutputStream fos=new FileOutputStream(fileTxt,true);
        BufferedWriter outputBuff=new BufferedWriter(new OutputStreamWriter(fos));

        for (String path:inputSrc){
            String str="file "+path +"\n";
            outputBuff.write(str);
        }
        outputBuff.close();
        fos.close();

        // -safe 0 lets the concat demuxer accept absolute paths in the list, which the "file"
        // lines written above may contain.
        JNI.exec("ffmpeg -f concat -safe 0 -i "+textName+" -c copy -y " + output, listener);
    }

    /**
     * Because -ss comes before -i, it seeks the input before decoding, and one frame is written as
     * an image. The frame is resized to a fixed 320x180, which does not keep the source aspect
     * ratio.
     */
    public static void getThumbnailVideo(String input, String time, String output, JNI.OnExecListener listener){
        JNI.exec("ffmpeg -ss "+time+" -i " + input + " -y -f image2 -s 320x180 -vframes 1 "+output, listener);
    }

    /**
     * Same as the fixed-size version, but the size is built from the two strings as widthxheight,
     * for example "640" and "360" give -s 640x360.
     */
    public static void getThumbnailVideo(String input, String time, String output,String videoWidth,String videoHight, JNI.OnExecListener listener){
        JNI.exec("ffmpeg -ss "+time+" -i " + input + " -y -f image2 -s "+videoWidth+"x"+videoHight+" -vframes 1 "+output, listener);
    }

    public static void getAudioTs(){

    }

    /**
     * Appends text plus a newline to the file and creates it when absent. Unlike MergeVideo,
     * existing content is kept, so repeated calls accumulate lines.
     */
    public static void writeTxt(String text ,String path)throws IOException{
        File fileTxt=new File(path);
        if(!fileTxt.exists()){
            fileTxt.createNewFile();
        }

        FileOutputStream fos=new FileOutputStream(fileTxt,true);
        BufferedWriter outputBuff=new BufferedWriter(new OutputStreamWriter(fos));

        String str=text +"\n";
        outputBuff.write(str);

        outputBuff.close();
        fos.close();
    }

    /**
     * Decodes the input's audio to headerless signed 16-bit little-endian PCM at 8000 Hz. No -ac
     * is given, so the source channel count is kept, and any reader must already know the rate and
     * layout.
     */
    public static void getPCM(String input, String output, JNI.OnExecListener listener){
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -i " + input + " -f s16le -acodec pcm_s16le -ar 8000 -y "+ output, listener);
    }


    /**
     * Extracts a slice of audio as raw s16le at the caller's sample rate. sTime and eTime are
     * seconds and -t gets their difference, so 2.0 and 5.5 give -ss 2.0 -t 3.5.
     */
    public static void getKlgElementPCM(String input, String output, double sTime, double eTime, int sampleRate, JNI.OnExecListener listener){
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -i " + input + " -ss "+sTime+" -t "+(eTime-sTime)+" -ar "+sampleRate+" -f s16le -y "+ output, listener);
    }

    //解析i帧
    public static String tsparseridx(Context activity, String path){
        // Returns the path of the idx file for the given media file and runs JNI.tsparseridx only
        // when that idx is not already present. The name is the MD5 of the path concatenated with
        // its lastModified value, so changing the file's timestamp produces a new idx name.
        // Returns "" when the source does not exist or the native parser returns a nonzero code.
        String newPath="";
        String idxpath= FileTools.getAppStoragePath(activity) + "/idx";
        File idxdir=new File(idxpath);
        if(!idxdir.exists()){
            idxdir.mkdirs();
        }

        File fileav=new File(path);
        if(!fileav.exists()){

        }else {
            //获取视频最后一次修改时间，并保存于目标码合并,文件名唯一
            String lasttime=path+fileav.lastModified();

            String videoName= FileTools.getMD5(lasttime.getBytes());
            newPath=idxpath+"/"+videoName+".idx";

            File fileIdx=new File(newPath);
            if(!fileIdx.exists()){
                MyLog.i(TAG,"gkh z idx文件Path:"+newPath);
                // Any nonzero return is treated as failure and the caller receives "". Callers
                // test for this with TextUtils.isEmpty before reading the idx.
                int b= JNI.tsparseridx(path,newPath);
                MyLog.i(TAG,"gkh z 提前i帧间隔："+b);
                if(b!=0){
                    newPath="";
                }
            }

        }
        return newPath;
    }

    //解析i帧
    public static String tsparseridxFileMD5(Context activity, String path){
        // Same caching and parsing as tsparseridx, but the idx name comes from
        // FileTools.getFileMD5 of the file rather than from its path and timestamp. Two files for
        // which that call returns the same hash therefore share one idx.
        String newPath="";
        String idxpath= FileTools.getAppStoragePath(activity) + "/idx";
        File idxdir=new File(idxpath);
        if(!idxdir.exists()){
            idxdir.mkdirs();
        }

        File fileav=new File(path);
        if(!fileav.exists()){

        }else {
            String videoName= FileTools.getFileMD5(fileav);
            newPath=idxpath+"/"+videoName+".idx";

            File fileIdx=new File(newPath);
            if(!fileIdx.exists()){
                MyLog.i(TAG,"gkh z idx文件Path:"+newPath);
                int b= JNI.tsparseridx(path,newPath);
                MyLog.i(TAG,"gkh z 提前i帧间隔："+b);
                if(b!=0){
                    newPath="";
                }
            }

        }
        return newPath;
    }

    /**
     * 将MP4转为TS
     */
    public static void MP4toTS(String input, String output, JNI.OnExecListener listener){
        // Remuxes with stream copy, so only the container changes, and ffmpeg picks the container
        // from the output extension. The callers pass a path ending in .ts.
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -i " + input + " -c copy -y " + output, listener);
    }

    //读取i帧比特流
    public static List<Integer> readIdx(String path) throws IOException{
        // Parses an idx file: the 16-byte header is skipped, then each 8-byte record gives one
        // big-endian int from its first four bytes while the last four are skipped. For example, a
        // record starting 00 00 07 D0 adds 2000. These are the keyframe times that getIframes
        // snaps to; cutVideoTs compares them with millisecond values. A missing file yields an
        // empty list.
        List<Integer> arry=new ArrayList<>();

        File file=new File(path);
        if(file.exists()){
            FileInputStream fStream=null;
            try {
                fStream=new FileInputStream(file);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                MyLog.e(TAG,e.toString());
            }
            if(fStream!=null){
                long index=0;
                try {
                    // The header holds the duration at offset 8 (see writeIdxDuration) and the
                    // highest serial at offset 12 (see readIdxAndSerial), so records start at byte
                    // 16.
                    index=fStream.skip(16);
                    MyLog.i(TAG,"跳过："+index);
                }catch (IOException e){
                    e.printStackTrace();
                    MyLog.e(TAG,e.toString());
                }

                byte[] bytes=new byte[4];
                while (fStream.read(bytes)!=-1){
                    // The second half of each record is the packet serial, which readIdxAndSerial
                    // reads and this list does not need.
                    fStream.skip(4);
                    int temp=ByteTools.bytes2Int(bytes,ByteOrder.BIG_ENDIAN);
                    arry.add(temp);
                    MyLog.i(TAG,"gkh 提取出来的数："+temp);
                }

                fStream.close();
            }
        }
        return arry;
    }

    /**
     * Stores a duration into an existing idx file as a big-endian int at bytes 8 to 11 and keeps
     * every other byte. The file must be at least 12 bytes long for the arraycopy to fit. When the
     * path does not exist, nothing happens, and I/O errors are only printed.
     */
    public static void writeIdxDuration(String path, int duration){
        File file=new File(path);
        if(file.exists()){
            FileInputStream fStream=null;
            try {
                fStream=new FileInputStream(file);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                MyLog.e(TAG,e.toString());
            }
            if(fStream!=null){

                byte[] bytes=null;
                try {
                    // The whole file is loaded into memory first because the FileOutputStream
                    // opened below truncates the file. Reading after opening it would lose the
                    // records.
                    int l = (int) file.length();
                    MyLog.i(TAG,"gkh z buff大小："+l);
                    bytes = new byte[l];
                    int i= fStream.read(bytes);
                    MyLog.i(TAG,"gkh z 读取buff大小："+i);
                    fStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
                if(bytes!=null){
                    FileOutputStream fileOutputStream=null;
                    try {
                        fileOutputStream=new FileOutputStream(file);
                    }catch (FileNotFoundException e){
                        e.printStackTrace();
                    }
                    if(fileOutputStream !=null){
                        //时长写在idx文件第8字节处
                        byte[] bytes1=ByteTools.int2Bytes(duration,ByteOrder.BIG_ENDIAN);
                        // Overwrites only the four header bytes in the buffer, then the full
                        // buffer is written back, so the file length does not change.
                        System.arraycopy(bytes1, 0, bytes, 8, bytes1.length);
                        try {
                            fileOutputStream.write(bytes,0,bytes.length);
                            fileOutputStream.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }


                    }
                }

            }
        }
    }

    /**
     * Gets or builds the idx through tsparseridx, then reads the big-endian int at offset 8, the
     * same slot writeIdxDuration fills. The result is 0 when no idx can be produced or opened.
     */
    public static long readIdxDuration(Context activity, String path){
        long duration=0;

        MyLog.i(TAG, "gkh z 视频文件Path:" + path);

        String newIdx = FFmpegTools.tsparseridx(activity, path);

        if (!TextUtils.isEmpty(newIdx)) {

            File file=new File(newIdx);
            if(!file.exists()){
                MyLog.e(TAG,"gkh z idx文件不存在");
            }else {

                FileInputStream fStream=null;
                try {
                    fStream=new FileInputStream(file);
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                    MyLog.e(TAG,e.toString());
                }
                if(fStream!=null){

                    byte[] bytes=null;
                    try {
                        int l = (int) file.length();
                        MyLog.i(TAG,"gkh z buff大小："+l);
                        bytes = new byte[l];
                        int i= fStream.read(bytes);
                        MyLog.i(TAG,"gkh z 读取buff大小："+i);
                        fStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    if(bytes!=null){
                        byte[] bytes1=new byte[4];
                        // Offset 8 to 11 matches the layout that writeIdxDuration uses.
                        System.arraycopy(bytes, 8, bytes1, 0, bytes1.length);
                        int time=ByteTools.bytes2Int(bytes1,ByteOrder.BIG_ENDIAN);
                        MyLog.i(TAG,"gkh z 视频时长:"+time);
                        duration=time;
                    }
                }

            }
        }
        return duration;
    }

    /**
     * For a path containing ".mp4", the keyframes are parsed from a sibling .ts file. That file is
     * created with MP4toTS when it is missing and reused when present. Other paths are parsed
     * directly. Returns null when the source is missing or no idx could be built, and otherwise
     * the list from readIdx.
     */
    public static List<Integer> readVideoframes(Context activity, String filePaht) throws IOException{

        List<Integer> arry=null;

        File file=new File(filePaht);

        // A one-element array is used because an anonymous listener can only capture effectively
        // final locals, while an array element can still be changed from inside the callback.
        final boolean[] isMergeVideo={true};

        if(file.exists()){

            String outPath=filePaht;
            if(filePaht.contains(".mp4")){
                // String.replace changes every occurrence of ".mp4" in the path, not just the
                // extension.
                outPath=filePaht.replace(".mp4",".ts");
            }

            if(outPath.equals(filePaht)){
                //不需要转ts
                String newIdx=FFmpegTools.tsparseridx(activity,outPath);
                if(!TextUtils.isEmpty(newIdx)) {
                    arry=readIdx(newIdx);
                }
            }else {
                File file1=new File(outPath);
                if(!file1.exists()){
                    FFmpegTools.MP4toTS(filePaht, outPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            MyLog.i(TAG,"转换Ts结果："+ret);
                            isMergeVideo[0]=false;
                        }
                    });
                    // Blocks the calling thread in 500 ms steps until onExecuted clears the flag.
                    // If JNI.exec calls back before returning, the loop exits at once.
                    while (isMergeVideo[0]){
                        try {
                            Thread.sleep(500);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                String newIdx=FFmpegTools.tsparseridx(activity,outPath);
                if(!TextUtils.isEmpty(newIdx)) {
                    arry=FFmpegTools.readIdx(newIdx);
                }
            }
        }
        return arry;
    }


    /**
     * Snaps a time to a neighbouring value in an ascending list. It returns -1 for null or empty,
     * and the sole element for size 1. For each interior pair it returns the lower bound, or the
     * upper bound only on an exact match. The last pair returns its upper bound. For example, with
     * [0,2000,4000,6000], time 3000 gives 2000 and time 5000 gives 6000.
     */
    public static int getIframes(List<Integer> arry, int time){
        int result;
        if(arry==null) {
            return -1;
        }
        if(arry.size()<=0) {
            return -1;
        }
        if(arry.size()==1){
            return arry.get(0);
        }
        for (int i=0;i<arry.size();i++){
            // For i equal to size-1 neither branch matches, so the loop effectively checks each
            // adjacent pair once. With two elements only the last-pair branch runs, so [0,2000]
            // with time 500 gives 2000.
            if(i+1<arry.size()-1){
                int stime=arry.get(i);
                int etime=arry.get(i+1);
                if(time>=stime && time<=etime){
                    if(time!=etime){
                        result=stime;
                    }else {
                        result=etime;
                    }

                    return result;
                }
            }else if(i+1==arry.size()-1){
                int stime=arry.get(i);
                int etime=arry.get(i+1);
                if(time>=stime && time<=etime){
                    result=etime;
                    return result;
                }
            }
        }

        // Times outside the list clamp to its first or last value. With ascending values, any time
        // in between was already matched by a pair, so the -1 branch is reached only when the list
        // is not in ascending order.
        if(time<=arry.get(0)){
            result=arry.get(0);
        }else if(time>=arry.get(arry.size()-1)){
            result=arry.get(arry.size()-1);
        }else {
            result=-1;
        }

        return result;

    }


    //m3u8转Ffconcat
    public static String M3u8ConvertFfconcat(Context activity, String swlName, String downAddress, String m3u8Path){

        String video_url="";

        try{
            String ffconcatAdress=FileTools.getAppStoragePath(activity)+"/localSwl/"+swlName;
            File file1=new File(ffconcatAdress);
            if(!file1.exists()){
                file1.mkdirs();
            }
            String ffconcatPath=ffconcatAdress+"/localSwl.ffconcat";
            File fileffconcat=new File(ffconcatPath);
            if(!fileffconcat.exists()){
                fileffconcat.createNewFile();
            }else {
                fileffconcat.delete();
                fileffconcat.createNewFile();
            }

            video_url=fileffconcat.getPath();
            List<VideoUtil> pathUtil= Readm3u8Tools.readVideoUtil(m3u8Path);

            Gson mGosn=new Gson();

            MyLog.i(TAG,"获取到的m3u8信息："+mGosn.toJson(pathUtil));

            MyLog.i(TAG,"保存视频路径ffconcat："+video_url);

            FileOutputStream fos=new FileOutputStream(fileffconcat,true);
            BufferedWriter outputBuff=new BufferedWriter(new OutputStreamWriter(fos));

            String  version="ffconcat version 1.0\n";
            outputBuff.write(version);

            for (VideoUtil util :pathUtil){
                String str=null;
                if(util.getPath().contains("http://")){
                    str="file "+util.getPath()+"\n";
                }else {
                    str="file "+downAddress +util.getPath()+"\n";
                }

                outputBuff.write(str);

                // The value is cast to double before dividing, so 4500 becomes 4.5 rather than
                // being cut to a whole number.
                String str2="duration "+((double)util.getDuration()/1000)+"\n";
                outputBuff.write(str2);

            }

            outputBuff.close();
            fos.close();

        }catch (IOException e){
            e.printStackTrace();
        }

        return video_url;
    }

    //PCM转AAC
    public static void PCM2AAC(String input, String output, JNI.OnExecListener listener){
        // Raw PCM has no header, so the input is read as mono 16-bit little-endian at 44100 Hz.
        // Data produced at another rate or channel count must be resampled first or it will be
        // misread. -strict -2 allows ffmpeg's experimental AAC encoder, and the output is
        // ADTS-framed AAC.
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -f s16le -ar 44100 -ac 1 -i "+ input +" -acodec aac -strict -2 -f adts "+ output, listener);
    }

    //adts转MP4
    public static void adts2MP4(String input, String output, JNI.OnExecListener listener){
        // Copies the AAC stream into an MP4 container. aac_adtstoasc is needed because ADTS frame
        // headers, such as those PCM2AAC writes, are not stored in MP4.
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -i "+ input +" -acodec copy -bsf:a aac_adtstoasc -f mp4 "+ output, listener);
    }

    //合并TS
    public static void mergeTs(String input, String input2, String output, double ssTime, double wTime, JNI.OnExecListener listener){
        // -ss and -t come before the first -i, so they trim only the first input. The maps take
        // video from that input and audio from the second, both with stream copy, and the times
        // are in seconds.
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }
        JNI.exec("ffmpeg -ss "+ssTime+" -t "+wTime+" -i "+input+" -i "+input2+" -c copy -map 0:v -map 1:a -y "+ output, listener);
    }

    //视频翻转
    public static void Rotate(int orientation , String input, String output, JNI.OnExecListener listener){
        // Orientation 3 gives a vertical flip. Any other value is passed to ffmpeg's transpose
        // filter and then scaled to fit 1280x720 with the aspect kept, and padded with black to
        // centre it. For example, a 1920x1080 source rotated to 1080x1920 scales to 405x720 with
        // about 437 black pixels on each side. Video is re-encoded with libx264, a GOP of 25 and
        // the ultrafast preset, and audio is copied. The output directory is not created here.
        if(orientation==3){
            JNI.exec("ffmpeg -i "+ input +" -vf vflip -vcodec libx264 -g 25 -preset ultrafast -c:a copy -y " + output, listener);
        }else {
            // The backslashes escape the parentheses in the pad expressions so the command parser
            // passes them through to the filter.
            JNI.exec("ffmpeg -i "+ input +" -vf transpose="+orientation+",scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:\\(ow-iw\\)/2:\\(oh-ih\\)/2:color=black -vcodec libx264 -g 25 -preset ultrafast -c:a copy -y " + output, listener);
        }
    }

    //滤镜
    public static void filterModel(String fliterModel, String input, String output, JNI.OnExecListener listener){
        // The filter string is placed verbatim after -vf. Video is re-encoded to yuv420p H.264
        // main profile with a GOP of 25, and audio is copied. The output directory must already
        // exist.
        JNI.exec("ffmpeg -i "+ input +" -vf "+fliterModel+" -vcodec libx264 -pix_fmt yuv420p -g 25 -profile:v main -preset:v ultrafast -c:a copy -y " + output, listener);
    }

    //获取ffconcat文件
    public static String getffconcat(final Context activity, List<VideoMergePath> pathList){
        // Writes an ffconcat file under localSwl/<MD5 of the list's JSON>, so the same list always
        // maps to the same directory and its file is rewritten on each call. Each entry gets
        // "file", "inpoint", optionally "outpoint", and "duration" lines, followed by a blank
        // separator line. Returns "" if directory or file creation throws. An empty list reaches
        // the multi-entry branch and writes only the header.
        Gson mGson=new Gson();
        String ffconcatPath="";
        try{
            String jsonString=mGson.toJson(pathList);
            String md5=FileTools.getMD5(jsonString.getBytes());
            String ffconcatAdress=FileTools.getAppStoragePath(activity)+"/localSwl/"+md5;
            File file1=new File(ffconcatAdress);
            if(!file1.exists()){
                file1.mkdirs();
            }
            File fileffconcat=new File(ffconcatAdress+"/localSwl.ffconcat");
            if(!fileffconcat.exists()){
                fileffconcat.createNewFile();
            }else {
                fileffconcat.delete();
                fileffconcat.createNewFile();
            }

            ffconcatPath=fileffconcat.getPath();
            MyLog.i(TAG,"保存视频路径ffconcat："+ffconcatPath);

            FileOutputStream fos=new FileOutputStream(fileffconcat,true);
            BufferedWriter outputBuff=new BufferedWriter(new OutputStreamWriter(fos));

            String  version="ffconcat version 1.0\n";
            outputBuff.write(version);
            outputBuff.write("\n");

            if(pathList.size()==1){
                VideoMergePath util=pathList.get(0);
                String str="file "+util.getPath()+"\n";
                outputBuff.write(str);
                // The full media duration is needed only to decide whether the single entry's cut
                // ends at the file's end.
                float duration = JNI.ffgetduration(util.getPath());
                // The inpoint is rounded to two decimals: sTime 12345 ms gives 12.345, then
                // 1234.5, which rounds to 1235 and becomes 12.35. The cast to float before
                // dividing by 100 keeps the fraction, since Math.round(float) returns an int.
                String str2="inpoint "+(float)Math.round((util.getCutData().getsTime()/1000.0f)*100)/100+"\n";

                outputBuff.write(str2);

                // Rounded to two decimals like the inpoint, so it can be compared with the
                // duration returned by JNI.ffgetduration.
                float outpoint=(float)Math.round((util.getCutData().geteTime()/1000.0f)*100)/100;
                float durationright=(float)Math.round((( util.getCutData().geteTime() - util.getCutData().getsTime() )/1000.0f)*100)/100;
                //出点与视频时长相差不超过0.3秒时不写outpoint
                if( ((outpoint+0.3f) >= duration) && (duration >= (outpoint-0.3f))  ){
                    String str4="duration "+durationright+"\n";
                    outputBuff.write(str4);
                    outputBuff.write("\n");
                }else {
                    // Here the outpoint uses TimeTools.SecondToStringMillisHour on the raw eTime,
                    // not the rounded float used in the comparison above.
                    String str3="outpoint "+TimeTools.SecondToStringMillisHour(util.getCutData().geteTime())+"\n";
                    outputBuff.write(str3);
                    String str4="duration "+durationright+"\n";
                    outputBuff.write(str4);
                    outputBuff.write("\n");
                }
                // These two values drive the 0.3 s check above. For example, outpoint 29.8 with
                // duration 30.0 passes because 30.1 >= 30.0 >= 29.5, so the outpoint line is left
                // out.
                MyLog.i(TAG,"outpoint:"+outpoint);
                MyLog.i(TAG,"duration:"+duration);

            }else {

                for (VideoMergePath util: pathList) {
                    String str="file "+util.getPath()+"\n";
                    outputBuff.write(str);

                    String str2="inpoint "+TimeTools.SecondToStringMillisHour(util.getCutData().getsTime())+"\n";

                    outputBuff.write(str2);

                    String str3="outpoint "+TimeTools.SecondToStringMillisHour(util.getCutData().geteTime())+"\n";

                    outputBuff.write(str3);

                    // The entry length is rounded to hundredths of a second: eTime 4500 and sTime
                    // 1250 give 3.25.
                    float durationright=(float)Math.round((( util.getCutData().geteTime() - util.getCutData().getsTime() )/1000.0f)*100)/100;

                    String str4="duration "+durationright+"\n";


                    outputBuff.write(str4);
                    outputBuff.write("\n");
                }
            }

            outputBuff.close();
            fos.close();

        }catch (IOException e){
            e.printStackTrace();
        }

        return ffconcatPath;
    }

    /**
     * Passes straight through to the native call; getffconcat compares its result with seconds.
     */
    public static float getVideoDuration(String Path){
        return JNI.ffgetduration(Path);
    }


    /**
     * Extracts one 320x180 frame with ffmpeg to <storage>/video/<videoUid>Thumbnail/<time*1000>,
     * so time 7 writes a file named 7000. It blocks in 200 ms steps until onExecuted runs. The
     * result code is ignored, so the returned path is given back whether or not an image was
     * written.
     */
    public static String getThumbnail(Context activity, String videoUid ,final String inputVideo,final int time){

        boolean[] getFail={false};

        //在本地存放缩略图位置
        String thumbAdress= FileTools.getAppStoragePath(activity)+"/video/" + videoUid+ "Thumbnail";
        File file1=new File(thumbAdress);
        if(!file1.exists()){
            file1.mkdirs();
        }

        //设置缩略图
        thumbAdress=thumbAdress + "/" + time*1000;
        FFmpegTools.getThumbnailVideo(inputVideo, TimeTools.SecondToString0(time), thumbAdress, new JNI.OnExecListener() {
            @Override
            public void onExecuted(int ret) {
                getFail[0]=true;
            }
        });

        while (!getFail[0]){
            try {
                Thread.sleep(200);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        return thumbAdress;
    }

    /**
     * Builds the same target path as getThumbnail, but decodes the frame in-process with
     * MediaMetadataRetriever. It returns "" when no frame is obtained. A RuntimeException is only
     * printed, and the path is still returned. The retriever is released in finally on every
     * route.
     */
    public static String getThumbnail_(Context activity, String videoUid ,final String inputVideo,final int time){
        //在本地存放缩略图位置
        String thumbAdress= FileTools.getAppStoragePath(activity)+"/video/" + videoUid+ "Thumbnail";
        File file1=new File(thumbAdress);
        if(!file1.exists()){
            file1.mkdirs();
        }

        //设置缩略图
        thumbAdress=thumbAdress + "/" + time*1000;

        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        Bitmap bitmap=null;
        try {
            retriever.setDataSource(inputVideo);
            // time is in seconds and getFrameAtTime takes microseconds. The long literal makes the
            // product a long, so the value does not overflow an int beyond 2147 seconds.
            bitmap=retriever.getFrameAtTime(time*1000000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if(bitmap!=null&&!bitmap.isRecycled()){
                Bitmap sacledBitmap;

                // The thumbnail is scaled to 120 px wide with the aspect ratio kept: 1920x1080
                // gives a ratio of 0.5625 and a size of 120x67. The original is then recycled, and
                // the scaled copy is saved at quality 100.
                float ratio=(float) bitmap.getHeight()/bitmap.getWidth();
                sacledBitmap=Bitmap.createScaledBitmap(bitmap, 120, (int)(120*ratio), false);
                bitmap.recycle();
                BitmapTools.saveImage(thumbAdress,sacledBitmap,100);

            }else {
                thumbAdress="";
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }finally {
            try {
                retriever.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return thumbAdress;
    }

    //copy视频
    public static void CopyVideo(String input, String output, JNI.OnExecListener listener){
        // Remuxes with stream copy, so codecs are unchanged and only the container, chosen from
        // the output extension, may change.
        String outStr=output.substring(0,output.lastIndexOf("/"));
        File file=new File(outStr);
        if(!file.exists()){
            file.mkdirs();
        }

        JNI.exec("ffmpeg -i " + input + " -c copy -y " + output, listener);
    }

    //读取视频i帧及其序号
    public static Map<Integer,Integer> readVideoFramesAndSerial(Context activity, String filePaht) throws IOException{

        // Follows the same .mp4-to-.ts conversion, caching and blocking wait as readVideoframes,
        // but returns the time-to-serial map from readIdxAndSerial. Returns null when the source
        // is missing or no idx could be built.
        Map<Integer,Integer> arry=null;

        File file=new File(filePaht);

        final boolean[] isMergeVideo={true};

        if(file.exists()){

            String outPath=filePaht;
            if(filePaht.contains(".mp4")){
                outPath=filePaht.replace(".mp4",".ts");
            }

            if(outPath.equals(filePaht)){
                //不需要转ts
                String newIdx=FFmpegTools.tsparseridx(activity,outPath);
                if(!TextUtils.isEmpty(newIdx)) {
                    arry=readIdxAndSerial(newIdx);
                }
            }else {
                File file1=new File(outPath);
                if(!file1.exists()){
                    FFmpegTools.MP4toTS(filePaht, outPath, new JNI.OnExecListener() {
                        @Override
                        public void onExecuted(int ret) {
                            MyLog.i(TAG,"转换Ts结果："+ret);
                            isMergeVideo[0]=false;
                        }
                    });
                    while (isMergeVideo[0]){
                        try {
                            Thread.sleep(500);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                String newIdx=FFmpegTools.tsparseridx(activity,outPath);
                if(!TextUtils.isEmpty(newIdx)) {
                    arry=FFmpegTools.readIdxAndSerial(newIdx);
                }
            }
        }
        return arry;
    }

    //读取i帧序号比特流
    public static Map<Integer, Integer> readIdxAndSerial(String path) throws IOException{
        // Reads the 16-byte header and takes the big-endian int at offset 12 as the highest
        // serial. Each following 8-byte record maps a keyframe time to its packet serial, so a
        // record holding 2000 and 350 stores 2000 -> 350. A missing file yields an empty map.
        Map<Integer, Integer> arry=new Hashtable<>();

        File file=new File(path);
        if(file.exists()){
            FileInputStream fStream=null;
            try {
                fStream=new FileInputStream(file);
            }catch (FileNotFoundException e){
                e.printStackTrace();
                MyLog.e(TAG,e.toString());
            }
            if(fStream!=null){
                byte[] byteHead=new byte[16];
                fStream.read(byteHead);

                byte[] byteSerial=new byte[4];
                System.arraycopy(byteHead,12,byteSerial,0,4);

                int maxSerial=ByteTools.bytes2Int(byteSerial,ByteOrder.BIG_ENDIAN);

                byte[] bytes=new byte[8];
                while (fStream.read(bytes)!=-1){

                    byte[] fbytes=new byte[4];
                    byte[] serialBye=new byte[4];
                    System.arraycopy(bytes,0,fbytes,0,4);
                    System.arraycopy(bytes,4,serialBye,0,4);

                    int key=ByteTools.bytes2Int(fbytes,ByteOrder.BIG_ENDIAN);
                    int vlaue=ByteTools.bytes2Int(serialBye,ByteOrder.BIG_ENDIAN);

                    // A Hashtable keeps one entry per key, so a repeated time keeps the serial of
                    // its last record.
                    arry.put(key,vlaue);
                }
                // The highest serial is stored under the key -1 after the records. Sorted keys
                // therefore start with -1, which cutVideoTs relies on when it takes arry.get(1).
                arry.put(-1,maxSerial);

                fStream.close();
            }
        }
        return arry;
    }

    /**
     * Collects and sorts the map's keys ascending, then applies the same snapping rules as the
     * list version. A map from readIdxAndSerial includes the key -1, so with keys
     * [-1,0,2000,4000], time 1000 gives 0 and time 3000 gives 4000.
     */
    public static int getIframes(Map<Integer,Integer> map, int time){
        int result;
        if(map==null) {
            return -1;
        }
        if(map.size()<=0) {
            return -1;
        }

        List<Integer> arry=new ArrayList<>();
        for(int key:map.keySet()){
            arry.add(key);
        }

        Collections.sort(arry, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Subtraction is enough to order the key values used here, which are the -1
                // sentinel and the times read from the idx.
                return o1-o2;
            }
        });

        if(arry.size()==1){
            return arry.get(0);
        }
        for (int i=0;i<arry.size();i++){
            if(i+1<arry.size()-1){
                int stime=arry.get(i);
                int etime=arry.get(i+1);
                if(time>=stime && time<=etime){
                    if(time!=etime){
                        result=stime;
                    }else {
                        result=etime;
                    }

                    return result;
                }
            }else if(i+1==arry.size()-1){
                int stime=arry.get(i);
                int etime=arry.get(i+1);
                if(time>=stime && time<=etime){
                    result=etime;
                    return result;
                }
            }
        }

        if(time<=arry.get(0)){
            result=arry.get(0);
        }else if(time>=arry.get(arry.size()-1)){
            result=arry.get(arry.size()-1);
        }else {
            result=-1;
        }

        return result;

    }

    /**
     * Returns 0 after copying a keyframe-aligned slice of the .ts file, or 1 when the map, input
     * stream or output stream is unavailable, or when copying throws. inTime and outTime are
     * seconds, converted to milliseconds and snapped with getIframes. Each snapped key's serial
     * times 188, the TS packet size, gives a byte offset. With serials 0 and 700, for example,
     * bytes 0 to 131600 are copied.
     */
    public static int cutVideoTs(Context activity,double inTime,double outTime,String inputFilePaht,String outFliePath){
        int code=0;
        Map<Integer, Integer> framesList = null;
        try {
            framesList = FFmpegTools.readVideoFramesAndSerial(activity, inputFilePaht);
        } catch (IOException e){
            e.printStackTrace();
        }

        if(framesList==null){
            MyLog.e(TAG,"framesList == null");
            return 1;
        }

        //计算时间偏移
        int startTimeOld =(int) (inTime*1000);
        int endTimeOld =(int) (outTime*1000);

        int startTimeNew = getIframes(framesList,startTimeOld);
        int endTimeNew = getIframes(framesList,endTimeOld);

        List<Integer> arry=new ArrayList<>(framesList.keySet());
        Collections.sort(arry, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1-o2;
            }
        });

        //容错
        //起始时间没有对应的i帧(-1)时，取arry[1]，即最小的i帧（arry[0]为-1）
        if( startTimeNew == -1 && arry.size()>1 ){
            startTimeNew=arry.get(1);
        }

        long startIndex=0;
        long endIndex =0;

        //序号乘以TS包大小188字节得到偏移
        if(framesList.containsKey(startTimeNew)){
            startIndex=framesList.get(startTimeNew) * 188L;
        }
        if(framesList.containsKey(endTimeNew)){
            endIndex =framesList.get(endTimeNew) * 188L;
        }

        MyLog.e(TAG,"key outPut : "+outFliePath);

        File outFile=new File(outFliePath);
        // Any previous output is removed first so the new file holds only this slice.
        if(outFile.exists()){
            outFile.delete();
        }
        try {
            boolean key = outFile.createNewFile();
            MyLog.e(TAG,"key createNewFile : " +key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream inputStream=null;
        try {
            // Reads the .ts sibling that readVideoFramesAndSerial created for an .mp4 path, since
            // the byte offsets refer to that file. Other paths are read as they are.
            inputStream=new FileInputStream(inputFilePaht.replace(".mp4",".ts"));
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        if(inputStream==null){
            MyLog.e(TAG,"inputStream == null");
            return 1;
        }
        OutputStream outputStream=null;
        try {
            outputStream=new FileOutputStream(outFliePath);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        if(outputStream==null){
            MyLog.e(TAG,"outputStream == null");
            return 1;
        }

        // When the end offset is not greater than the start offset, nothing is copied and the
        // output stays empty.
        long size=endIndex-startIndex;
        byte[] bytes=new byte[1024];
        try {
            inputStream.skip(startIndex);
            int len;
            while (size>0){
                // Each read asks for at most 1024 bytes, and the last read is clamped to what
                // remains. A 2500-byte slice is read as 1024, 1024 and 452.
                len=inputStream.read(bytes,0,size>=bytes.length?bytes.length:(int)size);
                size=size-len;
                outputStream.write(bytes,0,len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e(TAG,"IOException e");
            return 1;
        }

        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return code;
    }

}
