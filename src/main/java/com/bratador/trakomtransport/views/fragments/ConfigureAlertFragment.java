/*
 * Shows the server's alert thresholds in six spinners and sends the user's choices back, with
 * ConfigAlertsPresenter doing the network work and calling back through
 * ConfigurationAlertsDataListener. onCreateView binds the spinners, gives them their option lists
 * and then starts a fetch; a successful fetch moves each spinner to the option whose label starts
 * with the stored value. Submitting cuts a fixed-length tail from each chosen label and passes the
 * six values to the presenter. The progressDialog field is replaced by each request and hidden by
 * every callback; a failed fetch leaves the screen, and a successful send triggers a fresh fetch.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.ConfigurationAlertsDataListener;
import com.bratador.trakomtransport.models.AlertsConfiguration;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.presenters.ConfigAlertsPresenter;

import java.util.List;

public class ConfigureAlertFragment extends Fragment implements ConfigurationAlertsDataListener {


    private Context context;
    /**
     * Four spinners use the time options, one the distance options and one the speed options;
     * submitBtnOnClick and setValuesToSpinner both depend on this pairing.
     */
    private Spinner busHoldTimeSpnr, holdSmsIntervalTimeSpnr, busDiversionDistanceSpnr,
            diversionSmsIntervalTimeSpnr, busSpeedLimitSpnr, SpeedSmsIntervalSpnr;

    /**
     * Reused by the three showDropDown methods; after initAllSpinners it refers to the speed
     * adapter, while each spinner keeps the adapter it was given.
     */
    private ArrayAdapter<String> spinnerAdapter;
    private View view;
    private Button submitBtn;
    private ConfigAlertsPresenter configAlertsPresenter;
    private ProgressDialog progressDialog;

    Boolean textChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.configure_alert_fragment, container, false);

        initComponents(container);
        generateId();
        registerEvents();

        // Adapters must be set before the fetch so that setSelection in the success callback has
        // items to choose from.
        initAllSpinners();
        initFetchConfig();
        return view;
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
        configAlertsPresenter = new ConfigAlertsPresenter(this);
    }

    private void registerEvents() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBtnOnClick();
            }
        });
    }

    /**
     * Maps each spinner's position back into its own constant list and cuts a fixed number of
     * trailing characters from the label: four for time and distance, five for speed. Example: a
     * 9-character time label is sent as its first 5 characters. setDataToSpinner relies on that
     * same leading part when matching fetched values.
     */
    private void submitBtnOnClick() {

        progressDialog = Commonutils.getProgressDialog(context, "Sending data to server...");

        String holdTimeValue = Const.LIST_TIME.get(busHoldTimeSpnr.getSelectedItemPosition());
        holdTimeValue = holdTimeValue.substring(0, holdTimeValue.length() - 4);

        String holdSmsTimeValue = Const.LIST_TIME.get(holdSmsIntervalTimeSpnr.getSelectedItemPosition());
        holdSmsTimeValue = holdSmsTimeValue.substring(0, holdSmsTimeValue.length() - 4);

        String busDiversionValue = Const.LIST_DISTANCE.get(busDiversionDistanceSpnr.getSelectedItemPosition());
        busDiversionValue = busDiversionValue.substring(0, busDiversionValue.length() - 4);

        String diversionSmsTimeValue = Const.LIST_TIME.get(diversionSmsIntervalTimeSpnr.getSelectedItemPosition());
        diversionSmsTimeValue = diversionSmsTimeValue.substring(0, diversionSmsTimeValue.length() - 4);


        String speedLimitValue = Const.LIST_SPEED.get(busSpeedLimitSpnr.getSelectedItemPosition());
        speedLimitValue = speedLimitValue.substring(0, speedLimitValue.length() - 5);

        String speedSmsTimeValue = Const.LIST_TIME.get(SpeedSmsIntervalSpnr.getSelectedItemPosition());
        speedSmsTimeValue = speedSmsTimeValue.substring(0, speedSmsTimeValue.length() - 4);


        configAlertsPresenter.sendAlertConfigToServer(holdTimeValue, holdSmsTimeValue, busDiversionValue,
                diversionSmsTimeValue, speedLimitValue, speedSmsTimeValue);

    }

    private void initFetchConfig() {
        progressDialog = Commonutils.getProgressDialog(context, "Fetching data from server...");
        configAlertsPresenter.fetchConfigData();
    }

    /**
     * Hides the fetch dialog first; a null or empty result leaves every spinner at its current
     * selection.
     */
    @Override
    public void onFetchConfigSuccess(List<AlertsConfiguration> lstAlertsConfiguration) {
        Commonutils.progressdialog_hide(progressDialog);

        if (!Commonutils.isNull(lstAlertsConfiguration) && !lstAlertsConfiguration.isEmpty()) {
            setValuesToSpinner(lstAlertsConfiguration);
        }
    }

    /**
     * Keys outside the switch are ignored; a key that appears twice is applied twice, so the later
     * value wins.
     */
    private void setValuesToSpinner(List<AlertsConfiguration> lstAlertsConfiguration) {

        for (AlertsConfiguration alertsConfiguration : lstAlertsConfiguration) {

            switch (alertsConfiguration.getKey()) {
                case "HoldTime":
                    setDataToSpinner(busHoldTimeSpnr, alertsConfiguration.getValue(), Const.LIST_TIME);
                    break;

                case "HoldSmsTime":
                    setDataToSpinner(holdSmsIntervalTimeSpnr, alertsConfiguration.getValue(), Const.LIST_TIME);
                    break;

                case "BusDiversion":
                    setDataToSpinner(busDiversionDistanceSpnr, alertsConfiguration.getValue(), Const.LIST_DISTANCE);
                    break;

                case "DiversionSmsTime":
                    setDataToSpinner(diversionSmsIntervalTimeSpnr, alertsConfiguration.getValue(), Const.LIST_TIME);
                    break;

                case "SpeedLimit":
                    setDataToSpinner(busSpeedLimitSpnr, alertsConfiguration.getValue(), Const.LIST_SPEED);
                    break;

                case "SpeedSmsTime":
                    setDataToSpinner(SpeedSmsIntervalSpnr, alertsConfiguration.getValue(), Const.LIST_TIME);
                    break;
            }
        }
    }

    /**
     * Takes the first option whose label starts with the fetched value, and indexOf gives that
     * label's first position in the list. When nothing matches, the spinner keeps its current
     * selection.
     */
    private void setDataToSpinner(Spinner spinner, String value, List<String> items) {

        for (String item : items) {
            if (item.startsWith(value)) {
                int position = items.indexOf(item);
                spinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * A failed fetch hides the dialog and backs out of the screen; getActivity is checked because
     * the fragment may already be detached when the callback arrives.
     */
    @Override
    public void onFetchConfigFailed() {

        Commonutils.progressdialog_hide(progressDialog);
        if (!Commonutils.isNull(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Only hides the dialog; no message is shown and the user's selections stay in place.
     */
    @Override
    public void onSendConfigFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onSendConfigSuccess(boolean isSuccess, String msg) {

        Commonutils.progressdialog_hide(progressDialog);

        // A refusal shows the server's message. A re-fetch only happens on success, so the spinners
        // then show what the server holds.
        Toast.makeText(getActivity(), isSuccess ? "Alert setting has been successfully changed" : msg,
                Toast.LENGTH_LONG).show();

        if(isSuccess){
            initFetchConfig();
        }
    }

    /**
     * Must run after generateId, since it sets adapters on the bound spinners.
     */
    private void initAllSpinners() {
        showDropDownTime();
        showDropDownDistance();
        showDropDownSpeed();
    }

    /**
     * One time adapter serves all four time spinners.
     */
    private void showDropDownTime() {

        spinnerAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, Const.LIST_TIME);
        spinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        busHoldTimeSpnr.setAdapter(spinnerAdapter);
        holdSmsIntervalTimeSpnr.setAdapter(spinnerAdapter);
        diversionSmsIntervalTimeSpnr.setAdapter(spinnerAdapter);
        SpeedSmsIntervalSpnr.setAdapter(spinnerAdapter);
    }

    private void showDropDownDistance() {

        spinnerAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, Const.LIST_DISTANCE);
        spinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        busDiversionDistanceSpnr.setAdapter(spinnerAdapter);

    }

    private void showDropDownSpeed() {

        spinnerAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, Const.LIST_SPEED);
        spinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        busSpeedLimitSpnr.setAdapter(spinnerAdapter);

    }


    private void generateId() {

        busHoldTimeSpnr = (Spinner) view.findViewById(R.id.busHoldTimeSpnr);
        holdSmsIntervalTimeSpnr = (Spinner) view.findViewById(R.id.holdSmsIntervalTimeSpnr);
        busDiversionDistanceSpnr = (Spinner) view.findViewById(R.id.busDiversionDistanceSpnr);
        diversionSmsIntervalTimeSpnr = (Spinner) view.findViewById(R.id.diversionSmsIntervalTimeSpnr);
        busSpeedLimitSpnr = (Spinner) view.findViewById(R.id.busSpeedLimitSpnr);
        SpeedSmsIntervalSpnr = (Spinner) view.findViewById(R.id.SpeedSmsIntervalSpnr);

        submitBtn = (Button) view.findViewById(R.id.submitBtn);

    }

}
