/*
 * Robolectric tests of the shared API layer. The first test runs dates through the app's Gson from
 * GsonUtil. The second filters decoded shift summaries through the validator operator. The third
 * builds a Retrofit BullpenService with the error-handling call adapter against a local
 * HttpServer. It then checks how a failing call is classified, first while the server answers and
 * then after it has stopped.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.api.retrofit.RxErrorHandlingCallAdapterFactory;
import com.evsara.sgcore.validation.Validators;
import com.evsara.sgcorex.api.gson.GsonUtil;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.model.BetterDate;
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The rules every API call rests on: the API's dates, the validators, and how failures are told apart. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    private final Gson gson = GsonUtil.getGson();

    @Test
    public void apiDatesAreReadAndWrittenInTheApiFormat() {
        Date date = gson.fromJson("\"2024-05-01T13:00:00-04:00\"", Date.class);
        // 13:00 at offset -04:00 is 17:00 UTC; the same instant is written back in UTC with a Z
        // suffix.
        assertEquals(Instant.parse("2024-05-01T17:00:00Z").toEpochMilli(), date.getTime());
        assertEquals("\"2024-05-01T17:00:00Z\"", gson.toJson(date));
        // A string in another date format decodes to null rather than throwing.
        assertNull(gson.fromJson("\"05/01/2024\"", Date.class));
        // BetterDate decodes the same string to the same instant as Date.
        assertEquals(date.getTime(), gson.fromJson("\"2024-05-01T13:00:00-04:00\"", BetterDate.class).getTime());
        // Local times keep the wall time they were given; a day alone is its midnight.
        assertEquals(new LocalDateTime(2024, 5, 1, 13, 0), gson.fromJson("\"2024-05-01T13:00:00-04:00\"", LocalDateTime.class));
        // A date with no time decodes to midnight, e.g. "2024-05-01" gives 2024-05-01T00:00.
        assertEquals(new LocalDateTime(2024, 5, 1, 0, 0), gson.fromJson("\"2024-05-01\"", LocalDateTime.class));
    }

    @Test
    public void validatorDropsSummariesMissingWhatTheScreensNeed() {
        // Only the first summary gets this full location with coordinates; the second has no
        // location at all.
        String location = "\"location\": {\"street\": \"1 Main St\", \"city\": \"Springfield\", \"province\": \"IL\", \"postal_code\": \"62701\","
                + " \"coordinates\": {\"latitude\": 39.8, \"longitude\": -89.6}}";
        ShiftDaySummary[] summaries = gson.fromJson("["
                + "{\"id\": 1, \"start_time\": \"2024-05-01T09:00:00Z\", \"end_time\": \"2024-05-01T17:00:00Z\", " + location + "},"
                + "{\"id\": 2, \"start_time\": \"2024-05-02T09:00:00Z\", \"end_time\": \"2024-05-02T17:00:00Z\"}]", ShiftDaySummary[].class);
        List<ShiftDaySummary> valid = new ArrayList<>();
        // The operator works on the whole emitted list, and the subscriber collects what is left
        // after filtering.
        Observable.just(Arrays.asList(summaries)).lift(Validators.operatorForShiftDaySummary()).subscribe(valid::addAll);
        assertEquals(1, valid.size());
        // The summary that survives is id 1, the one with a location.
        assertEquals(Integer.valueOf(1), valid.get(0).getId());
        // a subscriber that disposes, as ShiftClient's doFinally does
        assertEquals(1, Observable.just(Arrays.asList(summaries)).lift(Validators.operatorForShiftDaySummary()).blockingFirst().size());
    }

    @Test
    public void failuresAreToldApartAsHttpOrNetwork() throws Exception {
        // Port 0 lets the system pick a free port, and the server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets a 503 status, and a length of -1 means no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        BullpenService service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(BullpenService.class);
        // Each call to failure makes a new request to the server.
        assertEquals(RetrofitException.Kind.HTTP, failure(service).getKind());
        assertEquals(503, failure(service).getResponse().code());
        // Once the server is stopped the connection itself fails, so the call is classed as
        // NETWORK instead of HTTP.
        server.stop(0);
        assertEquals(RetrofitException.Kind.NETWORK, failure(service).getKind());
    }

    /**
     * Returns the RetrofitException that blockingFirst throws; a call that succeeds fails the
     * test, so the null return is never reached.
     */
    private static RetrofitException failure(BullpenService service) {
        try {
            service.getAbout().blockingFirst();
        } catch (RetrofitException e) {
            return e;
        }
        fail("the call succeeded");
        return null;
    }
}
