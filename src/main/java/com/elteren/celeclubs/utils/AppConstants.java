/*
 * Central store of constant codes shared across the app: server flag and type values (mostly
 * numeric strings such as "0" and "1"), intent extra keys, analytics event names, permission
 * groups, language tables and activity request codes. SocialMediaActivity reads several of these,
 * including FLAG_ZERO/FLAG_ONE as switches, LOGIN_TYPE_* as the stored login type, and LANG_ID
 * with LANG_DEFAULT_INDEX as the language fallback.
 */
package com.elteren.celeclubs.utils;

import android.Manifest;

public class AppConstants {

    /**
     * Private constructor, so the class is only used through its static fields.
     */
    private AppConstants() {
    }

    public static final String FEMALE = "F";
    public static final String MALE = "M";
    /**
     * Pack types "1", "5" and "6" are distinct from one another.
     */
    public static final String PACK_TYPE_SUBSCRIPTION = "1";
    public static final String PACK_TYPE_LIVE_EVENT = "5";
    public static final String PACK_TYPE_VIRTUAL_GIFT = "6";

    /**
     * Numeric strings like this are sent as-is to the server, so changing a value changes the
     * request.
     */
    public static final String STATUS = "1";
    public static final int ROTATION_THRESHOLD = 45;
    public static final String PG_ID = "3";

    /**
     * Saved as "login_type" after a successful login, so these exact strings end up in
     * preferences.
     */
    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    public static final String LOGIN_TYPE_FB = "login_type_fb";
    public static final String LOGIN_TYPE_GOOGLE = "login_type_google";

    /**
     * Permission request codes 1 to 3, all distinct from one another.
     */
    public static final int REQUEST_LOCATION = 2;
    public static final int REQUEST_PERMISSION = 1;
    public static final int REQUEST_SMS_PERMISSION = 3;
    public static final int STATUS_CHECK_INTERVAL = 500;
    //Media Image / Video
    public static final String CONTENT_IMAGE = "1";
    /**
     * Content types share one numbering with the group further down: image 1, video 2, blog 3,
     * text 4, wake-up call 5, event 6, live stream 7, with no value repeated.
     */
    public static final String CONTENT_TEXT = "4";
    public static final String CONTENT_VIDEO = "2";
    //Interface Android
    public static final String INTERFACE_ANDROID = "1";
    /**
     * Tab ids run from "1" to "9", then jump to "14" and "15".
     */
    public static final String CELEB_EXCLUSIVE_TAB = "1";
    public static final String PHOTO_TAB = "2";
    public static final String VIDEO_TAB = "3";
    public static final String CELEB_FAN_CLUB_TAB = "4";
    public static final String BLOGS_TAB = "5";
    public static final String USER_EXCLUSIVE_TAB = "6";
    public static final String TRENDING_TAB = "7";
    public static final String USER_FAN_CLUB_TAB = "8";
    public static final String EVENTS_TAB = "9";
    public static final String LIVE_STREAM_TAB = "14";
    public static final String CELEB_LIVE_STREAM_TAB = "15";
    /**
     * User types; NORMAL_USER is written as "userType" after a social login.
     */
    public static final String CELEB = "1";
    public static final String NORMAL_USER = "2";
    /**
     * Subscription states: "1" subscribed, "3" suspended, "5" unsubscribed.
     */
    public static final String STATE_UNSUBSCRIBED = "5";
    public static final String STATE_SUBSCRIBED = "1";
    public static final String STATE_SUSPENDED = "3";
    /**
     * Negative ids sit outside the range of the positive codes.
     */
    public static final String ALL_CELEB_ID = "-1";
    public static final String CATEGORY_LIVE_STREAM = "-100";
    /**
     * Sent as the isApp argument of the third-party login call.
     */
    public static final String IS_APP_VALUE = "1";
    public static final String IS_ADMIN_VALUE = "0";

    /**
     * Compared against server error codes; ERROR_CODE_SESSION_OUT "-1" is the session-expired
     * counterpart.
     */
    public static final String ERROR_CODE_SUCCESS = "1";

    public static final String CONTENT_BLOG = "3";
    public static final String CONTENT_WAKE_UP_CALL = "5";
    public static final String CONTENT_LIVE_STREAM = "7";
    public static final String CONTENT_EVENT = "6";


    /**
     * Operation codes "1" to "4".
     */
    public static final String OPERATION_SUBSCRIPTION = "1";
    public static final String OPERATION_UNSUBSCRIPTION = "2";
    public static final String OPERATION_PAY_PER_CONTENT = "3";
    public static final String OPERATION_RENEWAL = "4";

    /**
     * Generic string flags; SocialMediaActivity compares FLAG_ZERO and FLAG_ONE against server and
     * preference values.
     */
    public static final String FLAG_THREE = "3";

    public static final String FLAG_ONE = "1";
    public static final String FLAG_L1 = "L1";

    public static final String FLAG_UPDATE = "update";
    public static final String FLAG_NORMAL = "normal";
    public static final String FLAG_ON = "on";

    public static final String FLAG_FALSE = "false";
    public static final String FLAG_BLANK = "blank";
    public static final String FLAG_TRUE = "true";

    public static final String FLAG_ZERO = "0";

    public static final String FLAG_FIVE = "5";

