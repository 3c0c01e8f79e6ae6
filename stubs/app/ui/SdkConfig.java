package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash-reporting kit setup, which no registry serves: it collects the modules
 * and the switch that the app sets at start, and keeps that configuration for the process.
 */
public class SdkConfig {

    private static SdkConfig current;

    private final List<Object> modules;
    private final boolean enabled;

    private SdkConfig(List<Object> modules, boolean enabled) {
        this.modules = modules;
        this.enabled = enabled;
    }

    public static void init(SdkConfig config) {
        current = config;
    }

    public static class Builder {
        private final List<Object> modules = new ArrayList<>();
        private boolean enabled;

        public Builder(Context context) {
        }

        public Builder addModule(Object module) {
            modules.add(module);
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(modules, enabled);
        }
    }
}
