// Stand-in for the camerafragment library (device camera UI): camera settings built by CameraActivity.
package com.github.florent37.camerafragment.configuration;

public final class Configuration {
    /**
     * No getters here, unlike the library's Configuration, so nothing reads these values.
     */
    private int camera, videoDuration, mediaQuality;

    public static class Builder {
        private final Configuration c = new Configuration();

        public Builder setCamera(int camera) {
            c.camera = camera;
            return this;
        }

        public Builder setVideoDuration(int millis) {
            c.videoDuration = millis;
            return this;
        }

        public Builder setMediaQuality(int quality) {
            c.mediaQuality = quality;
            return this;
        }

        public Configuration build() {
            return c;
        }
    }
}
