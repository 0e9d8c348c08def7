/*
 * Registers a Gson deserializer that turns a JSON object with status and access members into a
 * ClaimableState by passing both to ClaimableState.valueOf.
 */
package com.evsara.sgcorex.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ClaimableStateGson {

    public static void registerTypeAdapter(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(ClaimableState.class, new JsonDeserializer<ClaimableState>() {
            @Override
            public ClaimableState deserialize(final JsonElement json,
                                              final Type typeOfT,
                                              final JsonDeserializationContext context) throws JsonParseException {

                final JsonObject object = json.getAsJsonObject();
                // Both members must be present. An unmatched status and access pair deserializes
                // to null rather than failing.
                final boolean access = object.get("access").getAsBoolean();

                return ClaimableState.valueOf(object.get("status").getAsString(), access);
            }
        });

    }
}
