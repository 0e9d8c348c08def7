/*
 * Rule tests with no screens: how the feed's JSON sections become typed models, and how a
 * clock-out time picked on a clock face is placed on the right day. section wraps an item type and
 * content in a section envelope and parses it with a Gson that routes
 * RecordsPaginationModelSection through SectionDeserializer, so the subclass returned depends on
 * item_type.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evsara.sgcore.api.microservices.frenchfry.ItemSuggestedShift;
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard;
import com.evsara.sgcore.api.microservices.frenchfry.ItemType;
import com.evsara.sgcore.api.microservices.frenchfry.RecommendedShiftsSection;
import com.evsara.sgcore.api.microservices.frenchfry.RecordsPaginationModelSection;
import com.evsara.sgcore.api.microservices.frenchfry.SectionDeserializer;
import com.evsara.sgcore.api.microservices.frenchfry.TimeCardSection;
import com.evsara.sgcore.api.microservices.frenchfry.UnknownSection;
import com.evsara.sgcorex.util.SGDateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the home tab rests on: the feed's item types, and the clock-out time picked on a clock face. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * Only this type gets the custom deserializer; every other type is parsed with Gson's
     * defaults.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(RecordsPaginationModelSection.class, new SectionDeserializer()).create();

    private RecordsPaginationModelSection<?> section(String type, String content) {
        // type is pasted in raw, so callers pass it already quoted, or the bare null literal to
        // test a missing type.
        return gson.fromJson("{\"item_type\": " + type + ", \"section_name\": \"Active Shift\", \"content\": " + content + "}", RecordsPaginationModelSection.class);
    }

    @Test
    public void feedSectionsTakeTheModelOfTheirItemTypeAndUnknownTypesAreKeptAsUnknown() {
        // The app asks for exactly the types it can show.
        assertEquals("clock_in_reminder,clock_out_reminder,suggested_shift", ItemType.Companion.getSupportedItemTypesAsCommaDelimitedString());
        // A clock-out reminder parses to TimeCardSection, whose content is an ItemTimeCard with
        // the nested shift and time records.
        RecordsPaginationModelSection<?> card = section("\"clock_out_reminder\"", "{\"id\": 1011, \"shift\": {\"group_id\": 101}, \"time_records\": [{\"clock_in\": \"2024-05-01T13:00:00Z\"}]}");
        assertTrue(card instanceof TimeCardSection);
        assertEquals(ItemType.clock_out_reminder, card.getItem_type());
        assertEquals(Integer.valueOf(101), ((ItemTimeCard) card.getContent()).getShift().getGroup_id());
        assertEquals("2024-05-01T13:00:00Z", ((ItemTimeCard) card.getContent()).getTime_records().get(0).getClock_in());
        // A suggested shift parses to RecommendedShiftsSection, whose content is an
        // ItemSuggestedShift.
        RecordsPaginationModelSection<?> suggested = section("\"suggested_shift\"", "{\"shift_summary\": {\"group_id\": 104}}");
        assertTrue(suggested instanceof RecommendedShiftsSection);
        assertEquals(Integer.valueOf(104), ((ItemSuggestedShift) suggested.getContent()).getShift_summary().getGroup_id());
        // A type this version doesn't know is logged and kept as UNKNOWN, which the feed leaves out; no type at all fails.
        RecordsPaginationModelSection<?> unknown = section("\"referral_banner\"", "{}");
        assertTrue(unknown instanceof UnknownSection);
        assertEquals(ItemType.UNKNOWN, unknown.getItem_type());
        // A null item_type fails the parse with a RuntimeException instead of falling back to
        // UNKNOWN.
        assertThrows(RuntimeException.class, () -> section("null", "{}"));
    }

    @Test
    public void aClockOutTimeEarlierInTheDayThanTheClockInIsTheNextDayInTheShiftsZone() {
        // Times are built in this zone, so the day boundary is local midnight there, not midnight
        // in UTC.
        DateTimeZone boston = DateTimeZone.forID("America/New_York");
        DateTime in = new DateTime(2024, 5, 1, 22, 0, boston);
        // Clock-in at 22:00 on 1 May and a pick of 06:30, earlier in the day: the end moves to
        // 06:30 on 2 May.
        assertEquals(new DateTime(2024, 5, 2, 6, 30, boston), SGDateUtils.rectifyEndDateTime(in, new DateTime(2024, 5, 1, 6, 30, boston)));
        // 03:15 UTC on 2 May is 23:15 on 1 May in New York (UTC-4 in May), already after the 22:00
        // clock-in, so it stays on 1 May and comes back in the shift's zone.
        assertEquals(new DateTime(2024, 5, 1, 23, 15, boston), SGDateUtils.rectifyEndDateTime(in, new DateTime(2024, 5, 2, 3, 15, DateTimeZone.UTC)));
        // The same minute as the clock-in stays there: the clock-out dialog refuses it.
        assertEquals(in, SGDateUtils.rectifyEndDateTime(in, in.withZone(DateTimeZone.UTC)));
    }
}
