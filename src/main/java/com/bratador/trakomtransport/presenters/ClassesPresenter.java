/*
 * Loads the class list for the school stored in preferences and passes it to a
 * ClassesDataListener. fetchClassesData sends a GET on the classes path with the school id
 * appended. The reply returns to onTaskCompleted or onError by service code, and there Gson parses
 * the res_Obj array into ClassDtlsPojo objects.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.ClassesDataListener;
import com.bratador.trakomtransport.models.ClassDtlsPojo;
import com.bratador.trakomtransport.models.PreferenceHelper;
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

public class ClassesPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "ClassesPresenter";
    /**
     * onTaskCompleted checks this through Commonutils.isNull before every call to it.
     */
    private ClassesDataListener classesDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public ClassesPresenter(ClassesDataListener classesDataListener) {
        this.classesDataListener = classesDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchClassesData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The school id is read at call time, so a change to the stored id takes effect on the
        // next fetch. For school id 12 the path is GET_CLASSES_BY_SCHOOL_ID + "/12".
        String url = Const.ServiceType.GET_CLASSES_BY_SCHOOL_ID + "/" + preferenceHelper.getSchoolId();
        map.put("url", url);
        CustomLog.e(TAG, "MAP --> " + map);
        HttpRequester1 httpRequester1 = new HttpRequester1(context, Const.GET, map, Const.ServiceCode.GET_CLASSES_BY_SCHOOL_ID, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response ->" + response);
        switch (serviceCode) {
            case Const.ServiceCode.GET_CLASSES_BY_SCHOOL_ID:
                // The TypeToken keeps the generic element type, so Gson builds a List of
                // ClassDtlsPojo and not a list of maps.
                Type type = new TypeToken<List<ClassDtlsPojo>>() { }.getType();
                List<ClassDtlsPojo> lstClassDtlsPojo ;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // Success false and a JSON null res_Obj both report failure. Otherwise res_Obj
                    // must be an array; if it is not, getJSONArray throws and the catch reports
                    // failure. An empty array reaches the listener as an empty list.
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                        lstClassDtlsPojo = new Gson().fromJson(jsonArray.toString(),
                                type);
                        if (!Commonutils.isNull(classesDataListener)) {
                            classesDataListener.onClassesDataFetchSuccess(lstClassDtlsPojo);
                        }
                    } else {
                        if (!Commonutils.isNull(classesDataListener)) {
                            classesDataListener.onClassesDataFetchFailed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!Commonutils.isNull(classesDataListener)) {
                        classesDataListener.onClassesDataFetchFailed();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            // Only the classes request is handled here. Any other code is ignored.
            case Const.ServiceCode.GET_CLASSES_BY_SCHOOL_ID:
                classesDataListener.onClassesDataFetchFailed();
                break;
        }
    }
}
