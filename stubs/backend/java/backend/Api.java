/*
 * Stand-in for the app's backend: the endpoints of BackendServer, working on its in-memory store
 * (loaded from seed.json). Called with the server's lock held; one instance per request.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.envelope;
import static backend.BackendServer.form;
import static backend.BackendServer.pick;
import static backend.BackendServer.str;
import static backend.BackendServer.text;

class Api {
    private final BackendServer server;
    private final JsonObject db;

    Api(BackendServer server) {
        this.server = server;
        this.db = server.db();
    }

    /** The reply for one request, or null for an unknown path or method (404). */
    JsonObject dispatch(String method, String name, String id, String body) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        boolean hasId = id != null && !id.isEmpty() && id.indexOf('/') < 0;
        boolean noId = id == null || id.isEmpty();
        switch (name) {
            case "TransportLoginApi":
                return post && noId ? login(form(body)) : null;
            case "AdminNotice":
                if (post && "AddAdminNotice".equals(id)) {
                    return addNotice(form(body));
                }
                return get && hasId ? notices(id) : null;
            case "SetConfiguration":
                if (post && noId) {
                    return setConfig(JsonParser.parseString(body).getAsJsonArray());
                }
                return get && hasId ? config(id) : null;
            case "ConfigSmsTemplates":
                return get && hasId ? smsTemplates(id) : null;
            case "AllottedDevice":
                if (post && noId) {
                    return addDevice(JsonParser.parseString(body).getAsJsonObject());
                }
                return get && hasId ? devices(id) : null;
            case "RouteDetails":
                return get && hasId ? routes(id) : null;
            case "GetRoutePath":
                return get && hasId ? routePath(id) : null;
            case "ReleaseAllotedDevice":
                return post && hasId ? releaseDevice(id) : null;
            case "ModifyAllottedDevice":
                if (post && noId) {
                    return modifyDevice(JsonParser.parseString(body).getAsJsonObject());
                }
                return get && hasId ? deviceForModify(id) : null;
            case "GetClassesBySchoolId":
                return get && hasId ? classes(id) : null;
            case "GetStudentsBySchoolId":
                return get && hasId ? students(id) : null;
            case "DeleteRoute":
                return post && hasId ? deleteRoute(id) : null;
            case "TraceBus":
                return post && noId ? traceBus(form(body)) : null;
            case "AdminLoginDetail":
                return post && noId ? loginDetail(form(body)) : null;
            case "ToggleTripStatus":
                return post && noId ? toggleTrip(form(body)) : null;
            case "RideConfirmation":
                return get && hasId ? rideConfirmation(id) : null;
            case "RouteWithTripStatus":
                return get && hasId ? rides(id) : null;
            case "adminnotificationshistory":
                return get && hasId ? notificationHistory(id) : null;
            case "TransporterTrackApi":
                return post && noId ? transporterTrack(form(body)) : null;
            case "RouteHistoryApi":
                return post && noId ? routeHistory(form(body)) : null;
            default:
                return null;
        }
    }

    // ---- endpoints ----

    private JsonObject login(Map<String, String> f) {
        for (JsonObject t : all("transporters")) {
            if (str(t, "UserName").equals(f.get("username")) && str(t, "Password").equals(f.get("password"))) {
                return envelope(true, "Login successful", pick(t, BackendServer.TRANSPORTER_KEYS));
            }
        }
        return envelope(false, "Invalid username or password", null);
    }

    private JsonObject notices(String schoolId) {
        JsonArray out = new JsonArray();
        JsonArray notices = db.getAsJsonArray("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (str(n, "schoolId").equals(schoolId)) {
                out.add(pick(n, BackendServer.NOTICE_KEYS));
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject addNotice(Map<String, String> f) {
        String message = value(f, "message");
        String type = value(f, "NoticeBoardType").toUpperCase();
        String noticeTo = value(f, "NoticeTo");
        if (message.trim().isEmpty()) {
            return envelope(false, "Notice message is required", null);
        }
        if (find("schools", "SchoolId", value(f, "schoolId")) == null) {
            return envelope(false, "Unknown school", null);
        }
        if (!Arrays.asList("ROUTE", "CLASS", "STUDENT", "ALL").contains(type)) {
            return envelope(false, "Unknown notice type", null);
        }
        JsonObject n = new JsonObject();
        n.addProperty("NoticeId", server.newId());
        n.addProperty("schoolId", value(f, "schoolId"));
        n.addProperty("message", message);
        n.addProperty("createdby", value(f, "createdBy"));
        n.addProperty("createddate", BackendServer.format(BackendServer.DATE_TIME, System.currentTimeMillis()));
        n.addProperty("NoticeBoardType", type);
        n.addProperty("NoticeTo", noticeTo);
        n.addProperty("ParticipantsId", noticeTo);
        db.getAsJsonArray("notices").add(n);
        return envelope(true, "Notice published successfully", null);
    }

    private JsonObject config(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("alertConfig")) {
            if (str(c, "schoolId").equals(schoolId)) {
                out.add(c.deepCopy());
            }
        }
        return out.size() == 0 ? envelope(false, "No configuration found", null) : envelope(true, "Success", out);
    }

    private JsonObject setConfig(JsonArray entries) {
        for (JsonElement e : entries) {
            if (find("schools", "SchoolId", str(e.getAsJsonObject(), "schoolId")) == null) {
                return envelope(false, "Unknown school", null);
            }
        }
        JsonArray stored = db.getAsJsonArray("alertConfig");
        for (JsonElement e : entries) {
            JsonObject entry = pick(e.getAsJsonObject(), "schoolId", "key", "value");
            Iterator<JsonElement> it = stored.iterator();
            while (it.hasNext()) {
                JsonObject c = it.next().getAsJsonObject();
                if (str(c, "schoolId").equals(str(entry, "schoolId")) && str(c, "key").equals(str(entry, "key"))) {
                    it.remove();
                }
            }
            stored.add(entry);
        }
        return envelope(true, "Configuration saved successfully", null);
    }

    private JsonObject smsTemplates(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : all("smsTemplates")) {
            if (str(t, "schoolID").equals(schoolId) && !t.get("isDelete").getAsBoolean()) {
                out.add(t.deepCopy());
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject devices(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : all("devices")) {
            if (str(d, "school_id").equals(schoolId)) {
                JsonObject o = new JsonObject();
                o.addProperty("DeviceId", str(d, "DeviceId"));
                o.addProperty("DriverName", str(d, "drivername"));
                o.addProperty("PhoneNo", str(d, "phone"));
                o.addProperty("BusRegdNo", str(d, "Bus_RegisterNo"));
                o.add("Upward", deviceRoutes(d, true));
                o.add("Downward", deviceRoutes(d, false));
                out.add(o);
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject addDevice(JsonObject posted) {
        String phone = str(posted, "phone");
        if (phone.isEmpty()) {
            return envelope(false, "Phone number is required", null);
        }
        if (find("devices", "phone", phone) != null) {
            return envelope(false, "A device with this phone number is already allotted", null);
        }
        JsonObject route = find("routes", "route_id", str(posted, "route_id"));
        if (route == null) {
            return envelope(false, "Route not found", null);
        }
        JsonObject d = pick(posted, BackendServer.DEVICE_KEYS);
        d.addProperty("DeviceId", server.newId());
        d.addProperty("school_id", str(route, "school_id"));
        d.add("availableRoutes", extraRoutes(posted));
        db.getAsJsonArray("devices").add(d);
        return envelope(true, "Device allotted successfully", null);
    }

    private JsonObject deviceForModify(String phone) {
        JsonObject d = find("devices", "phone", phone);
        if (d == null) {
            return envelope(false, "Device not found", null);
        }
        JsonObject out = pick(d, BackendServer.DEVICE_KEYS);
        JsonArray routes = new JsonArray();
        routes.add(routeRef(str(d, "route_id"), 1, 1));
        routes.add(routeRef(str(d, "downward_route_id"), 1, 0));
        if (d.has("availableRoutes")) {
            routes.addAll(d.getAsJsonArray("availableRoutes").deepCopy());
        }
        out.add("availableRoutes", routes);
        return envelope(true, "Success", out);
    }

    private JsonObject modifyDevice(JsonObject posted) {
        JsonObject d = find("devices", "phone", str(posted, "phone"));
        if (d == null) {
            return envelope(false, "Device not found", null);
        }
        JsonObject route = find("routes", "route_id", str(posted, "route_id"));
        if (route == null) {
            return envelope(false, "Route not found", null);
        }
        for (String key : BackendServer.DEVICE_KEYS) {
            if (posted.has(key)) {
                d.add(key, posted.get(key).deepCopy());
            }
        }
        d.addProperty("school_id", str(route, "school_id"));
        d.add("availableRoutes", extraRoutes(posted));
        return envelope(true, "Device details updated successfully", null);
    }

    private JsonObject releaseDevice(String phone) {
        return remove("devices", "phone", phone)
                ? envelope(true, "Device released successfully", null)
                : envelope(false, "Device not found", null);
    }

    private JsonObject routes(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : all("routes")) {
            if (str(r, "school_id").equals(schoolId)) {
                out.add(routeJson(r));
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject routePath(String routeId) {
        JsonObject r = find("routes", "route_id", routeId);
        if (r == null) {
            return envelope(false, "Route not found", null);
        }
        JsonObject info = new JsonObject();
        info.add("RouteTable", routeJson(r));
        info.add("stoppage_detail", stops(r));
        JsonObject out = new JsonObject();
        out.add("RouteInfo", info);
        out.add("RoutePath", r.has("path") ? r.getAsJsonArray("path").deepCopy() : new JsonArray());
        return envelope(true, "Success", out);
    }

    private JsonObject deleteRoute(String routeId) {
        return remove("routes", "route_id", routeId)
                ? envelope(true, "Route deleted successfully", null)
                : envelope(false, "Route not found", null);
    }

    private JsonObject classes(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("classes")) {
            if (str(c, "school_id").equals(schoolId)) {
                int count = 0;
                for (JsonObject s : all("students")) {
                    count += str(s, "_class_Id").equals(str(c, "Id")) ? 1 : 0;
                }
                JsonObject o = pick(c, "Class", "Id");
                o.addProperty("StudentCount", String.valueOf(count));
                out.add(o);
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject students(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : all("students")) {
            if (str(s, "school_id").equals(schoolId)) {
                JsonObject o = pick(s, "_student_id", "_student_name", "_class_Id");
                JsonObject c = find("classes", "Id", str(s, "_class_Id"));
                o.addProperty("_Class", c == null ? "" : str(c, "Class"));
                out.add(o);
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject traceBus(Map<String, String> f) {
        JsonObject r = find("routes", "route_id", value(f, "routeID"));
        if (r == null) {
            return envelope(false, "Route not found", null);
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : all("devices")) {
            boolean onRoute = str(d, "route_id").equals(str(r, "route_id"))
                    || str(d, "downward_route_id").equals(str(r, "route_id"));
            if (onRoute && d.has("IMEI")) {
                JsonObject o = pick(d, "Bus_RegisterNo", "IMEI", "LogTime", "Latitude", "Longitude");
                o.addProperty("RouteId", str(r, "route_id"));
                out.add(o);
            }
        }
        return out.size() == 0 ? envelope(false, "No bus on this route", null) : envelope(true, "Success", out);
    }

    private JsonObject loginDetail(Map<String, String> f) {
        String owner = value(f, "username");
        owner = owner.isEmpty() ? value(f, "TransporterId") : owner;
        owner = owner.isEmpty() ? value(f, "AdminPhone") : owner;
        if (owner.isEmpty() || value(f, "DeviceToken").isEmpty()) {
            return envelope(false, "Owner and DeviceToken are required", null);
        }
        JsonObject details = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            details.addProperty(e.getKey(), e.getValue());
        }
        db.getAsJsonObject("loginDetails").add(owner, details);
        return envelope(true, "Device details saved successfully", null);
    }

    private JsonObject toggleTrip(Map<String, String> f) {
        String routeId = value(f, "RouteId");
        String direction = value(f, "Direction");
        String type = value(f, "ToggleType").toUpperCase();
        if (find("routes", "route_id", routeId) == null) {
            return envelope(false, "Route not found", null);
        }
        if (!direction.equals("1") && !direction.equals("0")) {
            return envelope(false, "Direction must be 1 or 0", null);
        }
        JsonObject running = runningRide(routeId, direction);
        String now = BackendServer.format(BackendServer.DATE_TIME, System.currentTimeMillis());
        if (type.equals("START")) {
            if (running != null) {
                return envelope(false, "A ride is already running on this route", null);
            }
            JsonObject ride = new JsonObject();
            ride.addProperty("RideId", server.newId());
            ride.addProperty("RouteId", routeId);
            ride.addProperty("Direction", direction);
            ride.addProperty("ToggleType", type);
            ride.addProperty("Running", true);
            ride.addProperty("StartedTime", now);
            ride.addProperty("EndedTime", "");
            ride.addProperty("Asked", 0);
            db.getAsJsonArray("rides").add(ride);
            return envelope(true, "Ride started", ride.get("RideId"));
        }
        if (type.equals("END")) {
            if (running == null) {
                return envelope(false, "No ride is running on this route", null);
            }
            running.addProperty("ToggleType", type);
            running.addProperty("Running", false);
            running.addProperty("EndedTime", now);
            running.addProperty("Asked", 0);
            return envelope(true, "Ride ended", running.get("RideId"));
        }
        return envelope(false, "ToggleType must be START or END", null);
    }

    private JsonObject rideConfirmation(String rideId) {
        JsonObject ride = find("rides", "RideId", rideId);
        if (ride == null) {
            return envelope(false, "Ride not found", null);
        }
        int asked = ride.get("Asked").getAsInt() + 1;
        ride.addProperty("Asked", asked);
        return asked == 1
                ? envelope(true, "Device reached", text("1"))
                : envelope(true, "Ride " + str(ride, "ToggleType").toLowerCase() + " confirmed", text("2"));
    }

    private JsonObject rides(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : all("routes")) {
            if (!str(r, "school_id").equals(schoolId)) {
                continue;
            }
            for (int up = 1; up >= 0; up--) {
                JsonObject d = find("devices", up == 1 ? "route_id" : "downward_route_id", str(r, "route_id"));
                if (d == null) {
                    continue;
                }
                JsonObject last = null;
                for (JsonObject ride : all("rides")) {
                    if (str(ride, "RouteId").equals(str(r, "route_id")) && str(ride, "Direction").equals("" + up)) {
                        last = ride;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("TripId", last == null ? "" : str(last, "RideId"));
                o.addProperty("RouteId", str(r, "route_id"));
                o.addProperty("RouteName", str(r, "route_name"));
                o.addProperty("DriverName", str(d, "drivername"));
                o.addProperty("DriverPhone", str(d, "phone"));
                o.addProperty("Direction", up == 1 ? "True" : "False");
                o.addProperty("ScheduledStartTime", str(r, up == 1 ? "UpwardStartTime" : "DownwardStartTime"));
                o.addProperty("ScheduledEndTime", str(r, up == 1 ? "UpwardEndTime" : "DownwardEndTime"));
                o.addProperty("StartedTime", last == null ? "" : str(last, "StartedTime"));
                o.addProperty("EndedTime", last == null ? "" : str(last, "EndedTime"));
                o.addProperty("SourceAddress", str(r, up == 1 ? "source" : "Destination"));
                o.addProperty("DestinationAddress", str(r, up == 1 ? "Destination" : "source"));
                o.addProperty("IsRunning", last != null && last.get("Running").getAsBoolean());
                out.add(o);
            }
        }
        return envelope(true, "Success", out);
    }

    private JsonObject notificationHistory(String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonObject n : all("notifications")) {
            if (str(n, "SchoolId").equals(schoolId)) {
                out.add(pick(n, BackendServer.NOTIFICATION_KEYS));
            }
        }
        return out.size() == 0 ? envelope(false, "No notifications found", null) : envelope(true, "Success", out);
    }

    private JsonObject transporterTrack(Map<String, String> f) {
        String transporterId = value(f, "TransporterId");
        JsonArray out = new JsonArray();
        for (JsonObject d : all("devices")) {
            JsonObject school = find("schools", "SchoolId", str(d, "school_id"));
            if (school == null || !str(school, "TransporterId").equals(transporterId) || !d.has("IMEI")) {
                continue;
            }
            JsonObject ride = runningRide(str(d, "route_id"), "1");
            ride = ride != null ? ride : runningRide(str(d, "downward_route_id"), "0");
            JsonObject o = pick(d, "Bus_RegisterNo", "IMEI", "LogTime", "Latitude", "Longitude");
            o.addProperty("driver_name", str(d, "drivername"));
            o.addProperty("RouteId", ride != null ? str(ride, "RouteId") : str(d, "route_id"));
            o.addProperty("SchoolId", str(school, "SchoolId"));
            o.addProperty("school_name", str(school, "school_name"));
            o.addProperty("TransporterId", transporterId);
            o.addProperty("IsRunning", ride != null);
            out.add(o);
        }
        return out.size() == 0 ? envelope(false, "No buses found", null) : envelope(true, "Success", out);
    }

    private JsonObject routeHistory(Map<String, String> f) {
        for (JsonObject trip : all("trips")) {
            JsonArray points = trip.getAsJsonArray("points");
            if (!str(trip, "IMEI").equals(value(f, "IMEI")) || !str(trip, "date").equals(value(f, "dateToProject"))
                    || points == null || points.size() == 0) {
                continue;
            }
            JsonArray coordinates = new JsonArray();
            for (JsonElement p : points) {
                JsonObject o = pick(p.getAsJsonObject(), "Latitude", "Longitude");
                o.addProperty("LogTime", str(trip, "date") + " " + str(p.getAsJsonObject(), "Time"));
                coordinates.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("RouteID", str(trip, "RouteID"));
            out.addProperty("StartTime", seconds(str(points.get(0).getAsJsonObject(), "Time")));
            out.addProperty("EndTime", seconds(str(points.get(points.size() - 1).getAsJsonObject(), "Time")));
            out.add("ActualCoordinates", coordinates);
            return envelope(true, "Success", out);
        }
        return envelope(false, "No vehicle travelled on this date", null);
    }

    // ---- store helpers ----

    /** The objects of a top-level array of the store (a snapshot list of the live objects). */
    private List<JsonObject> all(String collection) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String collection, String key, String value) {
        for (JsonObject o : all(collection)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private boolean remove(String collection, String key, String value) {
        Iterator<JsonElement> it = db.getAsJsonArray(collection).iterator();
        while (it.hasNext()) {
            if (str(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private JsonObject runningRide(String routeId, String direction) {
        for (JsonObject ride : all("rides")) {
            if (str(ride, "RouteId").equals(routeId) && str(ride, "Direction").equals(direction)
                    && ride.get("Running").getAsBoolean()) {
                return ride;
            }
        }
        return null;
    }

    /** A route as RouteDtlsPojo: stored keys plus the stop count and whether a device is assigned. */
    private JsonObject routeJson(JsonObject r) {
        JsonObject o = pick(r, BackendServer.ROUTE_KEYS);
        o.addProperty("stoppage_count", String.valueOf(r.has("stops") ? r.getAsJsonArray("stops").size() : 0));
        o.addProperty("isUpwardDeviceAssigned", find("devices", "route_id", str(r, "route_id")) != null);
        o.addProperty("isDownwardDeviceAssigned", find("devices", "downward_route_id", str(r, "route_id")) != null);
        return o;
    }

    /** The stops of a route as StopsDtlsPojo. */
    private JsonArray stops(JsonObject r) {
        JsonArray out = new JsonArray();
        if (r.has("stops")) {
            for (JsonElement e : r.getAsJsonArray("stops")) {
                JsonObject s = pick(e.getAsJsonObject(), BackendServer.STOP_KEYS);
                s.addProperty("Route_id", str(r, "route_id"));
                s.addProperty("route_name", str(r, "route_name"));
                out.add(s);
            }
        }
        return out;
    }

    /** Upward (main route_id plus extra isUpward 1 trips) or downward routes of a device, as {RouteId, RouteName}. */
    private JsonArray deviceRoutes(JsonObject d, boolean up) {
        JsonArray out = new JsonArray();
        addRouteName(out, str(d, up ? "route_id" : "downward_route_id"));
        if (d.has("availableRoutes")) {
            for (JsonElement e : d.getAsJsonArray("availableRoutes")) {
                if (e.getAsJsonObject().get("isUpward").getAsInt() == (up ? 1 : 0)) {
                    addRouteName(out, str(e.getAsJsonObject(), "routeId"));
                }
            }
        }
        return out;
    }

    private void addRouteName(JsonArray out, String routeId) {
        JsonObject r = find("routes", "route_id", routeId);
        if (r != null) {
            JsonObject o = new JsonObject();
            o.addProperty("RouteId", routeId);
            o.addProperty("RouteName", str(r, "route_name"));
            out.add(o);
        }
    }

    /** The posted extra trips, without entries that repeat the device's main up/down route. */
    private static JsonArray extraRoutes(JsonObject posted) {
        JsonArray out = new JsonArray();
        if (posted.has("availableRoutes") && posted.get("availableRoutes").isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray("availableRoutes")) {
                JsonObject x = e.getAsJsonObject();
                boolean up = x.get("isUpward").getAsInt() == 1;
                if (!str(x, "routeId").equals(str(posted, up ? "route_id" : "downward_route_id"))) {
                    out.add(pick(x, "routeId", "sequence", "isUpward"));
                }
            }
        }
        return out;
    }

    private static JsonObject routeRef(String routeId, int sequence, int isUpward) {
        JsonObject o = new JsonObject();
        o.addProperty("routeId", routeId);
        o.addProperty("sequence", sequence);
        o.addProperty("isUpward", isUpward);
        return o;
    }

    private static String value(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static String seconds(String hms) {
        String[] p = hms.split(":");
        return String.valueOf(Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60
                + (p.length > 2 ? Integer.parseInt(p[2]) : 0));
    }
}
