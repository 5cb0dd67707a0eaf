/*
 * Gson fills the profile, its flags and the OTP fields from one answer, along with the fields
 * inherited from BaseBean. Annotated camelCase fields read the snake-case key in their
 * @SerializedName. is_celeb, is_celeb_list, cli, otp_length and otp_text carry no annotation and
 * are read under their own names. Every flag and number arrives as text, so callers compare with
 * equals and parse wherever a number is needed. Only keys present in the answer are set, and the
 * other fields keep their defaults.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of login, sign-up, OTP and profile update: the user's profile and, for an OTP request,
 * the sender and format of the OTP message.
 */
public class DataBean extends BaseBean {

    /**
     * Kept as text, so compare with equals: "0012" and "12" are different ids here.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("nick_name")
    @Expose
    private String nickName;
    @SerializedName("email_id")
    @Expose
    private String emailId;
    /**
     * Phone number as text, so a leading zero or plus sign survives parsing.
     */
    @SerializedName("msisdn")
    @Expose
    private String msisdn;
    /**
     * Date of birth as text in the server's format; nothing here checks or parses it.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("cover_image")
    @Expose
    private String coverImage;
    /**
     * These are text flags, not booleans, so test them with equals against the server's value;
     * Boolean.parseBoolean("1") gives false.
     */
    @SerializedName("is_email_verified")
    @Expose
    private String isEmailVerified;
    @SerializedName("is_mobile_verified")
    @Expose
    private String isMobileVerified;
    @SerializedName("user_type")
    @Expose
    private String userType;
    /**
     * These have no annotation, so Gson reads the keys "is_celeb" and "is_celeb_list" by field
     * name, and renaming either field changes what is read.
     */
    private String is_celeb;
    private String is_celeb_list;
    /**
     * Null when the answer has no such key, so check for null before calling equals.
     */
    @SerializedName("is_already_registered")
    @Expose
    private String isAlreadyRegistered;
    /**
     * Read under its own name like otp_length and otp_text; all three stay null in answers that
     * don't send them.
     */
    private String cli;
    /**
     * A length held as text; Integer.parseInt must run before it is used, and that call throws
     * NumberFormatException on null or on non-digits such as "six".
     */
    private String otp_length;
    private String otp_text;
    /**
     * Both image lists start empty, so a missing key gives no entries instead of null; a JSON null
     * still sets null.
     */
    @SerializedName("profile_image_updation")
    @Expose
    private List<ProfileImageBean> profileImageUpdation = new ArrayList<ProfileImageBean>();
    @SerializedName("cover_image_updation")
    @Expose
    private List<CoverImageBean> coverImageUpdation = new ArrayList<CoverImageBean>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(String isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public String getIsMobileVerified() {
        return isMobileVerified;
    }

    public void setIsMobileVerified(String isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIs_celeb() {
        return is_celeb;
    }

    public void setIs_celeb(String is_celeb) {
        this.is_celeb = is_celeb;
    }

    public String getIs_celeb_list() {
        return is_celeb_list;
    }

    public void setIs_celeb_list(String is_celeb_list) {
        this.is_celeb_list = is_celeb_list;
    }

    public String getIsAlreadyRegistered() {
        return isAlreadyRegistered;
    }

    public void setIsAlreadyRegistered(String isAlreadyRegistered) {
        this.isAlreadyRegistered = isAlreadyRegistered;
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getOtp_length() {
        return otp_length;
    }

    public void setOtp_length(String otp_length) {
        this.otp_length = otp_length;
    }

    public String getOtp_text() {
        return otp_text;
    }

    public void setOtp_text(String otp_text) {
        this.otp_text = otp_text;
    }

    public List<ProfileImageBean> getProfileImageUpdation() {
        return profileImageUpdation;
    }

    public void setProfileImageUpdation(List<ProfileImageBean> profileImageUpdation) {
        this.profileImageUpdation = profileImageUpdation;
    }

    public List<CoverImageBean> getCoverImageUpdation() {
        return coverImageUpdation;
    }

    public void setCoverImageUpdation(List<CoverImageBean> coverImageUpdation) {
        this.coverImageUpdation = coverImageUpdation;
    }
}
