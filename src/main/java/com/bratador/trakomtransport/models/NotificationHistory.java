/*
 * A plain holder with a setter for every field, filled one field at a time by its builders;
 * NotificationTime stays as text and is not parsed here.
 */
package com.bratador.trakomtransport.models;

/**
 * One alert notification, built by hand from the server reply or from the local database.
 */
public class NotificationHistory {
    /**
     * Every field starts unset: the ids are 0 and the texts are null until their setters run.
     */
    private int SchoolId;
    private int NotificationId;
    private String NotificationType;
    private String NotificationMessage;
    private String NotificationTime;

    public NotificationHistory() {
    }

    public void setSchoolId(int schoolId) {
        SchoolId = schoolId;
    }

    public int getNotificationId() {
        return NotificationId;
    }

    /**
     * The ids are int, so an id held as text must be parsed before it is passed in.
     */
    public void setNotificationId(int notificationId) {
        NotificationId = notificationId;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getNotificationMessage() {
        return NotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        NotificationMessage = notificationMessage;
    }

    public String getNotificationTime() {
        return NotificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        NotificationTime = notificationTime;
    }
}
