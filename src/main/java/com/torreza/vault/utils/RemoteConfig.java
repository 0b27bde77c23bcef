/*
 * Reads feature flags and numbers from Firebase Remote Config. init applies a one-hour fetch
 * interval and in-app defaults, then starts a fetch and activation. Each getter reads its key from
 * the shared FirebaseRemoteConfig instance at call time. Each key string below must match a key in
 * remote_config_defaults and in the remote project.
 */
package com.torreza.vault.utils;

import com.torreza.vault.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {

    /**
     * The getters read these keys at call time, so a change to a key here changes which remote
     * value is read.
     */
    public static String SHOW_PREMIUM_DIALOG_HOME = "show_premium_dialog_onhome";
    public static String SHOW_IMPORTANT_TIPS = "show_important_tips";
    public static String SHOW_AD_AFTER_APP_LOCK = "show_ad_after_app_lock";
    public static String SHOW_AD_ON_APP_LOCK = "show_ad_on_app_lock";
    public static String APP_LOCK_VARIANT_ICON = "app_lock_variant";
    public static String SHOW_3STEPS_RATE = "show_3steps_rate";
    public static String SHOW_REMOVE_ADS_BTN = "show_remove_ads_btn";
    public static String SHOW_PREMIUMDIALOG_AFTER_ADS = "show_premium_dialog_after_ads";
    public static String SHOW_CONSENT_POPUP = "show_consent_popup";
    public static String SHOW_TOOLTIPS = "show_tooltips";
    public static String SHOW_PREMIUMDIALOG_EVERY_DAYS = "show_premium_dialog_every_days";
    public static String SHOW_PREMIUMDIALOG_DAILY_COUNTER = "show_premium_dialog_daily_counter";




    /**
     * Call this early. Settings, defaults and fetchAndActivate all run asynchronously and are not
     * awaited, so init returns before remote values arrive. Until activation, the getters return
     * the XML defaults, or false and 0 for keys missing there.
     */
    public static void init(){
        FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);

        //in-app default values
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public static boolean showPremiumDialogHome(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_PREMIUM_DIALOG_HOME);
    }
    public static boolean showImportantTips(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_IMPORTANT_TIPS);
    }
    public static boolean showAdAfterAppLock(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_AD_AFTER_APP_LOCK);
    }
    public static boolean showAdOnAppLock(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_AD_ON_APP_LOCK);
    }
    /**
     * This reads a long rather than a boolean, so the config can choose among more than two
     * variants.
     */
    public static long appLockVariantIcon(){
        return FirebaseRemoteConfig.getInstance().getLong(APP_LOCK_VARIANT_ICON);
    }
    public static boolean show3StepsRate(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_3STEPS_RATE);
    }
    public static boolean showRemoveAdsBtn(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_REMOVE_ADS_BTN);
    }
    public static boolean showPremiumDialogAfterAds(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_PREMIUMDIALOG_AFTER_ADS);
    }
    public static boolean showConsentApp(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_CONSENT_POPUP);
    }
    public static boolean showTooltips(){
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_TOOLTIPS);
    }

    /**
     * This value and the daily counter below are numbers read as long and passed to callers
     * unchanged.
     */
    public static long showPremiumDialogEveryDays(){
        return FirebaseRemoteConfig.getInstance().getLong(SHOW_PREMIUMDIALOG_EVERY_DAYS);
    }
    public static long showPremiumDialogDailyCounter(){
        return FirebaseRemoteConfig.getInstance().getLong(SHOW_PREMIUMDIALOG_DAILY_COUNTER);
    }

}
