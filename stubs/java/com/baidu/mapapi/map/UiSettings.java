// Stands in for the Baidu map SDK: which gestures the map takes.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
