/*
 * Stands for an unrecognised component: it is mandatory with an empty label, is not an input
 * field, and getWidget always throws.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

class UnknownComponent(name: String, component: ComponentType) : Component(name, component, true, "") {

  override fun getWidget(context: Context): Nothing {
    throw RuntimeException("Unknown component doesn't have a widget")
  }

  override fun isInputField(): Boolean = false

}
