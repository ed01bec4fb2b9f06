/*
 * Shows a three-step timeline (device, waiting, confirm) while a ride is started or ended, and a
 * presenter polls that ride's status. The intent extras "rideId" and "toggleType" choose the ride
 * and the labels. The presenter, given this activity as its StatusRidesDataListener, reports each
 * status through onStatusRidesSuccess, whose UI work is wrapped in runOnUiThread. Status "1" or
 * "2" completes the timeline and reveals OK; any other status greys all markers. The status thread
 * is stopped both by OK, which also closes the screen, and by onDestroy.
 */
package com.bratador.trakomtransport.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.StatusRidesDataListener;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.CustomLog;
import com.bratador.trakomtransport.presenters.RidesStatusPresenter;

public class ConfirmRidesStatusActivity extends AppCompatActivity implements StatusRidesDataListener {

    private TextView watingTv;
    private TextView connectingTv;
    private TextView confirmTv;
    private ImageView device_marker_timeline;
    private ImageView waiting_marker_timeline;
    private ImageView confirm_marker_timeline;
    private RidesStatusPresenter ridesStatusPresenter;
    private Context context;
    private Button okBtn;
    Toolbar actionBar;
    private LinearLayout root_layout;
    private String rideId;
    private String toggleType;
    private static final String TAG = "ConfirmRidesStatusActivity";

    /**
     * The order is required. initComponents creates the presenter that processIntent starts, and
     * generateId binds the views that processIntent and setAnimationListItem change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_rides_layout_timeview);
        initComponents();
        generateId();
        registerEvents();
        actionBar();
        processIntent();
        setAnimationListItem();
    }

    /**
     * Labels change only when toggleType is non-empty. "start", in any case, sets all three texts.
     * Any other value sets only the waiting and confirm texts, leaving the connecting text as the
     * layout defines it. The device marker is shown as success as soon as polling starts.
     */
    private void processIntent() {
        Intent intent = getIntent();
        rideId = intent.getStringExtra("rideId");
        toggleType = intent.getStringExtra("toggleType");
        if (!Commonutils.isNullString(toggleType)) {
            if (toggleType.equalsIgnoreCase("start")) {
                watingTv.setText("Waiting For Start Trip");
                connectingTv.setText("Connecting with Device");
                confirmTv.setText("Confirm start ride");
            } else {
                watingTv.setText("Waiting For end Trip");
                confirmTv.setText("Confirm end ride");
            }
        }
        // The OK button and onDestroy stop this status thread.
        ridesStatusPresenter.initRideStatusThread(rideId);
        device_marker_timeline.setImageResource(R.drawable.success);
    }

    /**
     * The presenter must exist before processIntent calls initRideStatusThread on it.
     */
    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        ridesStatusPresenter = new RidesStatusPresenter(this);
    }

    private void registerEvents() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBaseActivity();
            }
        });
    }

    private void generateId() {
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        watingTv = (TextView) findViewById(R.id.watingTv);
        connectingTv = (TextView) findViewById(R.id.connectingTv);
        confirmTv = (TextView) findViewById(R.id.confirmTv);
        device_marker_timeline = (ImageView) findViewById(R.id.device_marker_timeline);
        waiting_marker_timeline = (ImageView) findViewById(R.id.waiting_marker_timeline);
        confirm_marker_timeline = (ImageView) findViewById(R.id.confirm_marker_timeline);
        okBtn = (Button) findViewById(R.id.OkBtn);
    }

    /**
     * getSupportActionBar returns this toolbar only after setSupportActionBar, so the title is set
     * second.
     */
    private void actionBar() {
        actionBar = (Toolbar) findViewById(R.id.tool_bar_other);
        setSupportActionBar(actionBar);
        getSupportActionBar().setTitle("Ride Status");
    }

    /**
     * Builds a layout animation for root_layout's children. Each child fades in over 2000 ms while
     * sliding from 50 times its own width (RELATIVE_TO_SELF 50.0f) to its place over 800 ms. The
     * 0.5f delay staggers the children, each starting half an animation duration after the
     * previous one.
     */
    private void setAnimationListItem() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 50.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(800);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        root_layout.setLayoutAnimation(controller);
    }

    /**
     * Polling is stopped before finishing, so no further status callbacks reach this screen after
     * OK.
     */
    private void callBaseActivity() {
        ridesStatusPresenter.stopStatusThread();
        finish();
    }

    /**
     * Also stops the thread when the screen is left without OK, for example by Back.
     */
    @Override
    protected void onDestroy() {
        ridesStatusPresenter.stopStatusThread();
        super.onDestroy();
    }

    /**
     * The boolean is not read; only the status string decides the timeline.
     */
    @Override
    public void onStatusRidesSuccess(boolean status, final String confirmRidesStatus) {
        CustomLog.e(TAG, "ConfirmRidesStatus --> " + confirmRidesStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Commonutils.isNullString(confirmRidesStatus)) {
                    // Cancels any running animation on the root layout before the markers change.
                    root_layout.clearAnimation();
                    // For status "1", the waiting marker shows the waiting icon first. After a
                    // 1000 ms delay, posted through a Handler created on the UI thread, the
                    // waiting and confirm markers turn to success and OK appears.
                    if (confirmRidesStatus.equalsIgnoreCase("1")) {
                        CustomLog.e(TAG, "Check 1");
                        device_marker_timeline.setImageResource(R.drawable.success);
                        waiting_marker_timeline.setImageResource(R.drawable.waiting);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                waiting_marker_timeline.setImageResource(R.drawable.success);
                                confirm_marker_timeline.setImageResource(R.drawable.success);
                                okBtn.setVisibility(View.VISIBLE);
                            }
                        }, 1000);

                    } else if (confirmRidesStatus.equalsIgnoreCase("2")) {
                        // For status "2", all three markers advance at once, with no delay, and
                        // confirm uses the confirm icon instead of success.
                        CustomLog.e(TAG, "Check 2");
                        confirm_marker_timeline.setImageResource(R.drawable.confirm);
                        waiting_marker_timeline.setImageResource(R.drawable.success);
                        device_marker_timeline.setImageResource(R.drawable.success);
                        okBtn.setVisibility(View.VISIBLE);
                    } else {
                        // Any other non-empty status resets all three markers to inactive. OK
                        // keeps whatever visibility it already had.
                        CustomLog.e(TAG, "Check else 1");
                        waiting_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                        device_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                        confirm_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                    }
                } else {
                    // A null or empty status is treated like an unknown one.
                    CustomLog.e(TAG, "Check else 2");
                    waiting_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                    device_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                    confirm_marker_timeline.setImageResource(R.drawable.ic_marker_inactive);
                }
            }
        });
    }

    /**
     * Failures change nothing, so the timeline stays as last shown.
     */
    @Override
    public void onStatusRidesFailed() {
    }
}
