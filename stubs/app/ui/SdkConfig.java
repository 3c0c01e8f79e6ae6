package app.ui;

import android.content.Context;

/**
 * Stand-in for the crash-reporting kit setup, which no registry serves: with no crash-reporting
 * service behind it, the modules and the switch the app sets at start go nowhere.
 */
public class SdkConfig {

    public static void init(SdkConfig config) {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addModule(Object module) {
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
