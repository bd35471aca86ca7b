// Stands in for the Baidu map SDK: what a suggestion search asks for.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    public SuggestionSearchOption keyword(String keyword) { return this; }
    public SuggestionSearchOption location(LatLng location) { return this; }
    public SuggestionSearchOption city(String city) { return this; }
}
