/*
 * Declares the Retrofit calls the app makes to its backend: login and OTP, device registration,
 * profile and settings, celeb content listings, media and blog uploads, comments, likes, fan-club
 * feeds, live streams, search, and payment and subscription flows. Every method except the two
 * that take a full URL sends an int header_tag header plus method, app_key, user_id and session_id
 * values. Each request path is resolved against the base URL of the Retrofit instance that builds
 * this interface, and nothing is sent until the caller executes or enqueues the returned Call.
 * Several methods share one path and differ only in the fields they send and the method value the
 * caller passes.
 */
package com.elteren.celeclubs.networking;

import com.elteren.celeclubs.models.AlarmListBean;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.CategoryUploadBean;
import com.elteren.celeclubs.models.CelebFollowBean;
import com.elteren.celeclubs.models.CelebGalleryBean;
import com.elteren.celeclubs.models.CelebListBean;
import com.elteren.celeclubs.models.CelebPhotoBean;
import com.elteren.celeclubs.models.CommentBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.models.ContentListBean;
import com.elteren.celeclubs.models.ContentUploadBean;
import com.elteren.celeclubs.models.DataBean;
import com.elteren.celeclubs.models.DeleteBean;
import com.elteren.celeclubs.models.DeviceRegistrationBean;
import com.elteren.celeclubs.models.FanClubBean;
import com.elteren.celeclubs.models.ManageSubsBean;
import com.elteren.celeclubs.models.NotificationBean;
import com.elteren.celeclubs.models.PaymentListBean;
import com.elteren.celeclubs.models.PublishStreamBean;
import com.elteren.celeclubs.models.ReportListBean;
import com.elteren.celeclubs.models.SearchBean;
import com.elteren.celeclubs.models.SettingListBean;
import com.elteren.celeclubs.models.SplashBean;
import com.elteren.celeclubs.models.SubscriptionBean;
import com.elteren.celeclubs.models.SubscriptionStateBean;
import com.elteren.celeclubs.models.SuggestionBean;
import com.elteren.celeclubs.models.SyncBean;
import com.elteren.celeclubs.models.TimelineBean;
import com.elteren.celeclubs.models.TransactionStatusBean;
import com.elteren.celeclubs.models.UserDashboardBean;
import com.elteren.celeclubs.models.ViewStreamBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterfaces {

    /**
     * Posts a form to login_management/login. postLoginData, postSignUpData, postResetPasswordData
     * and postSocialPromoCodeData use the same path, so only the field set and the method value
     * tell these requests apart. This variant sends email, first_name and the google_id and
     * facebook_id fields and has no password field. A null google_id or facebook_id is dropped
     * from the form, not sent as an empty value.
     */
    @FormUrlEncoded
    @POST("login_management/login")
    Call<DataBean> postThirdPartyLoginData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                           @Field("lang_id") String lang_id, @Field("email") String email, @Field("first_name") String first_name,
                                           @Field("interface_id") String interface_id, @Field("is_third_party") String is_third_party, @Field("is_email") String is_email, @Field("google_id") String google_id, @Field("app_type") String app_type, @Field("facebook_id") String facebook_id);

    /**
     * Declares msisdn, email and passwd together with the is_email flag, so all three can travel
     * in one form. Any of them passed as null is omitted from the body. The reply is parsed into
     * DataBean, the same type as the other login-path calls that return DataBean. Values bind to
     * form names through the annotations, so two swapped String arguments at a call site still
     * compile but go out under the wrong names.
     */
    @FormUrlEncoded
    @POST("login_management/login")
    Call<DataBean> postLoginData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                 @Field("lang_id") String lang_id, @Field("msisdn") String msisdn, @Field("is_email") String is_email, @Field("email") String email,
                                 @Field("passwd") String passwd, @Field("interface_id") String interface_id, @Field("app_type") String app_type, @Field("is_third_party") String is_third_party, @Field("tracking_id") String tracking_id);

    /**
     * This is the largest form on the login path, with twenty-one parameters. Besides the
     * credentials it sends profile fields (first_name, last_name, age, title, ccode, nick_name,
     * location) and optional referral_code and tracking_id. Every value is a String, so age, for
     * example, must be converted to text by the caller. A stray argument shift is not caught by
     * the compiler, so check call sites name by name.
     */
    @FormUrlEncoded
    @POST("login_management/login")
    Call<DataBean> postSignUpData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                  @Field("lang_id") String lang_id, @Field("email") String email, @Field("msisdn") String msisdn, @Field("passwd") String passwd, @Field("first_name") String first_name,
                                  @Field("last_name") String last_name, @Field("age") String age, @Field("title") String title, @Field("ccode") String ccode, @Field("interface_id") String interface_id,
                                  @Field("is_third_party") String is_third_party, @Field("nick_name") String nick_name, @Field("location") String location, @Field("app_type") String app_type, @Field("referral_code") String referral_code,
                                  @Field("tracking_id") String tracking_id);

    /**
     * Posts to app/login, which is a different path from the login_management/login methods above.
     * It sends only the session identity and is_admin, and reads the reply as a plain BaseBean.
     */
    @FormUrlEncoded
    @POST("app/login")
    Call<BaseBean> postLogout(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                              @Field("is_admin") String is_admin);

    /**
     * Shares the app_otp path with postVerifyOTPData. This call sends check_registration_validity
     * and has no otp field. The parameter order here is msisdn, email, is_email.
     */
    @FormUrlEncoded
    @POST("app_otp")
    Call<DataBean> postGenerateOTPData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                       @Field("lang_id") String lang_id, @Field("msisdn") String msisdn, @Field("email") String email, @Field("is_email") String is_email, @Field("app_type") String app_type, @Field("check_registration_validity") String check_registration_validity);

    /**
     * Sends the code in the otp field with the same contact fields as postGenerateOTPData, but in
     * a different order: is_email comes before email here. Code copied from one call to write the
     * other must therefore reorder those two arguments.
     */
    @FormUrlEncoded
    @POST("app_otp")
    Call<DataBean> postVerifyOTPData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                     @Field("lang_id") String lang_id, @Field("msisdn") String msisdn, @Field("is_email") String is_email, @Field("email") String email, @Field("otp") String otp);

    /**
     * Sends device facts to registration/device_management: app and OS versions, screen width and
     * height, Android version code, device_token and tracking_id. Every value, including the
     * screen sizes and the version code, is a String, so callers turn numbers into text first. A
     * null device_token or tracking_id is simply omitted.
     */
    @FormUrlEncoded
    @POST("registration/device_management")
    Call<DeviceRegistrationBean> postDeviceRegistration(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                        @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                        @Field("app_version") String app_version, @Field("os_type") String os_type, @Field("os_version") String os_version,
                                                        @Field("device_screen_width") String device_screen_width, @Field("device_screen_height") String device_screen_height,
                                                        @Field("android_version_code") String android_version_code, @Field("device_token") String device_token,@Field("tracking_id") String tracking_id);

    /**
     * Form post to feature_list narrowed by user_type, with the reply read as BaseBean.
     */
    @FormUrlEncoded
    @POST("feature_list")
    Call<BaseBean> postFeatureListData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                       @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("user_type") String user_type);

    /**
     * Another login_management/login form. It sends passwd with msisdn or email and is_email. It
     * shares DataBean as its reply type with postLoginData and postSignUpData.
     */
    @FormUrlEncoded
    @POST("login_management/login")
    Call<DataBean> postResetPasswordData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("msisdn") String msisdn, @Field("is_email") String is_email,
                                         @Field("email") String email, @Field("app_type") String app_type, @Field("passwd") String passwd);

    /**
     * Same login path, but referral_attempt is an int, so unlike the String fields it is always
     * present in the form. For example, a value of 2 is sent as referral_attempt=2. The reply is
     * read only as BaseBean, not DataBean.
     */
    @FormUrlEncoded
    @POST("login_management/login")
    Call<BaseBean> postSocialPromoCodeData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("referral_attempt") int referral_attempt, @Field("app_type") String app_type, @Field("referral_code") String referral_code);

    /**
     * Sends old_pwd and new_pwd to change_password and parses the reply as ContentBean rather than
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("change_password")
    Call<ContentBean> postChangePasswordData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("session_id") String session_id,
                                             @Field("lang_id") String lang_id, @Field("old_pwd") String old_pwd, @Field("new_pwd") String new_pwd);

    /**
     * Multipart post to user_profile_management. The caller wraps each text value in a
     * RequestBody, and that body's media type becomes the content type of its part. profile_pic
     * and cover_pic are prebuilt MultipartBody.Part values that carry their own form names and
     * file data. Passing null for either leaves that part out, next to the is_profile_pic_update
     * and is_cover_pic_update flags. cover_image is a separate text part from the cover_pic file
     * part.
     */
    @Multipart
    @POST("user_profile_management")
    Call<DataBean> postProfileUpdate(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                     @Part("lang_id") RequestBody lang_id, @Part("first_name") RequestBody first_name, @Part("nick_name") RequestBody nick_name, @Part("dob") RequestBody dob, @Part("is_cover_pic_update") RequestBody is_cover_pic_update,
                                     @Part("is_profile_pic_update") RequestBody is_profile_pic_update, @Part("cover_image") RequestBody cover_image, @Part("is_password_updated") RequestBody is_password_updated, @Part("gender") RequestBody gender,
                                     @Part("is_celeb") RequestBody is_celeb, @Part("cover_orientation") RequestBody cover_orientation, @Part("profile_orientation") RequestBody profile_orientation,
                                     @Part MultipartBody.Part profile_pic, @Part MultipartBody.Part cover_pic);

    /**
     * Form to listing that carries only session fields and lang_id, with no paging or filters, and
     * returns SplashBean.
     */
    @FormUrlEncoded
    @POST("listing")
    Call<SplashBean> postListingData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                     @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Form to the celeb path with session fields only, returning CelebListBean. The celeb path is
     * also used by the first postCelebCategoryData overload, postCelebFollowData, the photo, album
     * and blog methods, and postSubscriptionStatus, and each has its own reply type.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<CelebListBean> postCelebListData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Posts title, event_time, event_id and interface_id to live_event. event_time is a plain
     * String, so its format is whatever the caller builds. The reply type AlarmListBean is shared
     * with the wakeup_call listing calls.
     */
    @FormUrlEncoded
    @POST("live_event")
    Call<AlarmListBean> postCreateEvent(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                        @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                        @Field("title") String title, @Field("event_time") String event_time, @Field("event_id") String event_id, @Field("interface_id") String interface_id);

    /**
     * Form to wakeup_call with session fields only, returning AlarmListBean. postWakeupDataStatus,
     * postConfirmDownloadData and postPurchaseWakeupData use the same path with extra fields, and
     * the last two read different reply types.
     */
    @FormUrlEncoded
    @POST("wakeup_call")
    Call<AlarmListBean> postWakeupData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                       @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Same path and reply type as postWakeupData, narrowed to one item by content_id and
     * content_type.
     */
    @FormUrlEncoded
    @POST("wakeup_call")
    Call<AlarmListBean> postWakeupDataStatus(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                             @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("content_id") String content_id, @Field("content_type") String content_type);

    /**
     * Fetches comments from comment_list for one content_id and content_type, with an is_trending
     * flag, and reads ContentBean. postFanClubCommentListData uses the same path with fanclub_id
     * instead of is_trending and reads CommentBean.
     */
    @FormUrlEncoded
    @POST("comment_list")
    Call<ContentBean> postCommentListData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                          @Field("content_id") String content_id, @Field("content_type") String content_type, @Field("is_trending") String is_trending);

    /**
     * Fan-club variant on comment_list. It adds fanclub_id and parses the reply as CommentBean,
     * the same type that postFanClubUpdateCommentData returns.
     */
    @FormUrlEncoded
    @POST("comment_list")
    Call<CommentBean> postFanClubCommentListData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                               @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                               @Field("content_id") String content_id, @Field("content_type") String content_type, @Field("fanclub_id") String fanclub_id);

    /**
     * Stores one comment via comment_manager/comment_storage. Retrofit form-encodes the comment
     * text, so spaces, ampersands and equals signs in it need no escaping by the caller.
     */
    @FormUrlEncoded
    @POST("comment_manager/comment_storage")
    Call<BaseBean> postUpdateCommentData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                         @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("content_id") String content_id, @Field("content_type") String content_type, @Field("comment") String comment);

    /**
     * Fan-club counterpart on fanclub_like_comment/comment_storage. Its content fields carry a
     * fanclub_ prefix, and it adds last_sync and user_type. It returns CommentBean where
     * postUpdateCommentData returns BaseBean.
     */
    @FormUrlEncoded
    @POST("fanclub_like_comment/comment_storage")
    Call<CommentBean> postFanClubUpdateCommentData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                 @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                 @Field("fanclub_content_id") String fanclub_content_id, @Field("fanclub_comment") String fanclub_comment, @Field("last_sync") String last_sync,
                                                 @Field("fanclub_content_type") String fanclub_content_type, @Field("fanclub_id") String fanclub_id, @Field("user_type") String user_type);

    /**
     * First of five user_category forms. This one pages with current_count and sends
     * android_version_code. Both are Strings, so a count of 20 goes out as current_count=20 only
     * if the caller converts it to text.
     */
    @FormUrlEncoded
    @POST("user_category")
    Call<UserDashboardBean> postUserDashboardData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("current_count") String current_count, @Field("android_version_code") String android_version_code, @Field("lang_id") String lang_id);

    /**
     * user_category keyed by category_id with no paging field, returning AlbumBean.
     */
    @FormUrlEncoded
    @POST("user_category")
    Call<AlbumBean> postUserTrendingData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                         @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("category_id") String category_id);

    /**
     * Pages one category with current_count and narrows it by celeb_id and content_type. The reply
     * is ContentListBean, unlike the AlbumBean that its neighbours on the same path return.
     */
    @FormUrlEncoded
    @POST("user_category")
    Call<ContentListBean> postCategoryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                           @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("category_id") String category_id, @Field("current_count") String current_count,
                                           @Field("celeb_id") String celeb_id, @Field("content_type") String content_type);

    /**
     * Takes the same fields as postCelebEventsData plus a trailing celeb_id, and both return
     * AlbumBean. is_admin, status and is_celeb are passed as Strings, so the text values the
     * server expects must be supplied by each caller.
     */
    @FormUrlEncoded
    @POST("user_category")
    Call<AlbumBean> postCelebStreamsData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                           @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("category_id") String category_id,
                                         @Field("is_admin") String is_admin, @Field("current_count") String current_count, @Field("status") String status,
                                         @Field("is_celeb") String is_celeb,@Field("celeb_id") String celeb_id);

    /**
     * Same user_category request as postCelebStreamsData but with no celeb_id field. It pages with
     * current_count and filters by status, is_admin and is_celeb.
     */
    @FormUrlEncoded
    @POST("user_category")
    Call<AlbumBean> postCelebEventsData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                        @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("category_id") String category_id,
                                        @Field("is_admin") String is_admin, @Field("current_count") String current_count, @Field("status") String status,
                                        @Field("is_celeb") String is_celeb);

    /**
     * One of two overloads named postCelebCategoryData. This one posts to celeb with nine
     * arguments and returns UserDashboardBean. The other posts to app/content_management with
     * eleven arguments and returns AlbumBean. Java picks the overload by argument count, so a call
     * with eleven String arguments reaches the other endpoint; the different return types usually
     * turn a mix-up into a compile error.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<UserDashboardBean> postCelebCategoryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                  @Field("android_version_code") String android_version_code, @Field("current_count") String current_count, @Field("celeb_id") String celeb_id);

    /**
     * Sends one celeb_id to the celeb path and reads CelebFollowBean. postFollowUnFollowData sends
     * the same fields to follow_celeb but reads only BaseBean.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<CelebFollowBean> postCelebFollowData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                              @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                              @Field("celeb_id") String celeb_id);

    /**
     * Posts one celeb_id to report_view and reads ReportListBean.
     */
    @FormUrlEncoded
    @POST("report_view")
    Call<ReportListBean> postCelebDashboardData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                @Field("celeb_id") String celeb_id);

    /**
     * Form to app/content_management with is_app, get_all, is_fixed_category and category_id,
     * returning CelebGalleryBean. The same path serves the second postCelebCategoryData overload
     * and both delete calls, each with a different field set.
     */
    @FormUrlEncoded
    @POST("app/content_management")
    Call<CelebGalleryBean> postCelebGalleryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                @Field("is_app") String is_app, @Field("celeb_id") String celeb_id, @Field("get_all") String get_all,
                                                @Field("is_fixed_category") String is_fixed_category, @Field("category_id") String category_id);

    /**
     * celeb-path request for one celeb_id and category_id with an is_upload flag, reading
     * CelebPhotoBean. Its name differs by one letter from postCelebPhotosGalleryData, which sends
     * other fields and reads AlbumBean.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<CelebPhotoBean> postCelebPhotoGalleryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                   @Field("user_id") String user_id, @Field("session_id") String session_id,
                                                   @Field("lang_id") String lang_id, @Field("celeb_id") String celeb_id,
                                                   @Field("category_id") String category_id, @Field("is_upload") String is_upload);

    /**
     * Pages an album by current_count, keyed by sub_category_id inside category_id. Arguments go
     * in the order celeb_id, sub_category_id, category_id, while the blog and photos calls below
     * put category_id before celeb_id.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<AlbumBean> postCelebPhotoAlbumData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                            @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                            @Field("celeb_id") String celeb_id, @Field("sub_category_id") String sub_category_id, @Field("category_id") String category_id,
                                            @Field("current_count") String current_count);

    /**
     * celeb-path blog listing taking category_id, celeb_id and current_count in that order,
     * returning AlbumBean.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<AlbumBean> postCelebBlogData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                      @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                      @Field("category_id") String category_id, @Field("celeb_id") String celeb_id, @Field("current_count") String current_count);

    /**
     * Adds month_id and sub_category_id to the category and celeb keys and pages with
     * current_count. Do not confuse it with postCelebPhotoGalleryData, which has no paging and
     * reads CelebPhotoBean.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<AlbumBean> postCelebPhotosGalleryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                               @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                               @Field("category_id") String category_id, @Field("celeb_id") String celeb_id, @Field("month_id") String month_id,
                                               @Field("sub_category_id") String sub_category_id, @Field("current_count") String current_count);

    /**
     * celeb-path form with session fields only, reading SubscriptionStateBean. It is separate from
     * postCheckSubsStatus, which posts celeb_id to subscription_initiate and reads
     * SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("celeb")
    Call<SubscriptionStateBean> postSubscriptionStatus(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                       @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Form to notification with only the session fields and lang_id, returning NotificationBean.
     */
    @FormUrlEncoded
    @POST("notification")
    Call<NotificationBean> postNotificationData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Reads metadata for one content_id and content_type from app/metadata, optionally narrowed by
     * celeb_id, returning ContentBean.
     */
    @FormUrlEncoded
    @POST("app/metadata")
    Call<ContentBean> postContentMetadataData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                              @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                              @Field("is_app") String is_app, @Field("content_type") String content_type, @Field("content_id") String content_id, @Field("celeb_id") String celeb_id);

    /**
     * Writes metadata on the same app/metadata path as postContentMetadataData and uses the same
     * ContentBean reply. It sends title, description, the is_exclusive and is_exclusively_paid
     * flags, pack_id and is_admin. Any field passed as null is left out of the form.
     */
    @FormUrlEncoded
    @POST("app/metadata")
    Call<ContentBean> postEditContentMetadataData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                  @Field("content_type") String content_type, @Field("content_id") String content_id, @Field("title") String title,
                                                  @Field("description") String description, @Field("is_exclusive") String is_exclusive, @Field("is_exclusively_paid") String is_exclusively_paid,
                                                  @Field("pack_id") String pack_id, @Field("is_admin") String is_admin, @Field("is_app") String is_app);

    /**
     * First of four multipart calls to app/upload, which differ in their parts and reply types.
     * This one sends album text parts (celeb_id, content_type_id, category_name, title,
     * description, orientation) plus one image part. The image part must already carry its form
     * name, and a null image is dropped from the body.
     */
    @Multipart
    @POST("app/upload")
    Call<CategoryUploadBean> uploadImageAlbum(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                              @Part("lang_id") RequestBody lang_id, @Part("celeb_id") RequestBody celeb_id, @Part("is_app") RequestBody is_app, @Part("is_admin") RequestBody is_admin,
                                              @Part("content_type_id") RequestBody content_type_id, @Part("category_name") RequestBody category_name, @Part("title") RequestBody title,
                                              @Part("description") RequestBody description, @Part("is_image_update") RequestBody is_image_update, @Part("orientation") RequestBody orientation, @Part MultipartBody.Part image);

    /**
     * Album video upload on app/upload. Unlike uploadImageAlbum it has no orientation part, and it
     * flags the file with is_video_update. It reads CategoryUploadBean.
     */
    @Multipart
    @POST("app/upload")
    Call<CategoryUploadBean> uploadVideoAlbum(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                              @Part("lang_id") RequestBody lang_id, @Part("celeb_id") RequestBody celeb_id, @Part("is_app") RequestBody is_app, @Part("is_admin") RequestBody is_admin,
                                              @Part("content_type_id") RequestBody content_type_id, @Part("category_name") RequestBody category_name, @Part("title") RequestBody title,
                                              @Part("description") RequestBody description, @Part("is_video_update") RequestBody is_video_update, @Part MultipartBody.Part video);

    /**
     * Single image upload on app/upload keyed by category_id rather than celeb_id and
     * category_name, reading ContentUploadBean. It keeps the orientation part that the video
     * upload lacks.
     */
    @Multipart
    @POST("app/upload")
    Call<ContentUploadBean> uploadImage(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                        @Part("lang_id") RequestBody lang_id, @Part("is_image_update") RequestBody is_image_update, @Part("is_app") RequestBody is_app, @Part("title") RequestBody title,
                                        @Part("description") RequestBody description, @Part("category_id") RequestBody category_id, @Part("orientation") RequestBody orientation, @Part MultipartBody.Part image);

    /**
     * Single video upload on app/upload with the same text parts as uploadImage minus orientation.
     * The video part is prebuilt by the caller.
     */
    @Multipart
    @POST("app/upload")
    Call<ContentUploadBean> uploadVideo(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                        @Part("lang_id") RequestBody lang_id, @Part("is_video_update") RequestBody is_video_update, @Part("is_app") RequestBody is_app, @Part("title") RequestBody title,
                                        @Part("description") RequestBody description, @Part("category_id") RequestBody category_id, @Part MultipartBody.Part video);

    /**
     * The eleven-argument postCelebCategoryData overload. It posts to app/content_management with
     * is_app, category_id, status, content_type_id and current_count, and reads AlbumBean.
     */
    @FormUrlEncoded
    @POST("app/content_management")
    Call<AlbumBean> postCelebCategoryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                          @Field("is_app") String is_app, @Field("category_id") String category_id, @Field("status") String status,
                                           @Field("content_type_id") String content_type_id, @Field("current_count") String current_count);

    /**
     * Multipart post to app/event_management. metadata_json is a single text part, so the caller
     * serialises that object into its RequestBody beforehand. tickets, location and event_datetime
     * travel as separate parts. The image part may be null when is_event_image_updated says no new
     * image is sent; Retrofit then leaves it out.
     */
    @Multipart
    @POST("app/event_management")
    Call<ContentUploadBean> postCreateEventDataUpdated(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key,
                                                @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id, @Part("lang_id") RequestBody lang_id,
                                                @Part("metadata_json") RequestBody metadata_json, @Part("tickets") RequestBody tickets, @Part("location") RequestBody location,
                                                @Part("event_datetime") RequestBody event_datetime, @Part("is_event_image_updated") RequestBody is_event_image_updated,
                                                @Part("is_admin") RequestBody is_admin, @Part("is_app") RequestBody is_app, @Part("category_id") RequestBody category_id,
                                                @Part("orientation") RequestBody orientation, @Part MultipartBody.Part image);


    /**
     * First of four GET calls to app_stream_interaction. All values go in the URL query string,
     * encoded by Retrofit, and a null value drops that parameter. Unlike most calls here it sends
     * no lang_id. It carries the stream's title, nick name and description.
     */
    @GET("app_stream_interaction")
    Call<PublishStreamBean> getPublishStream(@Header("header_tag") int tag, @Query("method") String method, @Query("app_key") String app_key, @Query("user_id") String user_id,
                                             @Query("session_id") String session_id, @Query("stream_title") String stream_title, @Query("stream_nick_name") String stream_nick_name,
                                             @Query("stream_desc") String stream_desc);

    /**
     * Query order puts event_id before user_id, and it adds msisdn and celeb_id. The reply type
     * ViewStreamBean is shared with getStopStream.
     */
    @GET("app_stream_interaction")
    Call<ViewStreamBean> getViewStream(@Header("header_tag") int tag, @Query("method") String method, @Query("app_key") String app_key, @Query("event_id") String event_id,
                                       @Query("user_id") String user_id, @Query("session_id") String session_id, @Query("msisdn") String msisdn, @Query("celeb_id") String celeb_id);

    /**
     * Ends a stream identified by event_id. The token is passed as a query parameter, so it
     * becomes part of the request URL. The reply is read only as BaseBean.
     */
    @GET("app_stream_interaction")
    Call<BaseBean> getEndStream(@Header("header_tag") int tag, @Query("method") String method, @Query("app_key") String app_key,
                                @Query("user_id") String user_id, @Query("session_id") String session_id, @Query("event_id") String event_id,@Query("token") String token);

    /**
     * Same query layout as getViewStream, except that stream_time replaces celeb_id. It also reads
     * ViewStreamBean.
     */
    @GET("app_stream_interaction")
    Call<ViewStreamBean> getStopStream(@Header("header_tag") int tag, @Query("method") String method, @Query("app_key") String app_key, @Query("event_id") String event_id,
                                       @Query("user_id") String user_id, @Query("session_id") String session_id, @Query("msisdn") String msisdn, @Query("stream_time") String stream_time);

    /**
     * Form to app/content_management with category_id, is_app and is_admin, reading DeleteBean.
     */
    @FormUrlEncoded
    @POST("app/content_management")
    Call<DeleteBean> postDeleteCategoryData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                            @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                            @Field("is_app") String is_app, @Field("is_admin") String is_admin, @Field("category_id") String category_id);

    /**
     * Same path and reply as postDeleteCategoryData, but it also names one content_id and its
     * content_type_id within category_id.
     */
    @FormUrlEncoded
    @POST("app/content_management")
    Call<DeleteBean> postDeleteContentData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("is_app") String is_app, @Field("is_admin") String is_admin, @Field("content_id") String content_id,
                                           @Field("content_type_id") String content_type_id, @Field("category_id") String category_id);

    /**
     * First of seven calls on subscription_initiate. The others are postPayForExclusiveData,
     * postPayForData, postSubscriptionList, postRequestOTP, postCheckSubscription and
     * postCheckSubsStatus. This one sends pack_id, celeb_id, pg_id, msisdn and interface_id and
     * reads SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<SubscriptionBean> postUnSubscribe(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("pack_id") String pack_id, @Field("celeb_id") String celeb_id, @Field("pg_id") String pg_id, @Field("msisdn") String msisdn, @Field("interface_id") String interface_id);

    /**
     * Form to like with content_id, content_type and user_type. postBuzzData sends the identical
     * field list to buzz.
     */
    @FormUrlEncoded
    @POST("like")
    Call<BaseBean> postLikeData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                @Field("content_id") String content_id, @Field("content_type") String content_type, @Field("user_type") String user_type);

    /**
     * Sends only the session fields, lang_id and celeb_id to follow_celeb and reads BaseBean.
     */
    @FormUrlEncoded
    @POST("follow_celeb")
    Call<BaseBean> postFollowUnFollowData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                          @Field("celeb_id") String celeb_id);

    /**
     * Form to search with one search_string, reading SearchBean. Retrofit form-encodes the string,
     * so the caller passes raw user text.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchBean> postSearchData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                    @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                    @Field("search_string") String search_string);

    /**
     * Same search as postSearchData plus page_id, with page_id sent as text.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchBean> postSearchLoadMoreData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                            @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                            @Field("search_string") String search_string, @Field("page_id") String page_id);

    /**
     * Same path and fields as postSearchData but parsed as SuggestionBean. Only the caller's
     * method value and the reply type separate the two.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SuggestionBean> postSearchSuggestionData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                  @Field("search_string") String search_string);

    /**
     * Form to user_settings with session fields only, reading SettingListBean.
     */
    @FormUrlEncoded
    @POST("user_settings")
    Call<SettingListBean> postSettingsData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Writes three notification switches to user_settings as Strings: push_notification,
     * celeb_notification and live_notification. A null switch is omitted from the form rather than
     * cleared.
     */
    @FormUrlEncoded
    @POST("user_settings")
    Call<BaseBean> postSaveSettingsData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                        @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                        @Field("push_notification") String push_notification, @Field("celeb_notification") String celeb_notification, @Field("live_notification") String live_notification);

    /**
     * Pages the user's liked content from get_user_like by page_id, reading TimelineBean.
     */
    @FormUrlEncoded
    @POST("get_user_like")
    Call<TimelineBean> postGetUserLikedContent(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                               @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                               @Field("page_id") String page_id);

    /**
     * Applies promo_code of promo_type to pack_id via promocode. The reply is parsed as
     * SettingListBean, not SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("promocode")
    Call<SettingListBean> postPromoCodeData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                            @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                            @Field("pack_id") String pack_id, @Field("promo_code") String promo_code, @Field("promo_type") String promo_type);

    /**
     * Sixteen-parameter form to subscription_initiate that ties a pack to one content_id and
     * content_type. It adds promo fields, is_pack_updated, payment_type, celeb_id, pg_id and
     * interface_id.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<SubscriptionBean> postPayForExclusiveData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                   @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                   @Field("pack_id") String pack_id, @Field("promo_code") String promo_code, @Field("content_id") String content_id,
                                                   @Field("content_type") String content_type, @Field("is_pack_updated") String is_pack_updated, @Field("promo_type") String promo_type,
                                                   @Field("payment_type") String payment_type, @Field("celeb_id") String celeb_id, @Field("pg_id") String pg_id,@Field("interface_id") String interface_id);

    /**
     * Seventeen-parameter payment form to subscription_initiate. generateSubsOTP declares exactly
     * the same fields in the same order but posts to cg_subscription, so switching a caller
     * between them changes only the method name.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<SubscriptionBean> postPayForData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                          @Field("pack_id") String pack_id, @Field("content_id") String content_id, @Field("content_type") String content_type,
                                          @Field("celeb_id") String celeb_id, @Field("pg_id") String pg_id, @Field("pack_type") String pack_type, @Field("otp") String otp,
                                          @Field("msisdn") String msisdn, @Field("pack_purchase_type") String pack_purchase_type, @Field("interface_id") String interface_id, @Field("tracking_id") String tracking_id);

    /**
     * Posts one content_id to wakeup_call and reads BaseBean.
     */
    @FormUrlEncoded
    @POST("wakeup_call")
    Call<BaseBean> postConfirmDownloadData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("content_id") String content_id);

    /**
     * Posts a content_id, content_type, pack_id and payment_type to wakeup_call. It reads
     * SubscriptionBean, unlike the other calls on that path.
     */
    @FormUrlEncoded
    @POST("wakeup_call")
    Call<SubscriptionBean> postPurchaseWakeupData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                  @Field("content_id") String content_id, @Field("payment_type") String payment_type, @Field("pack_id") String pack_id,
                                                  @Field("content_type") String content_type);

    /**
     * Form to get_category_user paged by page_id, with celeb_id, sub_name and is_celeb, reading
     * FanClubBean.
     */
    @FormUrlEncoded
    @POST("get_category_user")
    Call<FanClubBean> postCelebFanClubData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("celeb_id") String celeb_id, @Field("page_id") String page_id, @Field("sub_name") String sub_name, @Field("is_celeb") String is_celeb);

    /**
     * Same get_category_user path paged by page_id and scoped by fanclub_id and celeb_id.
     * postLiveFeedMoreData is identical except that current_count takes the place of page_id.
     */
    @FormUrlEncoded
    @POST("get_category_user")
    Call<FanClubBean> postLiveFeedData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("page_id") String page_id, @Field("sub_name") String sub_name, @Field("fanclub_id") String fanclub_id,
                                       @Field("celeb_id") String celeb_id);

    /**
     * Pages the same feed as postLiveFeedData with current_count instead of page_id. Callers must
     * keep using the paging field their first request used.
     */
    @FormUrlEncoded
    @POST("get_category_user")
    Call<FanClubBean> postLiveFeedMoreData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                       @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                       @Field("current_count") String current_count, @Field("sub_name") String sub_name, @Field("fanclub_id") String fanclub_id,
                                       @Field("celeb_id") String celeb_id);

    /**
     * Posts to fanclub_like_comment/like_storage. Unliking uses a separate path,
     * fanclub_like_comment/unlike, with the same field list. Here fanclub_content_type is a
     * String.
     */
    @FormUrlEncoded
    @POST("fanclub_like_comment/like_storage")
    Call<BaseBean> postFanClubLike(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                              @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                             @Field("fanclub_id") String fanclub_id, @Field("user_type") String user_type, @Field("fanclub_content_id") String fanclub_content_id,
                                             @Field("fanclub_content_type") String fanclub_content_type);

    /**
     * Mirror of postFanClubLike with the same fields in the same order, sent to
     * fanclub_like_comment/unlike.
     */
    @FormUrlEncoded
    @POST("fanclub_like_comment/unlike")
    Call<BaseBean> postFanClubUnLike(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                              @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                              @Field("fanclub_id") String fanclub_id, @Field("user_type") String user_type, @Field("fanclub_content_id") String fanclub_content_id,
                                              @Field("fanclub_content_type") String fanclub_content_type);

    /**
     * Posts to fanclub_like_comment/delete_comment. Here fanclub_content_type and
     * fanclub_comment_id are ints, so they are always sent. For example, a comment id of 57 goes
     * out as fanclub_comment_id=57, while the like and report calls take fanclub_content_type as a
     * String.
     */
    @FormUrlEncoded
    @POST("fanclub_like_comment/delete_comment")
    Call<BaseBean> postDeleteComment(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                     @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                     @Field("user_type") String user_type, @Field("fanclub_id") String fanclub_id, @Field("fanclub_content_id") String fanclub_content_id,
                                     @Field("fanclub_content_type") int fanclub_content_type, @Field("fanclub_comment_id") int fanclub_comment_id,
                                     @Field("is_fanclub_post") String is_fanclub_post);

    /**
     * Posts to fanclub_post, the same path as postFanClubTextPostData. It identifies the item by
     * celeb_id, post_type and post_id.
     */
    @FormUrlEncoded
    @POST("fanclub_post")
    Call<BaseBean> postDeleteData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                     @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                     @Field("celeb_id") String celeb_id, @Field("post_type") String post_type, @Field("post_id") String post_id);

    /**
     * Posts to report_fanfeed with the fan-club id and the content id and type, reading BaseBean.
     */
    @FormUrlEncoded
    @POST("report_fanfeed")
    Call<BaseBean> postReportAbuseData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                     @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                     @Field("fanclub_id") String fanclub_id, @Field("fanclub_content_id") String fanclub_content_id,
                                    @Field("fanclub_content_type") String fanclub_content_type);

    /**
     * Text post to fanclub_post. The free text goes in the data field and is form-encoded by
     * Retrofit, with content_type, fanclub_id, celeb_id and user_type alongside.
     */
    @FormUrlEncoded
    @POST("fanclub_post")
    Call<BaseBean> postFanClubTextPostData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                    @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("content_type") String content_type, @Field("fanclub_id") String fanclub_id,
                                           @Field("celeb_id") String celeb_id, @Field("data") String data, @Field("user_type") String user_type);

    /**
     * Multipart post to image_upload for the fan-club feed. It sends description, user_type and
     * orientation as text parts and the picture as a prebuilt part. If image is null, the request
     * carries only the text parts.
     */
    @Multipart
    @POST("image_upload")
    Call<BaseBean> postLiveFeedImageData(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id,
                                         @Part("session_id") RequestBody session_id, @Part("lang_id") RequestBody lang_id,
                                         @Part("fanclub_id") RequestBody fanclub_id, @Part("celeb_id") RequestBody celeb_id,
                                         @Part("description") RequestBody description, @Part("user_type") RequestBody user_type,
                                         @Part("orientation") RequestBody orientation, @Part MultipartBody.Part image);

    @GET
    Call<ResponseBody> downloadAmazonData(@Url String url);

    @GET
    Call<ResponseBody> getHtmlResponse(@Url String url);

    /**
     * Posts to cg_subscription with the same seventeen fields, in the same order, as
     * postPayForData. Only the path differs between the two.
     */
    @FormUrlEncoded
    @POST("cg_subscription")
    Call<SubscriptionBean> generateSubsOTP(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                           @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                           @Field("pack_id") String pack_id, @Field("content_id") String content_id, @Field("content_type") String content_type,
                                           @Field("celeb_id") String celeb_id, @Field("pg_id") String pg_id, @Field("pack_type") String pack_type, @Field("otp") String otp,
                                           @Field("msisdn") String msisdn, @Field("pack_purchase_type") String pack_purchase_type, @Field("interface_id") String interface_id,
                                           @Field("tracking_id") String tracking_id);

    /**
     * Form to subscription_initiate with session fields only, reading ManageSubsBean.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<ManageSubsBean> postSubscriptionList(@Header("header_tag") int tag, @Field("method") String method,
                                              @Field("app_key") String app_key, @Field("user_id") String user_id,
                                              @Field("session_id") String session_id, @Field("lang_id") String lang_id);

    /**
     * Sends msisdn, pack_id and interface_id to subscription_initiate and reads only BaseBean.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<BaseBean> postRequestOTP(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                  @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                  @Field("msisdn") String msisdn, @Field("pack_id") String pack_id, @Field("interface_id") String interface_id);

    /**
     * Posts celeb_id, pack_type, msisdn and interface_id to pack_details. Its reply type,
     * SubscriptionBean, is shared with the payment calls.
     */
    @FormUrlEncoded
    @POST("pack_details")
    Call<SubscriptionBean> postSubscriptionDetailData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                @Field("celeb_id") String celeb_id, @Field("pack_type") String pack_type, @Field("msisdn") String msisdn, @Field("interface_id") String interface_id);

    /**
     * Pages subscription_history by current_count, reading PaymentListBean.
     */
    @FormUrlEncoded
    @POST("subscription_history")
    Call<PaymentListBean> postGetPaymentHistory(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                            @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                            @Field("current_count") String current_count);

    /**
     * Posts to coins_purchase with pack_id, promo_code, promo_type and payment_type, reading
     * SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("coins_purchase")
    Call<SubscriptionBean> postCoinPurchaseData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                @Field("pack_id") String pack_id, @Field("promo_code") String promo_code,
                                                @Field("promo_type") String promo_type, @Field("payment_type") String payment_type);

    /**
     * In this form, celeb_id comes before lang_id in the parameter list. Form fields follow
     * parameter order, but values are matched by name, so call sites must follow this order rather
     * than the usual one.
     */
    @FormUrlEncoded
    @POST("virtual_gift")
    Call<BaseBean> postGiftData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                     @Field("user_id") String user_id, @Field("session_id") String session_id,
                                     @Field("celeb_id") String celeb_id, @Field("lang_id") String lang_id, @Field("gift_id") String gift_id);

    /**
     * Same field list as postLikeData, posted to buzz.
     */
    @FormUrlEncoded
    @POST("buzz")
    Call<BaseBean> postBuzzData(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                @Field("content_id") String content_id, @Field("content_type") String content_type, @Field("user_type") String user_type);

    /**
     * Posts to renewal with pack_id, celeb_id, pg_id, pack_type, msisdn and interface_id, reading
     * SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("renewal")
    Call<SubscriptionBean> postRenewal(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                       @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                       @Field("pack_id") String pack_id, @Field("celeb_id") String celeb_id, @Field("pg_id") String pg_id,
                                       @Field("pack_type") String pack_type, @Field("msisdn") String msisdn, @Field("interface_id") String interface_id);

    /**
     * subscription_initiate call with operation_type plus pack and content identifiers. It is the
     * only one of the seven on that path that reads TransactionStatusBean.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<TransactionStatusBean> postCheckSubscription(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                                      @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                                      @Field("operation_type") String operation_type, @Field("pack_type") String pack_type,
                                                      @Field("celeb_id") String celeb_id, @Field("pack_id") String pack_id, @Field("content_id") String content_id,
                                                      @Field("pack_purchase_type") String pack_purchase_type, @Field("interface_id") String interface_id);

    /**
     * Posts only celeb_id to subscription_initiate and reads SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("subscription_initiate")
    Call<SubscriptionBean> postCheckSubsStatus(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                                               @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                               @Field("celeb_id") String celeb_id);

    /**
     * Posts tracking_id to click and reads SyncBean. The same tracking_id field also appears in
     * login, sign-up, device registration and payment calls.
     */
    @FormUrlEncoded
    @POST("click")
    Call<SyncBean> syncTrackId(@Header("header_tag") int tag, @Field("method") String method, @Field("app_key") String app_key,
                               @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                               @Field("tracking_id") String tracking_id);

    /**
     * Multipart post to app/blog_upload that edits an existing blog named by content_id and
     * content_type. The Java parameter data goes out as the part blog_data, because the part name
     * comes from the annotation and not from the parameter name. This call has no file part.
     */
    @Multipart
    @POST("app/blog_upload")
    Call<BaseBean> editBlogDataUpdated(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                       @Part("lang_id") RequestBody lang_id, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("blog_tag") RequestBody blog_tag, @Part("is_wysiwyg") RequestBody is_wysiwyg,
                                       @Part("content_id") RequestBody content_id, @Part("content_type") RequestBody content_type,
                                       @Part("celeb_id") RequestBody celeb_id, @Part("is_app") RequestBody is_app, @Part("blog_data") RequestBody data);

    /**
     * Creates a blog on the same app/blog_upload path as editBlogDataUpdated, keyed by category_id
     * and category_name. The parameter blog_image is sent as the part blog_image_updated, and data
     * as blog_data. The image part may be null when blog_image_updated says no new picture is
     * sent.
     */
    @Multipart
    @POST("app/blog_upload")
    Call<BaseBean> postBlogDataUpdated(@Header("header_tag") int tag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key, @Part("user_id") RequestBody user_id, @Part("session_id") RequestBody session_id,
                                       @Part("lang_id") RequestBody lang_id, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("blog_tag") RequestBody blog_tag, @Part("is_wysiwyg") RequestBody is_wysiwyg,
                                       @Part("category_id") RequestBody category_id, @Part("category_name") RequestBody category_name, @Part("celeb_id") RequestBody celeb_id, @Part("is_app") RequestBody is_app,
                                       @Part("blog_data") RequestBody data, @Part("blog_url") RequestBody blog_url, @Part("blog_image_updated") RequestBody blog_image, @Part("metadata_json") RequestBody metadata_json,
                                      @Part MultipartBody.Part image);

}
