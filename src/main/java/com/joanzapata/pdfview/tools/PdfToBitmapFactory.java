/*
 * Converts each page of a PDF file into an image file in a target directory and reports page
 * counts. A document is opened first through the vudroid PdfContext codec. If that open fails, the
 * synchronous path and the count path fall back to Android's PdfRenderer. The fallback renders
 * pages to PNG, reloads each file, composites it onto white and overwrites it. Page images are
 * named by zero-based index, and a page whose file already exists is skipped, so the output
 * directory doubles as a cache.
 */
package com.joanzapata.pdfview.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.vudroid.core.codec.CodecDocument;
import org.vudroid.core.utils.PathFromUri;
import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfPage;

public class PdfToBitmapFactory {
    private static final String TAG = PdfToBitmapFactory.class.getSimpleName();

    /**
     * Renders every page on a new background thread and writes it as "page_<index>.jpg" at full
     * JPEG quality. When the loop ends, an empty message with what = 0 goes to the handler, so the
     * caller learns of completion on the handler's thread. No exception is caught here, so a
     * failed open ends the thread before the message is sent.
     */
    public static void startParsePdf(final Handler handler, final ContentResolver contentResolver, final String pdfFilePath, final String bitmapSavePath){
        new Thread(){
            @Override
            public void run() {
                PdfContext codecContext = new PdfContext();
                Uri uri = Uri.fromFile(new File(pdfFilePath));

                CodecDocument document = codecContext.openDocument(PathFromUri.retrieve(contentResolver, uri));

                int pageCount = document.getPageCount();

                for (int i = 0; i < pageCount; i++) {
                    PdfPage page = (PdfPage) document.getPage(i);

                    Bitmap bitmap = page.getbitMap();
                    Log.i(TAG,"produce bitmap "+bitmap);
                    saveImage(bitmapSavePath + "/" + "page_" + i + ".jpg", bitmap, 100);

                }
                handler.sendEmptyMessage(0);
            }
        }.start();

    }
    // 同步执行切割pdf为图片
    public static void startParsePdfSync(ContentResolver contentResolver, final String pdfFilePath, final String bitmapSavePath){
        // Unlike the asynchronous variant, an exception from openDocument is only logged, which
        // leaves document null and routes the work to the PdfRenderer fallback.
        PdfContext codecContext = new PdfContext();
        File file = new File(pdfFilePath);
        Uri uri = Uri.fromFile(file);
        CodecDocument document = null;
        try{
            document = codecContext.openDocument(PathFromUri.retrieve(contentResolver, uri));
        }catch (Exception e){
            Log.e(TAG,"------------Exception:"+e.toString());
        }

        if(document != null) {
            int pageCount = document.getPageCount();
            String pdfPagePath = "";
            for (int i = 0; i < pageCount; i++) {
                // Files are named by bare index with no extension, e.g. page 3 of "/cache" becomes
                // "/cache/3". The exists check and the fallback use the same name, so both paths
                // skip pages that are already cached.
                pdfPagePath = bitmapSavePath + "/" + i;
                File pdfPageFile = new File(pdfPagePath);
                if (!pdfPageFile.exists()) {
                    PdfPage page = (PdfPage) document.getPage(i);
                    Bitmap bitmap = page.getbitMap();
                    Log.i(TAG, "produce bitmap: " + i);
                    saveImage(bitmapSavePath + "/" + i, bitmap, 100);
                }
            }
        }else {
            // Reached only when the codec could not open the file.
            cutPdfAndroidAPI(file,bitmapSavePath);
        }
    }

