// Stand-in for the railway enquiry web API, which can't be had here. A small HTTP server on this
// machine that reads one data file (stations, trains, records) and computes every reply from the
// request and that data. It accepts any API key, and dates as dd-MM-yyyy with or without zero
// padding. Run: RailwayApiServer [port, default 8080] [data file, default stubs/api/railway.json]
package railapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves JSON replies over HTTP from one parsed data object, which start() loads before the server
 * begins listening and which every request then reads. handle() splits the raw query into decoded
 * parameters, picks the call by path and writes the reply with its HTTP status. An unknown path
 * gives 404. Any RuntimeException thrown while a reply is built (an unparsable date, a missing
 * hours value, a record that names an absent train) is printed and becomes a 400 reply whose body
 * holds only that responseCode. Other outcomes go in the body's responseCode: 210 when the train
 * does not run on the date, and 230 when no record falls on it. Live positions and station timings
 * are computed against the current clock, taking each stop time as minutes after the start date's
 * midnight plus the train's listed delay.
 */
public class RailwayApiServer {
    private static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-uuuu");
    private static final DateTimeFormatter PADDED = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    private final JsonObject data;

    private RailwayApiServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/api/railway.json");
        System.out.println("Railway API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on localhost; port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        RailwayApiServer api;
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            api = new RailwayApiServer(new JsonParser().parse(reader).getAsJsonObject());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        JsonObject reply;
        try {
            reply = switch (exchange.getRequestURI().getPath()) {
                case "/suggest-station" -> suggestStations(q.getOrDefault("name", ""));
                case "/between" -> between(q.get("source"), q.get("dest"));
                case "/suggest-train" -> suggestTrains(q.getOrDefault("name", ""));
                case "/route" -> route(q.get("train"));
                case "/seat" -> seat(q.get("train"), q.get("source"), q.get("dest"), q.get("date"), q.get("class"));
                case "/fare" -> fare(q.get("train"), q.get("source"), q.get("dest"), q.get("class"), q.get("quota"));
                case "/live" -> live(q.get("train"), q.get("station"), q.get("date"));
                case "/station-status" -> stationStatus(q.get("station"), Integer.parseInt(q.get("hours")));
                case "/cancelled" -> cancelled(q.get("date"));
                case "/rescheduled" -> rescheduled(q.get("date"));
                case "/pnr" -> pnr(q.get("pnr"));
                default -> {
                    status = 404;
                    yield code(404);
                }
            };
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            reply = code(400);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the calls ----

    private JsonObject suggestStations(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (contains(s, "name", text) || contains(s, "code", text)) {
                found.add(station(s.getAsJsonObject().get("code").getAsString()));
            }
        }
        return with(new JsonObject(), "stations", found);
    }

    private JsonObject between(String source, String dest) {
        if (findStation(source) == null || findStation(dest) == null) {
            return with(code(404), "trains", new JsonArray());
        }
        JsonArray trains = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("trains")) {
            JsonObject train = t.getAsJsonObject();
            int from = stopIndex(train, source), to = stopIndex(train, dest);
            if (from < 0 || to <= from) {
                continue;
            }
            JsonObject item = nameAndNumber(train);
            item.add("days", days(train));
            item.addProperty("travelTime", duration(offset(stop(train, to), "arr") - offset(stop(train, from), "dep")));
            item.addProperty("srcDepartureTime", str(stop(train, from), "dep"));
            item.addProperty("destArrivalTime", str(stop(train, to), "arr"));
            item.add("fromStation", station(source));
            item.add("toStation", station(dest));
            trains.add(item);
        }
        return with(code(200), "trains", trains);
    }

