/*
 * Robolectric tests of the login flow. Blank fields are refused by toast. Good and bad credentials
 * go to the test backend, and a stored login skips the login screen. Logout from the menu screen
 * clears the stored login. Most tests start from the inherited login helper, which returns the
 * BaseActivity reached after signing in; the assertions then read PreferenceHelper and the next
 * activity that a screen starts.
 */
package com.bratador.trakomtransport;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        // The username is checked before the password, so one click with both fields blank gives
        // only the username toast.
        assertEquals("Please enter USERNAME!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("admin");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter PASSWORD!", ShadowToast.getTextOfLatestToast());
        // No dialog has appeared, which shows that validation stopped both clicks before any
        // request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodCredentialsOpenTheMenuAndStoreTheTransporter() throws Exception {
        BaseActivity base = login("admin", "admin123");
        assertEquals("City School Transport", base.toolbar.getTitle().toString());
        RecyclerView tiles = (RecyclerView) base.findViewById(R.id.Menu_Recyclerview);
        // The menu tiles must appear in exactly this order, since texts collects the visible
        // labels in sequence.
        assertEquals(Arrays.asList("Trace Bus", "Trace All Buses", "Trip History"), texts(tiles));
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        assertTrue(prefs.getLoginSuccess());
        // After a good login the helper stores the success flag, the transporter id and the
        // username.
        assertEquals("T1", prefs.getTransporterId());
        assertEquals("admin", prefs.getUsername());
        // The typed password must not be among any stored values in this preferences file.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TRAKOM_ADMIN_PREFS", 0)
                .getAll().containsValue("admin123"));
    }

    @Test
    public void aWrongPasswordKeepsTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("admin");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // A dialog is showing while the request is in flight; the later check shows that it is
        // dismissed once the failure toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast("Please check the credentials and try again!");
        assertFalse(login.isFinishing());
        // A refused login neither finishes the screen nor starts another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoredLoginSkipsTheLoginScreen() throws Exception {
        login("admin", "admin123");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity created while a login is stored finishes at once and hands over
        // to BaseActivity.
        assertTrue(again.isFinishing());
        next(again, BaseActivity.class);
    }

    @Test
    public void logoutAsksFirstThenClearsTheLogin() throws Exception {
        BaseActivity base = login("admin", "admin123");
        base.findViewById(R.id.menu_history).performClick();
        // The first confirmation is declined, so the activity must stay open and the login must
        // stay stored.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(base.isFinishing());
        base.findViewById(R.id.menu_history).performClick();
        // Only the positive button finishes the screen, clears the success flag and returns to
        // LoginActivity.
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(base.isFinishing());
        assertFalse(PreferenceHelper.getInstance().getLoginSuccess());
        next(base, LoginActivity.class);
    }
}
