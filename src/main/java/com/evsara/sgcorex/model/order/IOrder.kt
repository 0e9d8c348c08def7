/*
 * Marker type for order models; it declares no members.
 */
package com.evsara.sgcorex.model.order

interface IOrder
