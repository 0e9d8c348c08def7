/*
 * Reads a group's title and turns a null title into an empty string.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Group

internal object GroupTitleGetter : (Group) -> String {
    override fun invoke(g: Group): String = g.title ?: ""
}
