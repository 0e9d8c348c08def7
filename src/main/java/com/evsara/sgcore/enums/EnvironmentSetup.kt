/*
 * Holds one set of backend settings for each deployment environment, and each set is keyed by a
 * short env string. The companion looks up an environment by that string and falls back to QA_ONE
 * when no entry matches. It also lists every env string in declaration order, and that is the
 * order a picker built from getListOfEnvs shows. DEFAULT_ENVIRONMENT_NAME gives callers the
 * fallback's string without giving them the fallback entry.
 */
package com.evsara.sgcore.enums

enum class EnvironmentSetup(val env: String,
                            val awsCognitoClientID: String,
                            val awsCognitoPoolID: String,
                            val awsIdentityPoolID: String,
                            val awsMicroservicesAPIEndpoint: String,
                            val awsKinesisFirehoseStream: String,
                            val awsS3A2ABucket: String,
                            val evsaraAPIBaseURL: String,
                            val launchDarklyMobileKey: String) {
    /**
     * The dev, QA and UAT entries share the same stream and bucket values, and only PROD has its
     * own. QA_ONE and UAT also share a mobile key.
     */
    DEV_ONE("dev-1", "YOUR_COGNITO_CLIENT_ID_DEV_1", "YOUR_COGNITO_POOL_ID_DEV_1", "YOUR_IDENTITY_POOL_ID_DEV_1", "https://api-dev-1.microservices.example", "acme-dev-mobile-analytics-virginia", "acme.dev.us-east-1.lightbulb-assets", "https://api-dev-1.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_DEV_1"),
    DEV_TWO("dev-2", "YOUR_COGNITO_CLIENT_ID_DEV_2", "YOUR_COGNITO_POOL_ID_DEV_2", "YOUR_IDENTITY_POOL_ID_DEV_2", "https://api-dev-2.microservices.example", "acme-dev-mobile-analytics-virginia", "acme.dev.us-east-1.lightbulb-assets", "https://api-dev-2.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_DEV_2"),
    DEV_THREE("dev-3", "YOUR_COGNITO_CLIENT_ID_DEV_3", "YOUR_COGNITO_POOL_ID_DEV_3", "YOUR_IDENTITY_POOL_ID_DEV_3", "https://api-dev-3.microservices.example", "acme-dev-mobile-analytics-virginia", "acme.dev.us-east-1.lightbulb-assets", "https://api-dev-3.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_DEV_3"),
    QA_ONE("qa-1", "YOUR_COGNITO_CLIENT_ID_QA_1", "YOUR_COGNITO_POOL_ID_QA_1", "YOUR_IDENTITY_POOL_ID_QA_1", "https://api-qa-1.microservices.example", "acme-dev-mobile-analytics-virginia", "acme.dev.us-east-1.lightbulb-assets", "https://api-qa-1.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_QA"),
    UAT("uat", "YOUR_COGNITO_CLIENT_ID_UAT", "YOUR_COGNITO_POOL_ID_UAT", "YOUR_IDENTITY_POOL_ID_UAT", "https://api.uat.microservices.example", "acme-dev-mobile-analytics-virginia", "acme.dev.us-east-1.lightbulb-assets", "https://api-uat.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_QA"),
    PROD("prod", "YOUR_COGNITO_CLIENT_ID_PROD", "YOUR_COGNITO_POOL_ID_PROD", "YOUR_IDENTITY_POOL_ID_PROD", "https://api.prod.microservices.example", "acme-prod-mobile-analytics-virginia", "acme.prod.us-east-1.lightbulb-assets", "https://api.platform.example", "YOUR_LAUNCHDARKLY_MOBILE_KEY_PROD");

    companion object {
        val PROD_ENVIRONMENT = EnvironmentSetup.PROD
        /**
         * Used for any env string that matches no entry. It is private, so callers reach it only
         * through DEFAULT_ENVIRONMENT_NAME or getMatchingEnum.
         */
        private val DEFAULT_ENVIRONMENT = EnvironmentSetup.QA_ONE
        val DEFAULT_ENVIRONMENT_NAME = DEFAULT_ENVIRONMENT.env

        /**
         * Scans every entry in order with case-sensitive equality and returns the first match. For
         * example, "uat" gives UAT, while "UAT" or an empty string gives QA_ONE.
         */
        fun getMatchingEnum(envToCheck: String): EnvironmentSetup {
            for (env in values()) {
                if (env.env == envToCheck) {
                    return env
                }
            }
            return DEFAULT_ENVIRONMENT
        }

        /**
         * Builds a new mutable list on each call, so callers may change it freely. Its indices
         * follow declaration order, so "qa-1" is at index 3.
         */
        fun getListOfEnvs(): MutableList<String> {
            val envs = mutableListOf<String>()
            for (env in values()) {
                envs.add(env.env)
            }
            return envs
        }
    }
}
