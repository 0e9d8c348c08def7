/*
 * Provides predicates on Step that read its name, its buttonText and its components' types. It
 * also provides the Gson factory that all component (de)serialization goes through.
 */
package com.evsara.sgcore.lightbulb

import com.google.gson.Gson
import com.google.gson.GsonBuilder

fun Step.processFinished(): Boolean = name.isNullOrEmpty()

fun Step.isTrackerView(): Boolean = buttonText == null

fun Step.requiresAppUpdate(): Boolean = components.any { it.type === ComponentType.UNKNOWN }

/**
 * Builds a new Gson on every call, with both component adapters registered on the Component type.
 */
internal fun gson(): Gson = GsonBuilder()
        .registerTypeAdapter(Component::class.java, ComponentSerializer())
        .registerTypeAdapter(Component::class.java, ComponentDeserializer())
        .create()
