package com.evsara.sgcorex.model.order

/**
 * The venue of an order's groups. Nothing reads its fields yet.
 */
class OrderVenue
