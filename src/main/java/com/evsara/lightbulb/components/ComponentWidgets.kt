/*
 * Declares a top-level style name constant that is visible only within this file.
 */
package com.evsara.lightbulb.components

private val STYLE_H1 = "H1"
