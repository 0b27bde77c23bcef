/*
 * Keeps the app's settings, flags and small counters in the default SharedPreferences of the
 * MainApp instance, through static get/set pairs that each read or write one key constant; the
 * app-lock helpers instead build keys from package names. Every access goes through getPrefs,
 * which creates the preferences object once and caches it, so the application instance must exist
 * before the first call. Setters use apply, so a value is visible to later getters at once while
 * the disk write happens in the background. Several checks compare stored day-of-month numbers
 * from GregorianCalendar to gate daily or every-few-days prompts. Theme and palette helpers turn
 * stored names or radio-button ids into style and colour resources.
 */
package com.torreza.vault.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.model.All_Apps_Model;

import java.util.GregorianCalendar;

public class SharedPref {


    /**
     * Cached preferences handle; null until the first getPrefs call fills it, and then reused by
     * every getter and setter.
     */
    private static SharedPreferences prefs;

    /**
     * Holds the id of the chosen accent radio button, which getPaletteNumber, getBoardColorPrimary
     * and getBoardColorSecondary turn into a palette number or a colour.
     */
    private static final String KEY_COLOR_ACCENT_ID = "KEY_COLOR_ACCENT_ID";
    /**
     * Holds one of the lowercase theme names written by setBlockThemeToPreference and read back by
     * getThemeId; the two methods must list the same names.
     */
    private static final String KEY_THEME = "theme";
    /**
     * Millisecond timestamp of the last counted visit, read and written only by trackRetention.
     */
    private static final String KEY_LAST_VISITED = "KEY_LAST_VISITED";
    /**
     * Running count of returns after a gap of more than a day, increased by trackRetention.
     */
    private static final String KEY_RETURN_COUNT = "KEY_RETURN_COUNT";
    private static final String KEY_PUZZLE_SOLVED = "KEY_PUZZLE_SOLVED";
    private static final String DOWNLOADED_DATA_KEY = "downloaded_data";
    private static final String UPLOADED_DATA_KEY = "uploaded_data";

    /**
     * Key for the int read and written by setUserConsent and getUserConsent.
     */
    public static String USER_CONSENT = "user_consent";
    public static final String CONSTANT_SECURITY_QUESTION = "constant_question";
    public static final String CONSTANT_SECURITY_ANSWER = "constant_answer";
    public static final String CONSTANT_PASSWORD = "constant_password";
    public static final String CONSTANT_VERIFICATION_CODE = "verification_code";
    public static final String CONSTANT_SECOND_PASSWORD = "constant_second_passw";
    public static final String CONSTANT_EMAIL = "constant_email";
    private static final String CONSTANT_APP_ICON = "constant_app_icon";
    public static final String CONSTANT_START_ACTIVITY = "constant_start_act";
    private static final String CONSTANT_DARK_THEME = "constant_dark_theme";
    private static final String CONSTANT_SCREENS_ANIMATION = "constant_screens_animation";
    private static final String CONSTANT_THEME_COLOR = "constant_theme_color";
    private static final String CONSTANT_SD_URI = "constant_sd_uri";
    private static final String CONSTANT_LOCK_SHAKE = "constant_lock_shake";
    private static final String CONSTANT_RE_VERIFY = "constant_re_verify";
    private static final String CONSTANT_INTRUDER_ACCESS = "constant_intruder_access";
    private static final String CONSTANT_RECENTRLY_DELETED = "constant_recently_deleted";
    private static final String CONSTANT_IMAGE_SORTING = "constant_image_sorting";
    private static final String CONSTANT_VIDEO_SORTING = "constant_video_sorting";
    private static final String CONSTANT_AUDIO_SORTING = "constant_audio_sorting";
    private static final String CONSTANT_FILE_SORTING = "constant_file_sorting";
    private static final String CONSTANT_FOLDER_LAYOUT = "constant_folder_layout";
    private static final String CONSTANT_FILE_LAYOUT = "constant_file_layout";
    private static final String CONSTANT_AUDIO_LAYOUT = "constant_audio_layout";
    private static final String CONSTANT_IMAGE_FOLDERS_SORTING = "constant_image_folders_sorting";
    private static final String CONSTANT_VIDEO_FOLDERS_SORTING = "constant_video_folders_sorting";
    private static final String CONSTANT_AUDIO_FOLDERS_SORTING = "constant_audio_folders_sorting";
    private static final String CONSTANT_FILE_FOLDERS_SORTING = "constant_file_folders_sorting";
    private static final String CONSTANT_IMAGE_LAYOUT = "constant_images_layout";
    private static final String CONSTANT_VIDEO_LAYOUT = "constant_video_layout";
    public static final String CONSTANT_BACK_TO_FLASHLIGHT = "constant_back_to_flashlight";
    public static final String CONSTANT_SAVE_RATE = "save_rate";

    private static final String CONSTANT_CONTACTS_SORTING = "constant_contacts_sorting";
    private static final String CONSTANT_CONTACTS_LAYOUT = "constant_contacts_layout";

    private static final String CONSTANT_NOTES_SORTING = "constant_notes_sorting";
    private static final String CONSTANT_NOTES_LAYOUT = "constant_notes_layout";

    private static final String CONSTANT_BROWSER_SORTING = "constant_browser_sorting";
    private static final String CONSTANT_BROWSER_LAYOUT = "constant_browser_layout";

    private static final String CONSTANT_FLASHLIGHT = "constant_flasglight";
    private static final String CONSTANT_SOS = "constant_sos";
    private static final String CONSTANT_STROBOSCOPE = "constant_stroboscope";
    private static final String CONSTANT_STROBOSCOPEFREQUENCY = "constant_stroboscopeFrequency";
    private static final String CONSTANT_STROBOSCOPEPROGRESS = "constant_stroboscopeProgress";
    private static final String CONSTANT_SECOND_ACCOUNT_ENABLED = "constant_second_account";
    private static final String CONSTANT_BLOCK_PUZZLE_FIRST = "constant_block_puzzle_first";
    public static final String CONSTANT_DRIVE_FILE_ID = "constant_drive_file_id";
    public static int CURRENT_ACCOUNT;