    /**
     * 使用Android API切割pdf为图片
     */
    public static void cutPdfAndroidAPI(File file,String pdfPathCache){
        //5.0以上可以切割Pdf为图片
        if(Build.VERSION.SDK_INT>=21){
            // Below API 21 the method does nothing and writes no files.
            try{
                //设置pdf相关属性
                ParcelFileDescriptor mParcelFileDescriptor=ParcelFileDescriptor.open(file, 0x10000000);
                PdfRenderer mPdfRenderer=new PdfRenderer(mParcelFileDescriptor);

                //遍历pdf，以每一页为一个bitmap，然后存在缓存路径
                for(int i=0;i<mPdfRenderer.getPageCount();i++){
                    String pdfPagePath = pdfPathCache + "/" + i;
                    File pdfPageFile = new File(pdfPagePath);

                    // Only missing pages are rendered, so a rerun after a partial conversion
                    // continues where the earlier run stopped.
                    if (!pdfPageFile.exists()) {
                        PdfRenderer.Page rendererpage = mPdfRenderer.openPage(i);
                        // The bitmap takes the page's reported width and height, one pixel per
                        // unit.
                        Bitmap bitmap = Bitmap.createBitmap(rendererpage.getWidth(), rendererpage.getHeight(), Bitmap.Config.ARGB_8888);
                        rendererpage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // The rendered page is written to disk and then read back before it gets a
                        // white background. The final save overwrites the same path with the
                        // composited bitmap.
                        saveImagePNG(pdfPathCache + "/" + i, bitmap, 100);
                        //加上白色背景
                        Bitmap bitmapNew = combineBitmap(getLocalBitmap(pdfPathCache + "/" + i));
                        saveImagePNG(pdfPathCache + "/" + i, bitmapNew, 100);
                        rendererpage.close();
                    }
                }

                // The renderer is closed before its descriptor. These closes run only when no
                // exception left the loop.
                mPdfRenderer.close();
                mParcelFileDescriptor.close();
            }catch (FileNotFoundException fe){
                fe.printStackTrace();
                Log.e(TAG,"系统api切割pdf失败e:"+fe.getMessage());
            }catch (IOException ie){
                ie.printStackTrace();
                Log.e(TAG,"系统api切割pdf失败e:"+ie.getMessage());
            }
        }
    }
    /**
     * 使用Android API获取pdf页数
     */
    public static int getPdfCountAndroidAPI(File file){
        // Stays 0 below API 21 or when opening the file throws, so callers cannot tell an empty
        // document from a failure.
        int count=0;
        //5.0以上可以切割Pdf为图片
        if(Build.VERSION.SDK_INT>=21){
            try{
                //设置pdf相关属性
                ParcelFileDescriptor mParcelFileDescriptor=ParcelFileDescriptor.open(file, 0x10000000);
                PdfRenderer mPdfRenderer=new PdfRenderer(mParcelFileDescriptor);
                count = mPdfRenderer.getPageCount();
                mPdfRenderer.close();
                mParcelFileDescriptor.close();
            }catch (FileNotFoundException fe){
                fe.printStackTrace();
                Log.e(TAG,"系统api切割pdf失败e:"+fe.getMessage());
            }catch (IOException ie){
                ie.printStackTrace();
                Log.e(TAG,"系统api切割pdf失败e:"+ie.getMessage());
            }
        }
        return count;
    }


    /**
     * Counts pages with the vudroid codec first. If that open throws, the count comes from
     * PdfRenderer instead.
     */
    public static int getPdfCount(ContentResolver contentResolver, final String pdfFilePath){
        PdfContext codecContext = new PdfContext();
        File file = new File(pdfFilePath);
        Uri uri = Uri.fromFile(file);
        CodecDocument document = null;
        try{
            document = codecContext.openDocument(PathFromUri.retrieve(contentResolver, uri));
        }catch (Exception e){
            Log.i(TAG,"这个路径出问 "+pdfFilePath+",:"+e.toString());
        }
        int count;
        if(document!=null){
            count = document.getPageCount();
        }else {
           count =  getPdfCountAndroidAPI(file);
        }
        return count;
    }

    /**
     * Writes a JPEG at the given quality (0–100). The stream is created before the bitmap check,
     * so a null or recycled bitmap still leaves an empty file at the path. IOExceptions are
     * printed, not rethrown.
     */
    public static void saveImage(String pathStr, Bitmap bitmap, int qulity) {
        if (!TextUtils.isEmpty(pathStr)) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(pathStr);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as saveImage but lossless PNG. Android ignores the quality argument for PNG.
     */
    public static void saveImagePNG(String pathStr, Bitmap bitmap, int qulity) {
        if (!TextUtils.isEmpty(pathStr)) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(pathStr);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, qulity, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 给图片增加白色背景
     */
    public static Bitmap combineBitmap(Bitmap foreground){
        //定义画布一样的大小
        Bitmap newmap = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
        //新建画布
        Canvas canvas = new Canvas(newmap);
        //画背景
        int c_bg = 0x00000000;
        // CLEAR first makes every pixel of the new bitmap fully transparent.
        canvas.drawColor(c_bg, PorterDuff.Mode.CLEAR);
        //画背景
        int c_bg2 = 0xffffffff;
        // Adding opaque white to transparent black gives opaque white everywhere, so the page is
        // drawn over a solid white base. For example, a fully transparent page pixel ends white,
        // and a 50% black pixel blends to mid grey.
        canvas.drawColor(c_bg2, PorterDuff.Mode.ADD);
        //画内容
        canvas.drawBitmap(foreground, 0, 0, null);
        // The save is followed at once by restore, so the canvas state is left as it was.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return newmap;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLocalBitmap(String url) {
        // Returns null for a null or empty path or a missing file. The caller passes the result
        // straight to combineBitmap, which needs a non-null bitmap.
        if(url!=null&&!TextUtils.isEmpty(url)){
            File file = new File(url);
            if(file.exists()){
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(url);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // decodeStream returns null if the file content cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The stream is already closed here. The decoded bitmap does not depend on it.
                return bitmap;
            }
        }
        return null;
    }
}
