/*
 * Process-wide Application object. On start it applies the saved language locale, publishes itself
 * through a static getter, activates Facebook app-event logging and replaces the VM policy. It
 * then lazily creates and caches shared helpers (an analytics tracker, an app-events logger, an
 * audio listener and a Glide request manager). It also holds values that screens share through it,
 * such as the current celebrity id, two image strings under edit, a user-update flag and the
 * RoosterMucConnection state.
 */
package com.elteren.celeclubs.application;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.RoosterMucConnection;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.AudioChangeListenerClass;

/**
 * Main Application class of this app --used to initiate the stuff on complete application level
 */
public class AppController extends Application {
    RoosterMucConnection.ConnectionState sConnectionState;
    public static final String TAG = AppController.class
            .getSimpleName();
    private Tracker mTracker;
    private AudioChangeListenerClass audioChangeListnerClass;
    private RequestManager glide;
    private static AppController mInstance;
    private String imageEditingBitmap, imageCoverEditingBitmap;
    private String CELEB_ID = "";
    private boolean UPDATE_USER = false;
    AppEventsLogger logger;

    @Override
    public void onCreate() {
        super.onCreate();
        // The locale comes from the language id stored under "langId" in AppPreference and is
        // applied before anything else in start-up.
        Utilities.setAppLocale(this, AppPreference.getInstance(this).getString("langId"));

        // getInstance returns null until this assignment has run.
        mInstance = this;
        AppEventsLogger.activateApp(this);

        //for file:// URI StrictMode$VmPolicy.onFileUriExposed()
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any classes from the secondary dex files are
        // loaded.
        MultiDex.install(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Tracker getTracker(double sampleRate) {
        if (mTracker == null) {
            // The tracker is created only once, so the sample rate from the first call sticks. For
            // example, getTracker(100.0) followed by getTracker(50.0) returns the same tracker,
            // still sampling at 100.
            mTracker = GoogleAnalytics.getInstance(this).newTracker("");
            mTracker.setSampleRate(sampleRate);

        }
        return mTracker;
    }

    public AppEventsLogger getAppEventsLogger() {
        if (logger == null)
            logger = AppEventsLogger.newLogger(this);

        return logger;
    }

    public AudioChangeListenerClass getAudioChangeListnerClassInstance() {
        if (audioChangeListnerClass == null) {
            audioChangeListnerClass = new AudioChangeListenerClass();
        }
        return audioChangeListnerClass;
    }

    public RequestManager getGlideObj() {
        if (glide == null) {
            // Built from the application instance, so this request manager follows the
            // application's lifecycle rather than that of any single screen.
            glide = Glide.with(getInstance());
        }
        return glide;
    }

    public String getCELEB_ID() {
        return CELEB_ID;
    }

    public void setCELEB_ID(String CELEB_ID) {
        this.CELEB_ID = CELEB_ID;
    }

    public String getImageEditingBitmap() {
        return imageEditingBitmap;
    }

    public void setImageEditingBitmap(String imageEditingBitmap) {
        this.imageEditingBitmap = imageEditingBitmap;
    }


    public boolean isUPDATE_USER() {
        return UPDATE_USER;
    }

    public void setUPDATE_USER(boolean UPDATE_USER) {
        this.UPDATE_USER = UPDATE_USER;
    }

    public String getImageCoverEditingBitmap() {
        return imageCoverEditingBitmap;
    }

    public void setImageCoverEditingBitmap(String imageCoverEditingBitmap) {
        this.imageCoverEditingBitmap = imageCoverEditingBitmap;
    }

    public void setsConnectionState(RoosterMucConnection.ConnectionState connectionState) {
        sConnectionState = connectionState;
    }

    public RoosterMucConnection.ConnectionState getState() {
        // Before any state has been set, callers get DISCONNECTED rather than null.
        return sConnectionState == null ? RoosterMucConnection.ConnectionState.DISCONNECTED : sConnectionState;
    }
}
