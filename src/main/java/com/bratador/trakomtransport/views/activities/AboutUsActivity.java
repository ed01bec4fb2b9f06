/*
 * An about screen that shows the installed app's version name and lets the user reach two phone
 * contacts and one email address. Each contact can be tapped on its text or on its icon, which
 * hands off to the dialer or to a mail app. onCreate inflates the layout, binds the views,
 * attaches the listeners and then fills in the version. The phone handlers read the number from
 * the contact TextView at tap time, so whatever text the layout shows is what gets dialed.
 */
package com.bratador.trakomtransport.views.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratador.trakomtransport.R;

public class AboutUsActivity extends AppCompatActivity {

    private TextView versionTv;
    private TextView contact1Tv;
    private TextView contact2Tv;
    private TextView emailTv;
    private ImageView contact1ImageView;
    private ImageView contact2ImageView;
    private ImageView emailImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    /**
     * The order matters: setContentView must come before generateId, or findViewById finds
     * nothing. generateId must come before registerEvents and setVersion, because both dereference
     * the bound fields.
     */
    private void initComponents() {
        setContentView(R.layout.activity_about_us);
        generateId();
        registerEvents();
        setVersion();
    }

    /**
     * Looks up this app's own package with flags 0, meaning no extra package details are
     * requested. It prefixes the versionName, so a versionName of "1.2" is shown as "Version 1.2".
     */
    private void setVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        versionTv.setText("Version " + version);
    }

    /**
     * Each text and its icon share the same action. The icon listeners read the paired TextView's
     * text, so tapping the icon opens the same number or address as tapping the text.
     */
    private void registerEvents() {
        contact1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactOnclick(contact1Tv.getText().toString());
            }
        });
        contact2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactOnclick(contact2Tv.getText().toString());
            }
        });
        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailTvOnClick();
            }
        });
        contact1ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactOnclick(contact1Tv.getText().toString());
            }
        });
        contact2ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactOnclick(contact2Tv.getText().toString());
            }
        });
        emailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailTvOnClick();
            }
        });
    }

    /**
     * Builds a mailto: URI from the displayed address and wraps ACTION_SENDTO in a chooser titled
     * "Send Email", so the user picks the mail app.
     */
    private void emailTvOnClick() {
        Uri uri = Uri.parse("mailto:" + emailTv.getText().toString());
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "Send Email"));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    private void contactOnclick(String contact) {
        // strip dashes and spaces so the dialer gets a plain number
        contact = contact.replace("-", "").trim();
        // Every space is removed, not just those at the ends, so "012-345 678" becomes "012345678"
        // and the data URI is "tel:012345678".
        contact = contact.replace(" ", "").trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + contact));
        startActivity(intent);
    }

    /**
     * Binds all seven view fields from activity_about_us. This must run after setContentView.
     */
    private void generateId() {
        versionTv = (TextView) findViewById(R.id.versionTv);
        contact1Tv = (TextView) findViewById(R.id.contact1Tv);
        contact2Tv = (TextView) findViewById(R.id.contact2Tv);
        emailTv = (TextView) findViewById(R.id.emailTv);
        contact1ImageView = (ImageView) findViewById(R.id.contact1ImageView);
        contact2ImageView = (ImageView) findViewById(R.id.contact2ImageView);
        emailImageView = (ImageView) findViewById(R.id.emailImageView);
    }
}
