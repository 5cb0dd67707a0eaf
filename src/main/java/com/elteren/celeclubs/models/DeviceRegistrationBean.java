/*
 * Holds the device-registration response. Only four fields carry @Expose with explicit JSON keys:
 * update-required, registration level, device-token-updated and OS-version-updated. The rest bind
 * by their own snake-case names when Gson includes non-exposed fields. Update flags, terms text, a
 * BadWordsBean list and media limits, sizes and encoding rates are all kept as raw strings.
 * Callers must parse them before use.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DeviceRegistrationBean extends BaseBean {


    @Expose
    @SerializedName("app_update_required")
    private String appUpdateRequired;

    private String is_mandatory_update;
    private String is_discretionary_update;
    private String download_url;

    private ArrayList<BadWordsBean> language;

    private String tnc_en;
    private String tnc_br;

    @Expose
    @SerializedName("registration_level")
    private String registrationLevel;


    /**
     * Boxed Integer, so it is null when the key is absent; unboxing it into an int without a null
     * check throws a NullPointerException.
     */
    @Expose
    @SerializedName("device_token_updated")
    private Integer deviceTokenUpdated;

    /**
     * Also a nullable Integer, with the same unboxing hazard as deviceTokenUpdated.
     */
    @Expose
    @SerializedName("os_version_updated")
    private Integer osVersionUpdated;

    /**
     * Limits, frame settings, target dimensions and bit rates arrive as strings. Callers must
     * convert them to numbers and handle values that do not parse.
     */
    private String image_limit;
    private String video_limit;

    private String frame_longer_length;
    private String frame_shorter_length;
    private String frame_interval;

    private String image_target_width;
    private String image_target_height;

    private String frame_rate;
    private String video_bit_rate;

    private String audio_bit_rate;
    private String audio_channels;

    public String getImage_target_width() {
        return image_target_width;
    }

    public void setImage_target_width(String image_target_width) {
        this.image_target_width = image_target_width;
    }

    public String getImage_target_height() {
        return image_target_height;
    }

    public void setImage_target_height(String image_target_height) {
        this.image_target_height = image_target_height;
    }

    public String getTnc_en() {
        return tnc_en;
    }

    public void setTnc_en(String tnc_en) {
        this.tnc_en = tnc_en;
    }



    public String getRegistrationLevel() {
        return registrationLevel;
    }

    public void setRegistrationLevel(String registrationLevel) {
        this.registrationLevel = registrationLevel;
    }

    public String getAppUpdateRequired() {
        return appUpdateRequired;
    }

    public void setAppUpdateRequired(String appUpdateRequired) {
        this.appUpdateRequired = appUpdateRequired;
    }

    /**
     * Returns the boxed value unchanged, possibly null.
     */
    public Integer getDeviceTokenUpdated() {
        return deviceTokenUpdated;
    }

    public void setDeviceTokenUpdated(Integer deviceTokenUpdated) {
        this.deviceTokenUpdated = deviceTokenUpdated;
    }

    public Integer getOsVersionUpdated() {
        return osVersionUpdated;
    }

    public void setOsVersionUpdated(Integer osVersionUpdated) {
        this.osVersionUpdated = osVersionUpdated;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }


    public String getIs_mandatory_update() {
        return is_mandatory_update;
    }

    public void setIs_mandatory_update(String is_mandatory_update) {
        this.is_mandatory_update = is_mandatory_update;
    }

    public String getIs_discretionary_update() {
        return is_discretionary_update;
    }

    public void setIs_discretionary_update(String is_discretionary_update) {
        this.is_discretionary_update = is_discretionary_update;
    }


    /**
     * No initializer, so this returns null when the response has no "language" key.
     */
    public ArrayList<BadWordsBean> getLanguage() {
        return language;
    }

    public void setLanguage(ArrayList<BadWordsBean> language) {
        this.language = language;
    }


    public String getTnc_br() {
        return tnc_br;
    }

    public void setTnc_br(String tnc_br) {
        this.tnc_br = tnc_br;
    }

    public String getVideo_limit() {
        return video_limit;
    }

    public void setVideo_limit(String video_limit) {
        this.video_limit = video_limit;
    }

    public String getImage_limit() {
        return image_limit;
    }

    public void setImage_limit(String image_limit) {
        this.image_limit = image_limit;
    }



    public String getFrame_longer_length() {
        return frame_longer_length;
    }

    public void setFrame_longer_length(String frame_longer_length) {
        this.frame_longer_length = frame_longer_length;
    }

    public String getFrame_shorter_length() {
        return frame_shorter_length;
    }

    public void setFrame_shorter_length(String frame_shorter_length) {
        this.frame_shorter_length = frame_shorter_length;
    }

    public String getFrame_interval() {
        return frame_interval;
    }

    public void setFrame_interval(String frame_interval) {
        this.frame_interval = frame_interval;
    }

    public String getFrame_rate() {
        return frame_rate;
    }

    public void setFrame_rate(String frame_rate) {
        this.frame_rate = frame_rate;
    }

    public String getVideo_bit_rate() {
        return video_bit_rate;
    }

    public void setVideo_bit_rate(String video_bit_rate) {
        this.video_bit_rate = video_bit_rate;
    }

    public String getAudio_bit_rate() {
        return audio_bit_rate;
    }

    public void setAudio_bit_rate(String audio_bit_rate) {
        this.audio_bit_rate = audio_bit_rate;
    }

    /**
     * Returns the raw string; nothing here checks that it is numeric or in any range.
     */
    public String getAudio_channels() {
        return audio_channels;
    }

    public void setAudio_channels(String audio_channels) {
        this.audio_channels = audio_channels;
    }
}
