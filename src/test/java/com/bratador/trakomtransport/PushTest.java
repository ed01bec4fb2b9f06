/*
 * Exercises push handling under Robolectric. Data messages go straight into the messaging service,
 * and the results are read from the notification manager shadow, the recorded broadcasts and the
 * static unread counter. The token services are run by hand in the order the app starts them. The
 * history screen is filled from rows seeded into the shared backend. Tests reset
 * MenuFragment.sNotificationCount themselves because it is static and outlives a single test. NOW
 * is captured once, so the stamps that note() writes and the labels that when() expects match to
 * the second.
 */
package com.bratador.trakomtransport;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.database.Database;
import com.bratador.trakomtransport.others.fcm.MyFirebaseInstanceIDService;
import com.bratador.trakomtransport.others.fcm.MyFirebaseMessagingService;
import com.bratador.trakomtransport.others.gcm.DeviceDtlsSyncService;
import com.bratador.trakomtransport.others.gcm.GCMRegistrationIntentService;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.fragments.HistoryFragment;
import com.bratador.trakomtransport.views.fragments.MenuFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * CHANNELS and LABELS are indexed by notification type minus one: type 1 uses index 0 and type
     * 6 uses index 5.
     */
    private static final String[] CHANNELS = {"started_early_or_late", "started_from_source",
            "reached_destination", "overspeeding", "diversion", "hold"};
    private static final String[] LABELS = {"Started Late Or Early", "Started From Source",
            "Reached To Destination", "Over Speeding", "Diversion", "Hold"};

    @Test
    public void eachAlertTypeIsShownOnItsChannelCountedAndOpensTheMenu() throws Exception {
        login("admin", "admin123");
        // The counter is static, so it is zeroed here to make the expected 6 count only this
        // test's messages.
        MenuFragment.sNotificationCount = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (int i = 0; i < 6; i++) {
            // Types are sent as the strings "1" to "6". Each message text differs, so each gets
            // its own notification id.
            service.onMessageReceived(message("NotificationType", "" + (i + 1), "NotificationMessage", "Bus KA01 alert " + i));
        }
        assertEquals(6, MenuFragment.sNotificationCount);
        int broadcasts = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            // Only refresh broadcasts are counted, so other broadcasts in the recorded list do not
            // disturb the total of 6.
            broadcasts += "refreshnotificationcount".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(6, broadcasts);
        for (int i = 0; i < 6; i++) {
            // Notifications are looked up by the hashCode of their message text, so the six
            // distinct texts must give six separate posted notifications.
            Notification n = notifications().getNotification(("Bus KA01 alert " + i).hashCode());
            assertEquals(CHANNELS[i], n.getChannelId());
            assertEquals(LABELS[i], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel(CHANNELS[i]).getImportance());
        }
        // Any one posted notification is enough, because all six are expected to carry the same
        // tap target.
        Notification n = notifications().getAllNotifications().get(0);
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), tapped.getComponent().getClassName());
        // This is exact equality, so the tap intent may carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tapped.getFlags());
        // Building the activity from the saved intent proves that tapping the notification really
        // opens the menu screen.
        BaseActivity opened = Robolectric.buildActivity(BaseActivity.class, tapped).setup().get();
        assertEquals("City School Transport", opened.toolbar.getTitle().toString());
    }

    @Test
    public void anUnknownTypeOrNoMessageIsOnlyCountedAndAnEmptyMessageNotEvenThat() {
        MenuFragment.sNotificationCount = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("NotificationType", "9", "NotificationMessage", "Odd alert"));
        // A message with a type but no NotificationMessage key is counted, and no notification is
        // posted for it.
        service.onMessageReceived(message("NotificationType", "4"));
        assertEquals(2, MenuFragment.sNotificationCount);
        assertEquals(0, notifications().size());
        // A message with no data at all is neither counted nor shown, so the count stays at 2.
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap()));
        assertEquals(2, MenuFragment.sNotificationCount);
    }

    @Test
    public void anEndedRideShowsAToastAndBringsUpTheMenu() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A ride-ended event carries Event and RouteId, not NotificationType, and must not post a
        // notification.
        service.onMessageReceived(message("Event", "EndedRide", "RouteId", "R7"));
        // waitForToast polls, so the toast need not be showing yet when onMessageReceived returns.
        waitForToast("Ride has ended");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The stored flag must be set as well as the activity being started.
        assertTrue(PreferenceHelper.getInstance().getIsShowRideEnded());
        assertEquals(0, notifications().size());
    }

    @Test
    public void aLoginSendsThisDevicesTokenToTheServer() throws Exception {
        login("admin", "admin123");
        // Robolectric records started services without running them, so each one is taken from the
        // queue and run by hand in order.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // handleIntent runs the intent service's work on the test thread, and that work is
        // expected to queue the device sync service.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, registration).create().handleIntent();
        runDeviceSync();
        // The sync reaches the backend asynchronously, so this waits until the backend has stored
        // details under the username.
        JsonObject sent = waitForDetails("admin");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("DeviceToken").getAsString());
        assertEquals("android", sent.get("DeviceType").getAsString());
        assertEquals("T1", sent.get("TransporterId").getAsString());
        assertEquals("1.0", sent.get("AppVersion").getAsString());
    }

    @Test
    public void aTokenRefreshIsSentOnlyOnceAUserIsStored() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // With no username stored yet, a refresh only saves the token in preferences.
        service.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.getGcmToken());
        // No service is queued, so nothing is sent to the server before a user exists.
        assertNull(shadowOf(app()).getNextStartedService());
        // Storing a username is the precondition that makes the next refresh start the sync.
        prefs.setUsername("depot.manager");
        service.onTokenRefresh();
        runDeviceSync();
        assertEquals(token, waitForDetails("depot.manager").get("DeviceToken").getAsString());
    }

    @Test
    public void historyListsTheLastFifteenDaysNewestFirstAndDropsOlderRows() throws Exception {
        JsonArray mine = new JsonArray();
        // Row ages here are 14 days, 1 hour, 16 days and 3 days for school 1, and 10 minutes for
        // school 2.
        mine.add(note(41, "1", 6, "Bus KA01 held 25 Min.", 14 * 24 * 60));
        mine.add(note(42, "1", 2, "Route 9 left the depot.", 60));
        mine.add(note(43, "1", 4, "Bus KA02 at 70 Kmph.", 16 * 24 * 60));
        mine.add(note(44, "1", 5, "Bus KA03 off route.", 3 * 24 * 60));
        mine.add(note(45, "2", 1, "Other school's alert.", 10));
        backend.state().add("notifications", mine);
        PreferenceHelper.getInstance().setSchoolId("1");
        // The count starts nonzero so the test can prove that opening history clears it.
        MenuFragment.sNotificationCount = 4;
        BaseActivity base = login("admin", "admin123");
        ListView list = openHistory(base);
        assertEquals(0, MenuFragment.sNotificationCount);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        // Row 42 (1 hour), row 44 (3 days) and row 41 (14 days) are expected, newest first. Row 43
        // is past 15 days and row 45 belongs to school 2, so both are dropped. Each row flattens
        // to label, message and time; for example, type 5 gives the label Diversion.
        assertEquals(Arrays.asList("Started From Source", "Route 9 left the depot.", when(60),
                "Diversion", "Bus KA03 off route.", when(3 * 24 * 60),
                "Hold", "Bus KA01 held 25 Min.", when(14 * 24 * 60)), rows);
        // The local table holds exactly the three shown rows, so the dropped rows are not stored
        // either.
        assertEquals(3, DatabaseUtils.queryNumEntries(new Database(app()).getReadableDatabase(), "admin_history"));
    }

    @Test
    public void aNotificationWithAnUnreadableTimeDropsOnlyItself() throws Exception {
        JsonArray mine = new JsonArray();
        mine.add(note(61, "1", 2, "Route 9 left the depot.", 60));
        mine.add(note(62, "1", 4, "Bus KA02 at 70 Kmph.", 0));
        // The sent time is overwritten with a date-only pattern instead of the dd-MM-yyyy HH:mm:ss
        // form that when() writes.
        mine.get(1).getAsJsonObject().addProperty("NotificationSentOn",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(NOW - 2 * 24 * 3600000L)));
        mine.add(note(63, "1", 5, "Bus KA03 off route.", 3 * 24 * 60));
        backend.state().add("notifications", mine);
        PreferenceHelper.getInstance().setSchoolId("1");
        ListView list = openHistory(login("admin", "admin123"));
        // Rows 61 and 63 remain. Row 63 is second because 3 days is older than 1 hour.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bus KA03 off route.", texts(list.getAdapter().getView(1, null, list)).get(1));
    }

    @Test
    public void historyShowsTypeCodesBeyondDiversionAsHoldAndNoDuplicatesOnRefetch() throws Exception {
        JsonArray mine = new JsonArray();
        // Type 9 lies beyond the six known types, and the test expects the Hold label for it.
        mine.add(note(51, "1", 9, "Coded alert.", 5));
        mine.add(note(52, "1", 3, "Route 4 at school.", 9));
        backend.state().add("notifications", mine);
        PreferenceHelper.getInstance().setSchoolId("1");
        BaseActivity base = login("admin", "admin123");
        ListView list = openHistory(base);
        // Row 51, sent 5 minutes ago, is the newest, so it comes first.
        assertEquals(Arrays.asList("Hold", "Coded alert.", when(5)), texts(list.getAdapter().getView(0, null, list)));
        assertEquals("Reached To Destination", texts(list.getAdapter().getView(1, null, list)).get(0));
        // Popping back and reopening fetches the notifications again, and the count staying at 2
        // shows that stored rows are not duplicated.
        base.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(2, openHistory(base).getAdapter().getCount());
    }

    /** Opens Notification History as the menu would and waits for its list. */
    private static ListView openHistory(final BaseActivity base) throws Exception {
        // Passes the title and fragment the way the menu does.
        base.onFragmentMenuInteraction("Notification History", new HistoryFragment());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) base.findViewById(R.id.historyListView);
                // The adapter stays null until the history data has loaded, so both checks are
                // needed.
                return list != null && list.getAdapter() != null;
            }
        });
        return (ListView) base.findViewById(R.id.historyListView);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * Expects an even number of arguments in key, value order; an odd count throws at index i + 1.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** Runs the DeviceDtlsSyncService that was started, as the system would. */
    private static void runDeviceSync() {
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(DeviceDtlsSyncService.class.getName(), sync.getComponent().getClassName());
        // startCommand passes flags 0 and startId 1, as the first start of the service would.
        Robolectric.buildService(DeviceDtlsSyncService.class, sync).create().startCommand(0, 1);
    }

    private JsonObject waitForDetails(final String user) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the backend until its loginDetails object has an entry for this user.
                return backend.state().getAsJsonObject("loginDetails").has(user);
            }
        });
        return backend.state().getAsJsonObject("loginDetails").getAsJsonObject(user);
    }

    private static String when(int minutesAgo) {
        // The multiplication is done in long so that large minute counts cannot overflow int. The
        // pattern must match what the history rows display.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(NOW - minutesAgo * 60000L));
    }

    /**
     * Read once at class load, so note() and when() both measure ages from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * Builds one backend notification row whose sent time is minutesAgo before NOW, written with
     * the same formatter as when().
     */
    private static JsonObject note(int id, String school, int type, String text, int minutesAgo) {
        JsonObject n = new JsonObject();
        n.addProperty("NotificationId", id);
        n.addProperty("SchoolId", school);
        n.addProperty("NotificationType", type);
        n.addProperty("NotificationMessage", text);
        n.addProperty("NotificationSentOn", when(minutesAgo));
        return n;
    }
}
