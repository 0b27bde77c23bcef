package com.torreza.vault.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreza.vault.activities.PinActivity;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.lifecycle.LifeCycleDelegate;
import com.torreza.vault.premium.SelfBillingClient;
import com.torreza.vault.utils.RemoteConfig;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The application: shared state, and the watch on the app going to the background and coming
 * back, which locks the vault again when the re-verify setting is on.
 */
public class MainApp extends Application implements LifeCycleDelegate {

    private static MainApp instance;
    public static FirebaseAnalytics mFirebaseAnalytics;

    // Files shared into the app, waiting for Home_Activity to hide them.
    public static ArrayList<String> stringArrayListPathImages = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathVideos = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathAudio = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathFiles = new ArrayList<>();

    private int startedActivities = 0;
    private boolean wasInBackground = false;
    // Set when the user is sent to the partner games; the reward is paid on the way back.
    private boolean qureka = false;

    public static MainApp getInstance() {
        return instance;
    }

    public static Context get() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        RemoteConfig.init();
        setupBillingConnection();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    onAppForegrounded(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A rotation stops and restarts the screen; that is no trip to the background.
                if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
                    onAppBackgrounded();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onAppBackgrounded() {
        wasInBackground = true;
        SharedPref.setBackgroundTime(System.currentTimeMillis());
    }

    /**
     * Back from the partner games the screen stays, so it can pay the reward (its subscribers
     * register in onStart, hence the post). Otherwise, with re-verify on, the user goes back to
     * the lock, unless already on it.
     */
    @Override
    public void onAppForegrounded(Activity mActivity) {
        if (!wasInBackground) {
            return;
        }
        wasInBackground = false;
        if (qureka) {
            qureka = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.ShowDialogAfterQureka());
                }
            });
        } else if (SharedPref.get_ReVerify() == 1
                && !(mActivity instanceof StartActivity) && !(mActivity instanceof PinActivity)) {
            Intent intent = new Intent(mActivity, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(intent);
        }
    }

    public void setQureka(boolean qureka) {
        this.qureka = qureka;
    }

    public void setupBillingConnection() {
        SelfBillingClient.getInstance().startConnection(this);
    }

    /**
     * Paints a button in the theme colour; rounded for the pill buttons, square for the bars.
     */
    public void changeBackground(View view, boolean rounded) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        if (rounded) {
            shape.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        }
        view.setBackground(shape);
    }

    public String get_File_Size(long size) {
        return Formatter.formatShortFileSize(this, size);
    }
}
