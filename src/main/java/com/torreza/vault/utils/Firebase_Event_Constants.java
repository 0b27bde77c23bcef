/*
 * Sends usage events to Firebase Analytics through the app-wide MainApp.mFirebaseAnalytics
 * instance, plus one method that forwards an event name to AppMetrica. Most methods put an id and
 * a name into a Bundle as the standard item parameters and log it under a fixed or caller-supplied
 * event name. The count methods store running totals through SharedPref, limit how many calls
 * count between daily-counter resets, and emit a milestone event at totals of 10, 20, 30 and 50
 * through logCountMilestone and newEventForAdwords. The string constants are event names,
 * parameter keys and name prefixes for callers to pass in. Only trackItem and trackRetention check
 * that the analytics instance exists; every other method expects it to be initialised already.
 */
package com.torreza.vault.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.torreza.vault.app.MainApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

public class Firebase_Event_Constants {
    /**
     * Static so that the static trackItem can log with it.
     */
    private static final String TAG = "com.torreza.vault.utils.Firebase_Event_Constants";
    private static Firebase_Event_Constants instance;
    /**
     * Shared by several instance methods and overwritten on each of their calls, so it holds only
     * the last bundle built; the other methods use local bundles.
     */
    private Bundle bundle;
    public static final String FIREBASE_WHEEL_GAME = "game_act";
    public static final String FIREBASE_BLOCK_PUZZLE = "block_puzzle";
    public static final String FIREBASE_DROP_NUMBER = "drop_number";
    public static final String FIREBASE_PUZZLE_2048 = "puzzle_2048";
    public static final String FIREBASE_GAMEZOP_PRESSED = "gamezop_pressed";
    public static final String FIREBASE_QUREKA_PRESSED = "qureka_pressed";
    public static final String BROWSER_ACT = "browser_act";
    public static final String VPN_CONNECT = "vpn_connect";
    public static final String VPN_RELOAD_SERVERS = "vpn_reload_servers";
    public static final String VPN_STOP = "vpn_stop";
    public static final String FIREBASE_VPN_CONNECTED = "vpn_connected";
    public static final String FIREBASE_VPN_NOT_CONNECTED = "vpn_not_connected";
    /**
     * The three utm constants serve as both the event name and the single parameter key in
     * utmCampaign, utmMedium and utmSource.
     */
    public static final String FIREBASE_CAMPAIGN = "utm_campaign";
    public static final String FIREBASE_MEDIUM = "utm_medium";
    public static final String FIREBASE_SOURCE = "utm_source";
    public static final String FIREBASE_WIN_COINS_DIALOG = "win_coins_dialog";
    /**
     * The constants ending in an underscore are prefixes with a number appended by the count
     * methods, e.g. FIREBASE_ADS_COUNT plus 30 gives "firebasde_ads_count_30".
     */
    public static final String FIREBASE_PREMIUM_FOR_COINS = "firebase_premium_for_coins_";
    public static final String FIREBASE_WHEEL_GAME_100_COINS = "game_act_100_coins";
    public static final String FIREBASE_WHEEL_GAME_X2_COINS = "game_act_x2_coins";
    public static final String SMS_CONTACT = "sms_contact";
    public static final String ON_APP_RESUME = "on_app_resume";
    public static final String HOME_LAUNCHER = "home_launcher";
    public static final String HOME_UTILS = "home_utils";
    public static final String HOME_RESUME = "home_resume";
    public static final String APP_LOCK = "APP_LOCK";
    public static final String APP_LOCK_OPEN = "APP_LOCK_OPEN";

