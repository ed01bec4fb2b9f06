/*
 * Loads the students of the school whose id is stored in preferences and reports them to a
 * StudentDataListener. fetchStudentsData sends a GET through HttpRequester1 and names this
 * presenter as the callback. onTaskCompleted turns the reply's res_Obj array into StudentDtlsPojo
 * objects, and onError reports transport failures. An empty, unsuccessful or unparsable reply is
 * reported as a failure, so the listener gets either a list or onStudentDataFetchFailed.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.StudentDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.StudentDtlsPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentPresenter implements AsyncTaskCompleteListener {

    private final static String TAG = "StudentPresenter";
    private Context context;
    /**
     * May be null; every callback in onTaskCompleted checks it first.
     */
    private StudentDataListener studentDataListener;
    private PreferenceHelper preferenceHelper;

    public StudentPresenter(StudentDataListener studentDataListener) {
        this.studentDataListener = studentDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    /**
     * Service code GET_STUDENTS_BY_SCHOOL_ID ties this GET to the reply handled in
     * onTaskCompleted. Replies with any other code are ignored.
     */
    public void fetchStudentsData() {
        HashMap<String, String> map = new HashMap<>();
        // A slash is inserted between the path and the id, so a school id of "12" yields the
        // GET_STUDENTS_BY_SCHOOL_ID path followed by "/12".
        map.put("url", Const.ServiceType.GET_STUDENTS_BY_SCHOOL_ID + "/" + preferenceHelper.getSchoolId());
        CustomLog.e(TAG, "MAP --> " + map);
        new HttpRequester1(context, Const.GET, map, Const.ServiceCode.GET_STUDENTS_BY_SCHOOL_ID, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response ->" + response);
        // A response that Commonutils.isNullString flags skips parsing and is reported as a
        // failure, whatever its service code.
        if (!Commonutils.isNullString(response)) {
            switch (serviceCode) {
                case Const.ServiceCode.GET_STUDENTS_BY_SCHOOL_ID:
                    Type type = new TypeToken<List<StudentDtlsPojo>>() {}.getType();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        // Success false, or a res_Obj that is missing or JSON null, counts as a
                        // failure here rather than an empty list.
                        if (isSuccess && !jsonObject.isNull("res_Obj")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                            // The array is turned back into text so that Gson can map it with the
                            // typed token above.
                            List<StudentDtlsPojo> lstStudentDtlsPojo = new Gson().fromJson(jsonArray.toString(), type);
                            if (!Commonutils.isNull(studentDataListener)) {
                                studentDataListener.onStudentDataFetchSuccess(lstStudentDtlsPojo);
                            }
                        } else {
                            if (!Commonutils.isNull(studentDataListener)) {
                                studentDataListener.onStudentDataFetchFailed();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, a missing Success key or a res_Obj that is not an array
                        // all lead to the failed callback.
                        e.printStackTrace();
                        if (!Commonutils.isNull(studentDataListener)) {
                            studentDataListener.onStudentDataFetchFailed();
                        }
                    }
                    break;
            }
        }
        else {
            if (!Commonutils.isNull(studentDataListener)) {
                studentDataListener.onStudentDataFetchFailed();
            }
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            // Errors under any other service code are ignored.
            case Const.ServiceCode.GET_STUDENTS_BY_SCHOOL_ID:
                studentDataListener.onStudentDataFetchFailed();
                break;
        }
    }
}
