/*
 * Initialises the skin manager on first call with the given context, then only logs the finished
 * download's url, so no skin is loaded from it.
 */
package ucux.app.biz;

import android.content.Context;
import android.util.Log;

import easy.skin.SkinManager;

/**
 * 换肤包：按机构选用的皮肤包在首页(IndexFragment)选择并下载，该页不在本构建中，
 * 所以这里不会有皮肤包下载；下载完成的文件都不是皮肤包，界面继续用应用自身的资源。
 */
public class SkinBiz {

    public static void checkAndLoadSkinByUrlComplete(String url, Context ctx) {
        if (!SkinManager.getInstance().isInit()) {
            SkinManager.getInstance().init(ctx);
        }
        Log.d("SkinBiz", "not a skin pack: " + url);
    }
}
