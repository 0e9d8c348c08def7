package com.evsara.sgcorex.model.rimsky;

import com.google.gson.annotations.SerializedName;

/**
 * Simple wrapper to send a document id to the backend.
 */
public class PlaceOrderBody {
    /**
     * This is the only field sent, under the key document_id.
     */
    @SerializedName("document_id")
    private String documentId;

    public PlaceOrderBody(String documentId) {
        this.documentId = documentId;
    }
}
