/*
 * Minimal service reference of id and name, which PositionTemplate reads as serviceName.
 */
package com.evsara.sgcorex.model.rimsky

data class ServiceStub(val id: Int? = null, val name: String? = null)
