/*
 * Plain id and name pair without Gson annotations; both default to null.
 */
package com.evsara.sgcorex.model

class Tenant(
        val id: Int? = null,
        val name: String? = null
)