    private JsonObject suggestTrains(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("trains")) {
            if (contains(t, "name", text) || contains(t, "number", text)) {
                found.add(nameAndNumber(t.getAsJsonObject()));
            }
        }
        return with(new JsonObject(), "trains", found);
    }

    private JsonObject route(String number) {
        JsonObject train = findTrain(number);
        if (train == null) {
            return with(code(404), "route", new JsonArray());
        }
        JsonObject about = nameAndNumber(train);
        about.add("days", days(train));
        JsonArray classes = new JsonArray();
        for (String cls : data.getAsJsonObject("classRates").keySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("code", cls);
            c.addProperty("available", train.getAsJsonObject("classes").has(cls) ? "Y" : "N");
            classes.add(c);
        }
        about.add("classes", classes);
        JsonArray route = new JsonArray();
        for (JsonElement s : train.getAsJsonArray("stops")) {
            JsonObject stop = s.getAsJsonObject(), item = new JsonObject();
            item.add("station", station(str(stop, "code")));
            item.addProperty("scharr", str(stop, "arr"));
            item.addProperty("schdep", str(stop, "dep"));
            item.add("distance", stop.get("distance"));
            item.add("day", stop.get("day"));
            route.add(item);
        }
        JsonObject reply = with(code(200), "train", about);
        return with(reply, "route", route);
    }

    /** Seats left of the class on the asked date and the next dates the train runs. */
    private JsonObject seat(String number, String source, String dest, String date, String cls) {
        JsonObject train = findTrain(number);
        if (!validJourney(train, source, dest, cls)) {
            return code(404);
        }
        LocalDate day = LocalDate.parse(date, DATE);
        if (!runs(train, day)) {
            return code(210);
        }
        int capacity = train.getAsJsonObject("classes").get(cls).getAsInt();
        JsonArray rows = new JsonArray();
        for (int i = 0; rows.size() < 6 && i < 42; i++, day = day.plusDays(1)) {
            if (runs(train, day)) {
                int booked = bookedBefore(Integer.MAX_VALUE, number, day, cls, false);
                JsonObject row = new JsonObject();
                row.addProperty("date", day.format(PADDED));
                row.addProperty("status", booked < capacity ? "AVAILABLE " + (capacity - booked) : "WL " + (booked - capacity + 1));
                rows.add(row);
            }
        }
        JsonObject journeyClass = new JsonObject();
        journeyClass.addProperty("code", cls);
        journeyClass.addProperty("available", "Y");
        return with(with(code(200), "journeyClass", journeyClass), "availability", rows);
    }

    /** Distance between the stops times the class's rate, plus the quota's charge where there is one. */
    private JsonObject fare(String number, String source, String dest, String cls, String quota) {
        JsonObject train = findTrain(number);
        if (!validJourney(train, source, dest, cls)) {
            return code(404);
        }
        int km = stop(train, stopIndex(train, dest)).get("distance").getAsInt()
                - stop(train, stopIndex(train, source)).get("distance").getAsInt();
        JsonElement charge = quota == null ? null : data.getAsJsonObject("quotaCharges").get(quota);
        JsonObject reply = code(200);
        reply.addProperty("fare", Math.round(km * data.getAsJsonObject("classRates").get(cls).getAsDouble())
                + (charge == null ? 0 : charge.getAsInt()));
        return reply;
    }

    /** Where the train started on the date is now, and its times at the station, shifted by its delay. */
    private JsonObject live(String number, String code, String date) {
        JsonObject train = findTrain(number);
        if (train == null) {
            return code(404);
        }
        JsonObject reply = code(200);
        reply.addProperty("startDate", date);
        JsonObject about = new JsonObject();
        about.addProperty("name", str(train, "name"));
        about.addProperty("number", number);
        reply.add("train", about);
        reply.addProperty("position", "--");
        JsonObject status = new JsonObject();
        for (String key : new String[]{"scharr", "schdep", "actarr", "actdep"}) {
            status.addProperty(key, "--");
        }
        status.addProperty("hasArrived", false);
        status.addProperty("hasDeparted", false);
        reply.add("status", status);
        int at = stopIndex(train, code);
        if (at < 0) {
            reply.addProperty("responseCode", 404);
            return reply;
        }
        LocalDate start = LocalDate.parse(date, DATE);
        reply.addProperty("startDate", start.format(PADDED));
        if (!runs(train, start)) {
            reply.addProperty("responseCode", 210);
            return reply;
        }
        int delay = delay(number);
        LocalDateTime now = LocalDateTime.now();
        JsonObject stop = stop(train, at);
        LocalDateTime arr = at(start, stop, "arr", delay), dep = at(start, stop, "dep", delay);
        status.addProperty("scharr", str(stop, "arr"));
        status.addProperty("schdep", str(stop, "dep"));
        status.addProperty("actarr", clock(arr));
        status.addProperty("actdep", clock(dep));
        status.addProperty("hasArrived", !now.isBefore(arr));
        status.addProperty("hasDeparted", !now.isBefore(dep));
        status.addProperty("latemin", delay);
        JsonArray stops = train.getAsJsonArray("stops");
        JsonObject first = stop(train, 0);
        String position = "Yet to start from " + name(first) + " at " + clock(at(start, first, "dep", delay));
        for (int i = 0; i < stops.size(); i++) {
            JsonObject s = stops.get(i).getAsJsonObject();
            LocalDateTime a = at(start, s, "arr", delay), d = at(start, s, "dep", delay);
            if (i == stops.size() - 1 && !now.isBefore(a)) {
                position = "Reached " + name(s) + " at " + clock(a);
            } else if (!now.isBefore(d)) {
                position = "Departed from " + name(s) + " at " + clock(d);
            } else if (!now.isBefore(a)) {
                position = "Arrived at " + name(s) + " at " + clock(a);
            }
        }
        reply.addProperty("position", position);
        return reply;
    }

    /** Trains whose actual arrival or departure at the station falls within the next hours. */
    private JsonObject stationStatus(String code, int hours) {
        LocalDateTime now = LocalDateTime.now(), end = now.plusHours(hours);
        JsonArray trains = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("trains")) {
            JsonObject train = t.getAsJsonObject();
            int at = stopIndex(train, code);
            if (at < 0) {
                continue;
            }
            JsonObject stop = stop(train, at);
            int delay = delay(str(train, "number"));
            LocalDate started = now.toLocalDate().minusDays(stop.get("day").getAsInt() - 1);
            for (LocalDate start = started.minusDays(1); !start.isAfter(started.plusDays(1)); start = start.plusDays(1)) {
                LocalDateTime arr = at(start, stop, "arr", delay), dep = at(start, stop, "dep", delay);
                boolean due = (!arr.isBefore(now) && !arr.isAfter(end)) || (!dep.isBefore(now) && !dep.isAfter(end));
                if (runs(train, start) && due) {
                    JsonObject item = nameAndNumber(train);
                    item.addProperty("scharr", str(stop, "arr"));
                    item.addProperty("schdep", str(stop, "dep"));
                    item.addProperty("actarr", clock(arr));
                    item.addProperty("actdep", clock(dep));
                    item.addProperty("delayarr", delay == 0 ? "RIGHT TIME"
                            : (delay > 0 ? "LATE " : "EARLY ") + duration(Math.abs(delay)));
                    trains.add(item);
                }
            }
        }
        return with(code(findStation(code) == null ? 404 : 200), "trains", trains);
    }

    private JsonObject cancelled(String date) {
        JsonArray trains = new JsonArray();
        for (JsonObject record : recordsOn("cancellations", date)) {
            JsonObject train = findTrain(str(record, "train")), item = nameAndNumber(train);
            String from = record.has("source") ? str(record, "source") : str(stop(train, 0), "code");
            String to = record.has("dest") ? str(record, "dest") : str(lastStop(train), "code");
            item.add("source", station(from));
            item.add("dest", station(to));
            item.addProperty("startTime", str(stop(train, stopIndex(train, from)), "dep"));
            item.addProperty("type", str(record, "type"));
            trains.add(item);
        }
        return with(code(trains.size() == 0 ? 230 : 200), "trains", trains);
    }

    private JsonObject rescheduled(String date) {
        JsonArray trains = new JsonArray();
        for (JsonObject record : recordsOn("reschedules", date)) {
            JsonObject train = findTrain(str(record, "train")), item = nameAndNumber(train);
            item.add("fromStation", station(str(stop(train, 0), "code")));
            item.add("toStation", station(str(lastStop(train), "code")));
            item.addProperty("rescheduledDate", str(record, "newDate"));
            item.addProperty("rescheduledTime", str(record, "newTime"));
            trains.add(item);
        }
        return with(code(trains.size() == 0 ? 230 : 200), "trains", trains);
    }

    /**
     * Each passenger's place among those booked on the train, date and class: at booking, counting
     * every earlier booking; now, counting only those not cancelled since.
     */
    private JsonObject pnr(String pnr) {
        JsonArray bookings = data.getAsJsonArray("bookings");
        for (int b = 0; b < bookings.size(); b++) {
            JsonObject booking = bookings.get(b).getAsJsonObject();
            if (!str(booking, "pnr").equals(pnr)) {
                continue;
            }
            String number = str(booking, "train"), cls = str(booking, "class");
            LocalDate day = LocalDate.parse(str(booking, "date"), DATE);
            int capacity = findTrain(number).getAsJsonObject("classes").get(cls).getAsInt();
            int atBooking = bookedBefore(b, number, day, cls, true), now = bookedBefore(b, number, day, cls, false);
            boolean cancelled = booking.has("cancelled") && booking.get("cancelled").getAsBoolean();
            JsonArray passengers = new JsonArray();
            for (int p = 1; p <= booking.get("passengers").getAsInt(); p++) {
                JsonObject passenger = new JsonObject();
                passenger.addProperty("no", p);
                passenger.addProperty("bookingStatus", place(atBooking + p, capacity));
                passenger.addProperty("currentStatus", cancelled ? "CAN" : place(now + p, capacity));
                passengers.add(passenger);
            }
            return with(code(200), "passengers", passengers);
        }
        return with(code(404), "passengers", new JsonArray());
    }

    // ---- the data ----

    private JsonObject findTrain(String number) {
        for (JsonElement t : data.getAsJsonArray("trains")) {
            if (str(t.getAsJsonObject(), "number").equals(number)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findStation(String code) {
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (str(s.getAsJsonObject(), "code").equals(code)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject station(String code) {
        JsonObject found = findStation(code), s = new JsonObject();
        s.addProperty("name", str(found, "name"));
        s.addProperty("code", code);
        return s;
    }

    private String name(JsonObject stop) {
        return str(findStation(str(stop, "code")), "name");
    }

    private int stopIndex(JsonObject train, String code) {
        JsonArray stops = train.getAsJsonArray("stops");
        for (int i = 0; i < stops.size(); i++) {
            if (str(stops.get(i).getAsJsonObject(), "code").equals(code)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject stop(JsonObject train, int index) {
        return train.getAsJsonArray("stops").get(index).getAsJsonObject();
    }

    private static JsonObject lastStop(JsonObject train) {
        return stop(train, train.getAsJsonArray("stops").size() - 1);
    }

    private boolean validJourney(JsonObject train, String source, String dest, String cls) {
        return train != null && cls != null && train.getAsJsonObject("classes").has(cls)
                && stopIndex(train, source) >= 0 && stopIndex(train, dest) > stopIndex(train, source);
    }

    private static boolean runs(JsonObject train, LocalDate date) {
        return runs(train, DAYS[date.getDayOfWeek().getValue() - 1]);
    }

    private static boolean runs(JsonObject train, String day) {
        return train.getAsJsonArray("days").contains(new JsonPrimitive(day));
    }

    private static JsonArray days(JsonObject train) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < DAYS.length; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("code", DAYS[i]);
            day.addProperty("runs", runs(train, DAYS[i]) ? "Y" : "N");
            days.add(day);
        }
        return days;
    }

    private int delay(String number) {
        for (JsonElement d : data.getAsJsonArray("delays")) {
            if (str(d.getAsJsonObject(), "train").equals(number)) {
                return d.getAsJsonObject().get("minutes").getAsInt();
            }
        }
        return 0;
    }

    private List<JsonObject> recordsOn(String kind, String date) {
        LocalDate day = LocalDate.parse(date, DATE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement r : data.getAsJsonArray(kind)) {
            if (LocalDate.parse(str(r.getAsJsonObject(), "date"), DATE).equals(day)) {
                found.add(r.getAsJsonObject());
            }
        }
        return found;
    }

    /** Passengers of the bookings before index end on the train, date and class. */
    private int bookedBefore(int end, String number, LocalDate day, String cls, boolean withCancelled) {
        JsonArray bookings = data.getAsJsonArray("bookings");
        int count = 0;
        for (int i = 0; i < Math.min(end, bookings.size()); i++) {
            JsonObject b = bookings.get(i).getAsJsonObject();
            boolean cancelled = b.has("cancelled") && b.get("cancelled").getAsBoolean();
            if (str(b, "train").equals(number) && str(b, "class").equals(cls)
                    && LocalDate.parse(str(b, "date"), DATE).equals(day) && (withCancelled || !cancelled)) {
                count += b.get("passengers").getAsInt();
            }
        }
        return count;
    }

    private static String place(int position, int capacity) {
        return position <= capacity ? "CNF " + position : "WL " + (position - capacity);
    }

    // ---- small helpers ----

    /** Minutes after the start date's midnight at which the stop's time falls. */
    private static int offset(JsonObject stop, String key) {
        String[] hm = str(stop, key).split(":");
        return (stop.get("day").getAsInt() - 1) * 1440 + Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static LocalDateTime at(LocalDate start, JsonObject stop, String key, int delay) {
        return start.atStartOfDay().plusMinutes(offset(stop, key) + delay);
    }

    private static String clock(LocalDateTime time) {
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    private static String duration(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static boolean contains(JsonElement item, String key, String text) {
        return str(item.getAsJsonObject(), key).toLowerCase().contains(text.toLowerCase());
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static JsonObject nameAndNumber(JsonObject train) {
        JsonObject item = new JsonObject();
        item.addProperty("name", str(train, "name"));
        item.addProperty("number", str(train, "number"));
        return item;
    }

    private static JsonObject code(int responseCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", responseCode);
        return reply;
    }

    private static JsonObject with(JsonObject object, String key, JsonElement value) {
        object.add(key, value);
        return object;
    }
}
