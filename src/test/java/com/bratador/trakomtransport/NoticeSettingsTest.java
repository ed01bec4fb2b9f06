/*
 * Robolectric tests of the notice board, notice publishing, alert configuration, SMS templates,
 * About Us and logout in the settings screen. Each test seeds or edits the backend's JSON state
 * and drives the screens through open, which logs in, stores school id "1" and the school name,
 * then switches BaseActivity to a fragment. Loading is asynchronous, so the tests idle the main
 * looper after each UI action and poll with waitFor, waitForText or waitForToast before asserting.
 * Results are checked both on screen and in the backend state that the app's requests changed.
 */
package com.bratador.trakomtransport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.views.activities.AboutUsActivity;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.activities.LoginActivity;
import com.bratador.trakomtransport.views.fragments.NoticeBoardFragment;
import com.bratador.trakomtransport.views.fragments.SettingFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeSettingsTest extends AppTestBase {
    /**
     * SPINNERS and KEYS are used in parallel: the spinner at index i edits the alert setting
     * stored under KEYS.get(i), and both hold six entries in the same order.
     */
    private static final int[] SPINNERS = {R.id.busHoldTimeSpnr, R.id.holdSmsIntervalTimeSpnr,
            R.id.busDiversionDistanceSpnr, R.id.diversionSmsIntervalTimeSpnr, R.id.busSpeedLimitSpnr,
            R.id.SpeedSmsIntervalSpnr};
    private static final List<String> KEYS = Arrays.asList("HoldTime", "HoldSmsTime", "BusDiversion",
            "DiversionSmsTime", "SpeedLimit", "SpeedSmsTime");

    @Test
    public void noticeBoardListsTheNoticesAndTheirRecipients() throws Exception {
        // The notices array is replaced with an empty one, so only the notices added below exist.
        backend.state().add("notices", new JsonArray());
        addNotice("Annual day on Friday.", "ALL", "");
        addNotice("A lunch box was <b>found</b>.", "STUDENT", "201,205");
        addNotice("Routes 2 and 3 leave early.", "ROUTE", "R2,R3");
        addNotice("Sports day: wear the house colours.", "CLASS", "1,3");
        ListView list = (ListView) openNoticeBoard().findViewById(R.id.noticeBoardListView);
        String at = "01-02-2025 08:30:00";
        // The list shows the newest notice first and strips markup, so the bold tags in the second
        // notice are not displayed.
        assertEquals(Arrays.asList("Sports day: wear the house colours.", at, "Routes 2 and 3 leave early.", at,
                "A lunch box was found.", at, "Annual day on Friday.", at), texts(list));
        // Recipient codes are resolved to display names: class ids 1,3 become Class 1 and Class 3,
        // route codes become route names, student ids become student names, and an ALL notice has
        // no recipient section.
        assertEquals("Notice for\nCLASS \n\n\nNotice to\nClass 1,Class 3", info(list, 0));
        assertEquals("Notice for\nROUTE\n\n\nNotice to\nRoute 2 - River Side,Route 3 - East Park", info(list, 1));
        assertEquals("Notice for\nSTUDENT\n\n\nNotice to\nAarav Joshi,Rohan Desai", info(list, 2));
        assertEquals("Notice for\nALL", info(list, 3));
    }

    @Test
    public void noticeInfoWithoutTheRecipientListsSaysItIsNotAvailable() throws Exception {
        backend.state().add("notices", new JsonArray());
        addNotice("Routes 2 and 3 leave early.", "ROUTE", "R2,R3");
        // Without the routes data the ROUTE notice's recipients cannot be resolved, so its info
        // tap gives a toast instead of a dialog.
        backend.state().remove("routes");
        final BaseActivity base = open("Notice Board", new NoticeBoardFragment());
        // The list fills asynchronously, so the test polls until the single row has been laid out
        // before it taps the row's info icon.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) base.findViewById(R.id.noticeBoardListView)).getChildCount() == 1;
            }
        });
        ((ListView) base.findViewById(R.id.noticeBoardListView)).getChildAt(0)
                .findViewById(R.id.infoImageView).performClick();
        assertEquals("Notice info not available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingNeedsContentAndRecipientsThenTheNoticeIsListed() throws Exception {
        BaseActivity base = openPublish();
        done(base);
        assertEquals("Please enter content for notice!", ShadowToast.getTextOfLatestToast());
        ((EditText) base.findViewById(R.id.noticeContentEdt)).setText("Bus 2 returns at noon today.");
        done(base);
        assertEquals("Please select the recipients for notice!", ShadowToast.getTextOfLatestToast());
        // When no recipients are chosen, the pager is moved to page 1, where recipients are
        // picked.
        assertEquals(1, ((ViewPager) base.findViewById(R.id.noticeInfoPager)).getCurrentItem());
        // Spinner position 1 is the CLASS type, as the confirmation message below shows, and it
        // lists the three classes.
        selectType(base, 1);
        assertEquals(Arrays.asList("Class 1", "Class 2", "Class 3"), names(base));
        check(base, 0);
        check(base, 2);
        // The counter shows how many rows are checked: rows 0 and 2 give 2.
        assertEquals("2", count(base));
        done(base);
        assertEquals("This will publish notice for CLASS", message());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Notice published successfully");
        JsonObject stored = last(backend.state().getAsJsonArray("notices"));
        // NoticeTo holds the checked class ids joined by a comma (rows 0 and 2 give "1,3"), and
        // schoolId and createdby come from the preferences that open stored.
        assertEquals(Arrays.asList("Bus 2 returns at noon today.", "CLASS", "1,3", "1", "Green Valley School"),
                Arrays.asList(stored.get("message").getAsString(), stored.get("NoticeBoardType").getAsString(),
                        stored.get("NoticeTo").getAsString(), stored.get("schoolId").getAsString(),
                        stored.get("createdby").getAsString()));
        // After publishing, the new notice appears in the container once the board reloads.
        waitForText(base.findViewById(R.id.containerFrame), "Bus 2 returns at noon today.");
    }

    @Test
    public void changingTheNoticeTypeAsksBeforeDroppingTheChosenRecipients() throws Exception {
        BaseActivity base = openPublish();
        ((EditText) base.findViewById(R.id.noticeContentEdt)).setText("Holiday on Monday.");
        // The default notice type lists routes, as the ROUTE confirmation below shows.
        assertEquals(Arrays.asList("Route 1 - North Hills", "Route 2 - River Side", "Route 3 - East Park"),
                names(base));
        check(base, 0);
        assertEquals("1", count(base));
        selectType(base, 2);
        // Changing the type while recipients are checked asks first, because the checked rows
        // would be dropped.
        assertEquals("Previous selection will be cleared off", message());
        // Declining keeps the ROUTE type and its checked row, which the publish confirmation then
        // confirms.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        done(base);
        assertEquals("This will publish notice for ROUTE", message());
        // The publish confirmation is dismissed without confirming, so nothing is sent.
        ShadowDialog.getLatestDialog().dismiss();
        selectType(base, 2);
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming clears the count to 0, and position 2 switches the list to students.
        assertEquals("0", count(base));
        assertEquals("Aarav Joshi", names(base).get(0));
        selectType(base, 3);
        // Position 3 is ALL, which needs no recipients, so the list is hidden and Done goes
        // straight to the confirmation.
        assertEquals(View.GONE, base.findViewById(R.id.dataListView).getVisibility());
        done(base);
        assertEquals("This will publish notice for ALL", message());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Notice published successfully");
        JsonObject stored = last(backend.state().getAsJsonArray("notices"));
        assertEquals("ALL", stored.get("NoticeBoardType").getAsString());
        // An ALL notice is stored with an empty NoticeTo.
        assertEquals("", stored.get("NoticeTo").getAsString());
    }

    @Test
    public void configureAlertsShowsAndSavesTheSixSettings() throws Exception {
        JsonArray stored = new JsonArray();
        String[] values = {"30", "20", "1500", "40", "50", "110"};
        for (int i = 0; i < 6; i++) {
            // Each entry pairs KEYS.get(i) with values[i] for school 1, so HoldTime is seeded as
            // "30".
            stored.add(JsonParser.parseString("{schoolId:'1',key:'" + KEYS.get(i) + "',value:'" + values[i] + "'}"));
        }
        backend.state().add("alertConfig", stored);
        BaseActivity base = openSettings("1");
        base.findViewById(R.id.configureBtn).performClick();
        // Idling runs the fragment switch that the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Configure Alerts", base.toolbar.getTitle().toString());
        waitForText(base.findViewById(R.id.busHoldTimeSpnr), "30 Min");
        List<Object> shown = new ArrayList<>();
        for (int id : SPINNERS) {
            shown.add(((Spinner) base.findViewById(id)).getSelectedItem());
        }
        // Stored values are shown with their unit, e.g. HoldTime "30" appears as "30 Min" and
        // BusDiversion "1500" as "1500 Mtr".
        assertEquals(Arrays.asList("30 Min", "20 Min", "1500 Mtr", "40 Min", "50 Kmph", "110 Min"), shown);
        // The positions map to stored values: index 11 in the hold-time spinner saves
        // HoldTime=120, and index 0 in the hold-SMS spinner saves HoldSmsTime=10.
        int[] picks = {11, 0, 9, 9, 6, 2};
        for (int i = 0; i < 6; i++) {
            ((Spinner) base.findViewById(SPINNERS[i])).setSelection(picks[i]);
        }
        base.findViewById(R.id.submitBtn).performClick();
        waitForToast("Alert setting has been successfully changed");
        // Exactly six entries remain for school 1, so the save replaced the seeded values rather
        // than adding more.
        assertEquals(Arrays.asList("HoldTime=120", "HoldSmsTime=10", "BusDiversion=5000", "DiversionSmsTime=100",
                "SpeedLimit=100", "SpeedSmsTime=30"), config("1"));
    }

    @Test
    public void alertSettingsTheServerRefusesAreNotReportedAsChanged() throws Exception {
        // The school id is switched to "9" after opening, so the save is sent for a school the
        // backend answers with "Unknown school".
        BaseActivity base = openSettings("9");
        base.findViewById(R.id.configureBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        base.findViewById(R.id.submitBtn).performClick();
        waitForToast("Unknown school");
        // The refusal toast is shown instead of the success toast, and no configuration is stored
        // for school 9.
        assertTrue(config("9").isEmpty());
    }

    @Test
    public void smsTemplatesAreListedWithTheirState() throws Exception {
        // The smsTemplates array already holds templates. The added one has padded type and text,
        // and the list shows them trimmed after the existing two.
        backend.state().getAsJsonArray("smsTemplates").add(JsonParser.parseString("{templateID:'7',schoolID:'1',"
                + "messageType:' Bus Reached ',messageTemplate:' The bus reached {stop}. ',isDelete:false,"
                + "isEnabled:true}"));
        BaseActivity base = openSettings("1");
        base.findViewById(R.id.smsTemplatesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS Templates", base.toolbar.getTitle().toString());
        ListView list = (ListView) base.findViewById(R.id.smsTemplatesListView);
        waitForText(list, "Bus Reached");
        assertEquals(Arrays.asList("Bus Started", "Enabled", "The school bus on {route} has started from {source}.",
                "Modify", "Bus Delayed", "Disabled", "The school bus on {route} is running late by {minutes} minutes.",
                "Modify", "Bus Reached", "Enabled", "The bus reached {stop}.", "Modify"), texts(list));
    }

    @Test
    public void screensBackOutWhenTheServerCannotBeReached() throws Exception {
        BaseActivity base = openSettings("1");
        // The backend is stopped after settings has opened, so both screens' requests fail.
        backend.stop();
        for (int button : new int[]{R.id.smsTemplatesBtn, R.id.configureBtn}) {
            CharSequence label = ((TextView) base.findViewById(button)).getText();
            base.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each screen first takes the button's label as the toolbar title. After its request
            // fails it backs out to the settings screen, which contains About Us.
            assertEquals(label, base.toolbar.getTitle());
            waitForText(base.findViewById(R.id.containerFrame), "About Us");
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheDialerAndMail() throws Exception {
        BaseActivity base = openSettings("1");
        base.findViewById(R.id.aboutUsBtn).performClick();
        AboutUsActivity about = next(base, AboutUsActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        about.findViewById(R.id.contact1Tv).performClick();
        // The contact tap starts a dial intent for a fixed number rather than placing a call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000000", dial.getDataString());
        about.findViewById(R.id.emailTv).performClick();
        // The email tap wraps a SENDTO mailto intent in a chooser titled "Send Email".
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@transport.example", mail.getDataString());
    }

    @Test
    public void logoutInSettingsAsksThenClearsEverything() throws Exception {
        BaseActivity base = openSettings("1");
        base.findViewById(R.id.logoutBtn).performClick();
        assertEquals("This will logout the account", message());
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(base.isFinishing());
        // Declining logout leaves the stored school id untouched.
        assertEquals("1", PreferenceHelper.getInstance().getSchoolId());
        base.findViewById(R.id.logoutBtn).performClick();
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(base.isFinishing());
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        assertFalse(prefs.getLoginSuccess());
        // Confirming clears the success flag, the transporter id and the school id.
        assertNull(prefs.getTransporterId());
        assertNull(prefs.getSchoolId());
        next(base, LoginActivity.class);
    }

    // ---- helpers ----

    private BaseActivity open(String title, Fragment fragment) throws Exception {
        BaseActivity base = login("admin", "admin123");
        // The school id and name are stored before the fragment switch, so the screen's first
        // requests and the notices it creates use them.
        PreferenceHelper.getInstance().setSchoolId("1");
        PreferenceHelper.getInstance().setSchoolName("Green Valley School");
        base.onFragmentMenuInteraction(title, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return base;
    }

    private BaseActivity openSettings(String schoolId) throws Exception {
        BaseActivity base = open("Settings", new SettingFragment());
        // Setting the id after open overrides the "1" that open stored, so later requests from the
        // screen use the chosen school.
        PreferenceHelper.getInstance().setSchoolId(schoolId);
        return base;
    }

    /** Opens the notice board and waits until its routes, classes and students have loaded. */
    private BaseActivity openNoticeBoard() throws Exception {
        final NoticeBoardFragment board = new NoticeBoardFragment();
        BaseActivity base = open("Notice Board", board);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment's private student list is read by reflection; it becomes non-null
                // once the student data has loaded.
                return ReflectionHelpers.getField(board, "lstStudentDtlsPojo") != null;
            }
        });
        return base;
    }

    private BaseActivity openPublish() throws Exception {
        BaseActivity base = openNoticeBoard();
        base.findViewById(R.id.publishNewNoticeBtn).performClick();
        // Idling lets the publish screen replace the board before the caller looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return base;
    }

    private static void waitForText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition is rechecked until the text is found among the view's collected
                // texts, so the view may still be loading when this is called.
                return texts(view).contains(text);
            }
        });
    }

    private void addNotice(String message, String type, String to) {
        // Every notice gets the same id, school, author and creation stamp. Only the fields that
        // vary are set afterwards with addProperty, so text such as markup does not have to be
        // escaped for the parser.
        backend.state().getAsJsonArray("notices").add(JsonParser.parseString("{NoticeId:'900',schoolId:'1',"
                + "createdby:'Green Valley School',createddate:'01-02-2025 08:30:00'}"));
        JsonObject n = last(backend.state().getAsJsonArray("notices"));
        n.addProperty("message", message);
        n.addProperty("NoticeBoardType", type);
        n.addProperty("NoticeTo", to);
    }

    /** Taps the info icon of a notice row and returns the dialog's message, closing it. */
    private static String info(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.infoImageView).performClick();
        String msg = message();
        // The dialog is closed before returning, so the next row's tap starts from a screen with
        // no dialog open.
        ShadowDialog.getLatestDialog().dismiss();
        return msg;
    }

    /** Taps the toolbar's Done item, as the options menu would. */
    private static void done(BaseActivity base) {
        MenuBuilder menu = (MenuBuilder) base.toolbar.getMenu();
        // Visibility is asserted first, so a hidden Done item fails the test instead of being
        // triggered anyway.
        assertTrue(menu.findItem(R.id.menu_done).isVisible());
        // The item is run through the menu, as a tap would run it, and the idle then lets the
        // resulting work and any toast complete.
        menu.performItemAction(menu.findItem(R.id.menu_done), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void selectType(BaseActivity base, int position) {
        ((Spinner) base.findViewById(R.id.noticeTypeSpinner)).setSelection(position);
        // Idling delivers the spinner's selection callback, which may open the confirmation
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(BaseActivity base) {
        List<String> out = new ArrayList<>();
        ListView list = (ListView) base.findViewById(R.id.dataListView);
        // Only rows currently laid out as children are read, so the result can be shorter than the
        // adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.dataTv)).getText().toString());
        }
        return out;
    }

    /**
     * Clicking the row's checkbox toggles it and updates the selected-items counter.
     */
    private static void check(BaseActivity base, int row) {
        ((ListView) base.findViewById(R.id.dataListView)).getChildAt(row).findViewById(R.id.dataCheckBox).performClick();
    }

    private static String count(BaseActivity base) {
        return ((TextView) base.findViewById(R.id.selectedItemsCountTv)).getText().toString();
    }

    private static String message() {
        // Idling first lets a dialog posted by the last action appear before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static JsonObject last(JsonArray array) {
        // The newest entry is the last element, which is where appended notices and configurations
        // end up; an empty array throws.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /** The server's stored alert configuration of a school, as key=value. */
    private List<String> config(String schoolId) {
        List<String> out = new ArrayList<>();
        // Entries of other schools are skipped, and matches keep the backend's array order, which
        // the alert test's expected list relies on.
        for (JsonElement e : backend.state().getAsJsonArray("alertConfig")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("schoolId").getAsString().equals(schoolId)) {
                out.add(c.get("key").getAsString() + "=" + c.get("value").getAsString());
            }
        }
        return out;
    }
}
