// Stands in for the Baidu map SDK: the result of a point-to-address search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province, city, district, street, streetNumber;
    }

    private String address;
    private LatLng location;
    private final AddressComponent addressDetail = new AddressComponent();

    public String getAddress() { return address; }
    public LatLng getLocation() { return location; }
    public AddressComponent getAddressDetail() { return addressDetail; }
}
