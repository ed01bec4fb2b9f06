/*
 * Stores the app's session and settings values in one private SharedPreferences file named
 * TRAKOM_ADMIN_PREFS, each under a fixed string key. When a key was never written, the getters
 * return null or false. Callers reach it through getInstance, which builds one shared instance
 * from ApplicationController's context, so they all read and write the same file and the same
 * in-memory password. Some setters save with commit, which writes before returning; others use
 * apply, which returns at once and writes in the background.
 */
package com.bratador.trakomtransport.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.others.app.ApplicationController;

import java.lang.reflect.Type;
import java.util.List;

public class PreferenceHelper {
    /**
     * The single shared instance, created on the first getInstance call and kept for the rest of
     * the process.
     */
    private static PreferenceHelper mPreferenceHelper;
    private Context context;
    /**
     * Stays null when the constructor receives a null context, and every getter and setter
     * dereferences it, so a non-null context is required.
     */
    private SharedPreferences myPrefs;
    /**
     * Lives only in this object: it is lost when the process ends and is not shared with other
     * instances made through the public constructor.
     */
    private String password;


    public PreferenceHelper(Context context) {
        if (context != null) {
            this.context = context;
            // Opening the file through the application context ties it to the application rather
            // than to the component that was passed in.
            myPrefs = context.getApplicationContext().getSharedPreferences("TRAKOM_ADMIN_PREFS", Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call builds the instance from ApplicationController's context; every later
     * call returns that same object.
     */
    public static PreferenceHelper getInstance() {
        if (mPreferenceHelper == null) {
            mPreferenceHelper = new PreferenceHelper(ApplicationController.getContextInstance());
        }
        return mPreferenceHelper;
    }

    public boolean isSubscribed() {
        // The key is spelled subcribe, and stored values are found only under that exact spelling,
        // so this getter and setSubscribed must keep it.
        return myPrefs.getBoolean("subcribe", false);
    }

    public void setSubscribed(boolean subcribe) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("subcribe", subcribe);
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // used here.
        edit.commit();
    }


    public String getTransporterId()
    {
        // Returns null until setTransporterId has stored a value, and again after clearAllData.
        return  myPrefs.getString("transporterId",null);
    }

    public void setTransporterId(String transporterId) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("transporterId",  transporterId);
        edit.commit();
    }

    public String getTransporterName()
    {
        return  myPrefs.getString("transporterName",null);
    }

    public void setTransporterName(String transporterName) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("transporterName",  transporterName);
        edit.commit();
    }

    public String getUsername(){
        return  myPrefs.getString("username",null);
    }

    public void setUsername(String username){
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("username",username);
        // apply updates the in-memory map at once and writes the file in the background, so a
        // following getUsername already sees the new value.
        edit.apply();
    }

    public String getPassword()
    {
        // Returns null until setPassword has been called on this same instance, because nothing is
        // read from the file.
        return  password;
    }

    public void setPassword(String password) {
        // Kept in memory only: a password in the settings file could be read from a backup.
        this.password = password;
        SharedPreferences.Editor edit = myPrefs.edit();
        // Deletes any value under the password key in the file, which leaves the field as the only
        // place the password is held.
        edit.remove("password");
        edit.commit();
    }

    public String getPhoneNumber()
    {
        return  myPrefs.getString("phoneNumber",null);
    }