    private static final String CONSTANT_PIN_TYPE = "constant_pin_type";
    private static final String CONSTANT_SCREENSHOT_PROHIB = "constant_screenshot_prohib";
    private static final String CONSTANT_OPENED_FILES_COUNTER = "constant_opened_files_counter";
    private static final String CONSTANT_OPENED_FILES_DAILY_COUNTER = "constant_opened_files_daily_counter";
    private static final String CONSTANT_HIDDENFILES_COUNTER = "constant_hiddenfiles_counter";
    private static final String CONSTANT_SHOWED_NEWVERSION_DIALOG = "constant_new_versiov_dialog";
    private static final String CONSTANT_CURRENT_VERSION = "constant_current_version";
    private static final String CONSTANT_APP_TIME_BACKGROUND = "constant_app_time_background";
    private static final String CONSTANT_HIDE_GAMES = "constant_hide_games";
    private static final String CONSTANTS_DB_ENCRYPTED = "constant_db_encrypted";
    private static final String SOUND_GAME = "soundGame";
    private static final String CONSTANT_WHEELPLAY_COUNTER = "constant_wheelplay_counter";
    private static final String CONSTANT_WHEELPLAY_DAILY_COUNTER = "constant_wheelplay_daily_counter";
    /**
     * Shared by two pairs of methods: set_Premium_Dialog_Day/get_Premium_Dialog_Day and
     * setShowPremiumDialogToday/getShowPremiumDialogToday read and write this same entry, so
     * checkDayForPremiumDialog and isShowPremiumDialogToday affect each other.
     */
    private static final String CONSTANT_PREMIUM_DIALOG_DAY = "constant_premium_dialog_day";
    private static final String CONSTANT_PREMIUM_DIALOG_COUNTER = "constant_premium_dialog_counter";
    private static final String CONSTANT_ADS_COUNTER = "constant_ads_counter";
    private static final String CONSTANT_ADS_DAILY_COUNTER = "constant_ads_daily_counter";
    private static final String LAST_VPN_DAY = "last_vpn_day";


    private static final String CONSTANT_FP_HINT = "consatnt_fp_hint";

    public static int MY_CAMERA_PERMISSION_CODE = 1;
    /**
     * PASSWORD_UNLOCK has no initializer, so it is 0; together with TIME_UNLOCK and FINGER_UNLOCK
     * this gives the unlock modes 0, 1 and 2.
     */
    public static int PASSWORD_UNLOCK;
    public static int TIME_UNLOCK = 1;
    public static int FINGER_UNLOCK = 2;
    public static int MY_STORAGE_PERMISSION_CODE = 2;
    public static int CAMERA_REQUEST = 10;
    public static int MY_IMAGE_CAMERA_PERMISSION_CODE = 11;
    public static int CAMERA_VIDEO_REQUEST = 20;
    public static int MY_VIDEO_CAMERA_PERMISSION_CODE = 111;
    private static final String SHOW_ONBOARDING = "show_ondoarding";
    private static final String SHOW_FIRST_PREMIUM = "show_first_premium";
    private static final String SHOW_PREMIUM_CASER = "show_premium_caser";
    private static final String SHOW_MENU_CASER = "show_menu_caser";
    private static final String SHOW_WHEEL_CASER = "show_wheel_caser";
    private static final String SHOW_GAMES_CASER = "show_games_caser";


    /**
     * Key for the "show important tips" flag, which showImportantTips reads with a default of
     * true, so tips are on until setImportantTips(false) is called.
     */
    private static String SHOWED_IMPORTANT_TIPS = "showed_important_tips";
    private static String SHOWED_IMPORTANT_TIPS_TODAY = "showed_important_tips_today";
    public static String SHOWED_TOOLTIPS = "showed_tooltips";
    public static final String SHOWED_INVITE_SCREEN = "showed_invite_screen";

    private static final String AUTOMATIC_SWITCHING = "automaticSwitching";
    private static final String CONNECT_ON_START = "connectOnStart";
    private static final String AUTOMATIC_SWITCHING_SECONDS = "automaticSwitchingSeconds";
    private static final String COUNTRY_PRIORITY = "countryPriority";
    private static final String SELECTED_COUNTRY = "selectedCountry";
    private static final String SHOW_RATING = "show_rating";
    private static final String SHOW_NOTE = "show_note";

    public static final String CONSTANT_CHANGE_PASSWORD = "change_password";
    public static final String CONSTANT_CHANGE_SECOND_PASSWORD = "change_second_password";
    public static final String CONSTANT_DB_PASSWORD = "YOUR_DB_PASSWORD";
    public static final String CONSTANT_DB_PASSWORD_2 = "YOUR_DB_PASSWORD_2";
    public static final String CONSTANT_SETUP_SECOND_PASSWORD = "constant_setup_second_password";

    private static final String SAVE_PATERN = "save_patern";
    private static final String SAVE_PASSWORD = "save_password";
    private static final String FEEDBACK_DONE = "set_feedback_done";
    private static final String RATE_DONE = "set_rate_done";

    /**
     * Layout codes stored by the layout setters; get_Image_Layout defaults to 1 (grid) and the
     * other layout getters default to 2 (list).
     */
    public static final int GRID_LAYOUT = 1;
    public static final int LIST_LAYOUT = 2;


    /**
     * Sort codes stored by the sorting setters: media file getters default to 1 (ADDED_ASC),
     * folder, contact, note and browser getters default to 5 (NAME_ASC), and the deleted-files
     * getter to 10 (DELETED_DATE_DESC).
     */
    public static final int ADDED_ASC = 1;
    public static final int ADDED_DESC = 2;
    public static final int CREATED_ASC = 3;
    public static final int CREATED_DESC = 4;
    public static final int NAME_ASC = 5;
    public static final int NAME_DESC = 6;
    public static final int FILE_SIZE_ASC = 7;
    public static final int FILE_SIZE_DESC = 8;
    public static final int DELETED_DATE_ASC = 9;
    public static final int DELETED_DATE_DESC = 10;

    /**
     * Media type codes from 1 to 7.
     */
    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int AUDIO_TYPE = 3;
    public static final int FILES_TYPE = 4;
    public static final int CONTACTS_TYPE = 5;
    public static final int NOTES_TYPE = 6;
    public static final int NOT_MEDIA_TYPE = 7;
    /**
     * Request codes for permission requests; SDCARD_PERMISSION uses a separate value, 42.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;
    public static final int REQUEST_CAMERA_PERMISSION = 200;
    public static final int REQUEST_PHONE_PERMISSION = 300;
    public static final int REQUEST_SERVICE_PERMISSION = 400;
    public static final int SDCARD_PERMISSION = 42;

    private static final String CONSTANT_DELETED_SORTING = "constant_deleted_sorting";

    private static final String CONSTANT_CURRENT_DAY = "constant_current_day";

    /**
     * Synchronized so that threads racing on the first call see a single cached instance. Later
     * calls return the cached object without calling PreferenceManager again.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
        return prefs;
    }


    /**
     * Stores the string exactly as passed under CONSTANT_PASSWORD, replacing any earlier value.
     */
    public static void save_Password(String pass) {
        getPrefs().edit().putString(CONSTANT_PASSWORD, pass).apply();
    }

