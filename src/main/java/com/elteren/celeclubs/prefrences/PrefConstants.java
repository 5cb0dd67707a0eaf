/*
 * Holds the string keys under which app settings, user profile data, media limits and feature
 * flags are stored in the app's preferences. Code reads and writes through AppPreference with
 * these keys, so changing a value changes which stored entry is used and orphans anything saved
 * under the old key.
 */
package com.elteren.celeclubs.prefrences;

public class PrefConstants {

    public static final String PREF_USER_TYPE = "userType";
    /**
     * Key for the current user's id; AlarmReceiver and DownloadService read it to scope alarms and
     * downloaded files to that user.
     */
    public static final String PREF_USER_ID = "userId";
    public static final String PREF_SUBSCRIPTION = "subscription";
    public static final String PREF_DOB = "dob";
    public static final String PREF_CELEB_PROFILE_IMAGE = "celebProfileImage";
    public static final String PREF_IS_LOGGED_IN = "isLoggedIn";
    public static final String PREF_DEVICE_TOKEN = "deviceToken";
    public static final String PREF_DEFAULT_SUBSCRIPTION = "isDefaultSubscription";
    public static final String PREF_IS_SUBSCRIBED = "isSubscribed";
    public static final String PREF_STREAMING = "streaming";
    public static final String PREF_EMAIL_ID = "emailId";
    public static final String PREF_MSISDN = "msisdn";
    public static final String PREF_IS_CELEB = "isCeleb";
    public static final String PREF_FANCLUB_IMAGE = "fanclubImage";
    public static final String PREF_FIRST_NAME = "firstName";
    public static final String PREF_NICK_NAME = "nickName";
    public static final String PREF_GENDER = "gender";
    public static final String PREF_PROFILE_IMAGE = "profileImage";
    public static final String PREF_COVER_IMAGE = "coverImage";
    public static final String PREF_SESSION_ID = "sessionId";
    public static final String PREF_CURRENCY = "currency";
    public static final String PREF_CURRENCY_POSITION = "currencyPosition";
    public static final String PREF_COINS = "coins";
    public static final String PREF_LIKE = "like";
    public static final String PREF_SHARE = "share";
    public static final String PREF_COMMENT = "comment";
    public static final String PREF_BUZZ = "buzz";
    public static final String PREF_GIFT = "gift";
    public static final String PREF_FOLLOW = "follow";
    public static final String PREF_SEARCH = "search";
    public static final String PREF_CHAT = "chat";
    public static final String PREF_FRAME_RATE = "frameRate";
    /**
     * The constant name differs from its stored key: entries are saved under audioChannels.
     */
    public static final String PREF_FRAME_CHANNELS = "audioChannels";
    public static final String PREF_FRAME_INTERVAL = "frameInterval";
    public static final String PREF_FRAME_AUDIO_BIT_RATE = "audioBitRate";
    public static final String PREF_FRAME_LONGER_LENGTH = "frameLongerLength";
    public static final String PREF_FRAME_SHORTER_LENGTH = "frameShorterLength";
    public static final String PREF_FRAME_VIDEO_BIT_RATE = "videoBitRate";
    public static final String PREF_IN_PROCESS_WAIT_TIME = "inProcessWaitTime";
    public static final String PREF_IN_PROCESS_CHECK_TIME = "inProcessCheckTime";
    public static final String PREF_LANG_BAD_WORDS = "langBadWords";
    /**
     * Stored under eventId, not liveEventId.
     */
    public static final String PREF_LIVE_EVENT_ID = "eventId";
    public static final String PREF_STREAM_TOKEN = "streamToken";
    public static final String PREF_LANGUAGE_ID = "langId";
    public static final String PREF_TNC_EN_URL = "tncUrlEn";
    public static final String PREF_TNC_MY_URL = "tncUrlMy";
    /**
     * Unlike most keys here, this one and several below use snake_case key strings; callers must
     * use the constant, not a guessed spelling.
     */
    public static final String PREF_TEST_BASE_URL = "test_base_url";

    /**
     * The flag and the id are stored as separate entries, so each is read and written on its own.
     */
    public static final String PREF_IS_TRACKING_ID_FOUND = "trackingIdFound";
    public static final String PREF_TRACKING_ID = "trackingId";


    public static final String PREF_APP_KEY = "appKey";
    public static final String PREF_IS_EMAIL="isEmail";
    public static final String PREF_IS_EMAIL_VERIFIED ="isEmailVerified";
    public static final String PREF_IS_MOBILE_VERIFIED="isMobileVerified";
    public static final String PREF_IMAGE_LIMIT="imageLimit";
    public static final String PREF_VIDEO_LIMIT="videoLimit";
    public static final String PREF_IMAGE_TARGET_HEIGHT="imageTargetHeight";
    public static final String PREF_IMAGE_TARGET_WIDTH="imageTargetWidth";
    public static final String PREF_LOGIN_TYPE="login_type";
    public static final String PREF_XMPP_CONNECTION_STATE="xmpp_connection_state";
    /**
     * Epoch milliseconds of the last alarm-scheduling pass, written by AlarmReceiver before it
     * schedules any alarm.
     */
    public static final String PREF_ALARM_LAST_SYNC="alarm_last_sync";
    public static final String PREF_WAS_STREAMING ="wasStreaming";
    public static final String PREF_LOCATION ="location";
    public static final String PREF_FANCLUB_TEXT="fanclubText";
    public static final String PREF_FANCLUB_COMMENT="fanclubComment";
    public static final String PREF_FANCLUB_LIKE="fanclubLike";
    /**
     * The stored key is fabclubShare, spelled as written here.
     */
    public static final String PREF_FANCLUB_SHARE="fabclubShare";
    /**
     * Holds the numeric content id of the file DownloadService is fetching; the service writes 0
     * once a download completes.
     */
    public static final String CURRENT_ITEM_DOWNLOAD_ID = "current_item_download_id";
    public static final String ALLOW_SECOND_DOWNLOAD = "second_download";

    /**
     * Private constructor, so the class serves only as a holder of static keys and cannot be
     * instantiated.
     */
    private PrefConstants() {}

}
