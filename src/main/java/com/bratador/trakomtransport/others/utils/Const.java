/*
 * Central constants for the app: the preference file name, string keys for passing values around,
 * map keys and request codes used by HttpRequester1, endpoint URLs, form field names, and option
 * lists for pickers. HttpRequester1 reads URL, GET, IS_ENCRYPTION_ENABLED, ENCRYPTION_KEY and
 * INIT_VECTOR from here. ServiceCode numbers are what callers pass as servicecode and get back in
 * callbacks. ServiceType URLs are all built from HOST when that nested class is first loaded.
 */
package com.bratador.trakomtransport.others.utils;

import java.util.Arrays;
import java.util.List;

public class Const {
    public static final String PREF_NAME = "TRAKOM_ADMIN_PREFS";
    /**
     * Map key under which HttpRequester1 looks for the target URL; it is removed before encoding,
     * so no real form field may use the name "url".
     */
    public static final String URL = "url";

    public static final String RIDE_ID = "rideId";
    public static final String STOP_DTLS = "stopDtls";
    public static final String DEVICE_DTLS = "deviceDtls";
    public static final String ROUTE_DTLS = "routeDtls";
    public static final String CLASS_DTLS = "classDtls";
    public static final String STUDENT_DTLS = "studentDtls";
    public static final String ROUTE_NAME = "route_name";
    public static final String ROUTE_PATH_CO_ORDINATES = "routePathCoOrdinates";
    public static final String DEVICE_AVAILABLE_ROUTES = "deviceAvailableRoutes";
    public static final String DEVICE_PHONE_NO = "devicePhoneNo";
    public static final String DEVICE_OPERATION_TYPE = "deviceOperationType";
    public static final String ROUTE_OPERATION_TYPE = "routeOperationType";
    public static final String DEVICE_ADD_NEW = "deviceAddNew";
    public static final String DEVICE_MODIFY = "deviceModify";
    public static final String DEVICE_RELEASE = "deviceRelease";
    public static final String ROUTE_MODIFY = "routeModify";
    public static final String ROUTE_DELETE = "routeDelete";


    /**
     * ENCRYPTION_KEY is hashed through CryptLib.SHA256(..., 32) and INIT_VECTOR is passed as is;
     * the same pair is used both to encrypt request bodies and to decrypt responses.
     */
    public static final String ENCRYPTION_KEY = "";
    public static final String INIT_VECTOR = "";

    public static final String SWW_MSG = "Something went wrong, Please try again!";
    public static final String ROUTE_TYPE_UPWARD = "upward";
    public static final String ROUTE_TYPE_DOWNWARD = "downward";
    public static final String PICKUP_LAT = "pickupLat";
    public static final String PICKUP_LONG = "pickupLong";
    public static final String DROP_LAT = "dropLat";
    public static final String DROP_LONG = "dropLong";
    /**
     * These are mutable, not final; HttpRequester1 compares only against GET's current value, and
     * every other value means POST.
     */
    public static int GET = 0, POST = 1;
    /**
     * Mutable flag read inside getHeaders, getBody, getParams and the parse overrides, so its
     * value when Volley builds or parses a request counts, not its value when the request was
     * created.
     */
    public static boolean IS_ENCRYPTION_ENABLED = false;
    public static final String LATITUDE = "lattitude";
    public static final String LONGITUDE = "longitude";

    /**
     * Non-final, unlike most string constants here, so it can be reassigned at runtime.
     */
    public static String VEHICLE_CHANNEL = "tsb_route_production_IMEI_";
    public static final String TOGGLE_TYPE = "toggleType";
    public static final String TRANSPORT_ID_TO_TRACE = "transportIdToTrace";
    public static final boolean IS_LOG_ENABLE = true;