    /**
     * Returns an empty string when no password has been saved, so callers can test for "not set"
     * with an empty check.
     */
    public static String get_Password() {
        return getPrefs().getString(CONSTANT_PASSWORD, "");
    }


    /**
     * Writes to CONSTANT_SETUP_SECOND_PASSWORD, not to CONSTANT_SECOND_PASSWORD, and
     * get_Second_Password reads the same key.
     */
    public static void save_Second_Password(String pass) {
        getPrefs().edit().putString(CONSTANT_SETUP_SECOND_PASSWORD, pass).apply();
    }



    public static String get_Second_Password() {
        return getPrefs().getString(CONSTANT_SETUP_SECOND_PASSWORD, "");
    }

    /**
     * Uses the CONSTANT_SAVE_RATE key, which is a separate entry from the RATE_DONE flag handled
     * by setRateDone and getRateDone.
     */
    public static void save_Rate(boolean pass) {
        getPrefs().edit().putBoolean(CONSTANT_SAVE_RATE, pass).apply();
    }

    public static boolean get_Rate() {
        return getPrefs().getBoolean(CONSTANT_SAVE_RATE, false);
    }

    public static void set_Show_FPHint(boolean isChecked) {
        getPrefs().edit().putBoolean(CONSTANT_FP_HINT, isChecked).apply();
    }

    /**
     * The question and answer are kept under two independent keys, so setting one does not clear
     * or check the other.
     */
    public static void set_Security_Question(String question) {
        getPrefs().edit().putString(CONSTANT_SECURITY_QUESTION, question).apply();
    }

    public static String get_Security_Question() {
        return getPrefs().getString(CONSTANT_SECURITY_QUESTION, "");
    }

    public static void set_Security_Answer(String answer) {
        getPrefs().edit().putString(CONSTANT_SECURITY_ANSWER, answer).apply();
    }

    /**
     * Returns an empty string when no answer has been stored.
     */
    public static String get_Security_Answer() {
        return getPrefs().getString(CONSTANT_SECURITY_ANSWER, "");
    }

    public static void set_App_Icon(int icon) {
        getPrefs().edit().putInt(CONSTANT_APP_ICON, icon).apply();
    }

    /**
     * Returns 0 when no icon has been chosen.
     */
    public static int get_App_Icon() {
        return getPrefs().getInt(CONSTANT_APP_ICON, 0);
    }


    public static void set_Pin_Type(int pin_type) {
        getPrefs().edit().putInt(CONSTANT_PIN_TYPE, pin_type).apply();
    }

    public static int get_Pin_Type() {
        // Returns 0 when no pin type has been stored.
        return getPrefs().getInt(CONSTANT_PIN_TYPE, 0);
    }


    public static void set_ScreenShot_Prohibed(int icon) {
        getPrefs().edit().putInt(CONSTANT_SCREENSHOT_PROHIB, icon).apply();
    }

    /**
     * Returns -1 until set_ScreenShot_Prohibed has been called; the same -1 default is used by
     * get_Theme, get_Animation_Between_Screens, get_IntruderAccess, getLockIfShake and
     * getSecondAccountEnabled.
     */
    public static int get_ScreenShot_Prohibed() {
        return getPrefs().getInt(CONSTANT_SCREENSHOT_PROHIB, -1);
    }


    public static void set_Theme(int theme) {
        getPrefs().edit().putInt(CONSTANT_DARK_THEME, theme).apply();
    }

    public static int get_Theme() {
        return getPrefs().getInt(CONSTANT_DARK_THEME, -1);
    }


    public static void set_Theme_Color(int theme_color) {
        getPrefs().edit().putInt(CONSTANT_THEME_COLOR, theme_color).apply();
    }

    /**
     * When no colour has been saved, the fallback hex string is parsed into an ARGB int on each
     * call.
     */
    public static int get_Theme_Color() {
        return getPrefs().getInt(CONSTANT_THEME_COLOR, Color.parseColor("#007DFE"));
    }

    /**
     * Looks up the attribute in the context's current theme, following references (the true flag),
     * and returns the raw data field. For a colour attribute that is the colour int. If the theme
     * lacks the attribute, the fresh TypedValue stays at 0.
     */
    public static int getThemeColor(Context context, int colorId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(colorId, typedValue, true);
        return typedValue.data;
    }


    public static void set_Animation_Between_Screens(int animation) {
        getPrefs().edit().putInt(CONSTANT_SCREENS_ANIMATION, animation).apply();
    }

    public static int get_Animation_Between_Screens() {
        return getPrefs().getInt(CONSTANT_SCREENS_ANIMATION, -1);
    }


    public static void set_IntruderAccess(int intruderAccess) {
        getPrefs().edit().putInt(CONSTANT_INTRUDER_ACCESS, intruderAccess).apply();
    }

    public static int get_IntruderAccess() {
        return getPrefs().getInt(CONSTANT_INTRUDER_ACCESS, -1);
    }


    public static void set_ReVerify(int reVerify) {
        getPrefs().edit().putInt(CONSTANT_RE_VERIFY, reVerify).apply();
    }

    public static int get_ReVerify() {
        // Unlike the other int flags, re-verification defaults to 1 when nothing has been stored.
        return getPrefs().getInt(CONSTANT_RE_VERIFY, 1);
    }


    public static void set_Recently_Deleted(int recently_deleted) {
        getPrefs().edit().putInt(CONSTANT_RECENTRLY_DELETED, recently_deleted).apply();
    }

    public static int get_Recently_Deleted() {
        // Returns 0 when nothing has been stored.
        return getPrefs().getInt(CONSTANT_RECENTRLY_DELETED, 0);
    }


