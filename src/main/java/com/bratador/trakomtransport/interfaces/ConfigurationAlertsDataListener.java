/*
 * Callbacks for fetching alert settings as AlertsConfiguration items and for sending them; a send
 * result carries a flag and a message.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.AlertsConfiguration;

import java.util.List;

public interface ConfigurationAlertsDataListener {
    void onFetchConfigSuccess(List<AlertsConfiguration> lstAlertsConfiguration);

    void onFetchConfigFailed();

    void onSendConfigSuccess(boolean isSuccess, String msg);

    void onSendConfigFailed();
}
