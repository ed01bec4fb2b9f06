/*
 * Lets the user pick a notice type from a spinner and then tick the routes, classes or students
 * who should receive the notice. The route, class and student lists arrive as JSON strings in the
 * fragment arguments and are parsed once, when the view is created. Choosing a type rebuilds the
 * list and starts a fresh selection. The adapter reports each tick through the add and remove
 * callbacks, which keep lstSelectedIds and the count label in step. A caller reads the result
 * through getNoticeType, which gives the type name, and getNoticeRecipients, which gives the ids
 * joined by commas.
 */
package com.bratador.trakomtransport.views.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.NoticeDataAdapterListener;
import com.bratador.trakomtransport.models.ClassDtlsPojo;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.models.StudentDtlsPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;
import com.bratador.trakomtransport.views.adapters.NoticeDataGeneralAdpter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeTypeSelectionFragment extends Fragment implements NoticeDataAdapterListener {
    private View view;
    private Context context;
    private Spinner noticeTypeSpinner;
    private ListView dataListView;
    private TextView selectedItemsCountTv;
    private List<RouteDtlsPojo> lstRouteDtlsPojo;
    private List<ClassDtlsPojo> lstClassDtlsPojo;
    private List<StudentDtlsPojo> lstStudentDtlsPojo;
    /**
     * Null until the first setUpList. After that it holds the ids ticked for the type now listed,
     * in tick order, and it can hold an id twice if the adapter reports it twice.
     */
    private List<String> lstSelectedIds;
    private LinearLayout noDataLayout;
    private SearchView searchView;
    private LinearLayout selectionLayout;
    /**
     * Spinner position of the type whose list is shown. The value -1 means no list has been built
     * yet, so the first selection always builds one.
     */
    private int listPosition = -1;
    private static final String TAG = "NoticeTypeSelectionFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to receive options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notice_type_selection_fragment, container, false);
        initComponents(container);
        generateId();
        registerEvents();
        // The arguments must be parsed before the spinner gets its items, because the spinner's
        // first selection event builds the list from these fields.
        processBundle();
        populateNoticeTypeSpinner();
        return view;
    }


    private void processBundle() {
        Bundle data = getArguments();
        if (!Commonutils.isNull(data)) {
            String classDtlsStr = data.getString("classDtls");
            if (!Commonutils.isNullString(classDtlsStr)) {
                // Gson needs a TypeToken to know the element type of a generic list, which erasure
                // removes at run time. If a key is missing, its field stays null, and that type
                // then shows the no-data layout.
                Type sType = new TypeToken<List<ClassDtlsPojo>>() {
                }.getType();
                lstClassDtlsPojo = new Gson().fromJson(classDtlsStr, sType);
            }
            String studentDtlsStr = data.getString("studentDtls");
            if (!Commonutils.isNullString(studentDtlsStr)) {
                Type sType = new TypeToken<List<StudentDtlsPojo>>() {
                }.getType();
                lstStudentDtlsPojo = new Gson().fromJson(studentDtlsStr, sType);
            }
            String routeDtlsStr = data.getString("routeDtls");
            if (!Commonutils.isNullString(routeDtlsStr)) {
                Type sType = new TypeToken<List<RouteDtlsPojo>>() {
                }.getType();
                lstRouteDtlsPojo = new Gson().fromJson(routeDtlsStr, sType);
            }
        }
    }

    private void initComponents(ViewGroup container) {
        context = container.getContext();
    }

    /**
     * Positions have fixed meanings throughout this class: 0 route, 1 class, 2 student, 3 all.
     * Const.LIST_NOTICE_TYPE therefore has to list the types in that order.
     */
    private void populateNoticeTypeSpinner() {
        //Setting notice types to spinner
        ArrayAdapter<String> noticeTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Const.LIST_NOTICE_TYPE);
        noticeTypeSpinner.setAdapter(noticeTypeAdapter);
    }

    private void registerEvents() {
        // Every selection goes through noticeTypeSpinnerOnItemSelected, including the spinner's
        // initial selection after its adapter is set.
        noticeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                noticeTypeSpinnerOnItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void noticeTypeSpinnerOnItemSelected(final int position) {
        // With nothing selected, the list switches at once. Otherwise the user confirms, because
        // setUpList discards the current ids. CANCEL puts the spinner back on the listed type,
        // which calls back here with that position and changes nothing.
        if (position == listPosition) {
            return;
        }
        if (Commonutils.isNull(lstSelectedIds) || lstSelectedIds.isEmpty()) {
            setUpList(position);
        } else {
            (new AlertDialog.Builder(context))
                    .setTitle("Caution")
                    .setMessage("Previous selection will be cleared off")
                    .setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setUpList(position);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            noticeTypeSpinner.setSelection(listPosition);
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Each call replaces lstSelectedIds with a new empty list, so ids picked for the previous type
     * are dropped and the count shows 0. Positions 0 to 2 show a list. Position 3 (ALL) or higher
     * has nothing to pick, so it shows the no-data layout and hides the count.
     */
    private void setUpList(int position) {
        CustomLog.e(TAG, "Position -> " + position);
        listPosition = position;
        lstSelectedIds = new ArrayList<>();
        updateSelectedCount();
        if (position < 3) {
            populateDataListView(position);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataListView.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only called with positions below 3, so each position here has its own case.
     */
    private void populateDataListView(int position) {
        switch (position) {
            case 0: {
                setRouteDataToList();
                break;
            }
            case 1: {
                setClassesDataToList();
                break;
            }
            case 2: {
                setStudentDataToList();
                break;
            }
        }
    }

    /**
     * The three setters differ only in the list and the key they give the adapter. An empty or
     * missing list shows the no-data layout and hides the selection count.
     */
    private void setStudentDataToList() {
        if (!Commonutils.isNull(lstStudentDtlsPojo) && !lstStudentDtlsPojo.isEmpty()) {
            NoticeDataGeneralAdpter noticeDataGeneralAdpter = new NoticeDataGeneralAdpter(context,
                    lstStudentDtlsPojo, "studentDtls", this);
            dataListView.setAdapter(noticeDataGeneralAdpter);
            noDataLayout.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataListView.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.GONE);
        }
    }

    private void setClassesDataToList() {
        if (!Commonutils.isNull(lstClassDtlsPojo) && !lstClassDtlsPojo.isEmpty()) {
            NoticeDataGeneralAdpter noticeDataGeneralAdpter = new NoticeDataGeneralAdpter(context,
                    lstClassDtlsPojo, "classDtls", this);
            dataListView.setAdapter(noticeDataGeneralAdpter);
            noDataLayout.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataListView.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.GONE);
        }
    }

    private void setRouteDataToList() {
        if (!Commonutils.isNull(lstRouteDtlsPojo) && !lstRouteDtlsPojo.isEmpty()) {
            NoticeDataGeneralAdpter noticeDataGeneralAdpter = new NoticeDataGeneralAdpter(context,
                    lstRouteDtlsPojo, "routeDtls", this);
            dataListView.setAdapter(noticeDataGeneralAdpter);
            noDataLayout.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);
            selectionLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataListView.setVisibility(View.GONE);
            selectionLayout.setVisibility(View.GONE);
        }
    }

    private void generateId() {
        noticeTypeSpinner = (Spinner) view.findViewById(R.id.noticeTypeSpinner);
        dataListView = (ListView) view.findViewById(R.id.dataListView);
        selectedItemsCountTv = (TextView) view.findViewById(R.id.selectedItemsCountTv);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        selectionLayout = (LinearLayout) view.findViewById(R.id.selectionLayout);
    }

    /**
     * Reads the spinner's current position, not listPosition. While the confirm dialog is open, it
     * therefore already reports the newly picked type. Any position outside 0 to 3 returns null.
     */
    public String getNoticeType() {
        String noticeType = null;
        switch (noticeTypeSpinner.getSelectedItemPosition()) {
            case 0: {
                noticeType = "ROUTE";
                break;
            }
            case 1: {
                noticeType = "CLASS";
                break;
            }
            case 2: {
                noticeType = "STUDENT";
                break;
            }
            case 3: {
                noticeType = "ALL";
            }
        }
        return noticeType;
    }


    /**
     * Joins the ids with commas and then deletes the last character, which is the trailing comma.
     * For example, ids 4 and 9 give "4,9," and then "4,9". With no selection the result is an
     * empty string. This comma format is the one NoticeBoardFragment splits when it names
     * recipients.
     */
    public String getNoticeRecipients() {
        String noticeRecipients = "";
        if (Commonutils.isNull(lstSelectedIds) || lstSelectedIds.isEmpty()) {
        } else {
            noticeRecipients = "";
            for (String dt : lstSelectedIds) {
                noticeRecipients += dt + ",";
            }
            noticeRecipients.trim();
            StringBuilder stringBuilder = new StringBuilder(noticeRecipients);
            stringBuilder.deleteCharAt(noticeRecipients.length() - 1);
            noticeRecipients = stringBuilder.toString();
        }
        return noticeRecipients;
    }

    @Override
    public void onStudentAdded(String student_id) {
        // The adapter is created only in setUpList, after lstSelectedIds has been assigned, so
        // these callbacks never find the list null. Adds are appended without any duplicate check.
        lstSelectedIds.add(student_id);
        updateSelectedCount();
    }

    @Override
    public void onStudentRemoved(String student_id) {
        // List.remove takes out only the first matching id. Removing an id that was never added
        // leaves the list unchanged.
        lstSelectedIds.remove(student_id);
        updateSelectedCount();
    }

    @Override
    public void onClassRemoved(String classId) {
        lstSelectedIds.remove(classId);
        updateSelectedCount();
    }

    @Override
    public void onClassAdded(String classId) {
        lstSelectedIds.add(classId);
        updateSelectedCount();
    }


    @Override
    public void onRouteRemoved(String route_id) {
        lstSelectedIds.remove(route_id);
        updateSelectedCount();
    }

    @Override
    public void onRouteAdded(String route_id) {
        lstSelectedIds.add(route_id);
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        // Concatenating with "" passes text to setText. An int argument would be read as a string
        // resource id.
        selectedItemsCountTv.setText("" + lstSelectedIds.size());
    }
}
