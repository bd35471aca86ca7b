/*
 * Builds an HLS video-on-demand playlist file in app storage from a list of cut clips, splitting
 * each clip at key-frame times into segments whose URLs point at a local HTTP service. Either
 * start overload recreates the file and writes the header. For each clip it loads a frame map
 * through FFmpegTools when the clip path changes, converts the cut times to I-frame times, and
 * emits one segment per seven key frames plus a remainder. write turns each segment into an EXTINF
 * line and a URL. The frame map and the last clip path are instance fields, so write depends on
 * start having loaded the map, and the last path carries over between calls on the same instance.
 */
package com.belmerex.api.player.tools;

import android.content.Context;
import android.text.TextUtils;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.util.VideoMergePath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CreateM3U8 {
    private static final String TAG = CreateM3U8.class.getSimpleName();
    /**
     * Frame map for the current clip, keyed by time in the units of the cut times; write
     * multiplies a key's value by 188 to get the start and end query values. It is reloaded only
     * when the clip path changes.
     */
    private Map<Integer, Integer> framesList;
    /**
     * Path of the clip whose frames are in framesList. It is empty before the first clip, so no
     * discontinuity tag precedes the first clip of a first call, and it is not reset between
     * calls.
     */
    private String currentVideoPath = "";

    public String start(Context mContext, List<VideoMergePath> pathList) {
        String video_url = "";
        try {
            // Any existing playlist is deleted and recreated, so the append-mode stream below
            // writes into an empty file.
            String ffconcatPath = FileTools.getAppStoragePath(mContext) + "/m3u8/test.m3u8";
            File ffconcatPath_ = new File(ffconcatPath);
            if (!ffconcatPath_.exists()) {
                ffconcatPath_.createNewFile();
            } else {
                ffconcatPath_.delete();
                ffconcatPath_.createNewFile();
            }
            video_url = ffconcatPath_.getPath();
            FileOutputStream fos = new FileOutputStream(ffconcatPath_, true);
            BufferedWriter outputBuff = new BufferedWriter(new OutputStreamWriter(fos));
            // Fixed header: version 3, a 15-second target duration and VOD type, so players treat
            // the list as complete once ENDLIST is written.
            outputBuff.write("#EXTM3U\n");
            outputBuff.write("#EXT-X-VERSION:3\n");
            outputBuff.write("#EXT-X-TARGETDURATION:" + 15 + "\n");
            outputBuff.write("#EXT-X-MEDIA-SEQUENCE:0\n");
            outputBuff.write("#EXT-X-PLAYLIST-TYPE:VOD\n");

            for (VideoMergePath video : pathList) {
                // Consecutive clips from the same path reuse the loaded frame map and join without
                // a discontinuity tag; a new path reloads the map and, unless no clip was seen
                // before, marks a discontinuity.
                if (!currentVideoPath.equals(video.getPath())) {
                    framesList = FFmpegTools.readVideoFramesAndSerial(mContext, video.getPath());

                    if (!TextUtils.isEmpty(currentVideoPath)) {
                        outputBuff.write("#EXT-X-DISCONTINUITY\n");
                    }
                }
                currentVideoPath = video.getPath();

                int startTimeOld = (int) video.getCutData().getsTime();
                int endTimeOld = (int) video.getCutData().geteTime();
                //转换为I帧的时间
                int startTimeNew = FFmpegTools.getIframes(framesList, startTimeOld);
                int endTimeNew = FFmpegTools.getIframes(framesList, endTimeOld);
                // A null frame map stops the run and returns an empty string instead of a URL.
                if (framesList == null) {
                    return "";
                }
                // Key times sorted ascending; segment boundaries are taken in this order.
                List<Integer> arry = new ArrayList<>(framesList.keySet());
                Collections.sort(arry, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });

                // An unresolved start (-1) falls back to the second key time, not the first; with
                // one key or none it stays -1.
                if (startTimeNew == -1 && arry.size() > 1) {
                    startTimeNew = arry.get(1);
                }

                MyLog.i(TAG, "gkh startTimeNew = " + startTimeNew);
                MyLog.i(TAG, "gkh endTimeNew = " + endTimeNew);

                // count tallies key times past the current segment start, and before the I-frame
                // end when one was found; every seventh closes a segment there and becomes the
                // next start. Example: keys 0,1000,...,8000, start 0, end -1: at 7000 count
                // reaches 7, a 7.0-second segment 0 to 7000 is written, and 8000 leaves count at
                // 1.
                int count = 0;
                for (int i : arry) {
                    if (endTimeNew == -1 && i > startTimeNew) {
                        count++;
                        if (count > 6) {
                            // Milliseconds to seconds rounded to three decimals: a gap of 2345
                            // gives Math.round(2345.0) = 2345, then 2.345.
                            float duration = (float) Math.round((i- startTimeNew) / 1000.0F*1000)/1000;
                            write(outputBuff, duration, video.getPath(), startTimeNew, i);
                            count = 0;
                            startTimeNew = i;
                        }
                    } else {
                        if (i > startTimeNew && i < endTimeNew) {
                            count++;
                            if (count > 6) {
                                float duration =  (float) Math.round((i- startTimeNew) / 1000.0F*1000)/1000;
                                write(outputBuff, duration, video.getPath(), startTimeNew, i);
                                count = 0;
                                startTimeNew = i;
                            }
                        }
                    }
                }
                MyLog.i(TAG, "------------------------------------ count:" + count);
                // Keys left after the last boundary produce one closing segment up to the I-frame
                // end; with none left, no closing segment is written. When the end did not
                // resolve, the duration runs to the raw cut end, but write still gets -1 as the
                // end key, so end stays 0 unless the map holds key -1.
                if (count > 0) {
                    if (endTimeNew == -1) {
                        float duration = (float) Math.round((endTimeOld - startTimeNew) / 1000.0F*1000)/1000;
                        write(outputBuff, duration, video.getPath(), startTimeNew, endTimeNew);
                    } else {
                        float duration = (float) Math.round((endTimeNew - startTimeNew) / 1000.0F*1000)/1000;
                        write(outputBuff, duration, video.getPath(), startTimeNew, endTimeNew);
                    }
                }
            }
            //尾部
            outputBuff.write("#EXT-X-DISCONTINUITY\n");
            // The playlist ends with a discontinuity and ENDLIST after the last clip; an empty
            // clip list still gets both tags after the header.
            outputBuff.write("#EXT-X-ENDLIST\n");
            outputBuff.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the local service prefix joined to the playlist path. On an IOException the
        // exception is only printed and this is still returned, with an empty path if the failure
        // came before the file was created.
        return BelmerexConstant.LOCAL_SERVICE_HTTP + video_url;
    }

    /**
     * Same as start(), but the playlist is named after name and the plain file path is returned.
     * An unreadable file closes the playlist and returns an empty string.
     */
    public String start(Context mContext, List<VideoMergePath> pathList,String name) {
        String video_url = "";
        try {
            // The file name comes from the caller, so different names keep separate playlists
            // while a repeated name overwrites the earlier one.
            String ffconcatPath = FileTools.getAppStoragePath(mContext) + "/m3u8/" + name +".m3u8";
            File ffconcatPath_ = new File(ffconcatPath);
            if (!ffconcatPath_.exists()) {
                ffconcatPath_.createNewFile();
            } else {
                ffconcatPath_.delete();
                ffconcatPath_.createNewFile();
            }
            video_url = ffconcatPath_.getPath();
            FileOutputStream fos = new FileOutputStream(ffconcatPath_, true);
            BufferedWriter outputBuff = new BufferedWriter(new OutputStreamWriter(fos));
            outputBuff.write("#EXTM3U\n");
            outputBuff.write("#EXT-X-VERSION:3\n");
            outputBuff.write("#EXT-X-TARGETDURATION:" + 15 + "\n");
            outputBuff.write("#EXT-X-MEDIA-SEQUENCE:0\n");
            outputBuff.write("#EXT-X-PLAYLIST-TYPE:VOD\n");

            for (VideoMergePath video : pathList) {
                if (!currentVideoPath.equals(video.getPath())) {
                    framesList = FFmpegTools.readVideoFramesAndSerial(mContext, video.getPath());

                    if (!TextUtils.isEmpty(currentVideoPath)) {
                        outputBuff.write("#EXT-X-DISCONTINUITY\n");
                    }
                }
                currentVideoPath = video.getPath();

                int startTimeOld = (int) video.getCutData().getsTime();
                int endTimeOld = (int) video.getCutData().geteTime();
                //转换为I帧的时间
                int startTimeNew = FFmpegTools.getIframes(framesList, startTimeOld);
                int endTimeNew = FFmpegTools.getIframes(framesList, endTimeOld);
                if (framesList == null) {
                    // Closing the writer before the empty return flushes the lines written so far
                    // into the file.
                    outputBuff.close();
                    return "";
                }

                List<Integer> arry = new ArrayList<>(framesList.keySet());
                Collections.sort(arry, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });

                if (startTimeNew == -1 && arry.size() > 1) {
                    startTimeNew = arry.get(1);
                }

                MyLog.i(TAG, "gkh startTimeNew = " + startTimeNew);

                int count = 0;
                for (int i : arry) {
                    if (endTimeNew == -1 && i > startTimeNew) {
                        count++;
                        if (count > 6) {
                            float duration = (float) Math.round((i- startTimeNew) / 1000.0F*1000)/1000;
                            write(outputBuff, duration, video.getPath(), startTimeNew, i);
                            count = 0;
                            startTimeNew = i;
                        }
                    } else {
                        if (i > startTimeNew && i < endTimeNew) {
                            count++;
                            if (count > 6) {
                                float duration =  (float) Math.round((i- startTimeNew) / 1000.0F*1000)/1000;
                                write(outputBuff, duration, video.getPath(), startTimeNew, i);
                                count = 0;
                                startTimeNew = i;
                            }
                        }
                    }
                }
                MyLog.i(TAG, "------------------------------------ count:" + count);
                if (count > 0) {
                    if (endTimeNew == -1) {
                        float duration = (float) Math.round((endTimeOld - startTimeNew) / 1000.0F*1000)/1000;
                        write(outputBuff, duration, video.getPath(), startTimeNew, endTimeNew);
                    } else {
                        float duration = (float) Math.round((endTimeNew - startTimeNew) / 1000.0F*1000)/1000;
                        write(outputBuff, duration, video.getPath(), startTimeNew, endTimeNew);
                    }
                }
            }
            //尾部
            outputBuff.write("#EXT-X-DISCONTINUITY\n");
            outputBuff.write("#EXT-X-ENDLIST\n");
            outputBuff.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the bare file path, not the service URL; it is empty if an IOException came
        // before the path was set.
        return video_url;
    }

    /**
     * Writes one segment: an EXTINF line with the duration in seconds, then a local-service URL
     * carrying the encoded clip path and start and end values from framesList, which must already
     * hold this clip's map.
     */
    private void write(BufferedWriter outputBuff, float duration, String pathVideo, int startTimeNew, int endTimeNew) throws IOException {
        long start = 0;
        long end = 0;
        // A time missing from the map leaves its value 0; otherwise the frame value is multiplied
        // by 188 as a long, so large values don't overflow int.
        if(framesList.containsKey(startTimeNew)){
            start = framesList.get(startTimeNew) * 188L;
        }
        if(framesList.containsKey(endTimeNew)){
            end = framesList.get(endTimeNew) * 188L;
        }
        String line = "#EXTINF:" + duration + ",\n";
        outputBuff.write(line);
        // UTF-8 URL encoding turns characters such as '/', '&' and spaces into escapes, so the
        // whole path stays a single query parameter.
        String path = URLEncoder.encode(pathVideo,"UTF-8");
        String url  = BelmerexConstant.LOCAL_SERVICE_HTTP + "/playerLocalM3U8?path=" + path + "&start=" + start + "&end=" + end + "\n";
        outputBuff.write(url);
    }
}
