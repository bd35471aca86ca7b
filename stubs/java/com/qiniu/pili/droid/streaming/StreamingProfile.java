// Stands in for Qiniu PLDroidMediaStreaming: where a stream goes and how it is encoded.
package com.qiniu.pili.droid.streaming;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Only the publish address is kept, parsed as a URI so that a malformed one throws
 * URISyntaxException. Every other setter and nested profile constructor drops its arguments,
 * unlike the SDK, which stores them to configure encoding and sending.
 */
public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY }

    public enum BitrateAdjustMode { Auto }

    public enum ENCODING_ORIENTATION { LAND, PORT }

    public enum H264Profile { MAIN }

    public static class AudioProfile {
        public AudioProfile(int sampleRate, int bitrate) {
        }
    }

    public static class VideoProfile {
        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
        }

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, H264Profile profile) {
        }
    }

    public static class AVProfile {
        public AVProfile(VideoProfile video, AudioProfile audio) {
        }
    }

    public static class StreamStatusConfig {
        public StreamStatusConfig(int intervalSeconds) {
        }
    }

    public static class SendingBufferProfile {
        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
        }
    }

    public static class Stream {
        public Stream(JSONObject json) {
        }
    }

    public static class StreamStatus {
    }

    private URI publishUrl;

    URI getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }

    public StreamingProfile setStream(Stream stream) { return this; }
    public StreamingProfile setVideoQuality(int quality) { return this; }
    public StreamingProfile setAudioQuality(int quality) { return this; }
    public StreamingProfile setEncodingSizeLevel(int level) { return this; }
    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) { return this; }
    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) { return this; }
    public StreamingProfile setAVProfile(AVProfile profile) { return this; }
    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) { return this; }
    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) { return this; }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) { return this; }
}
