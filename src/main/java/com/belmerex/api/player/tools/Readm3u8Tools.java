/*
 * Reads local m3u8 playlists line by line, treating each line containing "#EXTINF" as a segment
 * header and the line right after it as that segment's address. read returns only the addresses,
 * and readVideoUtil pairs each address with its duration in milliseconds. editCopy and editM3u8
 * write a rewritten copy of the playlist: every original line is copied and each segment address
 * is replaced. Each method opens and closes its own streams; the only shared state is
 * BelmerexService.sPlaylistDomains, which editM3u8 adds to.
 */
package com.belmerex.api.player.tools;

import android.content.Context;
import android.text.TextUtils;

import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.model.VideoUtil;
import com.belmerex.api.service.BelmerexService;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.tools.NumberTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Readm3u8Tools {
    private static final String TAG = Readm3u8Tools.class.getSimpleName();

    /**
     * 读取m3u8文件资源中的ts文件路径
     */
    public static List<String> read(String path) throws IOException {
        // An empty path or a file that does not exist gives an empty list rather than an
        // exception.
        List<String> listPath = new ArrayList<String>();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(path);
                BufferedReader bfr = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = bfr.readLine()) != null) {
                    //遍历m3u8文件，若此行包含#EXTINF，则取下一行地址
                    if (line.contains("#EXTINF")) {
                        // The address is read here, inside the loop body, so the outer readLine
                        // never sees it as a header.
                        line = bfr.readLine();
                        // Only the first character is checked, so a relative "seg0.ts" becomes
                        // "/seg0.ts" while "/seg0.ts" is kept as is.
                        if (!line.substring(0, 1).contains("/")) {
                            line = "/" + line;
                        }
                        listPath.add(line);
                    }
                }
                bfr.close();
                fis.close();
            }
        }
        return listPath;
    }

    public static List<VideoUtil> readVideoUtil(String path) throws IOException {
        List<VideoUtil> listPath = new ArrayList<VideoUtil>();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(path);
                BufferedReader bfr = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = bfr.readLine()) != null) {
                    //遍历m3u8文件，若此行包含#EXTINF，则取下一行地址
                    if (line.contains("#EXTINF")) {
                        VideoUtil videoUtil = new VideoUtil();
                        // "#EXTINF:9.5," becomes "9.5" and then 9500 ms; text after the comma
                        // stays attached (for example "#EXTINF:10,title" gives "10title"), so such
                        // a line fails isNum and gets duration 0.
                        String duration = line.replace("#EXTINF:", "").replace(",", "");

                        if (NumberTools.isNum(duration)) {
                            double d = Double.valueOf(duration);
                            videoUtil.setDuration((long) (d * 1000));
                        } else {
                            videoUtil.setDuration(0L);
                        }

                        line = bfr.readLine();
                        if (!line.substring(0, 1).contains("/") && !line.contains("http://") && !line.contains("https://")) {
                            line = "/" + line;
                        }
                        videoUtil.setPath(line);
                        listPath.add(videoUtil);
                    }
                }
                bfr.close();
                fis.close();
            }
        }
        return listPath;
    }

    /**
     * 编辑复制m3u8文件资源（编辑ts文件路径，并将此文件保存到ts文件目录）
     */
    public static List<String> editCopy(String oldPath, String newPath, String sdCardPath) throws IOException {
        List<String> listPath = new ArrayList<String>();
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
            File file = new File(oldPath);
            if (file.exists()) {
                File newFile = new File(newPath);
                String newPath_ = newPath;
                // For newPath "dir/a.m3u8" the directory "dir/a" is created next to the playlist
                // file, which is still written at newPath itself.
                if (newPath.contains(".")) {
                    newPath_ = newPath.substring(0,newPath.lastIndexOf("."));
                }
                File newFilePath_ = new File(newPath_);
                if(!newFilePath_.exists()) {
                    newFilePath_.mkdirs();
                }
                // The target file is recreated so the copy never keeps lines from an earlier run.
                if (newFile.exists()) {
                    newFile.delete();
                    newFile.createNewFile();
                } else {
                    newFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(newPath);
                BufferedWriter outputBuff = new BufferedWriter(new OutputStreamWriter(fos));
                FileInputStream fis = new FileInputStream(oldPath);
                BufferedReader inputBuff = new BufferedReader(new InputStreamReader(fis));
                String line;
                String line_;
                while ((line = inputBuff.readLine()) != null) {
                    // readLine strips line endings, so "\n" is added back before every original
                    // line, headers included, is copied.
                    line = line + "\n";
                    outputBuff.write(line);
                    if (line.contains("#EXTINF")) {
                        line_ = inputBuff.readLine();
                        // With sdCardPath "sd", "/a.ts" becomes "sd/a.ts" and "a.ts" becomes
                        // "/sd/a.ts"; both cases end with exactly one slash between the two parts.
                        if (line_.substring(0, 1).contains("/")) {
                            line = sdCardPath + line_ + "\n";
                        } else {
                            line_ = "/" + line_;
                            line = "/" + sdCardPath + line_ + "\n";
                        }
                        // Every "/.." is removed from the written line, so "/sd/../a.ts" is
                        // written as "/sd/a.ts".
                        if (line.contains("/..")) {
                            line = line.replace("/..","");
                        }
                        // The returned list gets the segment path with its leading slash but
                        // without sdCardPath and without the "/.." removal.
                        listPath.add(line_);
                        outputBuff.write(line);

                    }
                }
                inputBuff.close();
                outputBuff.close();
                fos.close();
                fis.close();
            }
        }
        return listPath;
    }

    /**
     * The output always goes to "test.m3u8" under the app's external files "m3u8" directory, so
     * each call replaces the previous result; null is returned when oldPath is empty or missing.
     */
    public static String editM3u8(Context context,String http, String oldPath) throws IOException {
        String newFilePath = null;
        if (!TextUtils.isEmpty(oldPath)) {
            File file = new File(oldPath);
            if (file.exists()) {
                String newPath = context.getExternalFilesDir(null).getPath() + "/m3u8";
                File newFile = new File(newPath);
                if(!newFile.exists()) {
                    newFile.mkdirs();
                }
                newFilePath = newFile.getPath()+"/test.m3u8";
                File newM3u8File = new File(newFilePath);
                if (newM3u8File.exists()) {
                    newM3u8File.delete();
                    newM3u8File.createNewFile();
                } else {
                    newM3u8File.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(newFilePath);
                BufferedWriter outputBuff = new BufferedWriter(new OutputStreamWriter(fos));
                FileInputStream fis = new FileInputStream(oldPath);
                BufferedReader inputBuff = new BufferedReader(new InputStreamReader(fis));
                String line;
                String line_;
                while ((line = inputBuff.readLine()) != null) {
                    line_ = line + "\n";
                    outputBuff.write(line_);
                    if (line.contains("#EXTINF")) {
                        line_ = inputBuff.readLine();
                        // Only addresses with a query that mentions both "start" and "end" are
                        // routed through the local service; for ".../abc?start=0&end=99", value is
                        // "?start=0&end=99" and hashId is "abc".
                        if(line_.contains("?") && line_.contains("start") && line_.contains("end")){
                            String value = line_.substring(line_.indexOf("?"),line_.length());
                            String hashId = line_.substring(line_.lastIndexOf("/")+1,line_.indexOf("?"));
                            String domain = NetworkTools.getUrlDomain(line_);
                            // The segment's domain is recorded in the shared BelmerexService
                            // collection before the line is rewritten.
                            BelmerexService.sPlaylistDomains.add(domain);
                            line_ = BelmerexConstant.LOCAL_SERVICE_HTTP+"/playerVideo"+value+"&hashId="+hashId+"&domain="+domain + "\n";
                        }else{
                            // The prefix is joined by plain concatenation, so any separating slash
                            // has to come from http or from the line itself.
                            if (!line_.contains("http")) {
                                line_ = http + line_ + "\n";
                            } else {
                                line_ = line_ + "\n";
                            }
                        }
                        outputBuff.write(line_);
                    }
                }
                inputBuff.close();
                outputBuff.close();
                fos.close();
                fis.close();
            }
        }
        return newFilePath;
    }
}
