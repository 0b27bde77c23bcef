/*
 * Unlocking from the flashlight screen through the PIN screen must schedule one alarm per reminder
 * day from the notifications_reminders resource. Running the scheduling again must replace those
 * alarms rather than add to them, and firing one alarm must post a notification whose tap opens
 * StartActivity. The PIN and question are written first because the unlock that typePin drives
 * compares the typed digits with the stored constant_password.
 */
package com.torreza.vault.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torreza.vault.R;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.NotifyPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    @Test
    public void unlockSchedulesTheRemindersAndOneLeadsBackToTheFlashlight() throws Exception {
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        // Taken before the unlock, so each alarm's offset from it includes the time the unlock
        // itself took.
        long now = System.currentTimeMillis();
        Intent home = StartActivityTest.typePin(StartActivityTest.pinFromFlashlight(), "246810");
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());

        // notifications_reminders "1100101": one reminder on days 1, 2, 5 and 7 from now
        Context app = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(4, alarms.size());
        long day = 24 * 60 * 60 * 1000L;
        int[] days = {1, 2, 5, 7};
        for (int i = 0; i < 4; i++) {
            long inDays = alarms.get(i).getTriggerAtMs() - now;
            // Adding half a day before the integer division rounds to the nearest day, so the
            // exact hour of each alarm does not matter; an alarm 47.6 hours away gives (47.6 + 12)
            // / 24 = 2.48, which truncates to 2.
            assertEquals(days[i], (inDays + day / 2) / day);
        }

        // a later unlock sets the same reminders again instead of adding to them
        NotifyPub.setUpNotifyByString(app, app.getString(R.string.notifications_reminders));
        // A second scheduling pass with the same string still leaves four alarms, not eight.
        assertEquals(4, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // Android 12 and later refuse a PendingIntent that states no mutability
        assertTrue((shadowOf(alarms.get(0).operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Fires the first alarm's PendingIntent as the alarm service would, and the idle lets what
        // it starts run on the main looper.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's own tap intent must be immutable too, and it targets StartActivity,
        // so a tap reaches the vault only by way of the lock.
        assertTrue(shadowOf(shown.get(0).contentIntent).isImmutable());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
    }
}
