/*
 * Shows the list of published notices and preloads routes, classes and students so that each
 * notice's recipients can be named and the publish screen can be filled. Loading runs as a chain
 * of presenter callbacks: notices, then routes, then classes, then students. Each success starts
 * the next fetch, and any failure ends the chain with the later lists still null. One progress
 * dialog, opened before the first fetch, is hidden by the callbacks along the chain. The floating
 * button turns the three lists into JSON and hands them to PublishNoticeTabsFragment through the
 * host activity.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.ClassesDataListener;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.interfaces.NoticeBoardAdapterListener;
import com.bratador.trakomtransport.interfaces.NoticeBoardDatatListener;
import com.bratador.trakomtransport.interfaces.RoutesDataListener;
import com.bratador.trakomtransport.interfaces.StudentDataListener;
import com.bratador.trakomtransport.models.ClassDtlsPojo;
import com.bratador.trakomtransport.models.NoticeBoardPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.models.StudentDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.ClassesPresenter;
import com.bratador.trakomtransport.presenters.NoticeBoardPresenter;
import com.bratador.trakomtransport.presenters.RoutesPresenter;
import com.bratador.trakomtransport.presenters.StudentPresenter;
import com.bratador.trakomtransport.views.adapters.NoticeBoardAdapter;

import java.util.List;

/**
 * Each presenter is built with this fragment as its callback target, so every fetch result arrives
 * in one of the listener methods below.
 */
