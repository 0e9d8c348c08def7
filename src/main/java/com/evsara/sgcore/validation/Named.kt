/*
 * Exposes the label that validators put into their log messages.
 */
package com.evsara.sgcore.validation

interface Named { val name : String }
