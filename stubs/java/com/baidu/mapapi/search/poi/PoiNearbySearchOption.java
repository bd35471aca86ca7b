// Stands in for the Baidu map SDK: what a nearby place search asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    public PoiNearbySearchOption keyword(String keyword) { return this; }
    public PoiNearbySearchOption sortType(PoiSortType type) { return this; }
    public PoiNearbySearchOption location(LatLng location) { return this; }
    public PoiNearbySearchOption radius(int meters) { return this; }
    public PoiNearbySearchOption pageCapacity(int capacity) { return this; }
    public PoiNearbySearchOption pageNum(int num) { return this; }
}
