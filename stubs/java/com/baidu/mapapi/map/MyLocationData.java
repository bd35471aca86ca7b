// Stands in for the Baidu map SDK: the own position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        /**
         * Accuracy and direction are dropped in this stub, unlike the Baidu SDK, whose
         * MyLocationData keeps them as fields.
         */
        public Builder accuracy(float accuracy) { return this; }
        public Builder direction(float direction) { return this; }
        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}