    public static void set_Image_Layout(int layout) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_LAYOUT, layout).apply();
    }

    public static int get_Image_Layout() {
        // Defaults to 1, GRID_LAYOUT, so images start in a grid while the other sections start as
        // lists.
        return getPrefs().getInt(CONSTANT_IMAGE_LAYOUT, 1);
    }


    public static void set_Video_Layout(int layout) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_LAYOUT, layout).apply();
    }

    public static int get_Video_Layout() {
        // Defaults to 2, LIST_LAYOUT.
        return getPrefs().getInt(CONSTANT_VIDEO_LAYOUT, 2);
    }


    public static void set_Audio_Layout(int layout) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_LAYOUT, layout).apply();
    }

    public static int get_Audio_Layout() {
        return getPrefs().getInt(CONSTANT_AUDIO_LAYOUT, 2);
    }


    public static void set_File_Layout(int layout) {
        getPrefs().edit().putInt(CONSTANT_FILE_LAYOUT, layout).apply();
    }

    public static int get_File_Layout() {
        return getPrefs().getInt(CONSTANT_FILE_LAYOUT, 2);
    }


    public static void set_Folder_Layout(int layout) {
        getPrefs().edit().putInt(CONSTANT_FOLDER_LAYOUT, layout).apply();
    }

    public static int get_Folder_Layout() {
        return getPrefs().getInt(CONSTANT_FOLDER_LAYOUT, 2);
    }


    public static void set_Image_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_SORTING, sorting_type).apply();
    }

    public static int get_Image_Sorting() {
        // Defaults to 1, ADDED_ASC; the video, audio and file sorting getters below use the same
        // default.
        return getPrefs().getInt(CONSTANT_IMAGE_SORTING, 1);
    }


    public static void set_Video_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_SORTING, sorting_type).apply();
    }

    public static int get_Video_Sorting() {
        return getPrefs().getInt(CONSTANT_VIDEO_SORTING, 1);
    }


    public static void set_Audio_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_SORTING, sorting_type).apply();
    }

    public static int get_Audio_Sorting() {
        return getPrefs().getInt(CONSTANT_AUDIO_SORTING, 1);
    }


    public static void set_File_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_FILE_SORTING, sorting_type).apply();
    }

    public static int get_File_Sorting() {
        return getPrefs().getInt(CONSTANT_FILE_SORTING, 1);
    }

    public static int get_Image_folders_Sorting() {
        // Folder sorting defaults to 5, NAME_ASC, for every media section.
        return getPrefs().getInt(CONSTANT_IMAGE_FOLDERS_SORTING, 5);
    }

    public static void set_Image_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_FOLDERS_SORTING, sorting_type).apply();
    }

    public static int get_Video_folders_Sorting() {
        return getPrefs().getInt(CONSTANT_VIDEO_FOLDERS_SORTING, 5);
    }

    public static void set_Video_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_FOLDERS_SORTING, sorting_type).apply();
    }

    public static int get_Audio_folders_Sorting() {
        return getPrefs().getInt(CONSTANT_AUDIO_FOLDERS_SORTING, 5);
    }

    public static void set_Audio_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_FOLDERS_SORTING, sorting_type).apply();
    }

    /**
     * Reads the file-folders sort entry, the counterpart of set_Fildes_Folders_Sorting.
     */
    public static int get_Fildes_folders_Sorting() {
        return getPrefs().getInt(CONSTANT_FILE_FOLDERS_SORTING, 5);
    }

    public static void set_Fildes_Folders_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_FILE_FOLDERS_SORTING, sorting_type).apply();
    }

    public static void set_Contacts_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_CONTACTS_SORTING, sorting_type).apply();
    }

    public static int get_Contacts_Sorting() {
        // Contacts, notes and browser sorting default to 5 (NAME_ASC), and their layouts default
        // to 2 (LIST_LAYOUT).
        return getPrefs().getInt(CONSTANT_CONTACTS_SORTING, 5);
    }

    /**
     * The parameter is named sorting_type but holds a layout code, GRID_LAYOUT or LIST_LAYOUT; the
     * notes and browser layout setters below follow the same pattern.
     */
    public static void set_Contacts_Layout(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_CONTACTS_LAYOUT, sorting_type).apply();
    }

    public static int get_Contacts_Layout() {
        return getPrefs().getInt(CONSTANT_CONTACTS_LAYOUT, 2);
    }


    public static void set_Notes_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_NOTES_SORTING, sorting_type).apply();
    }

    public static int get_Notes_Sorting() {
        return getPrefs().getInt(CONSTANT_NOTES_SORTING, 5);
    }

    public static void set_Notes_Layout(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_NOTES_LAYOUT, sorting_type).apply();
    }

    public static int get_Notes_Layout() {
        return getPrefs().getInt(CONSTANT_NOTES_LAYOUT, 2);
    }


    public static void set_Browser_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_BROWSER_SORTING, sorting_type).apply();
    }

    public static int get_Browser_Sorting() {
        return getPrefs().getInt(CONSTANT_BROWSER_SORTING, 5);
    }

    public static void set_Browser_Layout(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_BROWSER_LAYOUT, sorting_type).apply();
    }

    public static int get_Browser_Layout() {
        return getPrefs().getInt(CONSTANT_BROWSER_LAYOUT, 2);
    }


    public static void set_Deleted_Files_Sorting(int sorting_type) {
        getPrefs().edit().putInt(CONSTANT_DELETED_SORTING, sorting_type).apply();
    }

    public static int get_Deleted_Files_Sorting() {
        // Defaults to 10, DELETED_DATE_DESC.
        return getPrefs().getInt(CONSTANT_DELETED_SORTING, 10);
    }


    /**
     * Holds a day-of-month number (1 to 31) once checkDay has run; 0 means it has never run.
     */
    public static void set_Current_Day(int current_day) {
        getPrefs().edit().putInt(CONSTANT_CURRENT_DAY, current_day).apply();
    }

    public static int get_Current_Day() {
        return getPrefs().getInt(CONSTANT_CURRENT_DAY, 0);
    }


    /**
     * Writes the same entry as setShowPremiumDialogToday.
     */
    public static void set_Premium_Dialog_Day(int current_day) {
        getPrefs().edit().putInt(CONSTANT_PREMIUM_DIALOG_DAY, current_day).apply();
    }

    public static int get_Premium_Dialog_Day() {
        return getPrefs().getInt(CONSTANT_PREMIUM_DIALOG_DAY, 0);
    }

    /**
     * The ad, opened-file and wheel counters are plain stored ints. Nothing in this class
     * increments or resets them, so callers handle counting and any daily reset.
     */
    public static void set_Ads_Counter(int ad_counter) {
        getPrefs().edit().putInt(CONSTANT_ADS_COUNTER, ad_counter).apply();
    }

    public static int get_Ads_Counter() {
        return getPrefs().getInt(CONSTANT_ADS_COUNTER, 0);
    }

    public static void set_Ads_Daily_Counter(int ad_counter) {
        getPrefs().edit().putInt(CONSTANT_ADS_DAILY_COUNTER, ad_counter).apply();
    }

    public static int get_Ads_Daily_Counter() {
        return getPrefs().getInt(CONSTANT_ADS_DAILY_COUNTER, 0);
    }

    public static void set_OpenedFiles_Counter(int openedFiles_counter) {
        getPrefs().edit().putInt(CONSTANT_OPENED_FILES_COUNTER, openedFiles_counter).apply();
    }

    public static int get_OpenedFiles_Counter() {
        return getPrefs().getInt(CONSTANT_OPENED_FILES_COUNTER, 0);
    }

    public static void set_OpenedFiles_Daily_Counter(int openedFiles_counter) {
        getPrefs().edit().putInt(CONSTANT_OPENED_FILES_DAILY_COUNTER, openedFiles_counter).apply();
    }

    public static int get_OpenedFiles_Daily_Counter() {
        return getPrefs().getInt(CONSTANT_OPENED_FILES_DAILY_COUNTER, 0);
    }

    public static void set_HiddenFiles_Counter(int hiddenFiles_counter) {
        getPrefs().edit().putInt(CONSTANT_HIDDENFILES_COUNTER, hiddenFiles_counter).apply();
    }

    public static int get_HiddenFiles_Counter() {
        return getPrefs().getInt(CONSTANT_HIDDENFILES_COUNTER, 0);
    }

    /**
     * Flag defaulting to false; get_Current_Version below returns an empty string when no version
     * has been stored.
     */
    public static void set_Showed_New_Version_Dialod(boolean showed_new_version_dialod) {
        getPrefs().edit().putBoolean(CONSTANT_SHOWED_NEWVERSION_DIALOG, showed_new_version_dialod).apply();
    }

    public static boolean get_Showed_New_Version_Dialod() {
        return getPrefs().getBoolean(CONSTANT_SHOWED_NEWVERSION_DIALOG, false);
    }


    public static void set_Current_Version(String current_version) {
        getPrefs().edit().putString(CONSTANT_CURRENT_VERSION, current_version).apply();
    }

    public static String get_Current_Version() {
        return getPrefs().getString(CONSTANT_CURRENT_VERSION, "");
    }


    /**
     * Compares the stored day of month with today's. On the first call of a new day it stores
     * today and returns false; later calls that day return true. Example: stored 0 on a fresh
     * install and today is the 14th, so it stores 14 and returns false, and the next call returns
     * true. Only the day number is compared, so the 14th of a later month matches if no call ran
     * in between.
     */
    public static boolean checkDay() {
        if (get_Current_Day() != new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)) {
            set_Current_Day(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
            return false;
        }
        return true;
    }



    /**
     * Returns true only when today's day of month equals the stored day plus exactly 2, and only
     * then stores today. Example: stored 10, so on the 12th it stores 12 and returns true, while
     * on the 11th or 13th it returns false and leaves 10. With the initial 0 it matches only on
     * the 2nd.
     */
    public static boolean checkDayForPremiumDialog() {
        if ((get_Premium_Dialog_Day() + 2) == new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)) {
            set_Premium_Dialog_Day(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
            return true;
        } else return false;
    }




    /**
     * Stores the Uri in its string form; a null uri throws NullPointerException on toString.
     */
    public static void setSharedPreferenceUri(Uri uri) {
        getPrefs().edit().putString(CONSTANT_SD_URI, uri.toString()).apply();
    }

    /**
     * Returns the stored string form, or an empty string when no Uri has been saved.
     */
    public static String getSharedPreferenceUri() {
        return getPrefs().getString(CONSTANT_SD_URI, "");
    }

    public static void setLockIfShake(int lockIfShake) {
        getPrefs().edit().putInt(CONSTANT_LOCK_SHAKE, lockIfShake).apply();
    }

    public static int getLockIfShake() {
        return getPrefs().getInt(CONSTANT_LOCK_SHAKE, -1);
    }

    /**
     * Stores an int flag whose default on read is -1; the parameter name is shared with
     * setLockIfShake.
     */
    public static void setSecondAccountEnabled(int lockIfShake) {
        getPrefs().edit().putInt(CONSTANT_SECOND_ACCOUNT_ENABLED, lockIfShake).apply();
    }

    public static int getSecondAccountEnabled() {
        return getPrefs().getInt(CONSTANT_SECOND_ACCOUNT_ENABLED, -1);
    }

    /**
     * Stores a boolean under the block puzzle key, defaulting to false on read.
     */
    public static void setBlockPuzzleFirst(boolean lockIfShake) {
        getPrefs().edit().putBoolean(CONSTANT_BLOCK_PUZZLE_FIRST, lockIfShake).apply();
    }

    public static boolean getBlockPuzzleFirst() {
        return getPrefs().getBoolean(CONSTANT_BLOCK_PUZZLE_FIRST, false);
    }

    /**
     * Stores the database-encrypted flag; getDBEncrypted reads it back with a default of false.
     */
    public static void setDBEncrypted(boolean lockIfShake) {
        getPrefs().edit().putBoolean(CONSTANTS_DB_ENCRYPTED, lockIfShake).apply();
    }

    public static void setHideGames(boolean hideGames) {
        getPrefs().edit().putBoolean(CONSTANT_HIDE_GAMES, hideGames).apply();
    }

    public static boolean getHideGames() {
        return getPrefs().getBoolean(CONSTANT_HIDE_GAMES, false);
    }

    /**
     * Stores any long as given; getBackgroundTime returns 0 when nothing has been saved.
     */
    public static void setBackgroundTime(long lockIfShake) {
        getPrefs().edit().putLong(CONSTANT_APP_TIME_BACKGROUND, lockIfShake).apply();
    }

    public static long getBackgroundTime() {
        return getPrefs().getLong(CONSTANT_APP_TIME_BACKGROUND, 0);
    }

    public static boolean getDBEncrypted() {
        return getPrefs().getBoolean(CONSTANTS_DB_ENCRYPTED, false);
    }

    /**
     * Defaults to true; this class has no matching setter for this key.
     */
    public static boolean getSoundGame() {
        return getPrefs().getBoolean(SOUND_GAME, true);
    }

    public static void set_PlayWheel_Counter(int winCoins_counter) {
        getPrefs().edit().putInt(CONSTANT_WHEELPLAY_COUNTER, winCoins_counter).apply();
    }

    public static int get_PlayWheel_Counter() {
        return getPrefs().getInt(CONSTANT_WHEELPLAY_COUNTER, 0);
    }

    public static void set_PlayWheel_Daily_Counter(int wheel_daily_counter) {
        getPrefs().edit().putInt(CONSTANT_WHEELPLAY_DAILY_COUNTER, wheel_daily_counter).apply();
    }

    public static int get_PlayWheel_Daily_Counter() {
        return getPrefs().getInt(CONSTANT_WHEELPLAY_DAILY_COUNTER, 0);
    }

    /**
     * Maps a style resource id to its stored name, with unknown ids treated as "default". If that
     * name is already stored it returns false and leaves the context alone. Otherwise it stores
     * the name, applies the theme to the context and returns true. Example: stored "default" and
     * id BlockIII gives "blockiii" and true, and a second call with BlockIII then returns false.
     */
    public static boolean setBlockThemeToPreference(Context context, int id) {

        String themeName;
        switch (id) {
            case R.style.Default:    	themeName = "default";    break;
            case R.style.BlockI:		themeName = "blocki";	break;
            case R.style.BlockII:		themeName = "blockii";	break;
            case R.style.BlockIII:	themeName = "blockiii";    	break;
            case R.style.BlockIV:	themeName = "blockiv";    	break;
            case R.style.BlockV:		themeName = "blockv";    	break;
            case R.style.BlockVI:	themeName = "blockvi";    	break;
            case R.style.BlockVII:	themeName = "blockvii";   	 break;
            case R.style.BlockVIII:	themeName = "blockviii";  break;
            case R.style.BlockIX:	themeName = "blockix";  	  break;
            default:
                themeName = "default";
                break;
        }
        // The comparison runs before the write, so the return value reports whether the stored
        // theme actually changed.
        String current_theme = getPrefs().getString(KEY_THEME, "default");
        if (current_theme.equals(themeName))
            return false;

        // apply updates the in-memory value at once, so the getThemeId call inside
        // setThemeFromPreferences already sees the new name.
        SharedPref.getPrefs().edit().putString(KEY_THEME,themeName).apply();
        setThemeFromPreferences(context);
        return true;
    }

    /**
     * Context.setTheme only affects views inflated after the call, so already-created views keep
     * their old styling.
     */
    public static void setThemeFromPreferences(Context context) {
        context.setTheme(getThemeId());
    }

    /**
     * Reverses the name mapping in setBlockThemeToPreference. A missing key, and any string not in
     * the list, falls back to the Default style.
     */
    public static int getThemeId() {

        String current_theme = getPrefs().getString(KEY_THEME, "default");

        if (current_theme.equals("default"))
            return	R.style.Default;


        else if (current_theme.equals("blocki"))
            return	            R.style.BlockI;
        else if (current_theme.equals("blockii"))
            return	            R.style.BlockII;
        else if (current_theme.equals("blockiii"))
            return	            R.style.BlockIII;
        else if (current_theme.equals("blockiv"))
            return	            R.style.BlockIV;
        else if (current_theme.equals("blockv"))
            return	            R.style.BlockV;
        else if (current_theme.equals("blockvi"))
            return	            R.style.BlockVI;
        else if (current_theme.equals("blockvii"))
            return	            R.style.BlockVII;
        else if (current_theme.equals("blockviii"))
            return	            R.style.BlockVIII;
        else if (current_theme.equals("blockix"))
            return	            R.style.BlockIX;
        else return R.style.Default;
    }

    /**
     * Zero-based form of getPaletteNumber, from 0 to 4.
     */
    public static int getPaletterIndex() {
        return getPaletteNumber() - 1;
    }

    /**
     * radioButton2 to radioButton5 give 2 to 5; radioButton1, or any other stored id, gives 1.
     */
    public static int getPaletteNumber() {
        int radioButtonId = getColorAccentId();
        switch (radioButtonId) {
            case R.id.radioButton2: return 2;
            case R.id.radioButton3: return 3;
            case R.id.radioButton4: return 4;
            case R.id.radioButton5: return 5;
            default: return 1;
        }
    }

    public static void setColorAccentId(int colorAccentId) {
        getPrefs().edit().putInt(KEY_COLOR_ACCENT_ID,colorAccentId).apply();
    }

    public static int getColorAccentId() {
        // The default is radioButton1, so a fresh install uses palette 1.
        return getPrefs().getInt(KEY_COLOR_ACCENT_ID,R.id.radioButton1);
    }


    /**
     * Picks primary0 to primary4 from the stored radio button, using primary0 for radioButton1 and
     * for any unknown id; the palette number minus 1 gives the colour suffix, for example
     * radioButton3 gives primary2.
     */
    public static int getBoardColorPrimary(Context context) {

        switch (getColorAccentId()) {

            case R.id.radioButton1:
                return context.getResources().getColor(R.color.primary0);
            case R.id.radioButton2:
                return context.getResources().getColor(R.color.primary1);
            case R.id.radioButton3:
                return context.getResources().getColor(R.color.primary2);
            case R.id.radioButton4:
                return context.getResources().getColor(R.color.primary3);
            case R.id.radioButton5:
                return context.getResources().getColor(R.color.primary4);

            default:
                return context.getResources().getColor(R.color.primary0);
        }
    }

    /**
     * Same mapping as getBoardColorPrimary, using the secondary colour set.
     */
    public static int getBoardColorSecondary(Context context) {
        switch (getColorAccentId()) {

            case R.id.radioButton1:
                return context.getResources().getColor(R.color.secondary0);
            case R.id.radioButton2:
                return context.getResources().getColor(R.color.secondary1);
            case R.id.radioButton3:
                return context.getResources().getColor(R.color.secondary2);
            case R.id.radioButton4:
                return context.getResources().getColor(R.color.secondary3);
            case R.id.radioButton5:
                return context.getResources().getColor(R.color.secondary4);

            default:
                return context.getResources().getColor(R.color.secondary0);
        }
    }

    /**
     * Resolves the attribute against the context's current theme, following references, and
     * returns the data field; with a missing attribute the fresh TypedValue leaves 0.
     */
    public static int getBlockThemeColor(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(id, typedValue, true);
        return typedValue.data;

    }

    /**
     * Overload for an explicit Theme object, so a colour can be read from a theme other than the
     * one the context currently uses.
     */
    public static int getBlockThemeColor(Resources.Theme theme, int id) {
        TypedValue typedValue = new TypedValue();

        theme.resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    /**
     * Uses resourceId rather than data, so the current theme must define main_background as a
     * reference to a drawable resource. If it does not, resourceId is 0 and getDrawable throws
     * Resources.NotFoundException.
     */
    public static Drawable getBackgroundDrawable(Context context) {

        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.main_background, value, true);
        final int backgroundRes = value.resourceId;
        return context.getResources().getDrawable(backgroundRes);

    }

    public static int getBlockPuzzleTextColor(Context context) {
        return getBlockThemeColor(context,R.attr.blockPuzzleTextColor);
    }

    /**
     * Counts returns separated by more than a day. The first call finds no stored time, defaults
     * to now, and so only records now. A later call more than 24 hours after the stored time
     * increments the count, reports it and stores both values. Calls within 24 hours change
     * nothing, so the gap is measured from the last counted visit. Example: stored at hour 0, a
     * visit at hour 23 does nothing, and a visit at hour 25 counts.
     */
    public static void trackRetention() {
        long now = System.currentTimeMillis();
        long lastVisited = getPrefs().getLong(KEY_LAST_VISITED,now);

        // 24*60*60*1000L is 86,400,000 milliseconds; the L suffix makes the arithmetic long.
        if (now - lastVisited > 24*60*60*1000L) {

            long returnCount = getPrefs().getLong(KEY_RETURN_COUNT,0) + 1;

           // The new count is reported before it is saved, and the two writes below are separate
           // apply calls.
           Firebase_Event_Constants.getInstance().trackRetention(returnCount);

            getPrefs().edit().putLong(KEY_LAST_VISITED,now).apply();
            getPrefs().edit().putLong(KEY_RETURN_COUNT,returnCount).apply();
        } else if (now == lastVisited || lastVisited > now) {
            // first visit or clock moved backwards
            getPrefs().edit().putLong(KEY_LAST_VISITED,now).apply();
        }
    }

    /**
     * Running byte totals stored as longs, defaulting to 0; the setters replace the total instead
     * of adding to it.
     */
    public static long getDownloaded() {
        return getPrefs().getLong(DOWNLOADED_DATA_KEY,0);
    }

    public static void setDownloaded(long downloaded) {
        getPrefs().edit().putLong(DOWNLOADED_DATA_KEY,downloaded).apply();
    }



    public static long getUploaded() {
        return getPrefs().getLong(UPLOADED_DATA_KEY,0);
    }

    public static void setUploaded(long downloaded) {
        getPrefs().edit().putLong(UPLOADED_DATA_KEY,downloaded).apply();
    }

    public static boolean getConnectOnStart() {
        return getPrefs().getBoolean(CONNECT_ON_START,false);
    }

    /**
     * Automatic switching defaults to on, with a 20-second interval when none has been stored.
     */
    public static boolean getAutomaticSwitching() {
        return getPrefs().getBoolean(AUTOMATIC_SWITCHING,true);
    }

    public static int getAutomaticSwitchingSeconds() {
        return getPrefs().getInt(AUTOMATIC_SWITCHING_SECONDS,20);
    }

    public static boolean getCountryPriority() {
        return getPrefs().getBoolean(COUNTRY_PRIORITY,false);
    }

    public static String getSelectedCountry() {
        // Defaults to null, unlike most string getters here, which return an empty string.
        return getPrefs().getString(SELECTED_COUNTRY,null);
    }

    public static boolean getShowRating() {
        return getPrefs().getBoolean(SHOW_RATING,true);
    }
    public static void setShowRating(boolean showRating) {
        getPrefs().edit().putBoolean(SHOW_RATING,showRating).apply();
    }

    public static boolean getShowNote() {
        return getPrefs().getBoolean(SHOW_NOTE,true);
    }
    public static void setShowNote(boolean showNote) {
        getPrefs().edit().putBoolean(SHOW_NOTE,showNote).apply();
    }

    public static long getLastVpnDay() {
        return getPrefs().getLong(LAST_VPN_DAY,0);
    }
    /**
     * Stores today's day of month (1 to 31) as a long, not a full date.
     */
    public static void setLastVpnDay() {
        getPrefs().edit().putLong(LAST_VPN_DAY,new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)).apply();
    }


    /**
     * Each "caser" flag, like the onboarding and first-premium flags below, defaults to false
     * until its setter stores true.
     */
    public static boolean getShowGamesCaser() {
        return getPrefs().getBoolean(SHOW_GAMES_CASER,false);
    }
    public static void setShowGamesCaser(boolean caser) {
        getPrefs().edit().putBoolean(SHOW_GAMES_CASER,caser).apply();
    }

    public static boolean getShowWheelCaser() {
        return getPrefs().getBoolean(SHOW_WHEEL_CASER,false);
    }
    public static void setShowWheelCaser(boolean caser) {
        getPrefs().edit().putBoolean(SHOW_WHEEL_CASER,caser).apply();
    }

    public static boolean getShowPremiumCaser() {
        return getPrefs().getBoolean(SHOW_PREMIUM_CASER,false);
    }
    public static void setShowPremiumCaser(boolean caser) {
        getPrefs().edit().putBoolean(SHOW_PREMIUM_CASER,caser).apply();
    }

    public static boolean getShowMenuCaser() {
        return getPrefs().getBoolean(SHOW_MENU_CASER,false);
    }
    public static void setShowMenuCaser(boolean caser) {
        getPrefs().edit().putBoolean(SHOW_MENU_CASER,caser).apply();
    }

    public static boolean getShowOnboarding() {
        return getPrefs().getBoolean(SHOW_ONBOARDING,false);
    }
    public static void setShowOnboarding(boolean onb) {
        getPrefs().edit().putBoolean(SHOW_ONBOARDING,onb).apply();
    }

    public static boolean getShowFirstPremium() {
        return getPrefs().getBoolean(SHOW_FIRST_PREMIUM,false);
    }
    public static void setShowFirstPremium(boolean onb) {
        getPrefs().edit().putBoolean(SHOW_FIRST_PREMIUM,onb).apply();
    }


    public static void set_Sos(boolean sos) {
        getPrefs().edit().putBoolean(CONSTANT_SOS, sos).apply();
    }

    /**
     * SOS and stroboscope default to true, while the flashlight flag below defaults to false.
     */
    public static boolean get_Sos() {
        return getPrefs().getBoolean(CONSTANT_SOS, true);
    }

    public static void set_Stroboscope(boolean stroboscope) {
        getPrefs().edit().putBoolean(CONSTANT_STROBOSCOPE, stroboscope).apply();
    }

    public static boolean get_Stroboscope() {
        return getPrefs().getBoolean(CONSTANT_STROBOSCOPE, true);
    }

    public static void set_Flashlight(boolean flashlight) {
        getPrefs().edit().putBoolean(CONSTANT_FLASHLIGHT, flashlight).apply();
    }

    public static boolean get_Flashlight() {
        return getPrefs().getBoolean(CONSTANT_FLASHLIGHT, false);
    }

    public static void set_StroboscopeFrequency(long stroboscopeFrequency) {
        getPrefs().edit().putLong(CONSTANT_STROBOSCOPEFREQUENCY, stroboscopeFrequency).apply();
    }

    public static long get_StroboscopeFrequency() {
        // Frequency and progress both default to 0 when never stored.
        return getPrefs().getLong(CONSTANT_STROBOSCOPEFREQUENCY, 0);
    }

    public static void set_StroboscopeProgress(int stroboscopeProgress) {
        getPrefs().edit().putInt(CONSTANT_STROBOSCOPEPROGRESS, stroboscopeProgress).apply();
    }

    public static int get_StroboscopeProgress() {
        return getPrefs().getInt(CONSTANT_STROBOSCOPEPROGRESS, 0);
    }

    /**
     * Stores the pattern as the given string; after removeAppLockPattern deletes the key,
     * getAppLockPatern returns an empty string again.
     */
    public static void setAppLockPatern(String patern) {
        getPrefs().edit().putString(SAVE_PATERN, patern).apply();
    }

    public static String getAppLockPatern() {
        return getPrefs().getString(SAVE_PATERN, "");
    }

    public static void removeAppLockPattern() {
        getPrefs().edit().remove(SAVE_PATERN).apply();
    }

    /**
     * Password counterpart of the pattern methods, with the same empty-string default after
     * removal.
     */
    public static void setAppLockPassword(String patern) {
        getPrefs().edit().putString(SAVE_PASSWORD, patern).apply();
    }

    public static String getAppLockPassword() {
        return getPrefs().getString(SAVE_PASSWORD, "");
    }

    public static void removeAppLockPassword() {
        getPrefs().edit().remove(SAVE_PASSWORD).apply();
    }

    /**
     * Uses the package name itself as the key, with the package name as value, and adds a second
     * key with the package name plus "_name" that holds the app label. Example: package
     * "com.example.app" with label "Example" writes "com.example.app" and "com.example.app_name".
     * The two writes are separate apply calls.
     */
    public static void saveAppLockPackage(All_Apps_Model model) {
        getPrefs().edit().putString(model.package_name, model.package_name).apply();
        getPrefs().edit().putString(model.package_name + "_name", model.app_name).apply();
    }

    public static String getAppLockName(String pack) {
        return getPrefs().getString(pack + "_name", "");
    }


    /**
     * Removes only the package key; the "_name" entry stays, so getAppLockName still returns the
     * old label afterwards.
     */
    public static void removeAppLockPackage(All_Apps_Model model) {
        getPrefs().edit().remove(model.package_name).apply();
    }

    /**
     * Any non-empty string stored under the package name counts as locked; a missing key reads as
     * an empty string and gives false.
     */
    public static boolean isAppLocked(String packageName) {
        return !getPrefs().getString(packageName, "").equals("");
    }


    public static void save_InviteScreen(boolean showed) {
        getPrefs().edit().putBoolean(SHOWED_INVITE_SCREEN, showed).apply();
    }

    public static boolean get_InviteScreen() {
        return getPrefs().getBoolean(SHOWED_INVITE_SCREEN, false);
    }

    /**
     * Returns false while the tips flag is off. While it is on, it defers to
     * isShowedImportantTipsToday, which answers true at most once per recorded day.
     */
    public static boolean showImportantTips() {
        if (getPrefs().getBoolean(SHOWED_IMPORTANT_TIPS, true)) {
            return SharedPref.isShowedImportantTipsToday();
        } else {
            return false;
        }
    }

    /**
     * Compares today's day of month with the recorded tips day. On a mismatch it records
     * get_Current_Day(), the day kept by checkDay, and returns true. Because it records that value
     * and not today's date, the once-a-day effect depends on checkDay having already run that day.
     */
    public static boolean isShowedImportantTipsToday() {
        if (new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH) != getShowedImportantTipsDay()) {
            setShowedImportantTipsDay(get_Current_Day());
            return true;
        } else return false;
    }

    public static void setShowedImportantTipsDay(int day) {
        getPrefs().edit().putInt(SHOWED_IMPORTANT_TIPS_TODAY, day).apply();
    }

    public static int getShowedImportantTipsDay() {
        return getPrefs().getInt(SHOWED_IMPORTANT_TIPS_TODAY, 0);
    }

    public static void setImportantTips(boolean showed) {
        getPrefs().edit().putBoolean(SHOWED_IMPORTANT_TIPS, showed).apply();
    }

    /**
     * Generic access to any key; getString returns an empty string for a missing key and
     * getBoolean returns false.
     */
    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    /**
     * A null Boolean is unboxed for putBoolean and throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static Boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static int get_Gray_Color() {
        // Reads the literal key "Gray", which has no setter in this class, so it returns the
        // parsed fallback colour unless other code stores that key.
        return getPrefs().getInt("Gray", Color.parseColor("#8F8F8F"));
    }

    /**
     * Counts as a new day when today's day of month minus the interval from RemoteConfig is
     * greater than the stored day. Example: interval 3, stored 10 and today the 14th gives 11 >
     * 10, so it stores 14, zeroes the dialog counter and clears the feedback flag; on the 13th, 10
     * > 10 is false. With the initial 0, the 5th gives 2 > 0.
     */
    public static boolean isShowPremiumDialogToday() {
        boolean isNewDay = (((new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)) - (RemoteConfig.showPremiumDialogEveryDays())) > getShowPremiumDialogToday());
        if (isNewDay) {
            setShowPremiumDialogToday(new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
            setShowPremiumDialogCounter(0);
            setFeedbackDone(false);
        }
        return isNewDay;


    }

    /**
     * Writes the same entry as set_Premium_Dialog_Day, so checkDayForPremiumDialog and this check
     * share one stored day.
     */
    public static void setShowPremiumDialogToday(int day) {
        getPrefs().edit().putInt(CONSTANT_PREMIUM_DIALOG_DAY, day).apply();
    }

    /**
     * Reads the value twice and returns the second read; the result is the stored day or 0.
     */
    public static int getShowPremiumDialogToday() {
        getPrefs().getInt(CONSTANT_PREMIUM_DIALOG_DAY,0);
        return getPrefs().getInt(CONSTANT_PREMIUM_DIALOG_DAY, 0);
    }

    /**
     * Reset to 0 by isShowPremiumDialogToday at the start of each new period.
     */
    public static void setShowPremiumDialogCounter(int counter) {
        getPrefs().edit().putInt(CONSTANT_PREMIUM_DIALOG_COUNTER, counter).apply();
    }

    /**
     * Reads the value twice and returns the second read, defaulting to 0.
     */
    public static int getShowPremiumDialogCounter() {
        getPrefs().getInt(CONSTANT_PREMIUM_DIALOG_COUNTER,0);
        return getPrefs().getInt(CONSTANT_PREMIUM_DIALOG_COUNTER, 0);
    }


    /**
     * The parameter is named day, but the method just stores any int under USER_CONSENT, and
     * getUserConsent returns 0 when it is unset.
     */
    public static void setUserConsent(int day) {
        getPrefs().edit().putInt(USER_CONSENT, day).apply();
    }

    public static int getUserConsent() {
        return getPrefs().getInt(USER_CONSENT, 0);
    }

    /**
     * Separate from the save_Rate and get_Rate flag; both default to false.
     */
    public static void setRateDone(boolean value) {
        getPrefs().edit().putBoolean(RATE_DONE, value).apply();
    }

    public static boolean getRateDone() {
        return getPrefs().getBoolean(RATE_DONE, false);
    }


    /**
     * Cleared by isShowPremiumDialogToday whenever a new premium-dialog period starts.
     */
    public static void setFeedbackDone(boolean value) {
        getPrefs().edit().putBoolean(FEEDBACK_DONE, value).apply();
    }
    public static boolean getFeedbackDone() {
        return getPrefs().getBoolean(FEEDBACK_DONE, false);
    }

}