    /**
     * An inner, non-static class is allowed to hold these because they are compile-time constants,
     * so callers use Const.ServiceCode.X with no instance. The values must stay distinct for a
     * listener to tell calls apart. ServiceCode.ROUTE_DTLS (8) is a different constant from
     * Const.ROUTE_DTLS ("routeDtls").
     */
    public class ServiceCode {
        public static final int TRANSPORT_LOGIN = 1;
        public static final int NOTICE_BOARD = 2;
        public static final int PUBLISH_NOTICE_BOARD = 3;
        public static final int GET_ALERT_CONFIG = 4;
        public static final int SET_ALERT_CONFIG = 5;
        public static final int SMS_TEMPLATES = 6;
        public static final int SHOW_DEVICES = 7;
        public static final int ROUTE_DTLS = 8;
        public static final int ROUTE_PATH = 9;
        public static final int RELEASE_DEVICES = 10;
        public static final int ADD_ALLOTTED_DEVICES = 11;
        public static final int GET_ALLOTTED_DEVICE_INFO = 12;
        public static final int MODIFY_ALLOTTED_DEVICE_INFO = 13;
        public static final int GET_CLASSES_BY_SCHOOL_ID = 14;
        public static final int GET_STUDENTS_BY_SCHOOL_ID = 15;
        public static final int DELETE_ROUTE = 16;
        public static final int TRACE_BUS = 17;
        public static final int GCM_DEVICE_DETAIL = 18;
        public static final int RIDES_TOGGLE_STATUS = 19;
        public static final int STATUS_OF_RIDES_CONFIRMATION = 20;
        public static final int RIDES_ROUTE_TRIP_STATUS = 21;
        public static final int ADMIN_NOTIFICATION_HISTORY = 22;
        public static final int TRANSPORT_TRACK = 23;
        public static final int TRIP_HISTORY = 24;
    }

    /**
     * Static nested class, so HOST is read from the system property once, at class initialization;
     * setting trakom.host after the first access to any ServiceType field changes none of the
     * URLs.
     */
    public static class ServiceType {

        // the backend's address is a setting (system property trakom.host), so runs can point it at this machine
        public static final String HOST = System.getProperty("trakom.host", "https://api.fleetportal.example");
        /**
         * Each endpoint is HOST_URL plus a path, with trailing slashes kept exactly as written:
         * SHOW_DEVICES ends in "AllottedDevice/" while ADD_ALLOTED_DEVICES is the same path
         * without the slash.
         */
        public static final String HOST_URL = HOST + "/api/";
        public static final String TRANSPORT_LOGIN = HOST_URL + "TransportLoginApi";
        public static final String TRANSPORT_TRACK = HOST_URL + "TransporterTrackApi";
        public static final String TRACE_BUS = HOST_URL + "TraceBus";
        public static final String NOTICE_BOARD = HOST_URL + "AdminNotice/";
        public static final String PUBLISH_NOTICE = HOST_URL + "AdminNotice/AddAdminNotice";
        public static final String ALERT_CONFIG = HOST_URL + "SetConfiguration";
        public static final String SMS_TEMPLATES = HOST_URL + "ConfigSmsTemplates/";
        public static final String SHOW_DEVICES = HOST_URL + "AllottedDevice/";
        public static final String ROUTE_DTLS = HOST_URL + "RouteDetails";
        public static final String ROUTE_PATH = HOST_URL + "GetRoutePath";
        public static final String ADD_ALLOTED_DEVICES = HOST_URL + "AllottedDevice";
        public static final String MODIFY_ALLOTED_DEVICES = HOST_URL + "ModifyAllottedDevice";
        public static final String RELEASE_DEVICES = HOST_URL + "ReleaseAllotedDevice";
        public static final String GET_CLASSES_BY_SCHOOL_ID = HOST_URL + "GetClassesBySchoolId";
        public static final String GET_STUDENTS_BY_SCHOOL_ID = HOST_URL + "GetStudentsBySchoolId";
        public static final String DELETE_ROUTE = HOST_URL + "DeleteRoute";
        public static final String GCM_DEVICE_DETAIL = HOST_URL + "AdminLoginDetail";
        public static final String RIDES_TOGGLE_STATUS = HOST_URL + "ToggleTripStatus";
        public static final String STATUS_OF_RIDES_CONFIRMATION = HOST_URL + "RideConfirmation";
        public static final String RIDES_ROUTE_TRIP_STATUS = HOST_URL + "RouteWithTripStatus";
        public static final String ADMIN_NOTIFICATION_HISTORY = HOST_URL + "adminnotificationshistory/";
        public static final String TRIP_HISTORY = HOST_URL + "RouteHistoryApi";

    }