public class NoticeBoardFragment extends Fragment implements NoticeBoardDatatListener, RoutesDataListener,
        ClassesDataListener, StudentDataListener {
    private View view;
    private Context context;
    private ListView noticeBoardListView;
    private FloatingActionButton publishNewNoticeBtn;
    private NoticeBoardPresenter noticeBoardPresenter;
    private NoticeBoardAdapter noticeBoardAdapter;
    private ProgressDialog progressDialog;
    private LinearLayout noDataLayout;
    private RoutesPresenter routesPresenter;
    private ClassesPresenter classesPresenter;
    private StudentPresenter studentPresenter;
    /**
     * These lists are null until their own fetch succeeds. findNoticeRecipients and
     * floatBtnOnClick read them at whatever point the chain has reached.
     */
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    private List<ClassDtlsPojo> lstClassDtlsPojo;
    private List<StudentDtlsPojo> lstStudentDtlsPojo;
    /**
     * Set in onAttach from the host activity, and left null if the activity does not implement the
     * interface.
     */
    private FragmentInteractionListener fragmentInteractionListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notice_board_fragment, container, false);
        initComponents(container);
        // generateId must run before registerEvents, because registerEvents puts a listener on the
        // button that generateId looks up. The fetch starts last, so its callbacks find the views
        // already bound.
        generateId();
        registerEvents();
        initCheckPreviousNotices();
        return view;
    }

    private void initComponents(ViewGroup container) {
        // The context comes from the container and is used later for the adapter, the dialogs and
        // the toasts.
        context = container.getContext();
        noticeBoardPresenter = new NoticeBoardPresenter(this);
        routesPresenter = new RoutesPresenter(this);
        classesPresenter = new ClassesPresenter(this);
        studentPresenter = new StudentPresenter(this);
    }

    private void initCheckPreviousNotices() {
        // This dialog stays up through the notice fetch. On success it is hidden only when the
        // routes arrive, in onRoutesDataFetchSuccess.
        progressDialog = Commonutils.getProgressDialog(context, "Fetching previous notices, Please wait...");
        noticeBoardPresenter.fetchNoticeBoardDtls();
    }

    private void registerEvents() {
        publishNewNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatBtnOnClick();
            }
        });
    }

    @Override
    public void onNoticeBoardDtlsFetchSuccess(final List<NoticeBoardPojo> lstNoticeBoardPojo) {
        // A null or empty result shows the no-data layout, but the route fetch below still starts
        // in both cases so that the lookup lists load.
        if (!Commonutils.isNull(lstNoticeBoardPojo) && !lstNoticeBoardPojo.isEmpty()) {
            noticeBoardAdapter = new NoticeBoardAdapter(context, lstNoticeBoardPojo, new NoticeBoardAdapterListener() {
                @Override
                public void infoImageViewOnClick(int pos) {
                    // pos indexes the same list the adapter was built from, and the closure
                    // captures that list.
                    infoOnClick(lstNoticeBoardPojo, pos);
                }
            });
            noticeBoardListView.setAdapter(noticeBoardAdapter);
            noticeBoardListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            noticeBoardListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        fetchRouteDtls();
    }

    /**
     * A type of ALL, in any letter case, needs no lookup. Route, class and student types resolve
     * their ids to names. A type that Commonutils.isNullString rejects shows a toast.
     */
    private void infoOnClick(List<NoticeBoardPojo> lstNoticeBoardPojo, int pos) {
        String noticeBoardType = lstNoticeBoardPojo.get(pos).getNoticeBoardType();
        if (!Commonutils.isNullString(noticeBoardType)) {
            if (noticeBoardType.equalsIgnoreCase("ALL")) {
                showNoticeInfoDialog("Notice for\nALL");
            } else {
                findNoticeRecipients(noticeBoardType, lstNoticeBoardPojo.get(pos).getNoticeTo());
            }
        } else {
            Toast.makeText(context, "Notice info not available!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * noticeTo is a comma-separated list of ids. Each id is compared exactly with the ids in the
     * loaded list, and the first match's name is appended followed by a comma. Ids with no match
     * are skipped, and a type other than route, class or student shows nothing. Example: noticeTo
     * "3,7" with route 3 named North and route 7 named East builds "North,East," before
     * removeLastComma. With "3, 7", the piece " 7" keeps its space and matches nothing.
     */
    private void findNoticeRecipients(String noticeBoardType, String noticeTo) {
        if (noticeBoardType.equalsIgnoreCase("route")) {
            if (Commonutils.isNull(lstRouteDtlsPojo)) {
                // The routes have not loaded (yet), so the names can't be looked up.
                Toast.makeText(context, "Notice info not available!", Toast.LENGTH_SHORT).show();
                return;
            }
            String msg = "Notice for\nROUTE\n\n\n";
            String[] ids = noticeTo.split(",");
            String names = "";
            for (String id : ids) {
                for (RouteDtlsPojo routeDtlsPojo : lstRouteDtlsPojo) {
                    if (routeDtlsPojo.getRoute_id().equals(id)) {
                        names += routeDtlsPojo.getRoute_name() + ",";
                        break;
                    }
                }
            }
            names = Commonutils.removeLastComma(names);
            msg += "Notice to\n" + names;
            showNoticeInfoDialog(msg);
        } else if (noticeBoardType.equalsIgnoreCase("class")) {
            // The class list loads only after routes succeed, so class notices can show the toast
            // while the route lookup already works.
            if (Commonutils.isNull(lstClassDtlsPojo)) {
                Toast.makeText(context, "Notice info not available!", Toast.LENGTH_SHORT).show();
                return;
            }
            String msg = "Notice for\nCLASS \n\n\n";
            String[] ids = noticeTo.split(",");
            String names = "";
            for (String id : ids) {
                for (ClassDtlsPojo classDtlsPojo : lstClassDtlsPojo) {
                    if (classDtlsPojo.getId().equals(id)) {
                        names += classDtlsPojo.getClassName() + ",";
                        break;
                    }
                }
            }
            names = Commonutils.removeLastComma(names);
            msg += "Notice to\n" + names;
            showNoticeInfoDialog(msg);
        } else if (noticeBoardType.equalsIgnoreCase("student")) {
            // Students are the last list in the chain, so student notices are the last type that
            // can be resolved.
            if (Commonutils.isNull(lstStudentDtlsPojo)) {
                Toast.makeText(context, "Notice info not available!", Toast.LENGTH_SHORT).show();
                return;
            }
            String msg = "Notice for\nSTUDENT\n\n\n";
            String[] ids = noticeTo.split(",");
            String names = "";
            for (String id : ids) {
                for (StudentDtlsPojo studentDtlsPojo : lstStudentDtlsPojo) {
                    if (studentDtlsPojo.get_student_id().equals(id)) {
                        names += studentDtlsPojo.get_student_name() + ",";
                        break;
                    }
                }
            }
            names = Commonutils.removeLastComma(names);
            msg += "Notice to\n" + names;
            showNoticeInfoDialog(msg);
        }
    }

    private void showNoticeInfoDialog(String msg) {
        (new AlertDialog.Builder(context))
                .setTitle("Notice Info")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void floatBtnOnClick() {
        // A list that has not loaded yet becomes the JSON text null. The three keys below are the
        // ones NoticeTypeSelectionFragment.processBundle reads back.
        Gson gson = new Gson();
        String routeDtls = gson.toJson(lstRouteDtlsPojo);
        String classDtls = gson.toJson(lstClassDtlsPojo);
        String studentDtls = gson.toJson(lstStudentDtlsPojo);

        PublishNoticeTabsFragment publishNoticeTabsFragment = new PublishNoticeTabsFragment();
        Bundle data = new Bundle();
        data.putString("routeDtls", routeDtls);
        data.putString("classDtls", classDtls);
        data.putString("studentDtls", studentDtls);
        publishNoticeTabsFragment.setArguments(data);
        // Switching to the publish screen is left to the host activity, through the listener set
        // in onAttach.
        fragmentInteractionListener.onFragmentMenuInteraction("", publishNoticeTabsFragment);
    }


    @Override
    public void onNoticeBoardDtlsFetchFailed() {
        // Ends the chain here, so routes, classes and students are never fetched after a failed
        // notice fetch.
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onNoticeBoardPublishFailed() {
        // Publish results only close the dialog in this fragment.
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onNoticeBoardPublishSuccess(boolean success, String msg) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    private void generateId() {
        noticeBoardListView = (ListView) view.findViewById(R.id.noticeBoardListView);
        publishNewNoticeBtn = (FloatingActionButton) view.findViewById(R.id.publishNewNoticeBtn);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException. The
            // exception is caught and printed, and the listener stays null.
            fragmentInteractionListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void fetchRouteDtls() {
        routesPresenter.fetchRouteDetails();
    }

    @Override
    public void onRoutesDataFetchSuccess(List<RouteDtlsPojo> lstRouteDtlsPojo) {
        // Hides the dialog opened for the notice fetch, stores the routes, and then asks for the
        // classes.
        Commonutils.progressdialog_hide(progressDialog);
        this.lstRouteDtlsPojo = lstRouteDtlsPojo;
        fetchClassesData();
    }

    @Override
    public void onRoutesDataFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetchSuccess(String lstRouteCoOrdinatesPojo, int position) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRoutePathFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRouteDeleteSuccess(boolean success, String msg) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onRouteDeleteFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    private void fetchClassesData() {
        classesPresenter.fetchClassesData();
    }

    @Override
    public void onClassesDataFetchSuccess(List<ClassDtlsPojo> lstClassDtlsPojo) {
        // Leaves the dialog alone, because onRoutesDataFetchSuccess has already hidden it.
        this.lstClassDtlsPojo = lstClassDtlsPojo;
        fetchStudentData();
    }

    @Override
    public void onClassesDataFetchFailed() {
        // A failure here leaves classes and students null, so info for class and student notices
        // shows the toast, and publishing passes null for both.
        Commonutils.progressdialog_hide(progressDialog);
    }

    private void fetchStudentData() {
        studentPresenter.fetchStudentsData();
    }

    @Override
    public void onStudentDataFetchSuccess(List<StudentDtlsPojo> lstStudentDtlsPojo) {
        Commonutils.progressdialog_hide(progressDialog);
        // This is the final step. After it, every recipient type can be named, and all three lists
        // are passed on when publishing.
        this.lstStudentDtlsPojo = lstStudentDtlsPojo;
    }

    @Override
    public void onStudentDataFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }
}
