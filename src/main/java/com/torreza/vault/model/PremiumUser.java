/*
 * Tracks time-limited premium entitlements stored as rows with a key and start and end date
 * strings, and turns premium settings back off when they lapse. Each get…PremiumUser check reads
 * the row for one key from PremiumUserSelection, parses both dates with TimeUtils.time_format and
 * compares them with TrueTime.now(). Inside the window it returns true. Otherwise it calls the
 * matching …End method and returns false; the NO_ADS check deletes its row itself. The end methods
 * delete their row and reset SharedPref values to 0 only when CurrentPurchase.current_purchase is
 * null and no other entitlement covering that setting is still active.
 */
package com.torreza.vault.model;

import android.database.Cursor;
import android.util.Log;

import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.PremiumUserSelection;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

public class PremiumUser {

    /**
     * Per-instance log tag, used by every catch block below.
     */
    public final String TAG = PremiumUser.class.getCanonicalName();
    public String premium_user_key, premium_start_day, premium_end_day;

    /**
     * Reads only the first row. A null or empty cursor leaves all three fields null. A missing
     * column throws, which is logged, and any fields already read keep their values.
     */
    public PremiumUser(Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                premium_user_key = cursor.getString(cursor.getColumnIndexOrThrow("premium_key"));
                premium_start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                premium_end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public PremiumUser(String premium_user_key, String premium_start_day, String premium_end_day) {
        this.premium_user_key = premium_user_key;
        this.premium_start_day = premium_start_day;
        this.premium_end_day = premium_end_day;
    }


    /**
     * Shared instance that the entitlement checks are called on; it is created lazily and its data
     * fields stay null.
     */
    private static PremiumUser instance = null;

    private PremiumUser() {

    }

    public static PremiumUser getInstance() {
        if (instance == null)
            instance = new PremiumUser();
        return instance;
    }

    /**
     * Resets intruder access, screenshot blocking, screen animation, app icon and pin type to 0,
     * then switches the launcher icon to 0. The second account is kept on while the fake-account
     * entitlement is still valid. The VIP row is deleted first, so a nested fakeAccEnd that checks
     * getVipPremiumUser no longer finds VIP and cannot loop back here.
     */
    public void vipEnd() {
        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().VIP);


        // An active purchase keeps every setting as it is; only the row is removed.
        if (CurrentPurchase.current_purchase == null) {
            SharedPref.set_IntruderAccess(0);
            SharedPref.set_ScreenShot_Prohibed(0);
            SharedPref.set_Animation_Between_Screens(0);
            SharedPref.set_App_Icon(0);
            SharedPref.set_Pin_Type(0);
            if (!getFakeAccPremiumUser())
                SharedPref.setSecondAccountEnabled(0);

            BaseUtils.getInstance().changeAppIconDynamically(MainApp.getInstance().getContext(), 0);

        }



    }
    /**
     * VIP also unlocks the second account, so it is switched off only when neither VIP nor a
     * current purchase covers it.
     */
    public void fakeAccEnd() {

        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().FAKE_ACC);
        if (!getVipPremiumUser() && CurrentPurchase.current_purchase == null )
            SharedPref.setSecondAccountEnabled(0);



    }

    public void end_2048() {

        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().BLOCK_2048);

        // The result is not used. The call only lets an expired VIP entitlement be ended as a side
        // effect.
        getVipPremiumUser();




    }

    public void prohibScreensEnd() {

        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().PROHIB_SCREENS);

        // VIP also covers screenshot blocking, so the setting is cleared only when neither VIP nor
        // a purchase is active.
        if (!getVipPremiumUser() && CurrentPurchase.current_purchase == null) {
            SharedPref.set_ScreenShot_Prohibed(0);

        }



    }

    public void lockTypeEnd() {

        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().LOCK_TYPE);

        // VIP also covers the lock type, so the pin type goes back to 0 only without VIP or a
        // purchase.
        if (!getVipPremiumUser() && CurrentPurchase.current_purchase == null)
            SharedPref.set_Pin_Type(0);




    }

    /**
     * Returns false without ending anything when there is no row or either date is null. Any
     * exception from the lookup, parsing or TrueTime.now() is logged and also gives false, with
     * the row left in place.
     */
    public boolean getVipPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().VIP);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));

                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    // Both bounds are strict. With start 10:00 and end 11:00, a time of exactly
                    // 11:00 fails before(end) and ends the entitlement, and exactly 10:00 fails
                    // after(start) in the same way.
                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        vipEnd();
                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }


    public boolean getNoAdsPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().NO_ADS);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().NO_ADS);
                }


            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }


    public boolean getFakeAccPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().FAKE_ACC);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));

                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        fakeAccEnd();
                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    public boolean get2048PremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().BLOCK_2048);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));

                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        end_2048();
                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    public boolean getProhibScreensPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().PROHIB_SCREENS);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));

                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        prohibScreensEnd();
                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    public boolean getLockTypePremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().LOCK_TYPE);

            if (cursor!=null && cursor.getCount() > 0) {

                String date_start = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String date_end = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));

                if (date_start!=null && date_end!=null) {

                    Date start = TimeUtils.stringToDate(date_start,TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(date_end,TimeUtils.time_format);

                    Date current_date = TrueTime.now();

                    if (current_date.after(start) && current_date.before(end)) {

                        return true;
                    } else
                        lockTypeEnd();
                }

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }



}
