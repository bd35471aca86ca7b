// Stands in for the Baidu map SDK's hand-over to the Baidu Map app: the destination is opened
// with whichever installed app shows geo: points.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        openGeo(option.end, context);
    }

    public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) {
        openGeo(option.end, context);
    }

    public static void openBaiduMapWalkNavi(NaviParaOption option, Context context) {
        openGeo(option.end, context);
    }

    public static void openGeo(LatLng end, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + end.latitude + "," + end.longitude));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
