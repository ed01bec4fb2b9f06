/*
 * A login screen that skips itself when a stored flag says login already succeeded, sending the
 * user straight to BaseActivity. Otherwise it checks that username and password are non-empty,
 * shows a progress dialog and passes the credentials to LoginPresenter. The presenter answers
 * through LoginDataListener. On success the dialog is hidden, the GCM registration service is
 * started and the main screen opens 2 seconds later. On a rejection or a failure a toast asks the
 * user to check the credentials.
 */
package com.bratador.trakomtransport.views.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.LoginDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.gcm.GCMRegistrationIntentService;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.LoginPresenter;

public class LoginActivity extends AppCompatActivity implements LoginDataListener {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private AppCompatButton loginBtn;
    private LoginPresenter loginPresenter;
    private ProgressDialog progressDialog;

    /**
     * checkInitialLoginDtls runs last, so the layout and listeners are set up even when the
     * activity forwards at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initComponents();
        generateId();
        registerEvents();
        checkInitialLoginDtls();
    }

    /**
     * finish() takes this screen off the back stack, so Back from the main screen does not return
     * here.
     */
    private void checkInitialLoginDtls() {
        if (PreferenceHelper.getInstance().getLoginSuccess()) {
            startActivity(new Intent(this, BaseActivity.class));
            finish();
        }
    }

    private void initComponents() {
        loginPresenter = new LoginPresenter(this);
    }

    private void registerEvents() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginbtnOnClick();
            }
        });
    }

    /**
     * The dialog is created only when validation passes. It is kept in a field so the callbacks
     * can hide it.
     */
    private void loginbtnOnClick() {
        if (validate()) {
            progressDialog = Commonutils.getProgressDialog(this, "Authenticating user..");
            loginPresenter.fetchAdminLoginDtls(
                    usernameEditText.getText().toString(),
                    passwordEditText.getText().toString());
        }
    }

    /**
     * success false means the request completed but the credentials were refused. On success the
     * service starts immediately, while the switch to the main screen waits for the 2000 ms delay
     * in invokeBaseActivity.
     */
    @Override
    public void onLoginDtlsFetchSuccess(boolean success) {
        if (success) {
            Commonutils.progressdialog_hide(progressDialog);
            invokeBaseActivity();
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        } else {
            Commonutils.progressdialog_hide(progressDialog);
            Toast.makeText(this, "Please check the credentials and try again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the same message as a refusal, so the user cannot tell a failed request from wrong
     * credentials.
     */
    @Override
    public void onLoginDtlsFetchFailed() {
        Toast.makeText(this, "Please check the credentials and try again!", Toast.LENGTH_LONG).show();
        Commonutils.progressdialog_hide(progressDialog);
    }

    /**
     * Waits 2000 ms on a Handler created on the main thread, then opens BaseActivity and closes
     * this screen.
     */
    private void invokeBaseActivity() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with Back in the meantime: the main screen isn't opened.
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, BaseActivity.class));
                finish();
            }
        }, 2000);
    }

    /**
     * The username is checked first, so when both fields are empty only the username toast
     * appears. Returns true only when neither field is empty according to
     * Commonutils.isNullString.
     */
    private boolean validate() {
        boolean valid = false;
        if (Commonutils.isNullString(usernameEditText.getText().toString())) {
            Toast.makeText(this, "Please enter USERNAME!", Toast.LENGTH_SHORT).show();
        } else if (Commonutils.isNullString(passwordEditText.getText().toString())) {
            Toast.makeText(this, "Please enter PASSWORD!", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Must run after setContentView, because registerEvents and validate use these fields.
     */
    private void generateId() {
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        loginBtn = (AppCompatButton) findViewById(R.id.loginBtn);
    }

}
