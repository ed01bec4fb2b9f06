/*
 * Robolectric tests of the trip-history screen: the vehicle spinner, the date picker, the checks
 * before showing a history, and the TripHistoryView map with its range seek bar. openTripHistory
 * logs in, opens the menu tile at adapter position 2 and waits for the loading dialog to close.
 * showHistory then picks a vehicle and a date and waits until the next activity's map has a
 * polyline. The map is read from TripHistoryView's private field mMap by reflection. Trips are
 * added to the backend's "trips" array, which the backend matches by IMEI and date.
 */
package com.bratador.trakomtransport;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratador.trakomtransport.others.managers.RoutePathManager;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.activities.TripHistoryView;
import com.bratador.trakomtransport.views.fragments.TripHistoryFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TripHistoryTest extends AppTestBase {
    /**
     * The IMEI of the trip that addTrip stores. The backend matches it against the IMEI the app
     * sends for spinner position 1.
     */
    private static final String IMEI = "356938035643809";
    /**
     * Set by openTripHistory. Tests use it later to check which activity, if any, was started.
     */
    private BaseActivity base;

    /** Logs in, taps the "Trip History" tile and returns the screen's view once it has settled. */
    private View openTripHistory(String user, String password) throws Exception {
        base = login(user, password);
        RecyclerView tiles = (RecyclerView) base.findViewById(R.id.Menu_Recyclerview);
        // The tile is chosen by adapter position, not by its text. The view holder exists only if
        // that position is laid out.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TripHistoryFragment fragment = (TripHistoryFragment) base.getSupportFragmentManager()
                .findFragmentById(R.id.containerFrame);
        // The latest dialog is the screen's loading dialog. Once it is no longer showing, the
        // vehicle list has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return fragment.getView();
    }

    private static void pickDate(View screen, int year, int month, int day) {
        screen.findViewById(R.id.calendarDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, so (2024, 0, 5) is 5 January and the screen shows
        // "05-01-2024".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a vehicle and a date, shows the history and follows TripHistoryView once the map has its line. */
    private TripHistoryView showHistory(int vehicle, String date) throws Exception {
        View screen = openTripHistory("admin", "admin123");
        ((Spinner) screen.findViewById(R.id.driverID)).setSelection(vehicle);
        // A date such as "15-01-2024" splits into day 15, month 01 and year 2024. The month goes
        // to the picker as 0.
        String[] dmy = date.split("-");
        pickDate(screen, Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]) - 1, Integer.parseInt(dmy[0]));
        screen.findViewById(R.id.showHistory).performClick();
        // peekNextStartedActivity does not consume the intent, so next() can still pick it up.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(base).peekNextStartedActivity() != null;
            }
        });
        final TripHistoryView view = next(base, TripHistoryView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: mMap is set once the map is ready, and the polyline
                // is drawn only after the history reply.
                return map(view) != null && !map(view).getPolylines().isEmpty();
            }
        });
        return view;
    }

    private static GoogleMap map(TripHistoryView view) {
        return ReflectionHelpers.getField(view, "mMap");
    }

    private static Callable<Boolean> lines(final TripHistoryView view, final int points) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GoogleMap map = map(view);
                // && binds tighter than ||, so the check is true for exactly one line with
                // `points` points, or, when points is 0, for no line at all. For example,
                // lines(view, 3) needs one line of 3 points.
                return map != null && map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == points
                        || points == 0 && map != null && map.getPolylines().isEmpty();
            }
        };
    }

    /** A trip of my own: five points, ten minutes apart except the third, from 08:00 to 08:40. */
    private void addTrip() {
        // Gson's parseString reads leniently, so the unquoted keys and single-quoted strings are
        // accepted.
        backend.state().getAsJsonArray("trips").add(JsonParser.parseString("{IMEI:'" + IMEI + "',RouteID:'R1',"
                + "date:'10-02-2024',points:[{Latitude:'18.50',Longitude:'73.80',Time:'08:00:00'},"
                + "{Latitude:'18.51',Longitude:'73.81',Time:'08:10:00'},{Latitude:'18.52',Longitude:'73.82',Time:'08:25:00'},"
                + "{Latitude:'18.53',Longitude:'73.83',Time:'08:30:00'},{Latitude:'18.54',Longitude:'73.84',Time:'08:40:00'}]}"));
    }

    /** Drags a thumb from one x to another with a touch, as a finger would. */
    private static void drag(View bar, float from, float to) {
        // One down event at from, 19 moves at from + (to - from) * i / 20 and an up event at to,
        // all at y = 5 and within 100 ms. Idling then applies the handlers' updates.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        for (int i = 1; i < 20; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 20, 5, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> points(Polyline line) {
        List<String> out = new ArrayList<>();
        for (LatLng p : line.getPoints()) {
            out.add(p.latitude + "," + p.longitude);
        }
        return out;
    }

    @Test
    public void theScreenListsTheVehiclesAndShowsThePickedDate() throws Exception {
        View screen = openTripHistory("admin", "admin123");
        Spinner vehicles = (Spinner) screen.findViewById(R.id.driverID);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < vehicles.getCount(); i++) {
            items.add(vehicles.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("Select Vehicle", "MH12AB1234", "MH12CD5678"), items);
        pickDate(screen, 2024, 0, 5);
        assertEquals("05-01-2024", ((TextView) screen.findViewById(R.id.calendarDate)).getText().toString());
    }

    @Test
    public void showingHistoryNeedsAVehicleAndADate() throws Exception {
        View screen = openTripHistory("admin", "admin123");
        screen.findViewById(R.id.showHistory).performClick();
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.driverID)).setSelection(1);
        screen.findViewById(R.id.showHistory).performClick();
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(base).peekNextStartedActivity());
    }

    @Test
    public void aTravelledDateOpensTheTripWithItsPath() throws Exception {
        TripHistoryView view = showHistory(1, "15-01-2024");
        assertEquals(Arrays.asList("MH12AB1234", "15-01-2024", "Start", "14:00:00", "Start Location", "End", "14:44:00",
                "End Location", "02:00 PM", "02:44 PM"), texts(view.findViewById(android.R.id.content)));
        GoogleMap map = map(view);
        // The last polyline is checked, so earlier lines on the map do not affect the result.
        Polyline line = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(Arrays.asList("18.531,73.8446", "18.544,73.826", "18.56,73.807"), points(line));
        // 0xff409d95 is the colour as opaque ARGB.
        assertEquals(0xff409d95, line.getColor());
        assertEquals(18.531, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        // onDestroy is called by reflection and must clear the listener held by the
        // RoutePathManager singleton.
        ReflectionHelpers.callInstanceMethod(view, "onDestroy");
        assertNull(ReflectionHelpers.getField(RoutePathManager.getRoutePathManager(), "routePathListener"));
    }

    @Test
    public void movingTheThumbsNarrowsThePathToTheWindow() throws Exception {
        addTrip();
        TripHistoryView view = showHistory(1, "10-02-2024");
        View bar = view.findViewById(R.id.rangeSeekbar);
        TextView start = (TextView) view.findViewById(R.id.timeStart);
        TextView end = (TextView) view.findViewById(R.id.timeEnd);
        // the range is 08:00..08:40, so the middle of the bar is 08:20
        drag(bar, 0, bar.getWidth() / 2f);
        // A window of 08:20 to 08:40 keeps the points at 08:25, 08:30 and 08:40, which is three
        // points.
        waitFor(lines(view, 3));
        assertEquals("08:20 AM", start.getText().toString());
        assertEquals("08:40 AM", end.getText().toString());
        assertEquals(Arrays.asList("18.52,73.82", "18.53,73.83", "18.54,73.84"), points(map(view).getPolylines().get(0)));
        // both thumbs at 08:20, where no point was logged: the map is cleared
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        waitFor(lines(view, 0));
        assertEquals("08:20 AM", end.getText().toString());
    }

    @Test
    public void thumbsReleasedAtTheEndsKeepTheWholePath() throws Exception {
        addTrip();
        TripHistoryView view = showHistory(1, "10-02-2024");
        View bar = view.findViewById(R.id.rangeSeekbar);
        // A thumb released where it started leaves the full 08:00 to 08:40 window, so all five
        // points stay.
        drag(bar, 0, 0);
        waitFor(lines(view, 5));
        assertEquals("08:00 AM", ((TextView) view.findViewById(R.id.timeStart)).getText().toString());
        assertEquals("08:40 AM", ((TextView) view.findViewById(R.id.timeEnd)).getText().toString());
    }

    @Test
    public void aDateWithoutATripOpensNothing() throws Exception {
        View screen = openTripHistory("admin", "admin123");
        ((Spinner) screen.findViewById(R.id.driverID)).setSelection(1);
        pickDate(screen, 2024, 0, 16);
        screen.findViewById(R.id.showHistory).performClick();
        // The progress dialog is taken right after the click, so the test can later check that it
        // was dismissed.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitForToast("No vehicle travelled on this date!");
        assertFalse(progress.isShowing());
        assertNull(shadowOf(base).peekNextStartedActivity());
    }

    @Test
    public void aTransporterWithoutBusesIsToldSoAndTheDialogCloses() throws Exception {
        openTripHistory("empty", "empty123");
        // openTripHistory has already waited for the dialog to close, so the toast can be checked
        // at once.
        assertEquals("No running buses on the route!", ShadowToast.getTextOfLatestToast());
    }
}
