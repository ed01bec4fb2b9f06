/*
 * Shows the saved notification history. onCreateView clears MenuFragment's static notification
 * count, sets its history flag, opens a progress dialog and asks HistoryPresenter for notification
 * details. On success, the list shown comes from the local HistoryController store after old
 * entries are deleted, not from the callback's argument. On failure only the dialog is hidden.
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
import com.bratador.trakomtransport.interfaces.HistoryDataListener;
import com.bratador.trakomtransport.models.NotificationHistory;
import com.bratador.trakomtransport.others.database.HistoryController;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.HistoryPresenter;
import com.bratador.trakomtransport.views.adapters.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements HistoryDataListener {
    private ListView historyListView;
    private Context context;
    private View view;
    private HistoryPresenter historyPresenter;
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty list in onCreateView and is replaced by the locally saved notifications
     * after a successful fetch.
     */
    private List<NotificationHistory> lstNotificationHistoryPojo;
    private LinearLayout noDataLayout;
    private HistoryController mHistoryController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_fragment, container, false);
        initComponents(container);
        generateId();
        // These are static fields on MenuFragment, so the reset is seen by every MenuFragment and
        // persists after this fragment is gone.
        MenuFragment.sNotificationCount = 0;
        MenuFragment.sIsFromHistoryFragment = true;
        lstNotificationHistoryPojo = new ArrayList<>();

        populateListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void populateListView() {
        progressDialog = Commonutils.getProgressDialog(context, "Fetching data, Please wait...");
        historyPresenter.getNotificationDetails();
    }

    private void generateId() {
        historyListView = (ListView) view.findViewById(R.id.historyListView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);

    }

    private void initComponents(final ViewGroup container) {
        context = container.getContext();
        historyPresenter = new HistoryPresenter(this);
        // getActivity() is available here because onCreateView runs after the fragment is
        // attached.
        mHistoryController = new HistoryController(getActivity());
    }

    @Override
    public void onHistoryDataFetchSuccess(final List<NotificationHistory> lstNotificationHistoryPojo) {
        // The parameter shadows the field and is not used; "this." targets the field. If any step
        // throws, the exception is dropped and the field keeps its previous list, so on a first
        // load the empty list leads to the no-data layout.
        try {
            // Drop old notifications, then show what is saved locally.
            List<NotificationHistory> localHistoryList = mHistoryController.getSavedNotifications();
            // Saved notifications are read twice: once to hand the current set to
            // deleteOldNotifications, then again to show what remains.
            mHistoryController.deleteOldNotifications(localHistoryList);
            this.lstNotificationHistoryPojo = mHistoryController.getSavedNotifications();
        } catch (Exception error) {
            error.toString();
        }

        setAdapterToListView();
        Commonutils.progressdialog_hide(progressDialog);
    }

    private void setAdapterToListView() {
        // Null or empty shows the no-data layout; otherwise the adapter also gets the activity's
        // support fragment manager.
        if (Commonutils.isNull(lstNotificationHistoryPojo) || lstNotificationHistoryPojo.isEmpty()) {
            historyListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            HistoryAdapter historyAdapter = new HistoryAdapter(context, lstNotificationHistoryPojo, getActivity().getSupportFragmentManager());
            historyListView.setAdapter(historyAdapter);
        }
    }

    @Override
    public void onHistoryDataFetchFailed() {
        // The list keeps whatever it showed before; only the dialog closes.
        Commonutils.progressdialog_hide(progressDialog);
    }
}
