/*
 * Mutable holder of nullable text fields, all defaulting to null, so any subset may be set.
 */
package com.evsara.sgcore.api.microservices.featureawareness

data class FeatureAwarenessResponseModel(
    var id: String? = null,
    var app_version: String? = null,
    var title: String? = null,
    var body: String? = null,
    var image: String? = null,
    var color: String? = null
)
