/*
 * Holds one transporter account: id, name, user name, password, phone number, company name and
 * email id, all as strings. Values come in through the seven-argument constructor or setters and
 * are returned unchanged, with no checks on format or emptiness.
 */
package com.bratador.trakomtransport.models;

public class TransportDtlsPojo {

    private String TransporterId,
            TransporterName,
            UserName,
            Password,
            PhoneNumber,
            TransporterCompanyName,
            TransporterEmailId;

    /**
     * Leaves every field null until setters are called.
     */
    public TransportDtlsPojo() {
    }

    /**
     * The parameters reuse the capitalised field names, so this. is required on each assignment,
     * while the setters take lowercase names and assign without it. All seven parameters are
     * String, so swapped arguments still compile.
     */
    public TransportDtlsPojo(String TransporterId, String TransporterName, String UserName, String Password, String PhoneNumber, String TransporterCompanyName, String TransporterEmailId) {
        this.TransporterId = TransporterId;
        this.TransporterName = TransporterName;
        this.UserName = UserName;
        this.Password = Password;
        this.PhoneNumber = PhoneNumber;
        this.TransporterCompanyName = TransporterCompanyName;
        this.TransporterEmailId = TransporterEmailId;
    }

    public String getTransporterId() {
        return TransporterId;
    }

    public void setTransporterId(String transporterId) {
        TransporterId = transporterId;
    }

    public String getTransporterName() {
        return TransporterName;
    }

    public void setTransporterName(String transporterName) {
        TransporterName = transporterName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getTransporterCompanyName() {
        return TransporterCompanyName;
    }

    public void setTransporterCompanyName(String transporterCompanyName) {
        TransporterCompanyName = transporterCompanyName;
    }

    public String getTransporterEmailId() {
        return TransporterEmailId;
    }

    public void setTransporterEmailId(String transporterEmailId) {
        TransporterEmailId = transporterEmailId;
    }
}
