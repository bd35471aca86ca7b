// Stands in for the Baidu map SDK's map controller. There are no map tiles; moving the map
// sets its status and tells the status listener at once, as a finished animation would.
package com.baidu.mapapi.map;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final UiSettings uiSettings = new UiSettings();
    private OnMapStatusChangeListener statusListener;
    private boolean myLocationEnabled;
    private MapStatus mapStatus;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(mapStatus);
            statusListener.onMapStatusChangeStart(mapStatus, REASON_DEVELOPER_ANIMATION);
            statusListener.onMapStatusChange(mapStatus);
            statusListener.onMapStatusChangeFinish(mapStatus);
        }
    }
}
