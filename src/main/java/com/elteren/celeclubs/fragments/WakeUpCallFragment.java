/*
 * Lists the signed-in user's alarms from a local database in a RecyclerView, or shows an
 * empty-state text when there are none. The adapter reports row actions through mListener: the
 * time picker fills alarmTimeStr, a save writes the changed time or repeat value, a delete removes
 * the row and cancels its pending broadcast, one click animates an edit panel open, and another
 * opens a video chooser whose result sets that alarm's video. alarmTimeStr and alarmIdChanged
 * carry state from one callback to the next. Every database change ends in updateList, which
 * rebuilds the list after a delay.
 */
package com.elteren.celeclubs.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.activities.AlarmVideosActivity;
import com.elteren.celeclubs.activities.NewAlarmActivity;
import com.elteren.celeclubs.adapters.AlarmListAdapter;
import com.elteren.celeclubs.database.CreateDatabase;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlarmBean;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.services.AlarmPlayReceiver;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

public class WakeUpCallFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private FloatingActionButton newAlarmBtn;
    /**
     * Rows loaded for the "userId" preference; adapter positions index into this list, and each
     * reload in updateList replaces it.
     */
    ArrayList<AlarmBean> alarmList;
    AlarmListAdapter mAdapter;
    RobotoRegularTextView noAlarmTv;
    CreateDatabase mDatabase;
    /**
     * Time picked in the dialog as four digits, hours then minutes with no separator, e.g. "0705";
     * null means no time was picked since the edit panel was opened.
     */
    String alarmTimeStr;
    Handler handler;
    private RelativeLayout parentRelative;
    /**
     * Request codes that onActivityResult uses to tell the results of the launched activities
     * apart.
     */
    private static final int NEW_ALARM=1000, DOWNLOAD_RESULT = 1003, SUBSCRIPTION_RESULT = 1004;
    /**
     * Id of the alarm whose video is being chosen, stored before AlarmVideosActivity starts
     * because the result brings back no list position.
     */
    private String alarmIdChanged;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wake_up_call, container, false);
        // Created before initUI, which queries it at once.
        mDatabase = new CreateDatabase(getBaseActivity());
        setToolBar(v, getString(R.string.wake_up_call),false);
        initUI(v);
        return v;
    }

    private void initUI(View view){
        alarmList = mDatabase.getAllAlarms(AppPreference.getInstance(getBaseActivity()).getString("userId"));
        mRecyclerView = (RecyclerView)view.findViewById(R.id.alarm_list);
        noAlarmTv = (RobotoRegularTextView)view.findViewById(R.id.no_alarm_tv);
        newAlarmBtn = (FloatingActionButton)view.findViewById(R.id.new_alarm_btn);
        parentRelative = (RelativeLayout)view.findViewById(R.id.parent_relative);
        newAlarmBtn.setOnClickListener(mClickListener);
        // The parent layout shares mClickListener but matches no case in its switch, so a tap on
        // it runs no branch.
        parentRelative.setOnClickListener(mClickListener);
        // Created on the main thread, so the reloads that updateList posts run on the thread that
        // owns the views.
        handler = new Handler();
        // A null or empty list only shows the text; no adapter is attached in that case.
        if(alarmList != null && !alarmList.isEmpty()){
            noAlarmTv.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mAdapter = new AlarmListAdapter(alarmList, getBaseActivity(), mListener);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }else {
            noAlarmTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null alarmTimeStr means the user picked no time, so the stored time is written back with
     * the new repeat value; the list reloads only when the update succeeds.
     */
    private void updateAlarm(String alarmTimeStr, String repVal, int pos){
        String s = alarmTimeStr == null ? alarmList.get(pos).getAlarmTime() : alarmTimeStr;
        boolean isUpdated = mDatabase.updateAlarm(alarmList.get(pos).getAlarmID(),
                s, repVal, AppPreference.getInstance(getBaseActivity()).getString("userId"));
        if(isUpdated){
            updateList();
        }
    }

    /**
     * Rebuilds the list from the database rather than notifying the old adapter, so any edits
     * shown in a row but not saved are dropped.
     */
    private void updateList(){
        // The reload runs 500 ms later, the same length as every animation in this class.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alarmList = mDatabase.getAllAlarms(AppPreference.getInstance(getBaseActivity()).getString("userId"));
                if(alarmList != null && !alarmList.isEmpty()){
                    noAlarmTv.setVisibility(View.GONE);
                    mAdapter = new AlarmListAdapter(alarmList, getBaseActivity(), mListener);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    Utilities.cancelProgress();
                }else {
                    noAlarmTv.setVisibility(View.VISIBLE);
                    // Detaching the adapter clears the rows that remain after the last alarm is
                    // deleted.
                    mRecyclerView.setAdapter(null);
                }

            }
        }, 500);

    }

    private void showView(int x, int y, ViewGroup rootView, View myView){
        // Circular reveal needs ViewAnimationUtils, which exists only from Lollipop (API 21);
        // older devices get a plain fade.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            animateRevealLollipop(rootView, R.color.white, x,y, myView);
        else
            animateRevealPreLollipop(rootView,myView);
    }

    private void closeView(ViewGroup rootView, View myView){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            hideLollipop(rootView, myView);
        else
            hidePreLollipop(rootView,myView);
    }

    /**
     * Fallback: paints the root white and fades the panel's alpha from 0 to 1 over 500 ms.
     */
    private void animateRevealPreLollipop(final ViewGroup viewRoot, View myView){
        viewRoot.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.white));
        viewRoot.setVisibility(View.VISIBLE);
        myView.setVisibility(View.VISIBLE);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat (myView, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Animator animateRevealLollipop (final ViewGroup viewRoot, @ColorRes int color, int x, int y, final View myView){
        int cx = x;
        int cy = y;
        // The radius is the view's diagonal, e.g. 1080 x 1920 gives about 2203, so a circle grown
        // from any point inside the view covers all of it.
        float finalRadius = (float) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        viewRoot.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), color));
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both views become visible only when the circle starts growing, and the panel
                // fades in while the circle grows.
                viewRoot.setVisibility(View.VISIBLE);
                myView.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat (myView, "alpha", 0f, 1f);
                fadeIn.setDuration(500);
                fadeIn.start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
        return anim;
    }

    private void hidePreLollipop(final View viewRoot, final View myView) {
        // Pre-Lollipop hide: fades the panel's alpha from 1 to 0 over 500 ms, then hides the views
        // in onAnimationEnd.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat (myView, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.start();
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE keeps the root's layout space while GONE removes the panel from
                // layout.
                viewRoot.setVisibility(View.INVISIBLE);
                myView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void hideLollipop(final View viewRoot, final View myView) {
        // The centre is the midpoint of the root's left/right and top/bottom bounds.
        int cx =  ( viewRoot.getLeft()+ viewRoot.getRight()) / 2;
        int cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        // The circle shrinks from a radius equal to the view's width, e.g. 1080, down to 0.
        int initialRadius = viewRoot.getWidth();
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, initialRadius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat (myView, "alpha", 1f, 0f);
                fadeOut.setDuration(500);
                fadeOut.start();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The views are hidden only at the end, so the shrinking circle stays visible
                // while it runs.
                viewRoot.setVisibility(View.INVISIBLE);
                myView.setVisibility(View.GONE);
            }
        });

        anim.setDuration(500);
        anim.start();
    }

    /**
     * The dialog has no confirm step: each change of the picker writes alarmTimeStr and the row's
     * text at once, and nothing reaches the database until SAVE_ALARM_CLICK.
     */
    private void showTimePicker(final RobotoMediumTextView alarmTimeTv) {
        final Dialog pickerDialog = new Dialog(getBaseActivity());
        pickerDialog.setContentView(R.layout.dialog_timer);
        TimePicker mTimePicker = (TimePicker) pickerDialog.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hours, int minutes) {
                String hrs = "" + hours;
                String mins = "" + minutes;
                // Pads single digits, so 7:05 gives "0705" in alarmTimeStr and "07:05" on screen,
                // while 14:30 gives "1430".
                if(hours <= 9)
                    hrs =  "0"+hrs;
                if(minutes <= 9)
                    mins = "0"+mins;
                alarmTimeStr = hrs+""+mins;
                alarmTimeTv.setText(hrs+":"+mins);
            }
        });
        pickerDialog.show();
    }

    /**
     * Gets row actions from AlarmListAdapter; what each baseBeans element holds depends on the
     * button, and the casts below rely on the order the adapter passes them in.
     */
    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            switch (button){
                case TIMER_CLICK:
                    // baseBeans[0] is the row's time text, which the picker writes to directly.
                    showTimePicker((RobotoMediumTextView) baseBeans[0]);
                    break;
                case CLOSE_CLICK:
                    // baseBeans[0] is the root that shrinks and baseBeans[1] is the panel inside
                    // it; the reload after closing puts back the stored values.
                    closeView((ViewGroup)baseBeans[0],(View)baseBeans[1]);
                    updateList();
                    break;
                case SAVE_ALARM_CLICK:
                    // baseBeans[0] is the repeat value chosen in the row.
                    String repVal = (String)baseBeans[0];
                    // Save only when the picked time or the repeat value differs from the stored alarm
                    if(alarmList != null && !alarmList.isEmpty()
                            && ((alarmTimeStr != null && !alarmTimeStr.equals(alarmList.get(position).getAlarmTime()))
                            || !alarmList.get(position).getAlarmRepeat().equals(repVal)))
                        updateAlarm(alarmTimeStr,repVal,position);
                    break;
                case DELETE_ALARM_CLICK:
                    // The id at this position is read before remove(position); removing first
                    // would shift the list and delete or cancel a different alarm.
                    if(alarmList != null && !alarmList.isEmpty()){
                        boolean deleteAlarm = mDatabase.deleteAlarm(alarmList.get(position).getAlarmID(),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"));
                        if(deleteAlarm){
                            // A deleted alarm must not ring: AlarmReceiver.setAlarm armed it under its row id
                            ((AlarmManager) getBaseActivity().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getBaseActivity(),
                                    Integer.parseInt(alarmList.get(position).getAlarmID()), new Intent(getBaseActivity(), AlarmPlayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                            alarmList.remove(position);
                            updateList();
                        }
                    }
                    break;
                case ALARM_LEFT_CLICK:
                    // Clearing the picked time when the panel opens keeps a time picked on an
                    // earlier row from being saved onto this one.
                    alarmTimeStr = null;
                    // baseBeans holds the reveal centre x and y, then the root and the panel.
                    showView((Integer)baseBeans[0],(Integer)baseBeans[1],(ViewGroup)baseBeans[2], (View)baseBeans[3]);
                    break;

                case ALARM_RIGHT_CLICK:
                    alarmIdChanged = alarmList.get(position).getAlarmID();
                    Intent mIntent = new Intent(getBaseActivity(),AlarmVideosActivity.class);
                    startActivityForResult(mIntent,DOWNLOAD_RESULT);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a back press, leaves the list unchanged.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case NEW_ALARM:
                    updateList();
                    break;
                case DOWNLOAD_RESULT:
                    // data is read without a null check, so the chooser must return an Intent
                    // holding "filePath" and "thumbPath" whenever it reports RESULT_OK.
                    String videoPath = data.getStringExtra("filePath");
                    String videoThumbPath = data.getStringExtra("thumbPath");
                    // The id comes from alarmIdChanged, set on ALARM_RIGHT_CLICK before the
                    // chooser started.
                    mDatabase.updateAlarmVideo(alarmIdChanged,videoPath,videoThumbPath,
                            AppPreference.getInstance(getBaseActivity()).getString("userId"));
                    updateList();
                    break;
                // After a successful subscription it opens the new-alarm screen 500 ms later, and
                // that screen's result then reloads the list through the NEW_ALARM case.
                case SUBSCRIPTION_RESULT:
                    Handler subscriptionHandler = new Handler();
                    subscriptionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent nIntent = new Intent(getBaseActivity(), NewAlarmActivity.class);
                            startActivityForResult(nIntent, NEW_ALARM);
                        }
                    },500);
                    break;
            }
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.new_alarm_btn:
                    // Non-celebrity users must be subscribed to add alarms
                    if(!AppPreference.getInstance(getBaseActivity()).getString("isCeleb").equals("0") ||
                            AppPreference.getInstance(getBaseActivity()).getBoolean("isSubscribed", false)) {
                        Intent intent = new Intent(getBaseActivity(), NewAlarmActivity.class);
                        startActivityForResult(intent, NEW_ALARM);
                    }
                    break;
            }
        }
    };
}
