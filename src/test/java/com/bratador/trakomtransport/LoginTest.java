package com.bratador.trakomtransport;

import android.widget.EditText;

import com.bratador.trakomtransport.views.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter USERNAME!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("admin");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please enter PASSWORD!", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
