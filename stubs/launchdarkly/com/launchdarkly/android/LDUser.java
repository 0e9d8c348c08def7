// Stand-in for the LaunchDarkly Android SDK 2.x (not served here): only the members WorkNow calls.
package com.launchdarkly.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDUser {
    private final String key;
    private final Map<String, List<String>> custom;

    private LDUser(String key, Map<String, List<String>> custom) {
        this.key = key;
        this.custom = Collections.unmodifiableMap(custom);
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        private final String key;
        private final Map<String, List<String>> custom = new HashMap<>();

        public Builder(String key) {
            this.key = key;
        }

        public Builder customString(String name, List<String> values) {
            custom.put(name, values);
            return this;
        }

        public LDUser build() {
            return new LDUser(key, new HashMap<>(custom));
        }
    }
}
