// Stands in for the KSY streamer's device info: whether the device has an H.264 hardware encoder.
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {
    public int encode_h264;

    public String printDeviceInfo() {
        return "encode_h264=" + encode_h264;
    }
}
