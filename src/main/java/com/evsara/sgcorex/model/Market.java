/*
 * Holds a market's name, phone and order inbox as read by Gson.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class Market {
    @Getter private String name;
    @Getter private String phone;
    @SerializedName("order_inbox") @Getter String orderInbox;
}
