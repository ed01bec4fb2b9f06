/*
 * Holds a list of AlertsConfiguration entries behind a getter and setter; the list is kept by
 * reference, so later changes to it show through.
 */
package com.bratador.trakomtransport.models;

import java.util.List;

public class AlertsConfigurationWrapper {
    private List<AlertsConfiguration> config;

    public AlertsConfigurationWrapper() {
    }

    public AlertsConfigurationWrapper(String schoolId, List<AlertsConfiguration> config) {
        this.config = config;
    }

    public List<AlertsConfiguration> getConfig() {
        return config;
    }

    public void setConfig(List<AlertsConfiguration> config) {
        this.config = config;
    }
}
