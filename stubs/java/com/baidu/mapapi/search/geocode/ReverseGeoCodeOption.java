// Stands in for the Baidu map SDK: what a point-to-address search asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    public ReverseGeoCodeOption location(LatLng location) { return this; }
    public ReverseGeoCodeOption newVersion(int version) { return this; }
}
