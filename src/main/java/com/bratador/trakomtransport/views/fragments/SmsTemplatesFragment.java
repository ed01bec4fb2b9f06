/*
 * Lists SMS templates that SmsTemplatePresenter fetches, with this fragment acting as the
 * SmsTemplateDataListener that receives the result. onCreateView inflates the layout, creates the
 * presenter, finds the list and empty-state views, and then shows a progress dialog and starts the
 * fetch. The views must be found before the fetch begins, because both callbacks write to them. A
 * success switches between the list and the empty layout. A failure hides the dialog and leaves
 * the screen through the host activity's back handling.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.SmsTemplateDataListener;
import com.bratador.trakomtransport.models.SmsTemplatePojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.SmsTemplatePresenter;
import com.bratador.trakomtransport.views.adapters.SmsTemplatesAdapter;

import java.util.List;

public class SmsTemplatesFragment extends Fragment implements SmsTemplateDataListener {

    private Context context;
    private View view;
    private ListView smsTemplatesListView;
    /**
     * Kept as a field so that either callback can hide the dialog opened before the fetch.
     */
    private ProgressDialog progressDialog;
    private SmsTemplatesAdapter smsTemplatesAdapter;
    private SmsTemplatePresenter smsTemplatePresenter;
    private LinearLayout noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.sms_template_fragment,container,false);
        initComponents(container);
        generateId();
        initCheckPreviousSmsTemplates();
        return view;
    }

    private void initComponents(ViewGroup container)
    {
        context = container.getContext();
        // The presenter holds this fragment as its listener and reports back through
        // onSmsTemplateDtlsFetchSuccess or onSmsTemplateDtlsFetchFailed.
        smsTemplatePresenter = new SmsTemplatePresenter(this);
    }

    private void initCheckPreviousSmsTemplates()
    {
        // The dialog is shown before the request starts, so it is already visible while the
        // presenter works.
        progressDialog = Commonutils.getProgressDialog(context,"Fetching previous sms templates, Please wait...");
        smsTemplatePresenter.fetchSmsTemplates();
    }

    @Override
    public void onSmsTemplateDtlsFetchSuccess(List<SmsTemplatePojo> smsTemplatePojo) {
        Commonutils.progressdialog_hide(progressDialog);

        // A null list and an empty list are treated the same way: both hide the ListView and show
        // noDataLayout.
        if(!Commonutils.isNull(smsTemplatePojo) && !smsTemplatePojo.isEmpty())
        {
            // A new adapter is built for each successful fetch, so the list shows exactly the
            // templates delivered in this call.
            smsTemplatesAdapter = new SmsTemplatesAdapter(context,smsTemplatePojo);
            smsTemplatesListView.setAdapter(smsTemplatesAdapter);
            smsTemplatesListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        else
        {
            smsTemplatesListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSmsTemplateDtlsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
        // getActivity returns null once the fragment is detached, so the back navigation runs only
        // while a host is still present.
        if(!Commonutils.isNull(getActivity()))
            getActivity().onBackPressed();
    }

    private void generateId()
    {
        smsTemplatesListView = (ListView)view.findViewById(R.id.smsTemplatesListView);
        noDataLayout = (LinearLayout)view.findViewById(R.id.noDataLayout);
    }
}
