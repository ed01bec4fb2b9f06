/*
 * Robolectric tests of the bus-tracing screens: the bus list, the one-bus map and the all-buses
 * map. Each test drives the app through the inherited login and screen helpers and the backend's
 * JSON state. It reaches a real MQTT broker whose address is in the system property trakom.mqtt.
 * The tests publish tracker positions to per-IMEI topics and wait until the map markers match the
 * expected list. After each test the app's MqttManager is disconnected, so no subscription carries
 * over into the next test.
 */
package com.bratador.trakomtransport;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.managers.MqttManager;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.fragments.MenuFragment;
import com.bratador.trakomtransport.views.fragments.TraceAllBusMapFragment;
import com.bratador.trakomtransport.views.fragments.TraceBusList;
import com.bratador.trakomtransport.views.fragments.TraceBusMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class TraceTest extends AppTestBase {
    /**
     * Each of these IMEIs is used in three places: as the bus's IMEI in the backend state, as the
     * suffix of its MQTT topic (Const.VEHICLE_CHANNEL + imei), and as correspondingId in the
     * published payloads.
     */
    private static final String RUNNING = "861100000000001";
    private static final String STOPPED = "861100000000002";

    @Test
    public void traceBusListsTheTransportersBuses() throws Exception {
        // The fleet is swapped before login, so the app's first fetch already sees only these two
        // buses.
        ownFleet();
        BaseActivity base = login("admin", "admin123");
        ListView list = openBusList(base);
        // The rows follow the order of the devices array: index 0 is the RUNNING bus and index 1
        // is the STOPPED one.
        assertEquals(2, list.getAdapter().getCount());
        View running = list.getAdapter().getView(0, null, list);
        View stopped = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("Asha Rao", "KA01TT1111", "01-03-2024 08:15:00"), texts(running));
        assertEquals(Arrays.asList("Vikram Das", "KA01TT2222", "01-03-2024 07:40:00"), texts(stopped));
        // The two rows differ in their icon only through the running state, since the two buses
        // are built by the same helper.
        assertEquals(R.drawable.bus_icon, icon(running));
        assertEquals(R.drawable.bus_no_status, icon(stopped));
    }

    @Test
    public void aTransporterWithNoBusesIsToldSo() throws Exception {
        // The "empty" transporter owns no buses, so the fetch fails and the app shows the toast
        // and the no-data layout.
        BaseActivity base = login("empty", "empty123");
        tapTile(base, "Trace Bus");
        waitForToast("No running buses on the route!");
        assertNoData(base);
    }

    @Test
    public void anUnansweredFetchShowsNoData() throws Exception {
        BaseActivity base = login("admin", "admin123");
        // The backend is stopped after login, so the list fetch never gets an answer. The app must
        // fall back to the same toast and empty layout as for a transporter without buses.
        backend.stop();
        tapTile(base, "Trace Bus");
        waitForToast("No running buses on the route!");
        assertNoData(base);
    }

    @Test
    public void aTappedBusFollowsItsTrackerUntilBack() throws Exception {
        ownFleet();
        BaseActivity base = login("admin", "admin123");
        ListView list = openBusList(base);
        list.getAdapter().getView(0, null, list).findViewById(R.id.Notification_LLayout).performClick();
        TraceBusMapFragment screen = next(base, TraceBusMapFragment.class);
        GoogleMap map = map(screen);
        // Before any MQTT message arrives, the only marker sits at the Latitude/Longitude that the
        // backend reported for the tapped bus.
        assertEquals(Arrays.asList(new LatLng(12.9716, 77.5946)), positions(map));
        // The test waits for the subscription first. Positions are published with QoS 0 and
        // without retain, so the broker would drop a message sent before the app subscribes.
        waitForSubscription();
        track(RUNNING, 12.9801, 77.6012);
        waitForPositions(map, new LatLng(12.9801, 77.6012));
        // A latitude that is not a number must leave the marker where it was. settle() gives the
        // message time to arrive before the check.
        publish(RUNNING, "{\"latitude\":\"lost\",\"longitude\":77.6,\"correspondingId\":\"" + RUNNING + "\"}");
        settle();
        assertEquals(Arrays.asList(new LatLng(12.9801, 77.6012)), positions(map));
        // After back, the subscription flag must be cleared. A later position on the same topic
        // must no longer move the marker.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(PreferenceHelper.getInstance().isSubscribed());
        track(RUNNING, 12.99, 77.61);
        settle();
        assertEquals(Arrays.asList(new LatLng(12.9801, 77.6012)), positions(map));
    }

    @Test
    public void theBusMapStartedWithoutABusSubscribesToNothing() throws Exception {
        login("admin", "admin123");
        // The map is started directly, without a bus handed over, so there is no IMEI to subscribe
        // to.
        Robolectric.buildActivity(TraceBusMapFragment.class).setup();
        waitForToast("IMEI not Registered");
        assertFalse(PreferenceHelper.getInstance().isSubscribed());
    }

    @Test
    public void traceAllBusesMovesEachMarkerWithItsOwnTopic() throws Exception {
        ownFleet();
        BaseActivity base = login("admin", "admin123");
        tapTile(base, "Trace All Buses");
        TraceAllBusMapFragment screen = next(base, TraceAllBusMapFragment.class);
        GoogleMap map = map(screen);
        // waitForPositions compares lists, so marker order matters: the two markers appear in
        // fleet order, starting from the backend positions.
        waitForPositions(map, new LatLng(12.9716, 77.5946), new LatLng(12.9352, 77.6245));
        waitForSubscription();
        // Each publish moves only the marker of its own topic: STOPPED changes the second entry,
        // and RUNNING then changes the first.
        track(STOPPED, 12.94, 77.63);
        waitForPositions(map, new LatLng(12.9716, 77.5946), new LatLng(12.94, 77.63));
        track(RUNNING, 12.98, 77.60);
        waitForPositions(map, new LatLng(12.98, 77.60), new LatLng(12.94, 77.63));
        screen.onBackPressed();
        assertFalse(PreferenceHelper.getInstance().isSubscribed());
    }

    @Test
    public void offlineTheTilesOpenNothing() throws Exception {
        BaseActivity base = login("admin", "admin123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (String tile : Arrays.asList("Trace Bus", "Trace All Buses")) {
            // The toast record is reset for each tile, so each assertion sees the toast of its own
            // tap.
            ShadowToast.reset();
            tapTile(base, tile);
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
        // Offline taps must neither replace the menu fragment nor start an activity.
        assertTrue(shownFragment(base) instanceof MenuFragment);
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    @Test
    public void positionsWithoutTheTrackerIdAreDropped() throws Exception {
        ownFleet();
        BaseActivity base = login("admin", "admin123");
        ListView list = openBusList(base);
        list.getAdapter().getView(0, null, list).findViewById(R.id.Notification_LLayout).performClick();
        TraceBusMapFragment screen = next(base, TraceBusMapFragment.class);
        GoogleMap map = map(screen);
        waitForSubscription();
        // A payload without correspondingId must be ignored, so the marker stays at the backend
        // position.
        publish(RUNNING, "{\"latitude\":12.5,\"longitude\":77.5}");
        settle();
        assertEquals(Arrays.asList(new LatLng(12.9716, 77.5946)), positions(map));
        screen.onBackPressed();
    }

    @Test
    public void aBusWithoutImeiIsNotSubscribed() throws Exception {
        ownFleet();
        // Gson stores a null value as JsonNull, so the first bus keeps an IMEI member whose value
        // is null.
        device(0).add("IMEI", null);
        BaseActivity base = login("admin", "admin123");
        ListView list = openBusList(base);
        list.getAdapter().getView(0, null, list).findViewById(R.id.Notification_LLayout).performClick();
        TraceBusMapFragment screen = next(base, TraceBusMapFragment.class);
        waitForToast("IMEI not Registered");
        assertFalse(PreferenceHelper.getInstance().isSubscribed());
        screen.onBackPressed();
    }

    @Test
    public void anUnreachableBrokerIsRetriedUntilItAnswers() throws Exception {
        ownFleet();
        // The real broker address is kept so that the relay can reach it and the finally block can
        // restore the property.
        String broker = System.getProperty("trakom.mqtt");
        // Opening on port 0 yields a free port. The probe is closed at once, so the app's first
        // connection attempts to that port are refused.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        System.setProperty("trakom.mqtt", "tcp://127.0.0.1:" + port);
        // The relay is created unbound. It is bound only after the app has been seen unsubscribed,
        // and it is closed at the end of the test, which ends the forwarding thread.
        try (ServerSocket relay = new ServerSocket()) {
            BaseActivity base = login("admin", "admin123");
            tapTile(base, "Trace All Buses");
            TraceAllBusMapFragment screen = next(base, TraceAllBusMapFragment.class);
            waitForPositions(map(screen), new LatLng(12.9716, 77.5946), new LatLng(12.9352, 77.6245));
            settle();
            // While nothing listens on the port, the map still shows the backend positions but no
            // subscription exists.
            assertFalse(PreferenceHelper.getInstance().isSubscribed());
            // From here on, connections reach the real broker, and waitForSubscription passes only
            // once the app has retried and connected.
            relay.bind(new InetSocketAddress("127.0.0.1", port));
            forward(relay, URI.create(broker));
            waitForSubscription();
            screen.onBackPressed();
        } finally {
            System.setProperty("trakom.mqtt", broker);
        }
    }

    @After
    public void dropTheConnection() {
        // Runs after every test, failed ones included, and ends the app's MQTT connection through
        // its MqttManager.
        MqttManager.getInstance(null).Disconnect();
    }

    /** Replaces the seed's buses of school 1 by two of this test's: one on a running ride (R2). */
    private void ownFleet() {
        // JsonObject.add overwrites an existing member, so this call replaces the whole devices
        // array of the backend state.
        JsonArray devices = new JsonArray();
        devices.add(bus("Asha Rao", "KA01TT1111", "R2", RUNNING, "12.9716", "77.5946", "01-03-2024 08:15:00"));
        devices.add(bus("Vikram Das", "KA01TT2222", "R1", STOPPED, "12.9352", "77.6245", "01-03-2024 07:40:00"));
        backend.state().add("devices", devices);
    }

    /**
     * The object returned is the live entry of the backend state, so changes to it alter what the
     * backend serves.
     */
    private JsonObject device(int i) {
        return backend.state().getAsJsonArray("devices").get(i).getAsJsonObject();
    }

    /**
     * route_id and downward_route_id are both set to the same route, so the bus counts on that
     * route in either direction.
     */
    private static JsonObject bus(String driver, String regNo, String route, String imei, String lat,
            String lng, String logTime) {
        JsonObject d = new JsonObject();
        d.addProperty("drivername", driver);
        d.addProperty("Bus_RegisterNo", regNo);
        d.addProperty("route_id", route);
        d.addProperty("downward_route_id", route);
        d.addProperty("school_id", "1");
        d.addProperty("IMEI", imei);
        d.addProperty("Latitude", lat);
        d.addProperty("Longitude", lng);
        d.addProperty("LogTime", logTime);
        return d;
    }

    /**
     * The search covers only the tiles that are laid out as children. Idling the main looper runs
     * the fragment change that the click posts. The test fails if no tile shows the name.
     */
    private static void tapTile(BaseActivity base, String name) {
        RecyclerView tiles = (RecyclerView) base.findViewById(R.id.Menu_Recyclerview);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (texts(tiles.getChildAt(i)).contains(name)) {
                tiles.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no tile " + name);
    }

    private static void assertNoData(BaseActivity base) {
        View screen = shownFragment(base).getView();
        assertTrue(shownFragment(base) instanceof TraceBusList);
        assertEquals(View.GONE, screen.findViewById(R.id.busListView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());
    }

    private static Fragment shownFragment(BaseActivity base) {
        return base.getSupportFragmentManager().findFragmentById(R.id.containerFrame);
    }

    private static ListView openBusList(BaseActivity base) throws Exception {
        tapTile(base, "Trace Bus");
        assertTrue(shownFragment(base) instanceof TraceBusList);
        ListView list = (ListView) shownFragment(base).getView().findViewById(R.id.busListView);
        // The adapter is set only once the backend reply has been handled, so the test waits for
        // it.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static int icon(View row) {
        // getCreatedFromResId is the resource id the drawable was loaded from, so it can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.busImage)).getDrawable()).getCreatedFromResId();
    }

    /** The screen's map, as its MapView hands it out. */
    private static GoogleMap map(Activity screen) {
        // getMapAsync delivers the map through the main looper. After idling, the map is read, and
        // it would be null if the callback had not run.
        final GoogleMap[] out = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.busLocateMap)).getMapAsync(googleMap -> out[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private static List<LatLng> positions(GoogleMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            out.add(marker.getPosition());
        }
        return out;
    }

    private static void waitForPositions(GoogleMap map, LatLng... expected) throws Exception {
        List<LatLng> want = Arrays.asList(expected);
        // The check passes only when the count and the order of the markers both equal the
        // expected positions.
        waitFor(() -> want.equals(positions(map)));
    }

    private static void waitForSubscription() throws Exception {
        waitFor(() -> PreferenceHelper.getInstance().isSubscribed());
    }

    /** Lets replies from other threads arrive for a while, where nothing is expected to change. */
    private static void settle() throws Exception {
        // Ten rounds advance the looper clock by about 1 s in total and sleep 0.5 s of real time,
        // so MQTT replies from other threads can arrive and be handled.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** From now on, connections to the relay reach the broker. */
    private static void forward(ServerSocket relay, URI broker) {
        // A single thread accepts connections. For each one it opens a socket to the broker's host
        // and port and starts one pipe in each direction. accept throws once the relay is closed,
        // which ends the loop.
        new Thread(() -> {
            try {
                while (true) {
                    Socket app = relay.accept();
                    Socket server = new Socket(broker.getHost(), broker.getPort());
                    pipe(app, server);
                    pipe(server, app);
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                // read returns -1 at end of stream, and the loop stops there.
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                    to.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException closed) {
                // one side hung up
            }
        }).start();
    }

    /** Publishes a position as the bus's tracker does. */
    private static void track(String imei, double lat, double lng) throws Exception {
        // The payload uses Java's double-to-string form, so 12.9801 is written as 12.9801.
        publish(imei, "{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"correspondingId\":\"" + imei + "\"}");
    }

    private static void publish(String imei, String payload) throws Exception {
        // Each publish uses a fresh client with the id "tracker" plus the IMEI and in-memory
        // persistence. It sends with QoS 0 and without retain, then disconnects and closes.
        MqttClient tracker = new MqttClient(System.getProperty("trakom.mqtt"), "tracker" + imei,
                new MemoryPersistence());
        tracker.connect();
        tracker.publish(Const.VEHICLE_CHANNEL + imei, payload.getBytes("UTF-8"), 0, false);
        tracker.disconnect();
        tracker.close();
    }
}
