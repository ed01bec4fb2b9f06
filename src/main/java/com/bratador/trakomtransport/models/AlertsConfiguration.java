package com.bratador.trakomtransport.models;

/**
 * One alert setting; Gson uses the field names as JSON keys both for the list sent to the server
 * and for the list read back.
 */
public class AlertsConfiguration {
    private String schoolId;
    private String key;
    private String value;

    public AlertsConfiguration() {
    }

    public AlertsConfiguration(String schoolId, String key, String value) {
        this.schoolId = schoolId;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