    public static final String HIDE_VIDEO = "hide_video";
    public static final String HIDE_AUDIO = "hide_audio";
    public static final String HIDE_IMG = "hide_images";
    public static final String UNHIDE_VIDEO = "unhide_video";
    public static final String UNHIDE_AUDIO = "unhide_audio";
    public static final String UNHIDE_IMG = "unhide_images";
    public static final String SHOW_FULL_VIDEO = "show_full_video";
    public static final String SHOW_FULL_IMG = "show_full_img";
    public static final String HIDE_FROM_SHARE = "hide_from_share";
    public static final String HIDE_FILE = "hide_file";
    public static final String SHOW_TRASH_FILE = "show_trash_file";
    public static final String UNHIDE_FILE = "unhide_file";
    public static final String RESTORE_FILE = "restore_file";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String FORGOT_PASSOWRD = "forgot_password";
    public static final String CHANGE_SEC_QUESTION = "change_sec_question";
    public static final String SAVE_EMAIL = "email_saved";
    public static final String BACKUP_FILE = "backup_restore_file";
    public static final String RESTORED_FILES = "restore_files";
    public static final String OPEN_FILE = "open_file";
    public static final String ADD_CONTACT = "add_contact";
    public static final String MOVED_FILES = "moved_files";
    public static final String ADD_NOTES = "add_notes";
    public static final String ADD_BOOMARK = "add_bookmark";
    public static final String CALL_CONTACT = "call_contact";
    public static final String LAST_VIDEO = "last_video";
    public static final String HOME = "home";
    public static final String PHONE_ACCELERATION = "phone_acceleration";
    public static final String FIREBASE_BLOCK_REVIVE_CLICK = "FIREBASE_BLOCK_REVIVE_CLICK";
    public static final String FIREBASE_BLOCK_INTERSTITIAL = "FIREBASE_BLOCK_INTERSTITIAL";
    public static final String FIREBASE_BLOCK_SESSION_TIME = "BLOCK_SESSION_TIME";
    public static final String FIREBASE_BLOCK_PUZZLE_GAME_END = "FIREBASE_BLOCK_PUZZLE_GAME_END";
    public static final String FIREBASE_BLOCK_2048_INTERSTITIAL = "FIREBASE_BLOCK_2048_INTERSTITIAL";
    public static final String FIREBASE_2048_SESSION_TIME = "BLOCK_2048_SESSION_TIME";
    public static final String FIREBASE_BLOCK_2048_REVIVE_CLICK = "FIREBASE_BLOCK_2048_REVIVE_CLICK";
    public static final String FIREBASE_WHEEL_SESSION_TIME = "WHEEL_SESSION_TIME";
    public static final String FIREBASE_START_DROP_NUMBER = "START_DROP_NUMBER";
    public static final String FIREBASE_DROP_NUMBER_INTERSTITIAL = "DROP_NUMBER_INTERSTITIAL";
    public static final String FIREBASE_DROP_NUMBER_SESSION_TIME = "DROP_NUMBER_SESSION_TIME";
    public static final String FIREBASE_DROP_NUMBER_REVIVE_CLICK = "DROP_NUMBER_REVIVE_CLICK";
    public static final String FIREBASE_CHECKED_DAYS = "CHECKED_DAYS";
    public static final String FIREBASE_CHECK_DAY_DIALOG = "check_day_dialog";
    public static final String FIREBASE_NO_ADS_PREMIUM_ACCOUNT = "NO_ADS_PREMIUM_ACCOUNT";
    public static final String FIREBASE_WHEELPLAY_COUNT = "firebasde_wheelplay_count_";
    public static final String FIREBASE_OPENED_FILES_COUNT = "firebasde_opened_files_count_";
    public static final String FIREBASE_ADS_COUNT = "firebasde_ads_count_";
    public static final String FIREBASE_WIN_COINS = "firebasde_win_coins_";
    public static final String FIREBASE_BOOKMARKS = "firebasde_bookmarks";
    public static final String FIREBASE_HIDDED_COUNT = "firebasde_hidden_count_";
    public static final String FIREBASE_SHOWED_ADS = "Showed_Add_Event";
    public static final String FIREBASE_DONT_SHOWED_ADS = "Doesnt_Showed_Add_Event";
    public static final String FIREBASE_SETTINGS_EVENT = "Settings";
    public static final String HIDE_PLAY_GAMES_DIALOG = "hide_play_games_dialog";
    public static final String HIDE_PREMIUM_DIALOG = "hide_premium_dialog";
    public static final String HIDE_UNLOCK_GAMES_DIALOG = "hide_unlock_games_dialog";
    public static final String HIDE_ERROR_DIALOG = "hide_error_dialog";
    public static final String HIDE_EMAIL_DIALOG = "hide_email_dialog";
    public static final String HIDE_BACKUP_DIALOG = "hide_backup_dialog";
    public static final String HIDE_UPDATE_DIALOG = "hin_update_dialog";
    public static final String HIDE_SUCCESS_SET_PASSWORD_DIALOG = "hide_success_set_password_dialog";
    public static final String HIDE_CHECK_DAYS_DIALOG = "hide_check_days_dialog";

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static Firebase_Event_Constants getInstance() {
        if (instance == null)
            instance = new Firebase_Event_Constants();
        return instance;
    }

