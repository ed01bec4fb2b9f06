/*
 * Holds one text-message template record: template and school identifiers, message type, the
 * template text, creation time, a deletion flag and time, and an enabled flag. Values are set
 * through the eight-argument constructor or setters and read back unchanged. Nothing here fills in
 * the template or formats any message.
 */
package com.bratador.trakomtransport.models;

public class SmsTemplatePojo {

    private String templateID,
            schoolID,
            messageType,
            messageTemplate,
            createOn,
            DeletedOn;

    /**
     * isDelete and isEnabled are independent flags. No code here keeps DeletedOn in step with
     * isDelete or stops a deleted template from being enabled.
     */
    private boolean isDelete, isEnabled;

    /**
     * The argument order is not the field order: isDelete sits between createOn and deletedOn, and
     * isEnabled comes last, so callers must follow this signature.
     */
    public SmsTemplatePojo(String templateID, String schoolID, String messageType, String messageTemplate, String createOn, boolean isDelete, String deletedOn, boolean isEnabled) {
        this.templateID = templateID;
        this.schoolID = schoolID;
        this.messageType = messageType;
        this.messageTemplate = messageTemplate;
        this.createOn = createOn;
        this.isDelete = isDelete;
        DeletedOn = deletedOn;
        this.isEnabled = isEnabled;
    }

    public SmsTemplatePojo() {
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getCreateOn() {
        return createOn;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public String getDeletedOn() {
        return DeletedOn;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDeletedOn(String deletedOn) {
        DeletedOn = deletedOn;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }
}
