/*
 * STAND-IN for the app's REST server: devices, OTPs, sign-up and log-in, sessions, profiles,
 * settings and notifications of the stand-in backend (see Backend). An OTP is random and is
 * written to System.out (SMS is a device), where a tester reads it; state().getLastOtp gives it
 * to test code.
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Notification;
import com.elteren.celeclubs.backend.BackendState.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AccountApi extends Api {

    /** Numbers and addresses whose last code was sent to verify them for a signed-in account (check "2"). */
    private final Set<String> accountOtps = new HashSet<>();

    AccountApi(BackendState state) {
        super(state);
    }

    @Override
    void register(Backend b) {
        b.route("registration/device_management", "device_registration", false, this::deviceRegistration);
        b.route("click", "data_sync", false, this::dataSync);
        b.route("app_otp", "otp_generate", false, this::generateOtp);
        b.route("app_otp", "otp_validate", false, this::validateOtp);
        b.route("login_management/login", "get_user_details", false, this::login);
        b.route("login_management/login", "signup", false, this::signUp);
        b.route("login_management/login", "third_party_login", false, this::thirdPartyLogin);
        b.route("login_management/login", "reset_password", false, this::resetPassword);
        b.route("login_management/login", "apply_referral_code", true, this::applyReferral);
        b.route("app/login", "logout_user", true, this::logout);
        b.route("feature_list", "get_feature_list", true, this::featureList);
        b.route("change_password", "change_password", true, this::changePassword);
        b.route("user_profile_management", "update_profile", true, this::updateProfile);
        b.route("listing", "listing", true, this::listing);
        b.route("user_settings", "get_user_settings", true, this::settings);
        b.route("user_settings", "save_user_settings", true, this::saveSettings);
        b.route("notification", "get_notification", true, this::notifications);
    }

    private static int version(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> deviceRegistration(Request r) {
        Map<String, String> old = st.devices.get(r.get("app_key"));
        Map<String, String> device = new LinkedHashMap<>(r.fields);
        st.devices.put(r.get("app_key"), device);
        Backend.log("device_registration with device_token \"" + r.get("device_token") + "\"");
        int code = version(r.get("android_version_code"));
        boolean mandatory = code < version(st.config.get("min_version_code"));
        boolean optional = !mandatory && code < version(st.config.get("latest_version_code"));
        Map<String, Object> m = ok(mandatory || optional ? st.config.get("update_message") : "Device registered");
        m.put("app_update_required", mandatory || optional ? "1" : "0");
        m.put("is_mandatory_update", mandatory ? "1" : "0");
        m.put("is_discretionary_update", optional ? "1" : "0");
        m.put("download_url", st.config.get("download_url"));
        m.put("tnc_en", r.url("pages/tnc_en"));
        m.put("tnc_br", r.url("pages/tnc_my"));
        m.put("device_token_updated", old != null && !r.get("device_token").equals(old.get("device_token")) ? 1 : 0);
        for (String key : new String[]{"image_limit", "video_limit", "image_target_width", "image_target_height",
                "frame_longer_length", "frame_shorter_length", "frame_rate", "frame_interval", "video_bit_rate",
                "audio_bit_rate", "audio_channels"})
            m.put(key, st.config.get(key));
        List<Map<String, Object>> languages = new ArrayList<>();
        for (String langId : st.languages.keySet())
            languages.add(map("lang_id", langId, "stopwords", st.badWords.get(langId)));
        m.put("language", languages);
        return m;
    }

    private Map<String, Object> dataSync(Request r) throws Request.ApiException {
        st.trackingIds.add(require(r, "tracking_id", "No tracking id"));
        return map("send_flag", "1");
    }

    /** The msisdn, or the e-mail when is_email is "1". */
    private static String otpKey(Request r) throws Request.ApiException {
        return "1".equals(r.get("is_email")) ? require(r, "email", "Please enter your e-mail address").toLowerCase()
                : require(r, "msisdn", "Please enter your mobile number");
    }

    private User userByKey(Request r, String key) {
        return "1".equals(r.get("is_email")) ? st.userByEmail(key) : st.userByMsisdn(key);
    }

    private Map<String, Object> generateOtp(Request r) throws Request.ApiException {
        String key = otpKey(r);
        User owner = userByKey(r, key);
        switch (r.get("check_registration_validity")) {
            case "0":
                if (owner == null) throw fail("This number is not registered. Please create an account.");
                break;
            case "1":
                if (owner != null) throw fail("This number is already registered. Please sign in.");
                break;
            case "2":
                if (owner != null && owner != r.user) throw fail(key + " is already used by another account.");
                break;
            default:
                break;
        }
        // a resend ("3") keeps what the first code was for
        if ("2".equals(r.get("check_registration_validity"))) accountOtps.add(key);
        else if (!"3".equals(r.get("check_registration_validity"))) accountOtps.remove(key);
        int length = version(st.config.get("otp_length"));
        String otp = st.randomDigits(length);
        st.lastOtp.put(key, otp);
        Backend.log("OTP for " + key + ": " + otp);
        Map<String, Object> m = ok("A verification code was sent to " + key);
        m.put("cli", st.config.get("sms_cli"));
        m.put("otp_length", String.valueOf(length));
        m.put("otp_text", st.config.get("otp_text"));
        return m;
    }

    private Map<String, Object> validateOtp(Request r) throws Request.ApiException {
        String key = otpKey(r);
        String expected = st.lastOtp.get(key);
        if (expected == null || !expected.equals(r.get("otp"))) throw fail("The code you entered is not valid.");
        st.lastOtp.remove(key);
        User user = userByKey(r, key);
        if (r.user != null && accountOtps.remove(key)) {
            // a logged-in user verifies an e-mail address or a mobile number of the account
            if ("1".equals(r.get("is_email"))) {
                r.user.email = key;
                r.user.emailVerified = true;
            } else {
                r.user.msisdn = key;
                r.user.mobileVerified = true;
            }
            user = r.user;
        } else {
            st.verified.add(key);
        }
        Map<String, Object> m = ok("Verified");
        m.put("user_id", user == null ? "" : user.id);
        m.put("email_id", "1".equals(r.get("is_email")) ? key : user == null ? "" : user.email);
        m.put("msisdn", "1".equals(r.get("is_email")) ? user == null ? "" : user.msisdn : key);
        return m;
    }

    private Map<String, Object> session(Request r, User u, String message) {
        String sessionId = st.randomToken();
        st.sessions.put(sessionId, u.id);
        r.user = u;
        Map<String, Object> m = ok(message);
        m.put("session_id", sessionId);
        m.putAll(userData(r, u));
        m.put("is_celeb_list", isCelebList(u));
        m.put("referral_code", u.referralCode);
        return m;
    }

    private Map<String, Object> login(Request r) throws Request.ApiException {
        String key = otpKey(r);
        User user = userByKey(r, key);
        if (user == null) throw fail("This number is not registered. Please create an account.");
        if (!st.verified.remove(key)) throw fail("Please verify your number with the code sent to it first.");
        return session(r, user, "Welcome back, " + user.name());
    }

    private Map<String, Object> signUp(Request r) throws Request.ApiException {
        String msisdn = require(r, "msisdn", "Please enter your mobile number");
        if (st.userByMsisdn(msisdn) != null) throw fail("This number is already registered. Please sign in.");
        if (r.get("nick_name").isEmpty()) throw fail("Please enter a nickname.");
        User referrer = null;
        if (!r.get("referral_code").isEmpty()) {
            referrer = userByReferral(r.get("referral_code"));
            if (referrer == null) throw fail("The referral code is not valid.");
        }
        if (!st.verified.remove(msisdn)) throw fail("Please verify your number with the code sent to it first.");
        User u = newFan();
        u.msisdn = msisdn;
        u.mobileVerified = true;
        u.nickName = r.get("nick_name");
        u.firstName = r.get("first_name");
        u.lastName = r.get("last_name");
        u.email = r.get("email");
        u.age = r.get("age");
        u.password = r.get("passwd");
        u.location = r.get("location");
        if (referrer != null) u.referredBy = referrer.id;
        return session(r, u, "Welcome, " + u.nickName);
    }

    private User newFan() {
        User u = new User();
        u.id = st.nextId();
        u.referralCode = "FAN" + u.id;
        for (String key : st.notificationSettings.keySet()) u.settings.put(key, "1");
        st.users.put(u.id, u);
        return u;
    }

    private User userByReferral(String code) {
        for (User u : st.users.values()) if (u.referralCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private Map<String, Object> thirdPartyLogin(Request r) throws Request.ApiException {
        String email = r.get("email").toLowerCase(), google = r.get("google_id"), facebook = r.get("facebook_id");
        boolean hasGoogle = !google.isEmpty() && !"0".equals(google), hasFacebook = !facebook.isEmpty() && !"0".equals(facebook);
        if (!hasGoogle && !hasFacebook) throw fail("Sign-in failed: no account id was given.");
        User user = null;
        for (User u : st.users.values())
            if (hasGoogle && google.equals(u.googleId) || hasFacebook && facebook.equals(u.facebookId)) user = u;
        if (user == null) user = st.userByEmail(email);
        boolean isNew = user == null;
        if (isNew) {
            user = newFan();
            user.email = email;
            user.emailVerified = !email.isEmpty();
            user.firstName = r.get("first_name");
            user.nickName = r.get("first_name");
        }
        if (hasGoogle) user.googleId = google;
        if (hasFacebook) user.facebookId = facebook;
        Map<String, Object> m = session(r, user, isNew ? "Welcome, " + user.name() : "Welcome back, " + user.name());
        m.put("is_already_registered", isNew ? "0" : "1");
        return m;
    }

    private Map<String, Object> applyReferral(Request r) throws Request.ApiException {
        User u = r.user;
        if (!u.referredBy.isEmpty()) return map("user_message", "A referral code was already applied.", "is_retry_available", "0");
        User referrer = userByReferral(require(r, "referral_code", "Please enter a referral code"));
        if (referrer != null && referrer != u) {
            u.referredBy = referrer.id;
            notify(referrer.id, "4", "", u.name() + " joined with your referral code", r.user.profileImage);
            return map("user_message", "Referral code applied.", "is_retry_available", "0");
        }
        u.referralAttempts++;
        int left = version(st.config.get("referral_attempts")) - u.referralAttempts;
        return map("user_message", left > 0 ? "The referral code is not valid. Attempts left: " + left
                : "The referral code is not valid.", "is_retry_available", left > 0 ? "1" : "2");
    }

    private Map<String, Object> resetPassword(Request r) throws Request.ApiException {
        String key = otpKey(r);
        User user = userByKey(r, key);
        if (user == null) throw fail("No account uses " + key + ".");
        if (!st.verified.remove(key)) throw fail("Please verify your number with the code sent to it first.");
        user.password = require(r, "passwd", "Please enter a new password");
        return ok("Your password was changed.");
    }

    private Map<String, Object> logout(Request r) {
        st.sessions.remove(r.get("session_id"));
        return ok("You are logged out.");
    }

    private Map<String, Object> featureList(Request r) {
        Map<String, Object> m = ok();
        m.put("features", new LinkedHashMap<>(st.features));
        m.put("currency_code", st.config.get("currency_code"));
        m.put("currency_position", st.config.get("currency_position"));
        m.put("in_process_wait_time", st.config.get("in_process_wait_time"));
        m.put("in_process_check_time", st.config.get("in_process_check_time"));
        return m;
    }

    private Map<String, Object> changePassword(Request r) throws Request.ApiException {
        if (r.user.password.isEmpty()) throw fail("This account has no password yet; please reset it first.");
        if (!r.user.password.equals(r.get("old_pwd"))) throw fail("The old password is not correct.");
        r.user.password = require(r, "new_pwd", "Please enter a new password");
        return ok("Your password was changed.");
    }

    private Map<String, Object> updateProfile(Request r) throws Exception {
        User u = r.user;
        u.firstName = require(r, "first_name", "Please enter your name");
        u.nickName = r.get("nick_name");
        u.dob = r.get("dob");
        u.gender = r.get("gender");
        Map<String, Object> m = ok("Your profile was updated.");
        List<Map<String, Object>> profile = new ArrayList<>(), cover = new ArrayList<>();
        Request.Upload image = r.file("image", "profile_pic");
        if ("1".equals(r.get("is_profile_pic_update")) && image != null) {
            u.profileImage = st.saveFile(image.fileName, image.data);
            profile.add(map("success_code_image", "1", "profile_image_path", r.url(u.profileImage)));
        }
        Request.Upload coverImage = r.file("cover_image", "cover_pic");
        if ("1".equals(r.get("is_cover_pic_update")) && coverImage != null) {
            u.coverImage = st.saveFile(coverImage.fileName, coverImage.data);
            cover.add(map("success_code_image", "1", "cover_image_path", r.url(u.coverImage)));
        }
        m.putAll(userData(r, u));
        m.put("profile_image_updation", profile);
        m.put("cover_image_updation", cover);
        return m;
    }

    private Map<String, Object> listing(Request r) {
        boolean subscribed = false;
        Map<String, String> subs = st.subscriptions.get(r.user.id);
        if (subs != null) subscribed = subs.containsValue(BackendState.SUBSCRIBED);
        return map("is_celeb_list", isCelebList(r.user),
                "is_subscribed", subscribed ? "1" : "0");
    }

    private Map<String, Object> settings(Request r) {
        List<Map<String, Object>> notifications = new ArrayList<>(), general = new ArrayList<>();
        for (Map.Entry<String, String> e : st.notificationSettings.entrySet())
            notifications.add(map("name", e.getValue(), "value", r.user.settings.get(e.getKey())));
        for (Map.Entry<String, String> e : st.generalSettings.entrySet())
            general.add(map("name", e.getKey(), "url", r.url("pages/" + e.getValue())));
        List<List<Map<String, Object>>> settings = new ArrayList<>();
        settings.add(notifications);
        settings.add(general);
        return map("settings", settings);
    }

    private Map<String, Object> saveSettings(Request r) throws Request.ApiException {
        for (String key : st.notificationSettings.keySet()) {
            String value = r.get(key);
            if (!value.isEmpty() && !"0".equals(value) && !"1".equals(value)) throw fail("Invalid value for " + key);
            if (!value.isEmpty()) r.user.settings.put(key, value);
        }
        return ok("Your settings were saved.");
    }

    private Map<String, Object> notifications(Request r) {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : st.notifications) if (n.userId.equals(r.user.id)) mine.add(n);
        Collections.reverse(mine);
        Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
        Map<String, Long> dayTime = new LinkedHashMap<>();
        for (Notification n : mine) {
            String day = format(n.time, "yyyy-MM-dd");
            if (!byDay.containsKey(day)) {
                byDay.put(day, new ArrayList<>());
                dayTime.put(day, n.time);
            }
            byDay.get(day).add(map("info", n.info, "date_time", date(n.time), "profile_image", r.url(n.image),
                    "type", n.type, "notification_type", n.notificationType));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : byDay.keySet()) list.add(map("date_time", date(dayTime.get(day)), "data", byDay.get(day)));
        if (list.isEmpty()) return map("user_message", "No notifications yet.", "notification", list);
        return map("notification", list);
    }
}