    //ADS count event
    public void log_Ads_Count_Event() {
        // When SharedPref.checkDay() is true, a call counts only while the daily counter is at
        // most 5. Otherwise the daily counter restarts at 1 and the call still counts. Trace:
        // after a reset the daily counter is 1, the next five calls raise it to 6, and later calls
        // are ignored until the else branch runs again, so at most six calls count per reset.
        if (SharedPref.checkDay()) {
            if (SharedPref.get_Ads_Daily_Counter() <= 5) {
                SharedPref.set_Ads_Daily_Counter(SharedPref.get_Ads_Daily_Counter() + 1);
                SharedPref.set_Ads_Counter(SharedPref.get_Ads_Counter() + 1);
                // Checks for exact equality, so each milestone fires only on the call that reaches
                // it, e.g. the call taking the total from 19 to 20.
                if (SharedPref.get_Ads_Counter() == 10 || SharedPref.get_Ads_Counter() == 20 || SharedPref.get_Ads_Counter() == 30 || SharedPref.get_Ads_Counter() == 50) {
                    String event_name = FIREBASE_ADS_COUNT + SharedPref.get_Ads_Counter();
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
                    // The logged event takes the prefixed name with an "_adwords" suffix, e.g.
                    // "firebasde_ads_count_20_adwords", and carries the single-entry bundle built
                    // inside newEventForAdwords.
                    newEventForAdwords(event_name + "_adwords");
                }
            }
        } else {
            SharedPref.set_Ads_Daily_Counter(1);
            SharedPref.set_Ads_Counter(SharedPref.get_Ads_Counter() + 1);
            // Same milestone check as the inline block above, done through the shared helper.
            logCountMilestone(FIREBASE_ADS_COUNT, SharedPref.get_Ads_Counter());
        }
    }

    /**
     * Has no daily limit: every call adds one to the hidden-files total. The call taking it from
     * 49 to 50 logs "firebasde_hidden_count_50_adwords".
     */
    public void log_HiddenFiles_Count_Event() {
        SharedPref.set_HiddenFiles_Counter(SharedPref.get_HiddenFiles_Counter() + 1);
        if (SharedPref.get_HiddenFiles_Counter() == 10 || SharedPref.get_HiddenFiles_Counter() == 20 || SharedPref.get_HiddenFiles_Counter() == 30 || SharedPref.get_HiddenFiles_Counter() == 50) {
            String event_name = FIREBASE_HIDDED_COUNT + SharedPref.get_HiddenFiles_Counter();
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
            newEventForAdwords(event_name + "_adwords");
        }
    }

    /**
     * Uses the same daily-limited scheme as log_Ads_Count_Event, with the opened-files daily
     * counter and total.
     */
    public void log_OpenedFiles_Count_Event() {
        if (SharedPref.checkDay()) {
            if (SharedPref.get_OpenedFiles_Daily_Counter() <= 5) {
                SharedPref.set_OpenedFiles_Daily_Counter(SharedPref.get_OpenedFiles_Daily_Counter() + 1);
                SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
                if (SharedPref.get_OpenedFiles_Counter() == 10 || SharedPref.get_OpenedFiles_Counter() == 20 || SharedPref.get_OpenedFiles_Counter() == 30 || SharedPref.get_OpenedFiles_Counter() == 50) {
                    String event_name = FIREBASE_OPENED_FILES_COUNT + SharedPref.get_OpenedFiles_Counter();
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
                    newEventForAdwords(event_name + "_adwords");
                }
            }
        } else {
            SharedPref.set_OpenedFiles_Daily_Counter(1);
            SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
            logCountMilestone(FIREBASE_OPENED_FILES_COUNT, SharedPref.get_OpenedFiles_Counter());
        }
    }

