/*
 * Holds one notice as seven Strings: its message, creator, creation date, participants id, notice
 * id, notice board type and recipient. It only stores and returns these values through plain
 * getters and setters, with no parsing or checks.
 */
package com.bratador.trakomtransport.models;

public class NoticeBoardPojo {

    private String message;
    private String createdby;
    /**
     * The creation date is a String kept exactly as given; nothing here parses it or checks its
     * format.
     */
    private String createddate;
    private String ParticipantsId;
    private String NoticeId;
    private String NoticeBoardType;
    private String NoticeTo;

    public NoticeBoardPojo() {
    }

    /**
     * Takes seven Strings in field order; the compiler cannot catch two of them being swapped,
     * such as participantsId and noticeId.
     */
    public NoticeBoardPojo(String message, String createdby, String createddate, String participantsId, String noticeId, String noticeBoardType, String noticeTo) {
        this.message = message;
        this.createdby = createdby;
        this.createddate = createddate;
        ParticipantsId = participantsId;
        NoticeId = noticeId;
        NoticeBoardType = noticeBoardType;
        NoticeTo = noticeTo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getParticipantsId() {
        return ParticipantsId;
    }

    public void setParticipantsId(String participantsId) {
        ParticipantsId = participantsId;
    }

    public String getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(String noticeId) {
        NoticeId = noticeId;
    }

    public String getNoticeBoardType() {
        return NoticeBoardType;
    }

    public void setNoticeBoardType(String noticeBoardType) {
        NoticeBoardType = noticeBoardType;
    }

    public String getNoticeTo() {
        return NoticeTo;
    }

    public void setNoticeTo(String noticeTo) {
        NoticeTo = noticeTo;
    }
}