    /**
     * Field names for request and response maps. USERNAME and USERNAME_ADD share the value
     * "username", as do PASSWORD and PASSWORD_ADD, so putting both into one map leaves only the
     * last value.
     */
    public class Params {
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String PHONE = "phone";
        public static final String OS_VERSION = "OSVersion";
        public static final String DEVICE_TOKEN = "DeviceToken";
        public static final String DEVICE_TYPE = "DeviceType";
        public static final String LOGIN_IP = "LoginIP";
        public static final String RES_OBJ = "res_Obj";
        public static final String TRANSPOTERID = "TransporterId";
        public static final String USERNAME_ADD = "username";
        public static final String PASSWORD_ADD = "password";
        public static final String RES_MESSAGE = "Message";
        public static final String SUCCESS = "Success";
        public static final String Direction = "Direction";
        public static final String APP_VERSION = "AppVersion";
        public static final String DATE = "dateToProject";
        public static final String BUS_REGISTER_NO = "Bus_RegisterNo";
        public static final String IMEI_DEVICE_ID = "IMEI";
        public static final String SCANNER_ID = "Scanner_Id";
        public static final String ADMIN_PHONE = "AdminPhone";
        public static final String IS_DIVERSION = "Diversion";
        public static final String IS_HOLD = "Hold";
        public static final String IS_OVERSPEEDING = "OverSpeeding";
        public static final String NOTICE_TO = "NoticeTo";
        public static final String NOTICE_BOARD_TYPE = "NoticeBoardType";
        public static final String NOTICE_MESSAGE = "message";
        public static final String ROUTE_ID = "RouteId";
        public static final String SCHOOL_ID = "schoolId";
        public static final String CREATED_BY = "createdBy";


        /**
         * "routeID" differs from ROUTE_ID's "RouteId" only by case; HashMap and JSONObject keys
         * are case-sensitive, so the two are not interchangeable.
         */
        public static final String ROUTE_ID_FOR_TRACE = "routeID";
        public static final String REFRESH_NOTIFICATIONCOUNT_EVENT = "refreshnotificationcount";
        public static final String DRIVER_NAME = "drivername";

        public static final String IS_SHOW_REACHED_TO_DESTINATION_RIDE = "ReachedToDestination";
        public static final String IS_SHOW_STARTED_FROM_SOURCERIDE = "StartedFromSource";
        public static final String IS_SHOW_MANAGERIDE = "isshowmanageride";
        public static final String IS_SHOW_RIDE_ENDED = "rideended";
        public static final String ToggleType = "ToggleType";

    }
    /**
     * Arrays.asList gives fixed-size lists: set works but add and remove throw
     * UnsupportedOperationException. Because these are shared static instances, a set call changes
     * the list for every user.
     */
    public static final List<String> LIST_TIME = Arrays.asList("10 Min", "20 Min",
            "30 Min", "40 Min", "50 Min", "60 Min", "70 Min", "80 Min", "90 Min", "100 Min",
            "110 Min", "120 Min");
    public static final List<String> LIST_DISTANCE = Arrays.asList("500 Mtr", "1000 Mtr", "1500 Mtr",
            "2000 Mtr", "2500 Mtr", "3000 Mtr", "3500 Mtr", "4000 Mtr", "4500 Mtr", "5000 Mtr");
    public static final List<String> LIST_SPEED = Arrays.asList("40 Kmph", "50 Kmph",
            "60 Kmph", "70 Kmph", "80 Kmph", "90 Kmph", "100 Kmph");
    /**
     * These labels are capitalized, while ROUTE_TYPE_UPWARD and ROUTE_TYPE_DOWNWARD are lower
     * case, so comparing the two sets needs equalsIgnoreCase.
     */
    public static final List<String> LIST_DIRECTION = Arrays.asList("Upward", "Downward");
    public static final List<String> LIST_NOTICE_TYPE = Arrays.asList("Route wise","Class wise", "Student wise", "ALL");


}
