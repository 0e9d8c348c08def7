// Stand-in for WorkNow's backend services and AWS Cognito/S3, for running the app here: one in-memory HTTP server seeded from data.json.
package worknow.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves Bullpen (/bullpen/), Rimsky (/rimsky/), Login (/login/), Lightbulb (/lightbulb/) and the AWS microservices
 * (/), Mapbox geocoding (/geocoding/), Cognito user pools (POST / with X-Amz-Target) and S3 objects (PUT/GET /bucket.name/key).
 * Every answer is computed from the state, which tests read and change through {@link #state()}.
 */
public class Backend implements HttpHandler {
    static final ZoneId Z = ZoneId.systemDefault();
    static final long H = 3600_000, D = 24 * H;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    static final Comparator<JsonObject> BY_T = Comparator.comparingLong(Backend::t);

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final JsonObject st;
    final List<String> log = new ArrayList<>();
    final Map<String, Integer> refresh = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, String> lbSessions = new HashMap<>();
    int seq = 10000;

    /** Turns the seed's day and hour offsets into times. */
    Backend(HttpServer http, JsonObject st) {
        this.http = http;
        this.st = st;
        for (JsonObject g : groups()) {
            long t = g.has("in") ? now() / H * H + l(g, "in") * H : dayStart(n(g, "day")) + LocalTime.parse(s(g, "start")).toSecondOfDay() * 1000L;
            g.addProperty("t", t);
            g.addProperty("e", t + (long) (d(g, "hours") * H));
            for (JsonObject sh : objs(g, "shifts")) if (sh.has("record")) times(sh.getAsJsonObject("record"), t);
        }
        for (JsonObject j : objs(st, "jobs")) {
            if (j.has("start")) j.addProperty("start_date", day(dayStart(n(j, "start"))));
            for (JsonObject sc : objs(j, "schedules")) {
                sc.addProperty("earliest_configured_start_date", iso(dayStart(n(sc, "first"))));
                sc.addProperty("latest_configured_start_date", iso(dayStart(n(sc, "last"))));
                sc.add("earliest_start_dates", a(List.of(o("earliest_start_date", iso(dayStart(Math.max(1, n(sc, "first"))))))));
            }
        }
        for (JsonObject tc : objs(st, "timecards")) { // clock times are wall times where the job is
            LocalDate date = LocalDate.now(Z).plusDays(n(tc, "day"));
            long day = date.atStartOfDay(ZoneId.of(s(tc, "work_location_tz"))).toInstant().toEpochMilli();
            times(tc, day);
            objs(tc, "breaks").forEach(b -> times(b, day));
            tc.addProperty("work_date", date.toString());
            tc.addProperty("created_at", iso(day));
            tc.addProperty("updated_at", iso(day));
        }
    }

    // region API for the start command and tests

    /** Starts on a free loopback port, seeded from stubs/backend/data.json (or the file -Dworknow.backend.data names). */
    public static Backend start() { return start(0); }

    public static Backend start(int port) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Backend b = new Backend(h, JsonParser.parseString(Files.readString(Path.of(System.getProperty("worknow.backend.data", "stubs/backend/data.json")))).getAsJsonObject());
            h.createContext("/", b);
            h.setExecutor(b.pool);
            h.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The live state: the seed plus every change. Synchronize on this backend while changing it. */
    public JsonObject state() { return st; }

    /** The code of the last ForgotPassword for that email, or null. */
    public synchronized String lastResetCode(String email) { return s(ob(st, "resets", email.toLowerCase()), "code"); }

    /** "METHOD /path" of every request so far (Cognito calls add their X-Amz-Target). */
    public synchronized List<String> requests() { return new ArrayList<>(log); }

    /** Starts on the port given (or a free one) and prints the URL to put in the app's EnvironmentChosen setting. */
    public static void main(String[] args) { System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url()); }

    // endregion

    @Override
    public void handle(HttpExchange x) throws IOException {
        Req r = new Req(x);
        Headers oh = x.getResponseHeaders();
        int code = 200;
        Object res;
        synchronized (this) {
            log.add(r.m + " " + r.path + (r.h.containsKey("X-Amz-Target") ? " " + r.h.getFirst("X-Amz-Target") : ""));
            try {
                res = route(r, oh);
            } catch (Err e) {
                code = e.code;
                if (code == 404) System.err.println("backend: " + r.m + " " + r.path + ": " + e.getMessage());
                if (e.aws) oh.set("x-amzn-ErrorType", e.title + ":");
                res = e.aws ? o("__type", e.title, "message", e.getMessage()) : o("title", e.title, "description", e.getMessage(), "message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                res = o("title", "Server error", "description", e.toString(), "message", e.toString());
            }
        }
        byte[] out = res instanceof byte[] ? (byte[]) res : res.toString().getBytes(UTF_8);
        if (!oh.containsKey("Content-Type")) oh.set("Content-Type", res instanceof byte[] ? "application/octet-stream" : "application/json");
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out); }
    }

    Object route(Req r, Headers oh) {
        String target = r.h.getFirst("X-Amz-Target");
        if (target != null) {
            oh.set("Content-Type", "application/x-amz-json-1.1");
            // The ClientId is never checked against a configured app client, and no user pool id
            // or secret hash is looked at, unlike Cognito, which rejects an unknown client id with
            // ResourceNotFoundException.
            return cognito(target.substring(target.indexOf('.') + 1), r.b());
        }
        JsonObject s3 = obj(st, "s3");
        if (r.seg[0].contains(".") && r.m.equals("PUT")) { // an S3 object, path-style; a signed upload comes aws-chunked
            // The chunk signatures in an aws-chunked body are cut away unchecked here, and no
            // request signature is checked on any S3 PUT or GET, unlike S3, which verifies the
            // request signature and each chunk's signature and rejects a mismatch.
            byte[] data = String.valueOf(r.h.getFirst("x-amz-content-sha256")).startsWith("STREAMING") ? unchunk(r.raw) : r.raw;
            s3.addProperty(r.path, Base64.getEncoder().encodeToString(data));
            try {
                oh.set("ETag", "\"" + String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data))) + "\"");
            } catch (Exception e) { throw new IllegalStateException(e); }
            return new byte[0];
        }
        // An object comes back as application/octet-stream whatever Content-Type it was uploaded
        // with, since the stub stores only the bytes; S3 keeps the Content-Type given on PUT and
        // returns it on GET.
        if (r.m.equals("GET") && s3.has(r.path)) return Base64.getDecoder().decode(s(s3, r.path));
        r.off = 1;
        Object res = switch (r.seg[0]) {
            case "bullpen" -> bullpen(r, oh);
            case "rimsky" -> rimsky(r);
            case "login" -> r.on("GET", "identify-self") ? identify(r, oh) : null;
            case "lightbulb" -> lightbulb(r);
            case "geocoding" -> places(r.seg[r.seg.length - 1].replaceAll("\\.json$", ""));
            default -> { r.off = 0; yield aws(r); }
        };
        if (res != null) return res;
        throw err(404, "Not Found", "No route for " + r.m + " " + r.path);
    }

    // region Cognito user pools

    JsonObject cognito(String op, JsonObject b) {
        JsonObject p = ob(b, "AuthParameters"), u = byMail(s(b, "Username"));
        switch (op) {
            case "InitiateAuth" -> {
                boolean refreshing = s(b, "AuthFlow").startsWith("REFRESH_TOKEN");
                if (refreshing) {
                    Integer id = refresh.get(s(p, "REFRESH_TOKEN"));
                    // Refresh tokens issued here stay valid until the backend stops, whereas
                    // Cognito refresh tokens expire after the pool's configured validity.
                    if (id == null) throw aws("NotAuthorizedException", "Invalid Refresh Token");
                    u = user(id);
                } else if (s(b, "AuthFlow").equals("USER_PASSWORD_AUTH")) {
                    if ((u = byMail(s(p, "USERNAME"))) == null) throw aws("UserNotFoundException", "User does not exist.");
                    // A matching temp_password yields tokens straight away in this stub; Cognito
                    // instead answers a sign-in with a temporary password by a
                    // NEW_PASSWORD_REQUIRED challenge and issues no tokens until a new password is
                    // set.
                    if (!s(p, "PASSWORD").equals(s(u, "password")) && !s(p, "PASSWORD").equals(s(u, "temp_password")))
                        throw aws("NotAuthorizedException", "Incorrect username or password.");
                } else throw aws("InvalidParameterException", "Unsupported auth flow " + s(b, "AuthFlow"));
                long now = now() / 1000, exp = now + 86400;
                String id = s(u, "cognito_uuid");
                JsonObject res = o("AccessToken", jwt(o("sub", id, "username", id, "token_use", "access", "client_id", s(b, "ClientId"), "iat", now, "exp", exp)),
                        "IdToken", jwt(o("sub", id, "email", s(u, "mail"), "email_verified", true, "cognito:username", id, "username", id, "token_use", "id",
                                "aud", s(b, "ClientId"), "iss", url(), "auth_time", now, "iat", now, "exp", exp)), "ExpiresIn", 86400, "TokenType", "Bearer");
                if (!refreshing) {
                    res.addProperty("RefreshToken", "rt-" + UUID.randomUUID());
                    refresh.put(s(res, "RefreshToken"), n(u, "id"));
                }
                return o("AuthenticationResult", res, "ChallengeParameters", o("USER_ID_FOR_SRP", id));
            }
            case "ForgotPassword" -> {
                if (u == null) throw aws("UserNotFoundException", "Username/client id combination not found.");
                if ("FORCE_CHANGE_PASSWORD".equals(s(u, "status"))) throw aws("NotAuthorizedException", "User password cannot be reset in the current state."); // invited, never signed in
                // No email or SMS is sent here: the six-digit code is only kept in the state under
                // the lowercased address, where lastResetCode reads it. Cognito delivers the code
                // to the user and never exposes it through the API.
                obj(st, "resets").add(s(u, "mail").toLowerCase(), o("code", String.format("%06d", new Random().nextInt(1000000)), "expires", now() + H));
                return o("CodeDeliveryDetails", o("Destination", s(u, "mail").replaceAll("(?<=.).(?=[^@]*@)", "*"), "DeliveryMedium", "EMAIL", "AttributeName", "email"));
            }
            case "ConfirmForgotPassword" -> {
                if (u == null) throw aws("UserNotFoundException", "Username/client id combination not found.");
                JsonObject reset = ob(st, "resets", s(u, "mail").toLowerCase());
                if (reset == null || !s(reset, "code").equals(s(b, "ConfirmationCode"))) throw aws("CodeMismatchException", "Invalid verification code provided, please try again.");
                if (l(reset, "expires") < now()) throw aws("ExpiredCodeException", "Invalid code provided, please request a code again.");
                if (s(b, "Password").length() < 8) throw aws("InvalidPasswordException", "Password does not conform to policy: Password not long enough");
                u.add("password", b.get("Password"));
                st.getAsJsonObject("resets").remove(s(u, "mail").toLowerCase());
                return o();
            }
            default -> throw aws("InvalidActionException", "Unsupported operation " + op);
        }
    }

    static String jwt(JsonObject claims) {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        // The tokens carry alg none and a fixed third part that is no signature, so nothing can
        // verify them, unlike Cognito, which signs its tokens with RS256 keys published for the
        // pool.
        return e.encodeToString("{\"alg\":\"none\"}".getBytes()) + "." + e.encodeToString(claims.toString().getBytes(UTF_8)) + ".dW5zaWduZWQ";
    }

    // endregion
    // region Who is asking

    /** The user whose unexpired Cognito id token the request carries (x-cognito-id-token), else whose X-Session it carries, else null. */
    JsonObject who(Req r) {
        String t = r.h.getFirst("x-cognito-id-token"), xs = r.h.getFirst("X-Session");
        if (t != null) try {
            JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t.split("\\.")[1]), UTF_8)).getAsJsonObject();
            if (l(c, "exp") * 1000 > now()) return byMail(s(c, "sub"));
        } catch (RuntimeException ignored) { }
        if (sessions.containsKey(xs)) return user(sessions.get(xs));
        return objs(st, "users").stream().filter(u -> xs != null && xs.equals(s(u, "legacy_token"))).findFirst().orElse(null);
    }

    JsonObject me(Req r) {
        JsonObject u = who(r);
        if (u == null) throw err(401, "Unauthorized", "Sign in first.");
        return u;
    }

    /** The asking worker, who must be the one the path names. */
    int me(Req r, int id) {
        if (n(me(r), "id") != id) throw err(403, "Forbidden", "Not your account.");
        return id;
    }

    JsonObject user(int id) {
        return objs(st, "users").stream().filter(u -> n(u, "id") == id).findFirst().orElseThrow(() -> err(404, "Not found", "No user " + id));
    }

    /** A user by email or Cognito id. */
    JsonObject byMail(String m) {
        return objs(st, "users").stream().filter(u -> m != null && (m.equalsIgnoreCase(s(u, "mail")) || m.equals(s(u, "cognito_uuid")))).findFirst().orElse(null);
    }

    JsonObject identify(Req r, Headers oh) {
        JsonObject u = me(r);
        String x = "xs-" + UUID.randomUUID();
        sessions.put(x, n(u, "id"));
        oh.add("Set-Cookie", "session=" + x + "; Path=/");
        return o("uid", s(u, "id"), "user_type", u.get("type"), "is_user_active", b(u, "active"), "tenant_bullpen_ids", u.get("tenants"));
    }

    JsonObject worker(JsonObject u) {
        int id = n(u, "id"), worked = 0, calledOff = 0;
        double all = 0, week = 0, left = 0;
        long ws = dayStart(-(LocalDate.now(Z).getDayOfWeek().getValue() % 7));
        for (JsonObject g : groups()) {
            String oc = String.valueOf(outcome(g, id)).toLowerCase();
            if (mine(g, id) == null) continue;
            if (oc.equals("worked")) { worked++; all += hours(g); }
            if (oc.contains("call")) calledOff++;
            if (t(g) >= ws && t(g) < ws + 7 * D) { week += hours(g); if (t(g) > now()) left += hours(g); }
        }
        JsonObject w = pick(u, "id", "mail", "name_first", "name_last", "gender", "phone", "contact_location", "dob", "cognito_uuid", "picture", "skills");
        if (w.has("picture")) w.addProperty("picture", url() + s(w, "picture")); // an S3 object of this server
        w.add("total_hours", o("allTime", all, "weekScheduled", week, "weekScheduledRemaining", left));
        w.add("admin_reported_shift_outcomes", o("worked", worked, "call_off", calledOff, "backup_not_worked", 0));
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr(u, "notifications")) ids.add(o("id", e));
        w.add("notifications", ids);
        return w;
    }

    // endregion
    // region Bullpen

    Object bullpen(Req r, Headers oh) {
        if (r.on("GET", "about")) return st.get("about");
        if (r.on("GET", "worker/*")) {
            JsonObject u = user(me(r, r.ai(0)));
            String xs = r.h.getFirst("X-Session");
            if (r.h.getFirst("X-Cognito-Ready") != null && xs != null && xs.equals(s(u, "legacy_token"))) { // moving a legacy session to Cognito
                u.addProperty("temp_password", "Tmp" + UUID.randomUUID().toString().substring(0, 8) + "!");
                oh.set("X-Cognito-Temp-Password", s(u, "temp_password"));
            }
            return worker(u);
        }
        if (r.on("PATCH", "worker/*")) {
            JsonObject u = user(me(r, r.ai(0))), b = r.b();
            if (b.has("notifications")) u.add("notifications", a(objs(b, "notifications").stream().map(e -> e.get("id")).toList()));
            for (String k : new String[]{"name_first", "name_last", "phone", "gender"}) if (b.has(k)) u.add(k, b.get(k));
            return worker(u);
        }
        int uid = n(me(r), "id");
        if (r.on("GET", "shift")) { // only the "id" filters of q
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : objs(JsonParser.parseString(r.q.getOrDefault("q", "{}")).getAsJsonObject(), "filters"))
                if ("id".equals(s(f, "name"))) for (JsonElement id : f.get("val").isJsonArray() ? f.getAsJsonArray("val") : a(List.of(f.get("val"))))
                    out.add(shiftJson(shift(id.getAsInt(), uid), uid));
            return o("num_results", out.size(), "page", 1, "total_pages", 1, "objects", out);
        }
        if (r.on("GET", "shift/*")) return shiftJson(shift(r.ai(0), uid), uid);
        if (r.on("POST", "shift-assignment-outcome")) {
            JsonObject b = r.b(), sh = mine(shift(n(ob(b, "shift"), "id"), uid), uid);
            sh.add("outcome", b.get("outcome"));
            sh.add("notes", b.get("notes"));
            sh.addProperty("outcome_id", ++seq);
            return o("id", seq, "worker", o("id", uid), "shift", o("id", sh.get("id")), "outcome", sh.get("outcome"), "reporter", o("id", uid), "notes", sh.get("notes"));
        }
        if (r.on("POST", "reputation/statement-collection")) {
            arr(st, "statements").add(r.b());
            return o("success", true);
        }
        if (r.on("POST", "user-device")) {
            JsonObject dev = r.b();
            dev.addProperty("id", ++seq);
            arr(st, "devices").add(dev);
            return dev;
        }
        return null;
    }

    JsonObject shiftJson(JsonObject g, int uid) {
        return o("id", mine(g, uid).get("id"), "start_time", iso(t(g)), "end_time", iso(e(g)), "worker", o("id", uid), "group", grp(g, uid), "break_duration", 0);
    }

    /** The group of that shift, which must be the worker's. */
    JsonObject shift(int id, int uid) {
        return groups().stream().filter(g -> mine(g, uid) != null && n(mine(g, uid), "id") == id).findFirst().orElseThrow(() -> err(404, "Not found", "No shift " + id + " of yours"));
    }

    // endregion
    // region Shifts and groups (Rimsky)

    List<JsonObject> groups() { return objs(st, "groups"); }

    JsonObject group(int id) { return groups().stream().filter(g -> n(g, "id") == id).findFirst().orElseThrow(() -> err(404, "Not found", "No group " + id)); }

    static long t(JsonObject g) { return l(g, "t"); }

    static long e(JsonObject g) { return l(g, "e"); }

    static double hours(JsonObject g) { return (e(g) - t(g)) / (double) H; }

    JsonObject ev(JsonObject g) { return objs(st, "events").stream().filter(e -> n(e, "id") == n(g, "event")).findFirst().orElseThrow(); }

    double pay(JsonObject g) { return d(ev(g), "pay_rate") * hours(g); }

    String tenantName(JsonObject g) {
        return objs(st, "tenants").stream().filter(t -> n(t, "bullpen_tenant_id") == n(ev(g), "tenant_id")).map(t -> s(t, "description")).findFirst().orElse("");
    }

    static JsonObject mine(JsonObject g, int uid) { return objs(g, "shifts").stream().filter(sh -> sh.has("worker") && n(sh, "worker") == uid).findFirst().orElse(null); }

    static String outcome(JsonObject g, int uid) { return s(mine(g, uid), "outcome"); }

    static JsonObject free(JsonObject g) { return objs(g, "shifts").stream().filter(sh -> !sh.has("worker")).findFirst().orElse(null); }

    static JsonObject wl(JsonObject g, int uid) { return objs(g, "waitlist").stream().filter(w -> n(w, "worker") == uid).findFirst().orElse(null); }

    /** Claimable by that worker: a free shift, not yet started, not held for someone else on the waitlist. */
    static boolean avail(JsonObject g, int uid) {
        return mine(g, uid) == null && free(g) != null && t(g) > now() && objs(g, "waitlist").stream().noneMatch(w -> b(w, "reserved") && n(w, "worker") != uid);
    }

    static boolean waitlistable(JsonObject g, int uid) {
        return mine(g, uid) == null && !avail(g, uid) && b(g, "waitlistable") && wl(g, uid) == null && t(g) > now();
    }

    List<JsonObject> series(JsonObject g) {
        return g.has("series") ? groups().stream().filter(x -> n(x, "series") == n(g, "series")).sorted(BY_T).toList() : List.of(g);
    }

    /**
     * A group as that worker sees it, with the keys of every model that shows one (Gson skips the others): Rimsky's
     * GroupDetails and ShiftDaySummary, Bullpen's Group, the schedule's NewGroup, the feed's shift and shift summary.
     */
    JsonObject grp(JsonObject g, int uid) {
        JsonObject e = ev(g), v = ob(e, "venue"), sh = mine(g, uid), w = wl(g, uid), rec = ob(sh, "record");
        boolean av = avail(g, uid), wa = waitlistable(g, uid), cl = sh != null, wd = w != null;
        String pay = money(pay(g)), id = s(sh, "id");
        JsonObject r = put(pick(e, "uniform", "description", "notes", "equipment", "meeting_location_info", "on_site_contact_info", "transportation_info", "pay_rate", "stipend_amount",
                        "tenant_id", "client", "is_geo_enabled"), "id", g.get("id"), "group_id", g.get("id"), "title", e.get("service"), "group_title", e.get("service"),
                "service_name", e.get("service"), "position", e.get("service"), "event_title", e.get("title"), "event_id", e.get("id"), "venue_name", v.get("name"), "location", v.get("location"),
                "coordinates", ob(v, "location").get("coordinates"), "meeting_location", e.get("meeting_location_info"), "onsite_contact", e.get("on_site_contact_info"),
                "start_time", iso(t(g)), "end_time", iso(e(g)), "scheduled_start_time", iso(t(g)), "scheduled_end_time", iso(e(g)), "report_time", iso(t(g) - H / 4), "timezone", Z.getId(),
                "tenant_name", tenantName(g), "gross_pay", pay(g), "estimated_pay", pay(g), "day_pay", pay, "pay", pay, "total_projected_gross_pay", pay, "stipend", e.get("stipend_amount"),
                "total_hours_scheduled", hours(g), "last_minute", t(g) > now() && t(g) - now() < D, "outcome", outcomeText(outcome(g, uid)), "waitlist_entry", wd ? o("id", w.get("id")) : null,
                "claimable_status", o("waitlisted", wd, "claimed", cl, "waitlistable", wa, "available", av, "waitlist_reservation_active", wd && b(w, "reserved") && free(g) != null,
                        "waitlist_reservation_lapsed", false), "claimable", o("status", av ? "Open" : "Closed", "access", av),
                "available", av, "claimed", cl, "waitlisted", wd, "waitlistable", wa, "is_available", av, "is_claimed", cl, "is_on_waitlist", wd, "is_waitlistable", wa,
                "waitlist_allowable", b(g, "waitlistable"), "needs_specialist_outcome", cl && e(g) < now() && !sh.has("outcome"), "timecard_shift_id", id, "drop_shift_id", id,
                "outcome_timecard_detail", rec == null || !rec.has("clock_out") ? null : o("start_time", rec.get("clock_in"), "end_time", rec.get("clock_out"), "break_duration_seconds", breakMs(rec) / 1000),
                "drop_restriction_active", false, "status", true, "is_backup", false, "event", o("id", e.get("id"), "title", e.get("title"), "venue", v), "service", o("id", e.get("id"), "name", e.get("service")),
                "shifts", cl ? List.of(o("id", id, "worker", o("id", uid))) : List.of(), "venue", put(v.deepCopy(), "verification_radius", 200, "coordinates", ob(v, "location").get("coordinates")),
                "is_repeating", g.has("series"), "group_series", g.has("series") ? o("id", g.get("series")) : null, "shift_count", series(g).size());
        if (!g.has("series")) return r;
        List<JsonObject> ss = series(g);
        int available = 0, claimed = 0, remaining = 0, wlable = 0, wled = 0;
        double gross = 0;
        Set<Object> weekdays = new LinkedHashSet<>(), starts = new HashSet<>(), days = new LinkedHashSet<>();
        for (JsonObject x : ss) {
            ZonedDateTime start = Instant.ofEpochMilli(t(x)).atZone(Z);
            if (avail(x, uid)) available++;
            if (mine(x, uid) != null) { claimed++; if (t(x) > now()) remaining++; }
            if (avail(x, uid) || mine(x, uid) != null) gross += pay(x);
            if (waitlistable(x, uid)) wlable++;
            if (wl(x, uid) != null) wled++;
            weekdays.add(start.getDayOfWeek().getValue());
            starts.add(start.toLocalTime());
            days.add(iso(t(x)));
        }
        long first = t(ss.get(0));
        return put(r, "repeating_detail", o("available_shift_count", available, "claimed_shift_count", claimed, "first_start_time", iso(first), "last_start_time", iso(t(ss.get(ss.size() - 1))),
                "remaining_shift_count", remaining, "gross_pay", gross, "total_stipend", d(e, "stipend_amount") * ss.size(), "last_minute", first > now() && first - now() < D,
                "total_shift_count", ss.size(), "weekdays", weekdays, "same_start_times", starts.size() == 1, "day_summary", days, "series_started", first < now(),
                "waitlistable_shift_count", wlable, "waitlisted_shift_count", wled));
    }

    /** A Bullpen outcome ("Sent Home (other)") as the text of GroupDetails.OutcomeState ("sent_home"). */
    static String outcomeText(String oc) {
        String l = oc == null ? "" : oc.toLowerCase();
        return oc == null ? null : l.equals("worked") || l.equals("ncns") ? l : l.contains("cancel") ? "shift_cancelled" : l.contains("sent home") ? "sent_home" : l.contains("backup") ? "backup" : "did_not_work_other";
    }

    Object rimsky(Req r) {
        if (r.on("GET", "v1/android/linked-shifts/worker/*/group/*")) return grp(group(r.ai(1)), me(r, r.ai(0)));
        if (r.on("GET", "v1/android/linked-shifts/worker/*/group-in-series/*")) {
            int uid = me(r, r.ai(0));
            return a(series(group(r.ai(1))).stream().map(x -> grp(x, uid)).toList());
        }
        if (r.on("POST", "v1/android/linked-shifts/waitlist/*/decline")) {
            int uid = n(me(r), "id");
            for (JsonObject g : groups())
                for (JsonObject w : objs(g, "waitlist"))
                    if (n(w, "id") == r.ai(0) && n(w, "worker") == uid) {
                        g.getAsJsonArray("waitlist").remove(w);
                        offerToWaitlist(g);
                        return o();
                    }
            throw err(404, "Not found", "No waitlist entry " + r.a.get(0));
        }
        if (r.on("POST", "v1/android/linked-shifts/worker/*/group/*/*")) return groupAction(r, me(r, r.ai(0)), group(r.ai(1)), r.a.get(2));
        if (!r.on("GET", "v1/android/worker/*/*") && !r.on("GET", "v1/android/profile/*")) return null;
        int uid = me(r, r.ai(0));
        List<JsonObject> mine = groups().stream().filter(g -> mine(g, uid) != null).sorted(BY_T).toList();
        switch (r.seg.length > 5 ? r.seg[5] : r.seg[3]) {
            case "has-geo-shift-assigned" -> { return o("has_geo_shift_assigned", mine.stream().anyMatch(g -> e(g) > now() && b(ev(g), "is_geo_enabled"))); }
            case "groups" -> {
                boolean up = !"0".equals(r.q.get("upcoming"));
                List<JsonObject> gs = new ArrayList<>(mine.stream().filter(g -> e(g) >= now() == up).toList());
                if (!up) Collections.reverse(gs);
                return a(gs.stream().limit(Integer.parseInt(r.q.getOrDefault("limit", "20"))).map(g -> grp(g, uid)).toList());
            }
            case "profile" -> {
                JsonObject u = user(uid);
                return o("worker", worker(u), "skills", u.get("skills"), "location", u.get("contact_location"), "all_stars", n(u, "all_stars"),
                        "shift_totals", o("late_drops", n(u, "late_drops"), "total_drops", n(u, "drops"), "total", mine.stream().filter(g -> "worked".equalsIgnoreCase(outcome(g, uid))).count()),
                        "potential_earnings", mine.stream().filter(g -> t(g) > now()).mapToDouble(this::pay).sum());
            }
            case "shifts-missing-outcomes" -> { return a(mine.stream().filter(g -> e(g) < now() && outcome(g, uid) == null).map(g -> o("id", mine(g, uid).get("id"), "end_time", iso(e(g)))).toList()); }
            default -> { return null; }
        }
    }

    /** Claims (a series from this group on), drops (a series with all=true) or joins a group's waitlist. */
    Object groupAction(Req r, int uid, JsonObject g, String action) {
        switch (action) {
            case "claim" -> {
                if (mine(g, uid) != null) return o();
                if (!avail(g, uid)) throw err(400, "No available shifts in group", "Every shift in this group has been claimed.");
                for (JsonObject x : series(g))
                    if (t(x) >= t(g) && avail(x, uid)) {
                        free(x).addProperty("worker", uid);
                        if (wl(x, uid) != null) x.getAsJsonArray("waitlist").remove(wl(x, uid));
                    }
            }
            case "drop" -> {
                JsonObject u = user(uid);
                if (mine(g, uid) == null) throw err(400, "Shift not claimed", "You have not claimed this shift.");
                if (t(g) <= now()) throw err(400, "Shift in progress unassignment restriction", "This shift has started. Call us to drop it.");
                for (JsonObject x : "true".equals(r.q.get("all")) ? series(g) : List.of(g))
                    if (t(x) >= t(g) && mine(x, uid) != null) {
                        mine(x, uid).remove("worker");
                        u.addProperty("drops", n(u, "drops") + 1);
                        if (t(x) - now() < D) u.addProperty("late_drops", n(u, "late_drops") + 1);
                        offerToWaitlist(x);
                    }
            }
            case "waitlist" -> {
                if (wl(g, uid) == null && !waitlistable(g, uid)) throw err(400, "Group ineligible for waitlists", "This group has no waitlist open to you.");
                if (wl(g, uid) == null) arr(g, "waitlist").add(o("id", ++seq, "worker", uid, "reserved", false));
            }
            default -> { return null; }
        }
        return o();
    }

    /** A free shift is held for the first worker on the waitlist. */
    static void offerToWaitlist(JsonObject g) {
        List<JsonObject> w = objs(g, "waitlist");
        if (free(g) != null && !w.isEmpty() && w.stream().noneMatch(x -> b(x, "reserved"))) w.get(0).addProperty("reserved", true);
    }

    // endregion
    // region Lightbulb (onboarding of applicants)

    Object lightbulb(Req r) {
        JsonObject b = r.b();
        List<JsonObject> applicants = objs(st, "applicants");
        if (r.on("POST", "session")) {
            JsonObject ap = applicants.stream().filter(a -> s(a, "mail").equalsIgnoreCase(s(b, "mail")) && s(a, "password").equals(s(b, "password"))).findFirst()
                    .orElseThrow(() -> err(401, "Invalid credentials", "The email or password is incorrect."));
            String token = "lb-" + UUID.randomUUID();
            lbSessions.put(token, s(ap, "id"));
            return o("user_id", ap.get("id"), "x-lightbulb-session", token);
        }
        if (r.on("POST", "user")) {
            if (byMail(s(b, "mail")) != null || applicants.stream().anyMatch(a -> s(a, "mail").equalsIgnoreCase(s(b, "mail"))))
                throw err(409, "Account exists", "An account with this email already exists.");
            arr(st, "applicants").add(o("id", "a-" + ++seq, "mail", b.get("mail"), "password", b.get("password"), "at", 0, "values", o()));
            return o();
        }
        String token = r.h.getFirst("x-lightbulb-session");
        JsonObject ap = applicants.stream().filter(a -> s(a, "id").equals(lbSessions.get(token))).findFirst().orElseThrow(() -> err(401, "Session expired", "Please sign in again."));
        if (r.on("GET", "session")) return o("user_id", ap.get("id"), "x-lightbulb-session", token);
        List<JsonObject> steps = r.seg.length > 2 ? objs(obj(st, "processes"), r.seg[2]) : List.of();
        if (steps.isEmpty()) return null;
        if (r.on("GET", "process/*")) return step(ap, steps, n(ap, "at"));
        if (r.on("GET", "process/*/step/*")) return step(ap, steps, stepIndex(steps, r.a.get(1)));
        if (!r.on("PUT", "process/*")) return null;
        int i = stepIndex(steps, s(b, "name"));
        Map<String, JsonElement> sent = new HashMap<>();
        objs(b, "step_components").forEach(c -> sent.put(s(c, "name"), c.get("value")));
        List<String> missing = new ArrayList<>();
        for (JsonObject c : objs(steps.get(i), "step_components")) {
            JsonElement v = sent.get(s(c, "name"));
            if (b(c, "mandatory") && (v == null || v.toString().matches("null|\"\"|false|\\[]")) && !List.of("STATIC_TEXT", "IMAGE", "ACTIONABLE").contains(s(c, "component")))
                missing.add(s(c, "label"));
            if (v != null) obj(ap, "values").add(s(c, "name"), v);
        }
        if (!missing.isEmpty()) throw err(400, "Missing information", "Please fill in: " + String.join(", ", missing));
        ap.addProperty("at", i + 1);
        return step(ap, steps, i + 1);
    }

    static int stepIndex(List<JsonObject> steps, String name) {
        for (int i = 0; i < steps.size(); i++) if (s(steps.get(i), "name").equals(name)) return i;
        throw err(404, "Unknown step", "No step " + name);
    }

    /** Step i with the applicant's saved values; past the last step, a step without a name (the process is done). */
    static JsonObject step(JsonObject ap, List<JsonObject> steps, int i) {
        if (i >= steps.size()) return o("name", "", "text", "", "previous", null, "actionable_text", null, "step_components", List.of());
        JsonObject s = put(steps.get(i).deepCopy(), "previous", i == 0 ? null : steps.get(i - 1).get("name")), values = obj(ap, "values");
        for (JsonObject c : objs(s, "step_components")) if (values.has(s(c, "name"))) c.add("value", values.get(s(c, "name")));
        return s;
    }

    // endregion
    // region AWS microservices

    Object aws(Req r) {
        if (r.on("GET", "deploy-tenant-profile/v1/role_name/*")) {
            JsonArray ts = r.a.get(0).equals("worker") ? st.getAsJsonArray("tenants").deepCopy() : new JsonArray();
            for (JsonElement t : ts) obj(t.getAsJsonObject(), "logo_images").entrySet().forEach(e -> e.setValue(j(url() + e.getValue().getAsString()))); // S3 objects of this server
            return ts;
        }
        if (r.on("GET", "feature-awareness/android/specialist-auth-only-features.json")) return st.get("feature_awareness");
        if (r.on("GET", "opportunities/v1/search")) return previews(r);
        if (r.on("POST", "users/v1/resend-welcome-email")) {
            JsonObject u = byMail(s(r.b(), "email"));
            if (u == null) throw err(404, "User not found", "No account uses this email.");
            arr(st, "emails").add(o("to", u.get("mail"), "type", "welcome"));
            return o();
        }
        JsonObject u = me(r), b = r.b();
        int uid = n(u, "id");
        if (r.on("GET", "pelican/v1/beacon")) return st.get("beacon");
        if (r.on("POST", "pelican/v1/pings")) {
            objs(b, "pings").forEach(p -> arr(st, "pings").add(put(p, "worker", uid)));
            return o();
        }
        if (r.on("POST", "vitamin/v1/build-recommendations/*")) { // the feed suggests these
            me(r, r.ai(0));
            JsonArray recs = new JsonArray();
            groups().stream().filter(g -> avail(g, uid)).sorted(BY_T).limit(5).forEach(g -> recs.add(o("group", g.get("id"), "rank", recs.size() + 1, "created", iso(now()))));
            u.add("recommended", recs);
            return o();
        }
        if (r.on("GET", "french-fry/v1")) return feed(r, u);
        if (r.on("POST", "clocking/v2/time-record")) {
            JsonObject sh = mine(shift(n(ob(b, "assignment"), "id"), uid), uid);
            if (sh.has("record")) throw err(400, "Already clocked in", "This shift already has a clock-in.");
            sh.add("record", pick(b, "clock_in", "clock_in_coordinates", "timezone"));
            return o();
        }
        if (r.on("PATCH", "clocking/v2/time-record/*")) {
            JsonObject rec = obj(mine(shift(r.ai(0), uid), uid), "record");
            for (String k : RECORD) if (b.has(k)) rec.add(k, b.get(k));
            checkClockOut(rec);
            return pick(rec, RECORD);
        }
        if (r.on("GET", "worker-schedule/v1/daily-schedule-opportunities"))
            return a(groups().stream().filter(g -> day(t(g)).equals(r.q.get("day"))).sorted(BY_T).map(g -> grp(g, uid)).toList());
        if (r.on("GET", "worker-schedule/v1/schedule-summary")) {
            JsonArray days = new JsonArray();
            for (LocalDate d = LocalDate.parse(r.q.get("start_date")); !d.isAfter(LocalDate.parse(r.q.get("end_date"))); d = d.plusDays(1)) {
                String day = d.toString();
                List<JsonObject> gs = groups().stream().filter(g -> day(t(g)).equals(day)).toList();
                days.add(o("day", day, "available", gs.stream().anyMatch(g -> avail(g, uid)), "claimed", gs.stream().anyMatch(g -> mine(g, uid) != null),
                        "waitlistable", gs.stream().anyMatch(g -> waitlistable(g, uid))));
            }
            return days;
        }
        if (r.on("POST", "timesheet-search/v1/worker/search")) return timesheets(b, uid);
        if (r.seg[0].equals("timeclock")) return timeclock(r, b, uid);
        if (r.seg[0].matches("jobs|job-search")) return jobs(r, b, uid);
        if (r.seg[0].equals("subscriptions")) return subscriptions(r, u);
        if (r.on("POST", "feedback/v1/add")) {
            arr(st, "feedback").add(put(b, "worker", uid, "tenant_id", r.h.getFirst("x-tenant-id")));
            return o();
        }
        if (r.on("POST", "users/v1/change-email")) {
            if (byMail(s(b, "email")) != null && byMail(s(b, "email")) != u) throw err(409, "Email in use", "Another account uses this email.");
            u.add("mail", b.get("email"));
            return o();
        }
        return null;
    }

    static final String[] RECORD = {"clock_in", "clock_in_coordinates", "clock_out", "clock_out_coordinates", "break_start", "break_end", "timezone"};

    static void checkClockOut(JsonObject o) {
        if (o.has("clock_in") && o.has("clock_out") && ms(s(o, "clock_out")) <= ms(s(o, "clock_in"))) throw err(400, "Invalid time", "Clock-out must be after clock-in.");
    }

    /** The home feed: a clock-in or clock-out card for each of the worker's shifts of today, then the shifts recommended to the worker. */
    JsonObject feed(Req r, JsonObject u) {
        int uid = n(u, "id");
        JsonObject w = o("id", s(u, "id"));
        List<JsonObject> secs = new ArrayList<>();
        for (JsonObject g : groups().stream().sorted(BY_T).toList()) {
            JsonObject sh = mine(g, uid), rec = ob(sh, "record");
            if (sh == null || now() < t(g) - 12 * H || now() > e(g) + 12 * H || sh.has("outcome") && (rec == null || !rec.has("clock_out"))) continue; // a clocked-out card stays
            secs.add(o("id", "tc-" + sh.get("id"), "item_type", rec != null ? "clock_out_reminder" : "clock_in_reminder", "section_name", "Active Shift", "start_time", iso(t(g)),
                    "end_time", iso(e(g)), "priority", 1, "worker", w, "content", o("id", sh.get("id"), "worker", w, "shift", grp(g, uid), "time_records", rec == null ? null : List.of(pick(rec, RECORD)))));
        }
        for (JsonObject rec : objs(u, "recommended")) {
            JsonObject g = group(n(rec, "group")), home = ob(u, "contact_location", "coordinates");
            if (avail(g, uid)) secs.add(o("id", "rec-" + g.get("id"), "item_type", "suggested_shift", "section_name", "Recommended Shifts", "start_time", iso(t(g)), "end_time", iso(e(g)),
                    "priority", 2, "worker", w, "content", o("id", s(g, "id"), "rank", rec.get("rank"), "created", rec.get("created"), "worker", w,
                            "shift_summary", put(grp(g, uid), "distance", home == null ? 0 : miles(ob(ev(g), "venue", "location", "coordinates"), home)))));
        }
        String allowed = r.q.get("allowed_items_types");
        if (allowed != null) secs.removeIf(s -> !List.of(allowed.split(",")).contains(s(s, "item_type")));
        return paged(secs, r.q.getOrDefault("page", "1"), "/v1?page=");
    }

    /** One page of ten in the microservices' pagination shape; next is the suffix the app appends to the service name. */
    static JsonObject paged(List<JsonObject> all, String pageText, String link) {
        int page = Integer.parseInt(pageText), last = Math.max(1, (all.size() + 9) / 10);
        return o("_metadata", o("links", o("self", link + page, "first", link + 1, "previous", page > 1 ? link + (page - 1) : null, "next", page < last ? link + (page + 1) : null,
                "last", link + last)), "records", all.subList(Math.min(all.size(), page * 10 - 10), Math.min(all.size(), page * 10)));
    }

    static long breakMs(JsonObject rec) { return rec.has("break_end") ? ms(s(rec, "break_end")) - ms(s(rec, "break_start")) : 0; }

    /** The worker's time sheet, newest first: past shifts and job timecards. */
    JsonObject timesheets(JsonObject b, int uid) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject g : groups()) {
            JsonObject sh = mine(g, uid), e = ev(g);
            if (sh == null || t(g) > now()) continue;
            JsonObject rec = sh.has("record") ? sh.getAsJsonObject("record") : new JsonObject();
            String oc = s(sh, "outcome");
            cards.add(o("amended", false, "breaks", rec.has("break_start") ? List.of(o("break_in", rec.get("break_start"), "break_out", rec.get("break_end"), "break_label", "meal_break")) : List.of(),
                    "clock_in", rec.get("clock_in"), "clock_out", rec.get("clock_out"), "extended_data", o("company_name", e.get("client"), "location_name", ob(e, "venue").get("name"),
                            "position_name", e.get("service"), "labor_hours", rec.has("clock_out") ? labor(rec, breakMs(rec)) : money(hours(g))),
                    "model_id", s(sh, "id"), "model_type", "SHIFT", "outcome", oc == null ? null : o("outcome", oc, "submitter_type", "WORKER"), "pay_rate", money(d(e, "pay_rate")),
                    "status", oc != null ? "APPROVED" : rec.has("clock_out") ? "PENDING" : "INCOMPLETE", "tenant_id", s(e, "tenant_id"), "timecard_id", null, "work_date", day(t(g)),
                    "work_location_tz", Z.getId(), "updated_at", iso(t(g)), "sort", t(g)));
        }
        for (JsonObject tc : objs(st, "timecards")) {
            if (n(tc, "worker") != uid) continue;
            JsonObject tpl = ob(job(s(tc, "model_id")), "template");
            long br = objs(tc, "breaks").stream().filter(x -> x.has("break_out") && !x.get("break_out").isJsonNull()).mapToLong(x -> ms(s(x, "break_out")) - ms(s(x, "break_in"))).sum();
            cards.add(put(pick(tc, "breaks", "clock_in", "clock_out", "model_id", "model_type", "pay_rate", "status", "tenant_id", "work_date", "work_location_tz", "updated_at"),
                    "amended", false, "timecard_id", tc.get("id"), "outcome", tc.has("outcome") ? o("outcome", tc.get("outcome"), "submitter_type", "WORKER") : null,
                    "extended_data", o("company_name", tpl.get("company_name"), "location_name", tpl.get("company_location_name"), "position_name", tpl.get("position_name"),
                            "labor_hours", tc.has("clock_out") ? labor(tc, br) : null), "sort", ms(s(tc, tc.has("clock_in") ? "clock_in" : "work_date"))));
        }
        String lt = s(b, "scheduled_start_time_lt"), gt = s(b, "scheduled_start_time_gt");
        cards.removeIf(c -> lt != null && l(c, "sort") >= ms(lt) || gt != null && l(c, "sort") <= ms(gt));
        cards.sort(Comparator.comparingLong(c -> -l(c, "sort")));
        int from = s(b, "next_key") == null ? 0 : Integer.parseInt(s(b, "next_key")), size = b.has("page_size") ? n(b, "page_size") : 10;
        List<JsonObject> page = cards.subList(Math.min(from, cards.size()), Math.min(from + size, cards.size()));
        page.forEach(c -> c.remove("sort"));
        return o("results", page, "next_key", from + size < cards.size() ? String.valueOf(from + size) : null, "total_query_results", cards.size(), "total_returned_results", page.size());
    }

    static String labor(JsonObject rec, long breakMs) { return money((ms(s(rec, "clock_out")) - ms(s(rec, "clock_in")) - breakMs) / (double) H); }

    /** Timecards of the worker's long-term jobs. */
    Object timeclock(Req r, JsonObject b, int uid) {
        JsonObject tc;
        if (r.on("POST", "timeclock/v1/timecard/create")) {
            JsonObject tpl = ob(myJob(s(b, "model_id"), uid), "template");
            tc = o("id", "tc-" + ++seq, "worker", uid, "tenant_id", r.h.getFirst("x-tenant-id"), "model_type", b.get("model_type"), "model_id", b.get("model_id"),
                    "work_date", b.get("work_date"), "breaks", List.of(), "created_at", iso(now()), "work_location_tz", tpl.get("company_location_timezone"), "pay_rate", tpl.get("position_pay_rate"));
            for (JsonObject act : objs(b, "clock_actions")) act(tc, s(act, "action_type"), s(act, "action_time"), s(act, "action_label"));
            arr(st, "timecards").add(tc);
        } else if (r.on("POST", "timeclock/v1/timecard/*/*")) {
            tc = objs(st, "timecards").stream().filter(x -> s(x, "id").equals(r.a.get(0)) && n(x, "worker") == uid).findFirst()
                    .orElseThrow(() -> err(404, "Timecard not found", "No timecard " + r.a.get(0)));
            switch (r.a.get(1)) {
                case "delete" -> { st.getAsJsonArray("timecards").remove(tc); return o(); }
                case "clock-in" -> act(tc, "CLOCK_IN", s(b, "time_in"), null);
                case "break-in" -> act(tc, "BREAK_IN", s(b, "time_in"), s(b, "label"));
                case "break-out" -> act(tc, "BREAK_OUT", s(b, "time_out"), s(b, "label"));
                case "clock-out" -> act(tc, "CLOCK_OUT", s(b, "time_out"), null);
                case "add-outcome" -> act(tc, "OUTCOME", null, s(b, "outcome"));
                default -> { return null; }
            }
        } else return null;
        return put(pick(tc, "id", "model_type", "model_id", "work_date", "clock_in", "clock_out", "breaks", "status", "created_at", "updated_at", "work_location_tz", "pay_rate"),
                "submitter_type", "WORKER", "amended", false, "sources", List.of());
    }

    static void act(JsonObject tc, String type, String time, String label) {
        switch (type) {
            case "CLOCK_IN" -> tc.addProperty("clock_in", time);
            case "CLOCK_OUT" -> tc.addProperty("clock_out", time);
            case "BREAK_IN", "BREAK_OUT" -> { // one break per label: the app sends a break again with each later step, and an edit moves its times
                String lbl = label == null ? "meal_break" : label;
                JsonObject br = objs(tc, "breaks").stream().filter(x -> lbl.equals(s(x, "break_label"))).findFirst().orElse(null);
                if (br == null) arr(tc, "breaks").add(br = o("break_in", null, "break_out", null, "break_label", lbl));
                br.addProperty(type.equals("BREAK_IN") ? "break_in" : "break_out", time);
            }
            case "OUTCOME" -> tc.addProperty("outcome", label);
            default -> throw err(400, "Unknown action", type);
        }
        checkClockOut(tc);
        tc.addProperty("status", tc.has("outcome") && (tc.has("clock_out") || !"WORKED".equals(s(tc, "outcome"))) ? "PENDING" : "INCOMPLETE");
        tc.addProperty("updated_at", iso(now()));
    }

    // endregion
    // region Long-term jobs

    JsonObject job(String idOrHash) {
        return objs(st, "jobs").stream().filter(j -> idOrHash != null && (idOrHash.equals(s(j, "job_id")) || idOrHash.equals(s(j, "job_hash")))).findFirst()
                .orElseThrow(() -> err(404, "Job not found", "No job " + idOrHash));
    }

    JsonObject myJob(String id, int uid) {
        JsonObject j = job(id);
        if (n(j, "worker") != uid) throw err(404, "Job not found", "No job " + id + " of yours");
        return j;
    }

    /** The worker's job, its status following its dates, its template carrying the chosen schedule. */
    JsonObject jobJson(JsonObject j) {
        JsonObject t = ob(j, "template").deepCopy();
        for (JsonObject sc : objs(j, "schedules"))
            if (sc.get("schedule_id").equals(j.get("schedule"))) {
                pick(sc, "schedule_id", "schedule_name", "schedule_description", "schedule_onsite_contact", "estimated_total_pay_per_week").entrySet().forEach(en -> t.add(en.getKey(), en.getValue()));
                t.add("schedule_estimated_hours_per_week", sc.get("estimated_hours_per_week"));
            }
        String start = s(j, "start_date");
        String status = j.has("end_date") ? "ENDING" : start != null && start.compareTo(day(now())) <= 0 ? "WORKING" : s(j, "status");
        return o("job_id", j.get("job_id"), "job_hash", j.get("job_hash"), "tenant_id", j.get("tenant_id"), "status", status, "job_template", t, "start_date", start, "end_date", j.get("end_date"));
    }

    /** An open job as a JobOpportunity: its template with the job's schedules and the worker's application. */
    JsonObject opportunity(JsonObject j, int uid) {
        JsonObject t = ob(j, "template"), app = objs(j, "applications").stream().filter(x -> n(x, "worker_id") == uid).findFirst().orElse(null);
        return put(t.deepCopy(), "tenant_id", j.get("tenant_id"), "job_hash", j.get("job_hash"), "company_location_parking_and_transportation", ob(t, "company_location_parking_and_transportation").get("note"),
                "available_schedules", j.get("schedules"), "requires_application", b(j, "requires_application"),
                "job_application", app == null ? null : o("applied_on", app.get("created_at"), "schedule_ids", List.of(app.get("schedule_id"))));
    }

    Object jobs(Req r, JsonObject b, int uid) {
        if (r.on("POST", "job-search/v1/worker/assigned")) {
            String from = s(b, "end_date_gte");
            List<JsonObject> mine = objs(st, "jobs").stream().filter(j -> n(j, "worker") == uid && (from == null || !j.has("end_date") || s(j, "end_date").compareTo(from) >= 0)).map(this::jobJson).toList();
            return o("results", mine, "total_query_results", mine.size(), "next_key", null);
        }
        if (r.on("POST", "job-search/v1/worker/opportunities")) { // open jobs, best paid first, or the one job_hash names while it is open
            String hash = s(b, "job_hash"), after = s(ob(b, "after"), "by_job_hash");
            List<JsonObject> open = objs(st, "jobs").stream().filter(j -> (hash == null || hash.equals(s(j, "job_hash"))) && !j.has("worker"))
                    .sorted(Comparator.comparingDouble(j -> -d(ob(j, "template"), "position_pay_rate"))).toList();
            if (after != null) open = open.subList(open.indexOf(job(after)) + 1, open.size());
            int size = b.has("size") ? n(b, "size") : 10;
            List<JsonObject> page = open.subList(0, Math.min(size, open.size()));
            JsonObject last = page.isEmpty() ? null : ob(page.get(page.size() - 1), "template");
            // the last page's "after" has no keys: the app reads an empty after as the end of the list
            return o("opportunities", page.stream().map(j -> opportunity(j, uid)).toList(), "after", open.size() <= size ? o()
                    : o("pay_rate", d(last, "position_pay_rate"), "company_location", last.get("company_location_id"), "by_job_hash", page.get(page.size() - 1).get("job_hash")));
        }
        if (r.on("POST", "jobs/v1/claim")) {
            JsonObject j = job(s(b, "job_hash"));
            if (j.has("worker") && n(j, "worker") != uid) throw err(400, "Job unavailable", "This job has already been filled.");
            if (b(j, "requires_application")) throw err(400, "Application required", "Apply for this job first.");
            return jobJson(put(j, "worker", uid, "status", "CLAIMED", "start_date", s(b, "start_date").substring(0, 10), "schedule", b.get("schedule_id")));
        }
        if (r.on("POST", "jobs/v1/job-application")) {
            JsonObject j = job(s(b, "job_hash")), t = ob(j, "template");
            List<JsonObject> res = new ArrayList<>();
            for (JsonElement sid : arr(b, "schedule_ids")) {
                res.add(o("id", "app-" + ++seq, "job_hash", j.get("job_hash"), "company_id", t.get("company_name"), "company_location_id", t.get("company_location_id"),
                        "composite_key", s(j, "job_hash") + "#" + uid, "created_at", iso(now()), "updated_at", iso(now()), "position_id", t.get("position_id"),
                        "preferred_start_date", b.get("preferred_start_date"), "schedule_id", sid, "status", "APPLIED", "submitter_id", String.valueOf(uid),
                        "tenant_id", j.get("tenant_id"), "worker_id", uid, "worker_user_id", String.valueOf(uid)));
                arr(j, "applications").add(res.get(res.size() - 1));
            }
            return o("next_key", null, "results", res, "total_query_results", res.size(), "total_returned_results", res.size());
        }
        if (r.on("GET", "jobs/v1/*")) return jobJson(myJob(r.a.get(0), uid));
        if (r.on("POST", "jobs/v1/*/end")) put(myJob(r.a.get(0), uid), "end_date", s(b, "end_date").substring(0, 10), "end_reason", b.get("end_reason"));
        else if (r.on("POST", "jobs/v1/*/cancel")) {
            JsonObject j = myJob(r.a.get(0), uid);
            if (String.valueOf(s(j, "start_date")).compareTo(day(now())) <= 0) throw err(400, "Job started", "This job has started; end it instead.");
            List.of("worker", "status", "start_date", "schedule").forEach(j::remove);
        } else return null;
        return o();
    }

    /** Open jobs within 50 miles of the given point, nearest first, for the preview before signing up. */
    JsonObject previews(Req r) {
        JsonObject here = o("latitude", Double.valueOf(r.q.getOrDefault("latitude", "0")), "longitude", Double.valueOf(r.q.getOrDefault("longitude", "0")));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject j : objs(st, "jobs")) {
            JsonObject t = ob(j, "template"), loc = ob(t, "company_location"), sc = objs(j, "schedules").get(0), state = o("name", j.get("state"), "abbreviation", j.get("state"));
            JsonObject pos = o("name", t.get("position_name"), "description", t.get("position_description"), "tasks", List.of(t.get("position_description")), "experience_required", b(j, "requires_application"));
            if (!j.has("worker") && miles(loc, here) <= 50) all.add(o("opportunity", o("city", j.get("city"), "latitude", d(loc, "latitude"), "longitude", d(loc, "longitude"), "min_hourly_pay", t.get("position_pay_rate"),
                    "max_hourly_pay", t.get("position_pay_rate"), "schedule", sc.get("schedule_name"), "average_duration", (n(sc, "last") - n(sc, "first")) / 7, "position", pos, "state", state),
                    "requirements", o("description", List.of(t.get("position_requirements")), "position", pos, "state", state), "dist", miles(loc, here)));
        }
        all.sort(Comparator.comparingDouble(x -> d(x, "dist")));
        all.forEach(x -> x.remove("dist"));
        return paged(all, r.q.getOrDefault("page_number", "1"), "/v1/search?latitude=" + here.get("latitude") + "&longitude=" + here.get("longitude") + "&page_number=");
    }

    /** Mapbox geocoding: the seeded places whose name holds the text typed. */
    JsonObject places(String q) {
        List<JsonObject> found = objs(st, "places").stream().filter(p -> s(p, "place_name").toLowerCase().contains(q.toLowerCase()))
                .map(p -> put(p.deepCopy(), "type", "Feature", "text", s(p, "place_name").split(",")[0], "place_type", List.of("place"), "relevance", 1)).toList();
        return o("type", "FeatureCollection", "query", List.of(q), "features", found);
    }

    static double miles(JsonObject a, JsonObject b) {
        double la = Math.toRadians(d(a, "latitude")), lb = Math.toRadians(d(b, "latitude")), dl = Math.toRadians(d(b, "longitude") - d(a, "longitude"));
        return Math.round(3959 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl))) * 10) / 10.0;
    }

    // endregion
    // region Notification settings

    Object subscriptions(Req r, JsonObject u) {
        JsonObject options = obj(u, "options"), b = r.b();
        if (r.on("GET", "subscriptions/v1/notification-channels")) return o("results", st.get("notification_categories"));
        if (r.on("GET", "subscriptions/v1/my-notifications"))
            return o("results", options.keySet().stream().map(id -> o("notification_id", id, "custom_options",
                    options.getAsJsonObject(id).entrySet().stream().map(e -> o("id", e.getKey(), "value", e.getValue())).toList())).toList());
        if (r.on("PUT", "subscriptions/v1/my-notifications/*/custom_options/*")) {
            obj(options, r.a.get(0)).add(r.a.get(1), b.get("value"));
            return o("id", r.a.get(1), "value", b.get("value"));
        }
        if (!r.on("PUT", "subscriptions/v1/my-notifications/*/channels/*")) return null;
        for (JsonObject cat : objs(st, "notification_categories"))
            for (JsonObject nt : objs(cat, "notifications"))
                for (JsonObject ch : objs(nt, "channels"))
                    if (r.a.get(0).equals(s(nt, "notification_id")) && r.a.get(1).equals(s(ch, "channel"))) { // a channel is on while the worker's notifications hold its Bullpen id
                        arr(u, "notifications").remove(ch.get("bullpen_id"));
                        if (b(b, "enabled")) arr(u, "notifications").add(ch.get("bullpen_id"));
                        return o("notification_id", r.a.get(0), "channel", r.a.get(1), "enabled", b(b, "enabled"));
                    }
        throw err(404, "Not found", "No channel " + r.a.get(1) + " for " + r.a.get(0));
    }

    // endregion
    // region Requests, errors and JSON helpers

    static class Req {
        final String m, path;
        final String[] seg;
        final Map<String, String> q = new HashMap<>();
        final Headers h;
        final byte[] raw;
        final List<String> a = new ArrayList<>();
        int off;

        Req(HttpExchange x) throws IOException {
            m = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            seg = path.replaceAll("^/+|/+$", "").split("/");
            h = x.getRequestHeaders();
            raw = x.getRequestBody().readAllBytes();
            String qs = x.getRequestURI().getRawQuery();
            if (qs != null) for (String kv : qs.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
            }
        }

        /** Whether this is that method on that path (after the service's prefix); the '*' segments go into a. */
        boolean on(String method, String pattern) {
            String[] ps = pattern.split("/");
            if (!m.equals(method) || ps.length != seg.length - off) return false;
            a.clear();
            for (int i = 0; i < ps.length; i++)
                if (ps[i].equals("*")) a.add(seg[i + off]);
                else if (!ps[i].equals(seg[i + off])) return false;
            return true;
        }

        int ai(int i) { return Integer.parseInt(a.get(i)); }

        JsonObject b() {
            try {
                return JsonParser.parseString(new String(raw, UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    static class Err extends RuntimeException {
        final int code;
        final String title;
        final boolean aws;

        Err(int code, String title, String message, boolean aws) {
            super(message);
            this.code = code;
            this.title = title;
            this.aws = aws;
        }
    }

    static Err err(int code, String title, String message) { return new Err(code, title, message, false); }

    static Err aws(String type, String message) { return new Err(400, type, message, true); }

    /** An aws-chunked body ("size;chunk-signature=...\r\ndata\r\n", ending with size 0) as its data. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0, e, size; p < in.length && (size = Integer.parseInt(new String(in, p, (e = indexOfCr(in, p)) - p).split(";")[0], 16)) > 0; p = e + 4 + size) out.write(in, e + 2, size);
        return out.toByteArray();
    }

    static int indexOfCr(byte[] in, int p) {
        while (in[p] != '\r') p++;
        return p;
    }

    static long now() { return System.currentTimeMillis(); }

    static long dayStart(int offset) { return LocalDate.now(Z).plusDays(offset).atStartOfDay(Z).toInstant().toEpochMilli(); }

    static String iso(long ms) { return ISO.format(Instant.ofEpochMilli(ms).atZone(Z)); }

    static String day(long ms) { return Instant.ofEpochMilli(ms).atZone(Z).toLocalDate().toString(); }

    static long ms(String s) { return s.length() == 10 ? LocalDate.parse(s).atStartOfDay(Z).toInstant().toEpochMilli() : OffsetDateTime.parse(s).toInstant().toEpochMilli(); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Numbers under the clock keys become times: that many hours after base. */
    static void times(JsonObject o, long base) {
        for (String k : new String[]{"clock_in", "clock_out", "break_start", "break_end", "break_in", "break_out"})
            if (o.get(k) instanceof JsonPrimitive p && p.isNumber()) o.addProperty(k, iso(base + (long) (p.getAsDouble() * H)));
    }

    static JsonElement j(Object v) {
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number x) return new JsonPrimitive(x);
        if (v instanceof Boolean x) return new JsonPrimitive(x);
        if (v instanceof Collection<?> c) return a(c);
        return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString());
    }

    /** Adds the key/value pairs to o and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    static JsonArray a(Collection<?> items) {
        JsonArray r = new JsonArray();
        items.forEach(x -> r.add(j(x)));
        return r;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (src.has(k)) r.add(k, src.get(k));
        return r;
    }

    static String s(JsonObject o, String k) { return o == null || o.get(k) == null || o.get(k).isJsonNull() ? null : o.get(k).getAsString(); }

    static double d(JsonObject o, String k) { return s(o, k) == null ? 0 : o.get(k).getAsDouble(); }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    static int n(JsonObject o, String k) { return (int) d(o, k); }

    static boolean b(JsonObject o, String k) { return s(o, k) != null && o.get(k).getAsBoolean(); }

    /** The object at that path of keys, or null. */
    static JsonObject ob(JsonObject o, String... path) {
        for (String k : path) o = o != null && o.get(k) instanceof JsonObject x ? x : null;
        return o;
    }

    /** The object under k, made if missing. */
    static JsonObject obj(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonObject)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    /** The array under k, made if missing. */
    static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (o != null && o.get(k) instanceof JsonArray x) x.forEach(e -> { if (e instanceof JsonObject y) r.add(y); });
        return r;
    }

    // endregion
}
