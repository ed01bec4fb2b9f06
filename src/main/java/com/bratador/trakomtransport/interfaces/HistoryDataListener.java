/*
 * Delivers a fetched list of NotificationHistory entries, or reports with no argument that the
 * fetch failed.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.NotificationHistory;

import java.util.List;

public interface HistoryDataListener {
    void onHistoryDataFetchSuccess(List<NotificationHistory> lstNotificationHistoryPojo);

    void onHistoryDataFetchFailed();
}
