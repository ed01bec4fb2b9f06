/*
 * Fetches the school's admin notification history, turns each entry into a NotificationHistory for
 * the listener, and stores each one locally through HistoryController. getNotificationDetails
 * sends a GET on the history path with the school id from preferences appended. The reply then
 * goes through processResponse.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.HistoryDataListener;
import com.bratador.trakomtransport.models.NotificationHistory;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.database.HistoryController;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Const;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPresenter implements AsyncTaskCompleteListener {

    private HistoryDataListener historyDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Handles database access for notification rows. processResponse writes each parsed entry
     * through it before the listener is called.
     */
    private HistoryController mHistoryController;

    public HistoryPresenter(HistoryDataListener historyDataListener) {
        this.historyDataListener = historyDataListener;
        initComponents();
    }
    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
        mHistoryController = new HistoryController(context);
    }
    public void getNotificationDetails() {
        try {
            String school_id = preferenceHelper.getSchoolId();
            HashMap<String, String> map = new HashMap<String, String>();
            // The school id is joined directly to the path value, and no separator is added here.
            String url = Const.ServiceType.ADMIN_NOTIFICATION_HISTORY + school_id;
            map.put("url", url);
            HttpRequester1 httpRequester1 = new HttpRequester1(context, Const.GET, map, Const.ServiceCode.ADMIN_NOTIFICATION_HISTORY, this);
        } catch (Exception error) {
            error.toString();
        }

    }
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Const.ServiceCode.ADMIN_NOTIFICATION_HISTORY:
                processResponse(response);
                break;
        }
    }
    private void processResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Success must be true and res_Obj must hold at least one element. A missing or
            // non-array res_Obj counts as size zero, so an empty history reaches the listener as a
            // failure and not as an empty list.
            if (jsonObject.optBoolean("Success")) {
                if (jsonObject.optString("Message") != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("res_Obj");
                    int arrSize = jsonArray == null ? 0 : jsonArray.length();
                    if(arrSize>0) {
                        List<NotificationHistory> notificationHistoryArrayList = new ArrayList<>();
                        for (int i = 0; i < arrSize; i++) {
                            NotificationHistory notificationHistory = new NotificationHistory();
                            // getJSONObject throws if an element is not an object. In that case
                            // the entries handled before it are already saved locally, yet the
                            // listener receives only the failure callback.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            notificationHistory.setSchoolId(jsonObject1.optInt("SchoolId"));
                            // Types 1 to 5 get fixed labels. Every other value becomes "Hold",
                            // including a missing field, which optInt reads as 0.
                            if (jsonObject1.optInt("NotificationType") == 1) {
                                notificationHistory.setNotificationType("Started Late Or Early");
                            }else if (jsonObject1.optInt("NotificationType") == 2) {
                                notificationHistory.setNotificationType("Started From Source");
                            }else if (jsonObject1.optInt("NotificationType") == 3) {
                                notificationHistory.setNotificationType("Reached To Destination");
                            }else if (jsonObject1.optInt("NotificationType") == 4) {
                                notificationHistory.setNotificationType("Over Speeding");
                            }else if (jsonObject1.optInt("NotificationType") == 5) {
                                notificationHistory.setNotificationType("Diversion");
                            }else {
                                notificationHistory.setNotificationType("Hold");
                            }
                            notificationHistory.setNotificationMessage(jsonObject1.optString("NotificationMessage"));
                            // The listener's copy keeps the time text exactly as the server sent
                            // it. Only the stored row uses the converted form below.
                            notificationHistory.setNotificationTime(jsonObject1.optString("NotificationSentOn"));
                            notificationHistory.setNotificationId(jsonObject1.optInt("NotificationId"));
                            notificationHistoryArrayList.add(notificationHistory);
                            String strDate= jsonObject1.optString("NotificationSentOn");
                            // Convert to the database's date format; keep the raw value if it can't be parsed
                            try {
                                // A value in dd-MM-yyyy HH:mm:ss form is rewritten as yyyy-MM-dd
                                // HH:mm:ss, with the same day, month, year and time. An empty or
                                // differently shaped value throws ParseException and is stored
                                // unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                Date inputDate = sdf.parse(strDate);
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                 strDate = sdf1.format(inputDate);
                            } catch (ParseException e) {
                            }
                            // The row stores the text label, not the numeric type, together with
                            // the converted time.
                            mHistoryController.saveNotificationDetails(0,jsonObject1.optString("NotificationMessage"), notificationHistory.getNotificationType(), strDate, notificationHistory.getNotificationId());
                        }
                        // Called once, after every entry has been saved, with the entries in the
                        // order the server sent them.
                        historyDataListener.onHistoryDataFetchSuccess(notificationHistoryArrayList);
                    }else {
                        historyDataListener.onHistoryDataFetchFailed();
                    }
                } else {
                    historyDataListener.onHistoryDataFetchFailed();
                }
            } else {
                historyDataListener.onHistoryDataFetchFailed();
            }
        } catch (JSONException e) {
            e.toString();
            historyDataListener.onHistoryDataFetchFailed();
        }
    }
    @Override
    public void onError(int serviceCode) {
        // This presenter makes only one kind of request, so every error is treated as a failed
        // history fetch.
        historyDataListener.onHistoryDataFetchFailed();
    }
}