    public static final String FLAG_FOUR = "4";
    public static final String FLAG_TWO = "2";
    /**
     * Intent extra keys; sender and receiver must use the same constant.
     */
    public static final String INTENT_UPLOAD_TITLE = "upload_title";
    public static final String INTENT_UPLOAD_DESCRIPTION = "upload_description";
    public static final String INTENT_UPLOAD_FILE_PATH = "upload_file_path";
    public static final String INTENT_UPLOAD_CATEGORY_ID = "upload_category_id";
    public static final String INTENT_UPLOAD_CONTENT_TYPE = "upload_content_type";
    public static final String INTENT_IS_UPLOAD_ALBUM = "is_album_upload";
    public static final String INTENT_UPLOAD_ALBUM_TITLE = "upload_album_title";
    public static final String INTENT_KEY_CONTENT_TITLE = "content_title" ;
    public static final String INTENT_KEY_CONTENT_IMAGE = "content_image" ;
    public static final String INTENT_KEY_CONTENT_ID = "content_id";
    public static final String INTENT_UPLOAD_ORIENTATION = "upload_orientation_angle";
    public static final String FLAG_VERTICAL = "vertical";
    public static final String FLAG_PATH = "path";
    public static final String INTENT_DOWNLOAD_PROGRESS_UPDATE = "download_progress_update";
    public static final String INTENT_KEY_DOWNLOAD_FILE_PATH = "download_file_path";
    public static final String INTENT_DOWNLOAD_ERROR_UPDATE = "download_error_update";
    public static final String INTENT_KEY_DOWNLOAD_PROGRESS_UI = "download_progress_ui";
    public static final String IS_FIXED_CATEGORY = "2";
    public static final String GET_ALL_VALUE = "0";
    /**
     * Sent as the appType argument of the third-party login call.
     */
    public static final String APP_TYPE="USER/CELEB";
    /**
     * Language code and id pairs: "en" goes with "1", "my" with "2", the same pairing used by
     * LANG_CODES and LANG_ID.
     */
    public static final String CODE_ENGLISH = "en";
    public static final String CODE_BURMESE = "my";
    public static final String ID_ENGLISH = "1";
    public static final String ID_BURMESE = "2";
    /**
     * Notification type codes; "2" is not defined here.
     */
    public static final String NOTIF_TYPE_JOIN_STREAM = "1";
    public static final String NOTIF_TYPE_GENERIC = "3";
    public static final String NOTIF_TYPE_GENERIC_URL = "4";
    public static final String NOTIF_TYPE_CONTENT = "5";
    public static final String NOTIF_TYPE_CATEGORY = "6";
    public static final String FLAG_GIFT = "gift";
    /**
     * Event and parameter names used for Facebook analytics.
     */
    public static final String FB_EVENT_REGISTRATION = "EVENT_REGISTRATION";
    public static final String FB_EVENT_SUBSCRIPTION = "EVENT_SUBSCRIPTION";
    public static final String FB_EVENT_PURCHASE = "EVENT_PURCHASE";
    public static final String FB_EVENT_LOGIN_USER = "EVENT_LOGIN_USER";
    public static final String FB_EVENT_LOGIN_CELEB = "EVENT_LOGIN_CELEB";
    public static final String FB_PARAM_CELEB_NAME = "CELEB_NAME";
    public static final String FB_PARAM_CELEB_ID = "CELEB_ID";
    public static final String FB_PARAM_PACK_NAME = "PACK_NAME";
    public static final String FB_PARAM_PACK_ID = "PACK_ID";
    public static final String FB_PARAM_MSISDN = "MSISDN";
    public static final String FB_PARAM_EVENT_ID = "EVENT_ID";
    public static final String FLAG_L3 = "L3";
    public static final String FLAG_AMAZON = "Amazon";


    /**
     * Permission groups requested together at runtime.
     */
    public static final String[] PERMISSIONS_STORAGE_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_SMS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };
    public static final String[] LANG_NAME = {"ENGLISH", "ျမန္မာ"};
    /**
     * Parallel arrays indexed alike: index 0 is English with id "1" and code "en", index 1 is id
     * "2" and code "my". WordFilter iterates LANG_ID.
     */
    public static final String[] LANG_ID = {"1", "2"};
    /**
     * Index into the parallel language arrays; 0 selects id "1", the fallback when no "langId"
     * preference is stored.
     */
    public static final int LANG_DEFAULT_INDEX = 0;
    public static final String[] LANG_CODES = {"en", "my"};

    public static final String ANALYTICS_ID = "";
    public static final boolean FLAVOUR_TESTING = false;

    public static final String ERROR_CODE_SESSION_OUT = "-1";
    /**
     * Activity request codes: 1002, 1003, 2002, 2003, 1005, 1009 and 1010 are all distinct from
     * one another and from 100 and 1001 in SocialMediaActivity.
     */
    public static final int CAMERA_PROFILE_PHOTO_REQ_CODE = 1003;
    public static final int GALLERY_PROFILE_PHOTO_REQ_CODE = 1002;
    public static final int CAMERA_VIDEO_REQ_CODE = 2003;
    public static final int GALLERY_VIDEO_REQ_CODE = 2002;

    public static final String INTENT_DOWNLOAD_UPDATE = "download_update";
    public static final int SUBSCRIPTION_RESULT = 1005;
    public static final int RENEWAL_RESULT = 1009;
    public static final int RENEWAL_RESULT_BASE = 1010;

    /**
     * header_tag values of calls whose answers are told apart by name
     */
    public static class TaskId {
        /**
         * Must match the header_tag numbers the response callbacks switch on; FEATURE_LIST_TAG 38
         * is case 38 in SocialMediaActivity.
         */
        public static final int SIGN_UP_TAG = 3;
        public static final int VERIFY_OTP_TAG = 8;
        public static final int GENERATE_OTP_RE_TAG = 9;
        public static final int FEATURE_LIST_TAG = 38;
    }


}