    public void setPhoneNumber(String phoneNumber) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("phoneNumber",  phoneNumber);
        edit.commit();
    }



    public String getTransporterCompanyName()
    {
        return  myPrefs.getString("transporterCompanyName",null);
    }

    public void setTransporterCompanyName(String transporterCompanyName) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("transporterCompanyName",  transporterCompanyName);
        edit.commit();
    }

    public String getTransporterEmailId()
    {
        return  myPrefs.getString("transporterEmailId",null);
    }

    public void setTransporterEmailId(String transporterEmailId) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("transporterEmailId",  transporterEmailId);
        edit.commit();
    }

    public boolean getLoginSuccess() {
        // Defaults to false, so a fresh install, or preferences wiped by clearAllData, reads as
        // logged out.
        return  myPrefs.getBoolean("isLogin",false);
    }

    public void setLoginSuccess(boolean isLogin) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("isLogin",isLogin);
        edit.apply();
    }



    /**
     * Each ride flag below has its own key and defaults to false. The flags are independent, so
     * nothing here stops, for example, Hold and ReachedToDestination from both being true.
     */
    public boolean getIsShowRideEnded () {
        return  myPrefs.getBoolean("rideended",false);
    }

    public void setIsShowRideEnded ( boolean isShowRideEnded) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("rideended", isShowRideEnded);
        edit.apply();
    }

    public boolean getIsShowManageRide () {
        return  myPrefs.getBoolean("isshowmanageride",false);
    }

    public void setIsShowManageRide ( boolean isShowManageRide) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("isshowmanageride", isShowManageRide);
        edit.apply();
    }


    public boolean getIsStartedFromSourceRide () {
        return  myPrefs.getBoolean("StartedFromSource",false);
    }

    public void setIsStartedFromSourceRide ( boolean isStartedFromSourceRide) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("StartedFromSource", isStartedFromSourceRide);
        edit.apply();
    }


    public boolean getIsReachedToDestinationRide () {
        return  myPrefs.getBoolean("ReachedToDestination",false);
    }

    public void setIsReachedToDestinationRide ( boolean isReachedToDestinationRide) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("ReachedToDestination", isReachedToDestinationRide);
        edit.apply();
    }

    public boolean getIsOverSpeeding () {
        return  myPrefs.getBoolean("OverSpeeding",false);
    }

    public void setIsOverSpeeding ( boolean isOverSpeeding) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("OverSpeeding", isOverSpeeding);
        edit.apply();
    }


    public boolean getIsDiversion () {
        return  myPrefs.getBoolean("Diversion",false);
    }

    public void setIsDiversion ( boolean isDiversion) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("Diversion", isDiversion);
        edit.apply();
    }

    public boolean getIsHold () {
        return  myPrefs.getBoolean("Hold",false);
    }

    public void setIsHold ( boolean isHold) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putBoolean("Hold", isHold);
        edit.apply();
    }


    public String getIdentity(){
        return  myPrefs.getString("identity",null);
    }

    public void setIdentity(String identity){
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("identity",identity);
        edit.apply();
    }

    public String getStoppageId(){
        return  myPrefs.getString("stoppageId",null);
    }

    public void setStoppageId(String stoppageId){
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("stoppageId",stoppageId);
        edit.apply();
    }

    public String getSchoolId()
    {
        return  myPrefs.getString("school_id",null);
    }

    public void setSchoolId(String school_id) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("school_id",  school_id);
        edit.apply();
    }

    public String getRideId()
    {
        // The ride id is stored under the key res_Obj. Any code that reads this file by key must
        // use that name.
        return  myPrefs.getString("res_Obj",null);
    }

    public void setRideId(String res_Obj) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("res_Obj",  res_Obj);
        edit.apply();
    }

    public String getRouteId()
    {
        return  myPrefs.getString("routeid",null);
    }

    public void setRouteId(String routeid) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("routeid",  routeid);
        edit.apply();
    }

    public String getSchoolName()
    {
        return  myPrefs.getString("school_name",null);
    }

    public void setSchoolName(String school_name) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("school_name",  school_name);
        edit.apply();
    }

    public String getSchoolAddress()
    {
        return  myPrefs.getString("school_address",null);
    }

    public void setSchoolAddress(String school_address) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("school_address",  school_address);
        edit.apply();
    }

    public String getEmail()
    {
        return  myPrefs.getString("email",null);
    }

    public void setEmail(String email) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("email",  email);
        edit.apply();
    }

    /**
     * Coordinates are stored as strings exactly as given; nothing here parses them as numbers or
     * checks their range.
     */
    public String getLatitude()
    {
        return  myPrefs.getString("latitude",null);
    }

    public void setLatitude(String latitude) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("latitude",  latitude);
        edit.apply();
    }

    public String getLongitude()
    {
        return  myPrefs.getString("longitude",null);
    }

    public void setLongitude(String longitude) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("longitude",  longitude);
        edit.apply();
    }
    public String getPhone()
    {
        return  myPrefs.getString("phone",null);
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("phone",  phone);
        edit.apply();
    }

    public List<String> getRoles(){
        // Returns null when no roles were stored, because Gson's fromJson returns null for a null
        // input string.
        String rolesStr=  myPrefs.getString("roles",null);
        // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
        // List.class would lose to erasure.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> roles = new Gson().fromJson(rolesStr,type);
        return roles;
    }

    public void setRoles(List<String> roles){
        // Example: a list of driver and admin is stored as the JSON text ["driver","admin"]. A
        // null list is stored as the text null, which getRoles reads back as null.
        String strRoles=new Gson().toJson(roles);
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("roles",strRoles);
        edit.apply();
    }

    public String getMentorId(){
        return  myPrefs.getString("mentorId",null);
    }

    public void setMentorId(String mentorId){
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("mentorId",mentorId);
        edit.apply();
    }

    public String getMentorJId(){
        // Reads the mentor_jid key, which is separate from the mentorId key used by getMentorId.
        return  myPrefs.getString("mentor_jid",null);
    }

    /**
     * Writes the mentor_jid key, not mentorId, even though the parameter is named mentorId.
     */
    public void setMentorJId(String mentorId){
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("mentor_jid",mentorId);
        edit.apply();
    }


    public String getAcademicStartDate()
    {
        return myPrefs.getString("academicStartDate", null);
    }

    public void setAcademicStartDate(String academicStartDate) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("academicStartDate", academicStartDate);
        edit.apply();
    }

    public String getAcademicEndDate()
    {
        return  myPrefs.getString("academicEndDate",null);
    }

    public void setAcademicEndDate(String academicEndDate) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("academicEndDate",  academicEndDate);
        edit.apply();
    }

    public String getSchoolLogo()
    {
        return  myPrefs.getString("schoollogo",null);
    }

    public void setSchoolLogo(String schoollogo) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("schoollogo",  schoollogo);
        edit.apply();
    }

    public String getStudentId()
    {
        return  myPrefs.getString("studentid",null);
    }

    public void setStudentId(String studentid) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("studentid",  studentid);
        edit.apply();
    }
    public String getMentorName()
    {
        return  myPrefs.getString("mentorName",null);
    }

    public void setMentorName(String mentorName) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("mentorName",  mentorName);
        edit.apply();
    }

    public void clearAllData(){
        SharedPreferences.Editor edit=myPrefs.edit();
        // Removes every key in the file, including the login flag, roles and the GCM_ID token, and
        // commit writes the change before returning. The in-memory password field is left as it
        // is.
        edit.clear();
        edit.commit();
    }

    public String getGcmToken()
    {
        // Returns null after clearAllData, or before setGcmToken has run, so callers must handle a
        // missing token.
        return  myPrefs.getString("GCM_ID",null);
    }

    public void setGcmToken(String gcmid) {
        SharedPreferences.Editor edit = myPrefs.edit();
        edit.putString("GCM_ID",  gcmid);
        edit.apply();
    }

}
