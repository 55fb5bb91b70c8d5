// Stand-in for the Qiniu upload SDK (com.qiniu.android): upload settings, built by Builder.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public final class Configuration {
    private Configuration() {
    }

    /**
     * Setters here ignore their values; Qiniu's Builder keeps them for uploads.
     */
    public static class Builder {
        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder useHttps(boolean https) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
