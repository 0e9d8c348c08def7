/*
 * Wraps a nullable description that CompanyService reads through its description property.
 */
package com.evsara.sgcorex.model.rimsky

class Position(val description: String?)
