// Stands in for the Baidu map SDK's hand-over of a route plan to the Baidu Map app: the
// destination is opened with whichever installed app shows geo: points.
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapNavigation;

public class BaiduMapRoutePlan {
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        BaiduMapNavigation.openGeo(option.end, context);
    }

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        BaiduMapNavigation.openGeo(option.end, context);
    }
}
