// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
// There is no Airship server here, so the options are not kept.
package com.urbanairship;

public class AirshipConfigOptions {

    public static class Builder {
        public Builder setDevelopmentAppKey(String key) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            return this;
        }

        public Builder setProductionAppKey(String key) {
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setGcmSender(String sender) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
