/*
 * Shows a settings menu with four buttons and sends each tap somewhere else: two swap in other
 * fragments through the host activity's FragmentInteractionListener, one opens the about screen,
 * and one confirms and then performs logout. onCreateView inflates the layout, takes the Context
 * from the container, looks up the buttons and only then attaches click listeners, because
 * registerEvents uses the fields that generateId fills. The listener reference is set in onAttach,
 * which runs before onCreateView, so the two menu buttons depend on the hosting activity
 * implementing FragmentInteractionListener.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.views.activities.AboutUsActivity;
import com.bratador.trakomtransport.views.activities.LoginActivity;

public class SettingFragment extends Fragment {

    /**
     * Root of the inflated layout; generateId looks up every button inside it.
     */
    private View view;
    private FragmentInteractionListener fragmentInteractionListener;
    private Button configureBtn,smsTemplatesBtn,logoutBtn,aboutUsBtn;
    /**
     * Taken from the container view rather than the activity, and used for the about intent, the
     * logout dialog, PreferenceHelper and the login intent.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.setting_fragment,container,false);
        // The order matters: the context is needed by the handlers, and the buttons must be found
        // before registerEvents sets listeners on them.
        initComponents(container);
        generateId();
        registerEvents();
        return view;
    }

    private void initComponents(ViewGroup container)
    {
        context = container.getContext();
    }

    /**
     * Each anonymous listener only forwards to a named private method, so the button behaviour
     * lives in those methods.
     */
    private void registerEvents()
    {
        configureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureBtnOnClick();
            }
        });
        smsTemplatesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsTemplatesBtnOnClick();
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutBtnOnClick();
            }
        });
        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutUsBtnOnClick();
            }
        });
    }

    private void aboutUsBtnOnClick()
    {
        Intent intent = new Intent(context, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * Nothing is cleared until the user confirms; CANCEL only dismisses the dialog and leaves the
     * session as it is.
     */
    private void logoutBtnOnClick()
    {
        new AlertDialog.Builder(context)
                .setTitle("Logout")
                .setMessage("This will logout the account")
                .setPositiveButton("LOGOUT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stored preferences are wiped before leaving, so the login screen starts
                        // with no saved account data.
                        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
                        preferenceHelper.clearAllData();
                        // Finishing the host activity removes it from the back stack, so Back from
                        // the login screen does not return to these settings.
                        getActivity().finish();
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void configureBtnOnClick()
    {
        // A fresh ConfigureAlertFragment is built on every tap, and the title string goes with it
        // to the host, which decides how to show it.
        fragmentInteractionListener.onFragmentMenuInteraction("Configure Alerts",new ConfigureAlertFragment());
    }

    private void smsTemplatesBtnOnClick()
    {
        fragmentInteractionListener.onFragmentMenuInteraction("SMS Templates",new SmsTemplatesFragment());
    }

    /**
     * findViewById returns null for an ID that is not in setting_fragment, so each of these IDs
     * must exist in that layout before registerEvents runs.
     */
    private void generateId()
    {
        configureBtn = (Button)view.findViewById(R.id.configureBtn);
        smsTemplatesBtn = (Button)view.findViewById(R.id.smsTemplatesBtn);
        logoutBtn = (Button)view.findViewById(R.id.logoutBtn);
        aboutUsBtn = (Button)view.findViewById(R.id.aboutUsBtn);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast succeeds only if the host activity implements FragmentInteractionListener.
        // Otherwise a ClassCastException is caught and printed, and the field stays null.
        try {
            fragmentInteractionListener = (FragmentInteractionListener)activity;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
