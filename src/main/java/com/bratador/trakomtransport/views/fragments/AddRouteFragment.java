/*
 * Shows a route entry form and binds its text fields, check box and save button. A click on the
 * upward start time field opens a 24-hour time picker preset to the current time, and the chosen
 * time is written back into that field.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bratador.trakomtransport.R;

import java.util.Calendar;

public class AddRouteFragment extends Fragment {
    private View view;
    private EditText routeNameEdt;
    private EditText sourceRouteEdt;
    private EditText destinationRouteEdt;
    private EditText upwardStartTimeEdt;
    private EditText upwardEndTimeEdt;
    private EditText downwardStartTimeEdt;
    private EditText downwardEndTimeEdt;
    private CheckBox tempRouteCheckBox;
    private Button saveRouteBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_route_fragment, container, false);
        generateId();
        // Listeners need the views looked up by generateId, so it must run first.
        registerEvents();
        return view;
    }

    private void registerEvents() {
        upwardStartTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker();
            }
        });
        upwardEndTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        downwardStartTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        downwardEndTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void generateId() {
        routeNameEdt = view.findViewById(R.id.routeNameEdt);
        sourceRouteEdt = view.findViewById(R.id.sourceRouteEdt);
        destinationRouteEdt = view.findViewById(R.id.destinationRouteEdt);
        upwardStartTimeEdt = view.findViewById(R.id.upwardStartTimeEdt);
        upwardEndTimeEdt = view.findViewById(R.id.upwardEndTimeEdt);
        downwardStartTimeEdt = view.findViewById(R.id.downwardStartTimeEdt);
        downwardEndTimeEdt = view.findViewById(R.id.downwardEndTimeEdt);
        tempRouteCheckBox = view.findViewById(R.id.tempRouteCheckBox);
        saveRouteBtn = view.findViewById(R.id.saveRouteBtn);
    }

    private void timePicker() {
        // Get Current Time
        Calendar mcurrentTime = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23, which matches the 24-hour view requested below.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Hour and minute are joined without zero padding, so 9:05 is written as "9:5".
                upwardStartTimeEdt.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
