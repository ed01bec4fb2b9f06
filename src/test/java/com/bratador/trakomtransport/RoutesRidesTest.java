/*
 * Drives the route, stop and ride screens of BaseActivity against a fake backend under
 * Robolectric. open() logs in, merges the MINE fixture into the backend's arrays, sets the school
 * id and opens a fragment through the menu entry point. Most checks then read a list's flattened
 * row texts once rows() sees the list filled. Ride tests follow a start or end toggle from the
 * confirm dialog, to the backend's rides array, to ConfirmRidesStatusActivity. The background
 * polling is detected by scanning live thread stacks. Loading is asynchronous, so the tests use
 * the polling waitFor and waitForToast from AppTestBase.
 */
package com.bratador.trakomtransport;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.activities.ConfirmRidesStatusActivity;
import com.bratador.trakomtransport.views.fragments.AddRouteFragment;
import com.bratador.trakomtransport.views.fragments.ManageRidesFragment;
import com.bratador.trakomtransport.views.fragments.ManageRoutesFragment;
import com.bratador.trakomtransport.views.fragments.RoutePathFragment;
import com.bratador.trakomtransport.views.fragments.RoutesDtlsFragment;
import com.bratador.trakomtransport.views.fragments.StopsFragment;
import com.bratador.trakomtransport.views.fragments.TraceBusFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoutesRidesTest extends AppTestBase {
    private static final int ROUTES = R.id.routesListView;
    private static final int RIDES = R.id.ridesListView;
    /** School 7 of our own: two routes (a stop named Source is not drawn) and one bus on them. */
    private static final String MINE = "{routes:[{route_id:'Q1',route_name:'Oak Loop',school_id:'7',"
            + "source:'Oak Depot',Destination:'Hill School',SourceLat:'12.90',SourceLng:'77.50',DestLat:'12.95',"
            + "DestLng:'77.56',stops:[{stoppage_name:'Source',latitude:'12.90',longitude:'77.50',IsMessageSent:'1'},"
            + "{stoppage_name:'Elm Corner',latitude:'12.92',longitude:'77.52',IsMessageSent:'0'}],"
            + "path:[{Latitude:'12.90',Longitude:'77.50'},{Latitude:'12.92',Longitude:'77.52'},"
            + "{Latitude:'12.95',Longitude:'77.56'}]},"
            + "{route_id:'Q2',route_name:'Bay Line',school_id:'7',source:'Bay Depot',Destination:'Hill School'}],"
            + "devices:[{DeviceId:'701',drivername:'Anil',phone:'9000000001',route_id:'Q1',downward_route_id:'Q2'}]}";

    @Test
    public void manageRoutesOpensTheListInModifyOrDeleteModeAndAddRetitles() throws Exception {
        BaseActivity base = open(new ManageRoutesFragment(), "Routes");
        assertEquals("Manage routes", base.toolbar.getTitle().toString());
        click(base.findViewById(R.id.modifyRouteBtn));
        // Each route row flattens to four texts (name, source, destination, action), so index 3 is
        // the first row's action label.
        assertEquals("View Map", rows(base, ROUTES).get(3));
        assertEquals("View and Modify routes", base.toolbar.getTitle().toString());
        // Returns to the manage screen before the next button is tried.
        base.getSupportFragmentManager().popBackStackImmediate();
        click(base.findViewById(R.id.deleteRouteBtn));
        assertEquals("Delete Route", rows(base, ROUTES).get(3));
        assertEquals("Delete routes", base.toolbar.getTitle().toString());
        base.getSupportFragmentManager().popBackStackImmediate();
        click(base.findViewById(R.id.addRouteBtn));
        assertEquals("Add new route", base.toolbar.getTitle().toString());
        // Add retitles the toolbar while ManageRoutesFragment stays in the container.
        assertTrue(current(base) instanceof ManageRoutesFragment);
    }

    @Test
    public void routeListShowsTheSchoolsRoutes() throws Exception {
        BaseActivity base = open(routes("routeModify"), "Routes");
        // Routes appear in backend order, Q1 then Q2.
        assertEquals(Arrays.asList("Oak Loop", "Oak Depot", "Hill School", "View Map",
                "Bay Line", "Bay Depot", "Hill School", "View Map"), rows(base, ROUTES));
    }

    @Test
    public void aSchoolWithoutRoutesShowsTheNoDataView() throws Exception {
        // MINE holds routes only for school 7, so school 8 finds none.
        BaseActivity base = open(routes("routeModify"), "Routes", "8");
        shown(base.findViewById(R.id.noDataLayout));
        assertEquals(View.GONE, base.findViewById(R.id.routesListView).getVisibility());
    }

    @Test
    public void viewMapDrawsSourceDestinationStopsAndPath() throws Exception {
        final BaseActivity base = open(routes("routeModify"), "Routes");
        GoogleMap map = routeMap(base, 0);
        assertEquals("Route Plan-Oak Loop", base.toolbar.getTitle().toString());
        // The stop named Source gets no marker of its own. The source and destination markers come
        // from the route's SourceLat/SourceLng and DestLat/DestLng fields.
        assertEquals(Arrays.asList("Source_Point " + new LatLng(12.9, 77.5), "Destination Point "
                + new LatLng(12.95, 77.56), "Elm Corner " + new LatLng(12.92, 77.52)), markers(map));
        // The polyline keeps the order of the path array.
        assertEquals(Arrays.asList(new LatLng(12.9, 77.5), new LatLng(12.92, 77.52), new LatLng(12.95, 77.56)),
                map.getPolylines().get(0).getPoints());
    }

    @Test
    public void viewMapOfARouteWithoutItsSourcePositionDrawsTheStopsAndPath() throws Exception {
        // A copy of Q1 is re-keyed as Q3 without SourceLat. It is added before open() merges MINE,
        // so it sits ahead of Q1 and Q2 and becomes row 0.
        JsonObject elm = JsonParser.parseString(MINE).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject();
        elm.addProperty("route_id", "Q3");
        elm.remove("SourceLat");
        backend.state().getAsJsonArray("routes").add(elm);
        GoogleMap map = routeMap(open(routes("routeModify"), "Routes"), 0);
        // Without a source position, neither the source nor the destination marker is expected;
        // only the stop is drawn.
        assertEquals(Arrays.asList("Elm Corner " + new LatLng(12.92, 77.52)), markers(map));
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void twoMapsAskedForAtOnceEachShowTheirOwnRoute() throws Exception {
        final BaseActivity base = open(routes("routeModify"), "Routes");
        // Waits for the rows to exist before tapping them.
        rows(base, ROUTES);
        final int entries = base.getSupportFragmentManager().getBackStackEntryCount();
        // Both taps happen without idling in between, so the two map loads overlap.
        row(base, ROUTES, 0).findViewById(R.id.viewMapTv).performClick();
        row(base, ROUTES, 1).findViewById(R.id.viewMapTv).performClick();
        waitFor(() -> base.getSupportFragmentManager().getBackStackEntryCount() == entries + 2);
        Set<String> pickups = new HashSet<>();
        pickups.add(current(base).getArguments().getString("pickupLat"));
        base.getSupportFragmentManager().popBackStackImmediate();
        pickups.add(current(base).getArguments().getString("pickupLat"));
        // Q1's map gets "12.90" and Q2's gets null because Q2 has no SourceLat. A set is used so
        // the order of the two entries does not matter, but each map must keep its own route's
        // arguments.
        assertEquals(new HashSet<>(Arrays.asList("12.90", null)), pickups);
    }

    @Test
    public void deleteRemovesTheRouteAndRefreshesTheList() throws Exception {
        final BaseActivity base = open(routes("routeDelete"), "Routes");
        rows(base, ROUTES);
        click(row(base, ROUTES, 0).findViewById(R.id.deleteRouteTv));
        waitForToast("Route deleted successfully");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success toast can come before the list is rebuilt, so this waits for Oak
                // Loop to vanish from the list.
                return !texts(base.findViewById(R.id.routesListView)).contains("Oak Loop");
            }
        });
        assertEquals(Arrays.asList("Bay Line", "Bay Depot", "Hill School", "Delete Route"), rows(base, ROUTES));
        // Searching the whole backend state confirms the route was removed on the server side, not
        // only from the screen.
        assertFalse(backend.state().toString().contains("Oak Loop"));
    }

    @Test
    public void aRefusedDeleteShowsTheMessageAndKeepsTheList() throws Exception {
        BaseActivity base = open(routes("routeDelete"), "Routes");
        rows(base, ROUTES);
        // MINE appends Q1 and then Q2 last, so removing the second-to-last entry takes Q1 out of
        // the backend while its row is still shown.
        backend.state().getAsJsonArray("routes").remove(backend.state().getAsJsonArray("routes").size() - 2);
        click(row(base, ROUTES, 0).findViewById(R.id.deleteRouteTv));
        waitForToast("Route not found");
        // Advances simulated time by one second so any delayed refresh runs before the list is
        // checked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rows(base, ROUTES).contains("Oak Loop"));
    }

    @Test
    public void stopsShowReachedOrUnreached() throws Exception {
        StopsFragment stops = new StopsFragment();
        Bundle args = new Bundle();
        // IsMessageSent "1" is expected to show as Reached and "0" as Unreached.
        args.putString("stopDtls", "[{\"stoppage_name\":\"Elm Corner\",\"stoppage_address\":\"Elm St 5\","
                + "\"IsMessageSent\":\"1\"},{\"stoppage_name\":\"Pine Hill\",\"stoppage_address\":\"Pine Rd 9\","
                + "\"IsMessageSent\":\"0\"}]");
        stops.setArguments(args);
        BaseActivity base = open(stops, "Stops");
        assertEquals(Arrays.asList("Elm Corner", "Elm St 5", "Reached", "Pine Hill", "Pine Rd 9", "Unreached"),
                rows(base, R.id.stopsListView));
    }

    @Test
    public void addRouteUpwardStartTimeIsPicked() throws Exception {
        BaseActivity base = open(new AddRouteFragment(), "Add new route");
        TextView start = (TextView) base.findViewById(R.id.upwardStartTimeEdt);
        click(start);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        picker.updateTime(16, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's set-time callback run on the main looper before the field is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("16:45", start.getText().toString());
    }

    @Test
    public void startingARideFollowsItsConfirmationUntilOk() throws Exception {
        BaseActivity base = open(new ManageRidesFragment(), "Rides");
        // Each ride row flattens to five texts. The downward row lists destination before source,
        // and both rows offer Start Ride because nothing is running yet.
        assertEquals(Arrays.asList("Oak Loop", "UPWARD", "Oak Depot", "Hill School", "Start Ride",
                "Bay Line", "DOWNWARD", "Hill School", "Bay Depot", "Start Ride"), rows(base, RIDES));
        // Row 1 is the Bay Line downward ride.
        click(row(base, RIDES, 1).findViewById(R.id.startRidesTv));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This will start the ride for route", title(dialog));
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        final ConfirmRidesStatusActivity confirm = confirmation(base).get();
        JsonObject ride = lastRide();
        // The downward ride is sent as Direction "0"; the end test stores upward Q1 with "1". A
        // start is recorded as START with Running true.
        assertEquals("Q2 0 START true", ride.get("RouteId").getAsString() + " " + ride.get("Direction").getAsString()
                + " " + ride.get("ToggleType").getAsString() + " " + ride.get("Running").getAsBoolean());
        assertEquals(Arrays.asList("Ride Status", "Connecting with Device", "Waiting For Start Trip",
                "Confirm start ride"), texts(confirm.getWindow().getDecorView()));
        // The device step already shows success when the screen opens.
        assertEquals(R.drawable.success, image(confirm, R.id.device_marker_timeline));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the waiting step to show its waiting drawable. The later checks then
                // expect every step to turn to success once OK appears.
                return image(confirm, R.id.waiting_marker_timeline) == R.drawable.waiting;
            }
        });
        shown(confirm.findViewById(R.id.OkBtn));
        assertEquals(R.drawable.success, image(confirm, R.id.waiting_marker_timeline));
        assertEquals(R.drawable.success, image(confirm, R.id.confirm_marker_timeline));
        click(confirm.findViewById(R.id.OkBtn));
        assertTrue(confirm.isFinishing());
        // The polling thread must stop after OK finishes the activity.
        waitFor(POLLING_ENDS);
    }

    @Test
    public void endingARunningRideShowsTheEndStepsAndBackStopsThePolling() throws Exception {
        // A stored running upward ride on Q1 makes row 0 offer End Ride at index 4.
        running("Q1", "1");
        BaseActivity base = open(new ManageRidesFragment(), "Rides");
        assertEquals("End Ride", rows(base, RIDES).get(4));
        click(row(base, RIDES, 0).findViewById(R.id.endRidesTv));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select Direction Rides", title(dialog));
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        ActivityController<ConfirmRidesStatusActivity> confirm = confirmation(base);
        // Ending is recorded as ToggleType END with Running false.
        assertEquals("END false", lastRide().get("ToggleType").getAsString() + " "
                + lastRide().get("Running").getAsBoolean());
        assertEquals(Arrays.asList("Ride Status", "Connecting with Device", "Waiting For end Trip",
                "Confirm end ride"), texts(confirm.get().getWindow().getDecorView()));
        // The polling thread is alive while the confirmation screen is up.
        assertTrue(polling());
        confirm.get().onBackPressed();
        // finish() alone does not move a Robolectric controller through its lifecycle, so pause,
        // stop and destroy are driven by hand.
        confirm.pause().stop().destroy();
        waitFor(POLLING_ENDS);
    }

    @Test
    public void aRefusedStartShowsTheServersMessageAndStays() throws Exception {
        BaseActivity base = open(new ManageRidesFragment(), "Rides");
        rows(base, RIDES);
        // The ride is added after the list has loaded, so the row still offers Start Ride while
        // the backend now refuses it.
        running("Q2", "0");
        click(row(base, RIDES, 1).findViewById(R.id.startRidesTv));
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("A ride is already running on this route");
        // A refused start launches no confirmation screen.
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    @Test
    public void traceBusListsRunningRidesAndShowsThePickedOne() throws Exception {
        running("Q2", "0");
        final BaseActivity base = open(new TraceBusFragment(), "Trace");
        final Spinner spinner = (Spinner) base.findViewById(R.id.routeSpinner);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getAdapter() != null;
            }
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            shown.addAll(texts(spinner.getAdapter().getDropDownView(i, null, spinner)));
        }
        // The spinner shows the "Select" placeholder first, then only the route that has a running
        // ride.
        assertEquals(Arrays.asList("Select", "Bay Line"), shown);
        spinner.setSelection(2);
        shown(base.findViewById(R.id.sourceTv));
        // Q2's running ride is downward, so Hill School appears as the source and Bay Depot as the
        // destination.
        assertEquals("Hill School", ((TextView) base.findViewById(R.id.sourceTv)).getText().toString());
        assertEquals("Bay Depot", ((TextView) base.findViewById(R.id.destinationTv)).getText().toString());
    }

    @Test
    public void traceBusWithoutRunningRidesSaysSo() throws Exception {
        open(new TraceBusFragment(), "Trace");
        // School 7 has routes but no running rides.
        waitForToast("No running rides");
    }

    @Test
    public void traceBusWithoutRidesSaysSoAndLeaves() throws Exception {
        BaseActivity base = open(new TraceBusFragment(), "Trace", "8");
        waitForToast("No routes available!");
        shadowOf(getMainLooper()).idle();
        // After the looper runs, the screen has left TraceBusFragment.
        assertFalse(current(base) instanceof TraceBusFragment);
    }

    // ---- helpers ----

    private BaseActivity open(Fragment fragment, String title) throws Exception {
        // School 7 is the school that MINE's routes belong to.
        return open(fragment, title, "7");
    }

    /** Logs in, adds our school's data, sets the school id as a caller would and opens the screen. */
    private BaseActivity open(Fragment fragment, String title, String schoolId) throws Exception {
        BaseActivity base = login("admin", "admin123");
        // MINE is parsed again on each call, so every test adds fresh objects to the backend.
        JsonObject mine = JsonParser.parseString(MINE).getAsJsonObject();
        for (String key : mine.keySet()) {
            for (JsonElement e : mine.getAsJsonArray(key)) {
                // Each top-level key of MINE must already be an array in the backend state;
                // otherwise getAsJsonArray gives null and add fails.
                backend.state().getAsJsonArray(key).add(e);
            }
        }
        // The school id chosen here decides which of the merged routes the screen shows; "8"
        // matches none in MINE.
        PreferenceHelper.getInstance().setSchoolId(schoolId);
        base.onFragmentMenuInteraction(title, fragment);
        // Runs the fragment transaction and any work it posts to the main looper.
        shadowOf(getMainLooper()).idle();
        return base;
    }

    private static RoutesDtlsFragment routes(String mode) {
        RoutesDtlsFragment fragment = new RoutesDtlsFragment();
        Bundle args = new Bundle();
        // routeModify or routeDelete decides each row's action label, View Map or Delete Route.
        args.putString("routeOperationType", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /** A ride that the bus's device has started. */
    private void running(String routeId, String direction) {
        // Adds a ride already in the START, running state, with RideId "R" plus the route id, for
        // example RQ1.
        backend.state().getAsJsonArray("rides").add(JsonParser.parseString("{RideId:'R" + routeId + "',RouteId:'"
                + routeId + "',Direction:'" + direction + "',ToggleType:'START',Running:true,Asked:2}"));
    }

    private JsonObject lastRide() {
        JsonArray rides = backend.state().getAsJsonArray("rides");
        // Returns the most recently written ride; an empty rides array would throw here.
        return rides.get(rides.size() - 1).getAsJsonObject();
    }

    /** Follows the confirmation screen that the rides list starts once the toggle is answered. */
    private static ActivityController<ConfirmRidesStatusActivity> confirmation(final BaseActivity base)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the getNextStartedActivity call below still
                // receives it.
                return shadowOf(base).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(base).getNextStartedActivity();
        assertEquals(ConfirmRidesStatusActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume so the screen's views exist before they are read.
        return Robolectric.buildActivity(ConfirmRidesStatusActivity.class, intent).setup();
    }

    private static void shown(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Taps View Map on a route's row and returns the map once it has its path. */
    private static GoogleMap routeMap(final BaseActivity base, int row) throws Exception {
        rows(base, ROUTES);
        click(row(base, ROUTES, row).findViewById(R.id.viewMapTv));
        // A one-element array lets the anonymous callable store the map it finds.
        final GoogleMap[] map = new GoogleMap[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (map[0] == null && current(base) instanceof RoutePathFragment) {
                    // Reads the private "map" field of the view at R.id.map once RoutePathFragment
                    // is current.
                    map[0] = ReflectionHelpers.getField(current(base).getView().findViewById(R.id.map), "map");
                }
                // Done once exactly one polyline, the route path, has been drawn.
                return map[0] != null && map[0].getPolylines().size() == 1;
            }
        });
        return map[0];
    }

    private static List<String> markers(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Pairs each marker's title with its position's toString, so tests compare against
            // strings built the same way from LatLng.
            titles.add(marker.getTitle() + " " + marker.getPosition());
        }
        return titles;
    }

    private static Fragment current(BaseActivity base) {
        // containerFrame hosts the screen that the menu opens.
        return base.getSupportFragmentManager().findFragmentById(R.id.containerFrame);
    }

    private static void click(View view) {
        view.performClick();
        // Lets work posted by the click run before the caller checks results.
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of a list's rows, once it shows some. */
    private static List<String> rows(final BaseActivity base, final int listId) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) base.findViewById(listId);
                // A child count above zero means rows have been laid out, not only that an adapter
                // is set.
                return list != null && list.getChildCount() > 0;
            }
        });
        return texts(base.findViewById(listId));
    }

    private static View row(BaseActivity base, int listId, int index) {
        // getChildAt indexes laid-out rows, so this matches the adapter position only while the
        // list is scrolled to the top.
        return ((ListView) base.findViewById(listId)).getChildAt(index);
    }

    private static String title(AlertDialog dialog) {
        // AppCompat dialogs put their title in the appcompat alertTitle view.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static int image(ConfirmRidesStatusActivity activity, int id) {
        // Returns the resource id the shown drawable was created from, for comparison with
        // R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static final Callable<Boolean> POLLING_ENDS = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !polling();
        }
    };

    /** Whether the ride confirmation's polling thread is alive. */
    private static boolean polling() {
        // Scans every live thread's stack. A prefix match on the presenter class also counts its
        // nested and anonymous classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.bratador.trakomtransport.presenters.RidesStatusPresenter")) {
                    return true;
                }
            }
        }
        return false;
    }
}
