/*
 * Builds Gson instances that read and write the API's date and time values. getBuilder registers
 * serializers and deserializers for Date, BetterDate and Joda DateTime, and deserializers only for
 * LocalDateTime, LocalDate and ShiftAssignmentOutcomeEnum. It then lets ClaimableStateGson add its
 * own adapter, and getGson builds a Gson from that builder. Every adapter below returns null for
 * null input.
 */
package com.evsara.sgcorex.api.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.evsara.sgcorex.model.BetterDate;
import com.evsara.sgcorex.model.ClaimableStateGson;
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum;
import com.evsara.sgcorex.util.SGDateUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class GsonUtil
{
    private GsonUtil() {}

    /** Returns a vanilla Gson */
    public static Gson getVanillaGson()
    {
        // No adapters are registered, so dates and Joda types get Gson's default handling, not the
        // API formats.
        return new Gson();
    }

    /**
     * Returns a Gson with date (de)serializers
     */
    public static Gson getGson()
    {
        return getBuilder().create();
    }

    /**
     * Returned unbuilt so callers can add adapters before create(). Registration matches exact
     * classes, so BetterDate, a Date subtype, needs its own pair, which uses the time-zone format.
     */
    public static GsonBuilder getBuilder()
    {
        GsonBuilder builder = new GsonBuilder();

        // Gson tries later registrations first, and an adapter lacking one direction passes it on
        // to the earlier one, so these split pairs work together.
        builder.registerTypeAdapter(BetterDate.class, dateJsonSerializer(true));
        builder.registerTypeAdapter(BetterDate.class, dateJsonDeserializer(true));
        builder.registerTypeAdapter(Date.class, dateJsonSerializer(false));
        builder.registerTypeAdapter(Date.class, dateJsonDeserializer(false));
        // Only reading is customised here and for LocalDateTime and LocalDate; writing uses Gson's
        // default handling.
        builder.registerTypeAdapter(ShiftAssignmentOutcomeEnum.class, ShiftAssignmentOutcomeEnum.getDeserializer());
        builder.registerTypeAdapter(LocalDateTime.class, localDateTimeJsonDeserializer());
        builder.registerTypeAdapter(LocalDate.class, localDateJsonDeserializer());
        builder.registerTypeAdapter(DateTime.class, dateJsonSerializer());
        builder.registerTypeAdapter(DateTime.class, dateJsonDeserializer());
        // Registered last; if it covers a type already registered above, Gson prefers this later
        // adapter.
        ClaimableStateGson.registerTypeAdapter(builder);

        return builder;
    }

    public static JsonSerializer<Date> dateJsonSerializer(boolean withTimeZone)
    {
        return (date, type, context) -> {
            if (date == null) {
                return null;
            }
            // The format is fetched on each call rather than captured, so no DateFormat is shared
            // between calls.
            DateFormat format = withTimeZone ? SGDateUtils.apiDateFormatWithTimeZone() : SGDateUtils.apiDateFormat();
            return new JsonPrimitive(format.format(date));
        };
    }

    public static JsonDeserializer<Date> dateJsonDeserializer(boolean withTimeZone)
    {
        return (json, type, context) -> {
            if (json == null || json.getAsString() == null) {
                return null;
            }
            DateFormat format = withTimeZone ? SGDateUtils.apiDateFormatWithTimeZone() : SGDateUtils.apiDateFormat();
            // This parse overload returns null instead of throwing when the text does not match.
            Date date = format.parse(json.getAsString(), new ParsePosition(0));
            // The parsed millis are rewrapped as BetterDate when that is the requested type; a
            // failed parse stays null.
            return date != null && type == BetterDate.class ? new BetterDate(date.getTime()) : date;
        };
    }

    public static JsonDeserializer<LocalDateTime> localDateTimeJsonDeserializer()
    {
        return (json, type, context) -> {
            if (json == null || json.getAsString() == null) {
                return null;
            }

            String dateStr = json.getAsString();
            // Joda sets any time fields that the chosen format does not parse to zero.
            DateTimeFormatter formatter = SGDateUtils.hasDateOnlyFormat(dateStr) ? SGDateUtils.jodaApiDayOnlyFormat() : SGDateUtils.jodaApiDateFormat();
            return formatter.parseLocalDateTime(dateStr);
        };
    }

    public static JsonSerializer<DateTime> dateJsonSerializer()
    {
        return (date, type, context) -> {
            if (date == null) {
                return null;
            }
            // Printed in UTC, so 10:00 at offset +02:00 is written as T08:00:00.000Z.
            return new JsonPrimitive(ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).print(date));
        };
    }

    public static JsonDeserializer<DateTime> dateJsonDeserializer()
    {
        return (json, type, context) -> {
            if (json == null || json.getAsString() == null) {
                return null;
            }
            // Invalid text makes Joda throw IllegalArgumentException. A parsed offset adjusts the
            // instant, but the result carries the JVM default zone.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(json.getAsString());
        };
    }

    public static JsonDeserializer<LocalDate> localDateJsonDeserializer()
    {
        return (json, type, context) -> {
            if (json == null || json.getAsString() == null)
                return null;
            // Uses the full API format rather than choosing the day-only one as for LocalDateTime;
            // parseLocalDate keeps only the date fields.
            return SGDateUtils.jodaApiDateFormat().parseLocalDate(json.getAsString());
        };
    }

}