    /**
     * Logs under the fixed name FIREBASE_SHOWED_ADS. The caller's id and name travel only as item
     * parameters, so all of these events share one event name.
     */
    public void log_ShowAdd_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_SHOWED_ADS, bundle);
    }

    /**
     * Works like log_ShowAdd_Event but under the FIREBASE_DONT_SHOWED_ADS event name.
     */
    public void log_DontShowAdd_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_DONT_SHOWED_ADS, bundle);
    }

    /**
     * Uses the same id and name layout as log_ShowAdd_Event, logged under
     * FIREBASE_NO_ADS_PREMIUM_ACCOUNT.
     */
    public void log_PremiumAccount_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_NO_ADS_PREMIUM_ACCOUNT, bundle);
    }

    /**
     * Logs under Firebase's standard SELECT_CONTENT event, so the content is told apart only by
     * the item id and name parameters.
     */
    public void log_Firebase_Event(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The constant is used as the event name, the item id and the item name alike.
     */
    public void qureka_Firebase_Event() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FIREBASE_QUREKA_PRESSED);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FIREBASE_QUREKA_PRESSED);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_QUREKA_PRESSED, bundle);
    }

    /**
     * Groups all settings actions under the single FIREBASE_SETTINGS_EVENT name, with the caller's
     * id and name as item parameters.
     */
    public void log_Settings_Event(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_SETTINGS_EVENT, bundle);
    }

    /**
     * Each distinct count becomes its own event name, e.g. a count of 100 logs
     * "firebasde_win_coins_100".
     */
    public void log_Win_Coins_Event(int count) {
        String event_name = FIREBASE_WIN_COINS + count;
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
        MainApp.mFirebaseAnalytics.logEvent(event_name, bundle);
    }

    /**
     * Spaces are turned into underscores before the name is used as the event name, e.g. "Gold
     * Pack" becomes "Gold_Pack". name must not be null.
     */
    public void log_Premium_For_Coins_Event(String name) {
        bundle = new Bundle();
        name = name.replace(" ", "_");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Uses the same daily-limited counting and 10/20/30/50 milestones as log_Ads_Count_Event,
     * applied to the wheel-play counters.
     */
    public void log_WheelPlay_Count_Event() {
        if (SharedPref.checkDay()) {
            if (SharedPref.get_PlayWheel_Daily_Counter() <= 5) {
                SharedPref.set_PlayWheel_Daily_Counter(SharedPref.get_PlayWheel_Daily_Counter() + 1);
                SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);
                if (SharedPref.get_PlayWheel_Counter() == 10 || SharedPref.get_PlayWheel_Counter() == 20 || SharedPref.get_PlayWheel_Counter() == 30 || SharedPref.get_PlayWheel_Counter() == 50) {
                    String event_name = FIREBASE_WHEELPLAY_COUNT + SharedPref.get_PlayWheel_Counter();
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
                    newEventForAdwords(event_name + "_adwords");
                }
            }
        } else {
            SharedPref.set_PlayWheel_Daily_Counter(1);
            SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);
            logCountMilestone(FIREBASE_WHEELPLAY_COUNT, SharedPref.get_PlayWheel_Counter());
        }
    }

    /**
     * Static, so callers need no instance. It logs Firebase's standard VIEW_ITEM event with a
     * value of 1 and a quantity of 1. It skips the event when analytics is not set up and logs any
     * exception thrown while sending, instead of passing it on.
     */
    public static void trackItem(String name) {
        try {
            if (MainApp.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1);
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                MainApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Logs "RETURN" on every call when analytics exists. For day values 2, 4 and 7 it also logs
     * "RETURN" with the number appended, e.g. day 4 gives the events "RETURN" and "RETURN4". The
     * extra event's single parameter uses that name as both key and value.
     */
    public void trackRetention(long day) {

        if (MainApp.mFirebaseAnalytics != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("RETURN", "RETURN");
            MainApp.mFirebaseAnalytics.logEvent("RETURN", bundle1);
            if (day == 2 || day == 4 || day == 7) {
                String ret = "RETURN" + day;
                Bundle bundle = new Bundle();
                bundle.putString(ret, ret);
                MainApp.mFirebaseAnalytics.logEvent(ret, bundle);
            }
        }
    }

    public static void trackRewardedStart(Activity context, boolean huaweiOption, boolean puzzleGame) {

    }

    /**
     * The checked day string becomes the item id and name of a FIREBASE_CHECKED_DAYS event.
     */
    public void log_Checked_Days_Event(String checked_day) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, checked_day);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, checked_day);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_CHECKED_DAYS, bundle);
    }

    public static void trackRewardedAdHint(Activity context, boolean huaweiOption, boolean puzzleGame) {

    }

    /**
     * Shared milestone check used by the count methods' else branches. The counters are passed as
     * long, so int totals widen without change. Values other than 10, 20, 30 and 50 log nothing.
     */
    private void logCountMilestone(String prefix, long count) {
        if (count == 10 || count == 20 || count == 30 || count == 50) {
            String event_name = prefix + count;
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event_name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
            newEventForAdwords(event_name + "_adwords");
        }
    }

    /**
     * The event name is also the only parameter's key and value. Callers pass the milestone name
     * already ending in "_adwords".
     */
    public void newEventForAdwords(String event_name) {
        Bundle bundle1 = new Bundle();
        bundle1.putString(event_name, event_name);
        MainApp.mFirebaseAnalytics.logEvent(event_name, bundle1);
    }

    /**
     * The constant is both the event name and the only parameter's key and value.
     */
    public void vpnConnected() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_VPN_CONNECTED, FIREBASE_VPN_CONNECTED);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_VPN_CONNECTED, bundle1);
    }

    /**
     * Follows the same single-parameter layout as vpnConnected, with FIREBASE_VPN_NOT_CONNECTED.
     */
    public void vpnDoesntConnected() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_VPN_NOT_CONNECTED, FIREBASE_VPN_NOT_CONNECTED);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_VPN_NOT_CONNECTED, bundle1);
    }

    /**
     * pressedWheel, pressedPuzzle, pressedDropNumber and pressedPuzzle2048 differ only in the
     * constant used as event name, parameter key and value.
     */
    public void pressedWheel() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_WHEEL_GAME, FIREBASE_WHEEL_GAME);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_WHEEL_GAME, bundle1);
    }

    public void pressedPuzzle() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_BLOCK_PUZZLE, FIREBASE_BLOCK_PUZZLE);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_BLOCK_PUZZLE, bundle1);
    }

    public void pressedDropNumber() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_DROP_NUMBER, FIREBASE_DROP_NUMBER);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_DROP_NUMBER, bundle1);
    }

    public void pressedPuzzle2048() {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_PUZZLE_2048, FIREBASE_PUZZLE_2048);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_PUZZLE_2048, bundle1);
    }

    /**
     * The caller's data becomes the value under the FIREBASE_CAMPAIGN key. utmMedium and utmSource
     * do the same with their own constants.
     */
    public void utmCampaign(String data) {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_CAMPAIGN, data);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_CAMPAIGN, bundle1);
    }

    public void utmMedium(String data) {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_MEDIUM, data);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_MEDIUM, bundle1);
    }

    public void utmSource(String data) {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FIREBASE_SOURCE, data);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_SOURCE, bundle1);
    }

    /**
     * id serves as the event name as well as the item id and name, so every distinct id produces a
     * separate event.
     */
    public void openedHome(String id) {
        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle1);
    }

    /**
     * Uses the same layout as qureka_Firebase_Event, with FIREBASE_GAMEZOP_PRESSED.
     */
    public void gamezop_Firebase_Event() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FIREBASE_GAMEZOP_PRESSED);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FIREBASE_GAMEZOP_PRESSED);
        MainApp.mFirebaseAnalytics.logEvent(FIREBASE_GAMEZOP_PRESSED, bundle);
    }

    /**
     * Logs name as the event name, the item id and the item name at once.
     */
    public void log_Firebase_Simple_Event(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Sends only the event name to AppMetrica, with no parameters and no Firebase event.
     */
    public void yandexEvent(String event) {
        YandexMetrica.reportEvent(event);
    }
}
