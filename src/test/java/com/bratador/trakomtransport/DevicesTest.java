/*
 * Drives the Manage Devices screens end to end under Robolectric: each test logs in once through
 * press, then taps buttons, fills fields, picks spinner rows and answers dialogs as a user would.
 * The backend stub's JSON state is both seed and result: tests edit it before opening a screen and
 * read it after a send to see what was stored. Waits go through settle and the base class's
 * waitFor, because replies arrive off the main thread, while idle only drains work already queued.
 * Checks compare the visible texts of a view tree, so the order of texts in a layout is part of
 * each expectation.
 */
package com.bratador.trakomtransport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.fragments.AddModDeviceFragment;
import com.bratador.trakomtransport.views.fragments.AddTripsFragment;
import com.bratador.trakomtransport.views.fragments.DeviceDtlsFragment;
import com.bratador.trakomtransport.views.fragments.DevicesFragment;
import com.bratador.trakomtransport.views.fragments.ManageDevicesFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTestBase {
    /**
     * The order fill uses: its first value goes to the driver name, its fifth to the
     * confirm-password field.
     */
    private static final int[] FIELDS = {R.id.driverNameEdt, R.id.busRegisterNoEdt, R.id.phoneNoEdt,
            R.id.passwordEdt, R.id.confirmPasswordEdt};
    /**
     * Null until the first press of a test logs in; JUnit makes a new instance per test, so each
     * test logs in once.
     */
    private BaseActivity base;

    @Test
    public void manageDevicesOpensAddShowAndRelease() throws Exception {
        press(R.id.allocateBtn);
        assertTrue(current() instanceof AddModDeviceFragment);
        assertEquals("Add and Allocate Device", base.toolbar.getTitle().toString());
        // Back pops to Manage Devices; idle lets that transaction finish before the next button is
        // looked up.
        base.onBackPressed();
        idle();
        press(R.id.showBtn);
        // Show and Release open the same list; the fifth text, the first row's operation label,
        // tells them apart.
        assertEquals("MODIFY DEVICE", rows().get(4));
        base.onBackPressed();
        idle();
        press(R.id.releaseBtn);
        assertEquals("RELEASE DEVICE", rows().get(4));
    }

    @Test
    public void devicesListsTheSchoolsDevicesOrNoData() throws Exception {
        press(R.id.showBtn);
        // Each device row gives five texts, so the two seeded devices give ten.
        assertEquals(Arrays.asList("Ramesh Kumar", "9876543210", "Route 1 - North Hills,Route 3 - East Park",
                "Route 1 - North Hills", "MODIFY DEVICE", "Suresh Patil", "9876501234", "Route 2 - River Side",
                "Route 2 - River Side", "MODIFY DEVICE"), rows());
        base.onBackPressed();
        // Gson's add replaces the existing devices member, so the next load gets an empty array.
        backend.state().add("devices", new JsonArray());
        press(R.id.showBtn);
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, current().getView().findViewById(R.id.showDeviceListView).getVisibility());
    }

    @Test
    public void aRecycledRowKeepsNothingOfTheDeviceBefore() throws Exception {
        JsonObject spare = device("9876501234").deepCopy();
        spare.addProperty("phone", "9800000003");
        spare.remove("route_id");
        spare.remove("downward_route_id");
        backend.state().getAsJsonArray("devices").add(spare);
        press(R.id.showBtn);
        // Row 0 is built fresh for the first device, whose route texts are filled.
        View row = list().getAdapter().getView(0, null, list());
        // That view is passed back as the convertView for row 2, the spare device with no route
        // ids; its route texts must come out empty, not left from row 0.
        row = list().getAdapter().getView(2, row, list());
        assertEquals(Arrays.asList("Suresh Patil", "9800000003", "", "", "MODIFY DEVICE"), texts(row));
    }

    @Test
    public void releaseAsksThenReleasesAndRefreshes() throws Exception {
        press(R.id.releaseBtn);
        list().getChildAt(0).findViewById(R.id.deviceOperationTv).performClick();
        confirm("RELEASE");
        waitForToast("Device released successfully");
        settle();
        // settle waited for the refreshed list, so the backend no longer has the device and only
        // Suresh Patil's five texts remain.
        assertNull(device("9876543210"));
        assertEquals("Suresh Patil", rows().get(0));
        assertEquals(5, rows().size());
    }

    @Test
    public void allocateStoresTheDeviceAndGoesBack() throws Exception {
        DeviceDtlsFragment info = openAdd();
        fill(info, "Vijay Rao", "MH12EF9012", "9812345678", "secret1", "secret1");
        // Index 3 in both spinners ends up as R3 for both route fields in the stored device.
        select(info, 3, 3);
        done();
        confirm("ADD");
        waitForToast("Device allotted successfully");
        JsonObject d = device("9812345678");
        assertEquals("Vijay Rao", d.get("drivername").getAsString());
        assertEquals("MH12EF9012", d.get("Bus_RegisterNo").getAsString());
        assertEquals("R3", d.get("route_id").getAsString());
        assertEquals("R3", d.get("downward_route_id").getAsString());
        assertEquals("secret1", d.get("password").getAsString());
        // The "1" that press stored as the school id.
        assertEquals("1", d.get("school_id").getAsString());
        assertTrue(current() instanceof ManageDevicesFragment);
    }

    @Test
    public void deviceInfoChecksOneFieldAtATimeInOrder() throws Exception {
        DeviceDtlsFragment info = openAdd();
        // Each step sets ids[i] to steps[i][0], presses Done and expects steps[i][1]; ids[0] is an
        // unused 0 because step 0 presses Done on the empty form. For example step 3 puts "12345"
        // in the phone field and gets the 10-digit message, and step 4 fixes it and moves on to
        // the password.
        int[] ids = {0, R.id.driverNameEdt, R.id.busRegisterNoEdt, R.id.phoneNoEdt, R.id.phoneNoEdt,
                R.id.passwordEdt, R.id.confirmPasswordEdt, R.id.confirmPasswordEdt};
        String[][] steps = {{"", "Please enter driver name!"}, {"Vijay", "Please enter bus registration no!"},
                {"MH12", "Please enter phone no!"}, {"12345", "Please enter 10 digits phone no!"},
                {"9812345678", "Please enter password!"}, {"pw", "Please confirm password!"},
                {"px", "Password does not match"}, {"pw", "Please Select upward route"}};
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) {
                field(info, ids[i]).setText(steps[i][0]);
            }
            done();
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
            // No confirm dialog may open while a check fails.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        select(info, 3, 0);
        done();
        assertEquals("Please Select downward route", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The seed's two devices only: nothing was sent.
        assertEquals(2, backend.state().getAsJsonArray("devices").size());
    }

    @Test
    public void additionalTripsAreAddedRemovedAndSentWithDistinctSequences() throws Exception {
        DeviceDtlsFragment info = openAdd();
        AddTripsFragment trips = tab(AddTripsFragment.class);
        addTrip(trips, 0, 3);
        addTrip(trips, 1, 3);
        assertEquals(Arrays.asList("Downward", "Route 4 - West End", "Upward", "Route 4 - West End"),
                texts(trips(trips)));
        // Removes the first added, upward trip.
        trips(trips).getChildAt(1).findViewById(R.id.removeImgView).performClick();
        idle();
        assertEquals(Arrays.asList("Downward", "Route 4 - West End"), texts(trips(trips)));
        addTrip(trips, 0, 3);
        fill(info, "Vijay Rao", "MH12EF9012", "9812345678", "secret1", "secret1");
        select(info, 3, 3);
        done();
        confirm("ADD");
        waitForToast("Device allotted successfully");
        // The downward trip is sent with sequence 1 and the upward one added after the removal
        // with 2, in list order.
        assertEquals("[{\"routeId\":\"R4\",\"sequence\":2,\"isUpward\":1},"
                + "{\"routeId\":\"R4\",\"sequence\":1,\"isUpward\":0}]",
                device("9812345678").get("availableRoutes").toString());
    }

    @Test
    public void aNewTripStartsOnARouteFreeInItsDirection() throws Exception {
        openAdd();
        AddTripsFragment trips = tab(AddTripsFragment.class);
        // No direction or route is picked, so the dialog's preselected values are what gets added.
        trips.getView().findViewById(R.id.addNewTripFAB).performClick();
        idle();
        tap(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Upward", "Route 3 - East Park"), texts(trips(trips)));
    }

    @Test
    public void tripsRepeatingARouteOrAMainRouteAreRefusedWithOneToast() throws Exception {
        DeviceDtlsFragment info = openAdd();
        AddTripsFragment trips = tab(AddTripsFragment.class);
        fill(info, "Vijay Rao", "MH12EF9012", "9812345678", "secret1", "secret1");
        select(info, 3, 3);
        // Three upward trips on Route 4, the route at index 3 of the dialog's spinner in addTrip
        // calls here.
        for (int i = 0; i < 3; i++) {
            addTrip(trips, 0, 3);
        }
        int toasts = ShadowToast.shownToastCount();
        done();
        confirm("ADD");
        assertEquals("Route 4 - West End is selected multiple times", ShadowToast.getTextOfLatestToast());
        // The count makes sure the refusal shows exactly one toast, not one per repeat.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        trips(trips).getChildAt(0).findViewById(R.id.removeImgView).performClick();
        addTrip(trips, 1, 2);
        done();
        confirm("ADD");
        assertEquals("Same routes are selected in additional trips", ShadowToast.getTextOfLatestToast());
        // Both refusals come after the confirm tap, and neither stores the device.
        assertNull(device("9812345678"));
    }

    @Test
    public void modifyOpensFilledAndStoresAChange() throws Exception {
        DeviceDtlsFragment info = openModify(0);
        assertEquals(Arrays.asList("Ramesh Kumar", "MH12AB1234", "9876543210", "pass1234", "pass1234", "Upward route",
                "Route 1 - North Hills", "Downward route", "Route 1 - North Hills"), texts(info.getView()));
        // The phone number cannot be edited when modifying, and the helper device() finds devices
        // by it.
        assertFalse(field(info, R.id.phoneNoEdt).isEnabled());
        assertEquals(Arrays.asList("Upward", "Route 3 - East Park"), texts(trips(tab(AddTripsFragment.class))));
        field(info, R.id.busRegisterNoEdt).setText("MH12ZZ0001");
        done();
        confirm("MODIFY");
        waitForToast("Device details updated successfully");
        JsonObject d = device("9876543210");
        assertEquals("MH12ZZ0001", d.get("Bus_RegisterNo").getAsString());
        assertEquals("Ramesh Kumar", d.get("drivername").getAsString());
        assertEquals("[{\"routeId\":\"R3\",\"sequence\":0,\"isUpward\":1}]", d.get("availableRoutes").toString());
        // A modify returns to the device list, while an add returns to Manage Devices.
        assertTrue(current() instanceof DevicesFragment);
    }

    @Test
    public void modifyOpensForADeviceWithoutADownwardRoute() throws Exception {
        // device() returns the live object in the backend state, so this edit changes what the
        // stub serves.
        device("9876501234").remove("downward_route_id");
        DeviceDtlsFragment info = openModify(1);
        assertEquals(Arrays.asList("Suresh Patil", "MH12CD5678", "9876501234"), texts(info.getView()).subList(0, 3));
        // The seventh text, the upward route, still shows for a device with no downward route.
        assertEquals("Route 2 - River Side", texts(info.getView()).get(6));
    }

    @Test
    public void modifyKeepsSplitRoutesRechecksEachDoneAndSurvivesAFailedSend() throws Exception {
        device("9876501234").addProperty("downward_route_id", "R3");
        DeviceDtlsFragment info = openModify(1);
        assertEquals(Arrays.asList("Upward route", "Route 2 - River Side", "Downward route", "Route 3 - East Park"),
                texts(info.getView()).subList(5, 9));
        done();
        // Cancels the confirm dialog without sending.
        tap(ShadowDialog.getLatestDialog(), BUTTON_NEGATIVE);
        field(info, R.id.driverNameEdt).setText("");
        done();
        assertEquals("Please enter driver name!", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the cancelled one, so no new confirm opened for the failed
        // check.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        field(info, R.id.driverNameEdt).setText("Suresh P");
        done();
        // With the backend down the send fails, and the screen must stay on the add or modify
        // form.
        backend.stop();
        confirm("MODIFY");
        settle();
        assertTrue(current() instanceof AddModDeviceFragment);
    }

    // ---- helpers ----

    private static void idle() {
        // Runs only tasks already queued on the main looper, such as fragment transactions and
        // posted click work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's progress dialog is gone, that is until its reply has been handled. */
    private static void settle() throws Exception {
        // Also counts as settled when a later dialog of another kind has replaced the progress
        // dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return !(d instanceof ProgressDialog) || !d.isShowing();
            }
        });
    }

    /**
     * Logs in, stores the school as the menu's callers would (with a fourth route, free both ways),
     * opens Manage Devices and presses a button.
     */
    private Fragment press(int button) throws Exception {
        // Route 4 is added before login so every screen that loads routes sees it.
        if (base == null) {
            backend.state().getAsJsonArray("routes").add(route4());
            base = login("admin", "admin123");
            PreferenceHelper.getInstance().setSchoolId("1");
            base.onFragmentMenuInteraction("Manage Devices", new ManageDevicesFragment());
            idle();
        }
        // Clicks in whatever screen is current, then settle waits for that screen's load to end.
        current().getView().findViewById(button).performClick();
        idle();
        settle();
        return current();
    }

    private Fragment current() {
        // The screen shown in BaseActivity's main container.
        return base.getSupportFragmentManager().findFragmentById(R.id.containerFrame);
    }

    private ListView list() {
        return (ListView) current().getView().findViewById(R.id.showDeviceListView);
    }

    private List<String> rows() {
        return texts(list());
    }

    private JsonObject device(String phone) {
        // A linear search by phone; it returns null when no device has that phone.
        for (JsonElement e : backend.state().getAsJsonArray("devices")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private DeviceDtlsFragment openModify(int row) throws Exception {
        press(R.id.showBtn);
        list().getChildAt(row).findViewById(R.id.deviceOperationTv).performClick();
        idle();
        return tab(DeviceDtlsFragment.class);
    }

    /** A fourth route of the school, free in both directions. */
    private JsonObject route4() {
        // deepCopy keeps the seeded third route itself unchanged by the two edits below.
        JsonObject r = backend.state().getAsJsonArray("routes").get(2).getAsJsonObject().deepCopy();
        r.addProperty("route_id", "R4");
        r.addProperty("route_name", "Route 4 - West End");
        return r;
    }

    private static ListView trips(Fragment trips) {
        return (ListView) trips.getView().findViewById(R.id.additionalTripListView);
    }

    /** The + button's dialog: picks a direction (0 up, 1 down) and a route, then Add Route. */
    private static void addTrip(Fragment trips, int direction, int route) {
        trips.getView().findViewById(R.id.addNewTripFAB).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.directionDialogSpnr)).setSelection(direction);
        // Lets any change the direction's selection listener makes to the route spinner run before
        // the route index is set.
        idle();
        ((Spinner) dialog.findViewById(R.id.routeDialogSpnr)).setSelection(route);
        tap(dialog, BUTTON_POSITIVE);
    }

    private DeviceDtlsFragment openAdd() throws Exception {
        press(R.id.allocateBtn);
        return tab(DeviceDtlsFragment.class);
    }

    private <T extends Fragment> T tab(final Class<T> type) throws Exception {
        final Fragment parent = current();
        final List<T> found = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                    // Tabs may create their views later, so a match counts only once it has a
                    // view.
                    if (type.isInstance(f) && f.getView() != null) {
                        // add returns true, which ends the wait with the match stored.
                        return found.add(type.cast(f));
                    }
                }
                return false;
            }
        });
        // The first matching tab found.
        return found.get(0);
    }

    private static EditText field(Fragment info, int id) {
        return (EditText) info.getView().findViewById(id);
    }

    private static void fill(Fragment info, String... values) {
        // Fewer than five values leave the later fields as they are; more than five run past
        // FIELDS.
        for (int i = 0; i < values.length; i++) {
            field(info, FIELDS[i]).setText(values[i]);
        }
    }

    /**
     * Index 0 in either spinner is the no-route choice that the validation test expects to be
     * refused.
     */
    private static void select(Fragment info, int up, int down) {
        ((Spinner) info.getView().findViewById(R.id.upWardRouteSpnr)).setSelection(up);
        ((Spinner) info.getView().findViewById(R.id.downWardRouteSpnr)).setSelection(down);
        idle();
    }

    /** Taps the positive button of the confirm dialog, which must read as given. */
    private static void confirm(String button) {
        // Fails with a cast error when the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(button, dialog.getButton(BUTTON_POSITIVE).getText().toString());
        tap(dialog, BUTTON_POSITIVE);
    }

    /** Presses the toolbar's Done item, as a tap on it would. */
    private void done() {
        // A hidden Done fails the test instead of being pressed.
        assertTrue(base.toolbar.getMenu().findItem(R.id.menu_done).isVisible());
        base.toolbar.getMenu().performIdentifierAction(R.id.menu_done, 0);
        idle();
    }
}
