/*
 * Schedules and shows reminder notifications. setUpNotifyByString reads one digit per day and
 * first cancels older alarms through stopNotify. It then sets one RTC_WAKEUP alarm per
 * notification, each a broadcast back to this receiver with its own request code counting up from
 * 1. When an alarm fires, onReceive posts a notification with a random title and text that opens
 * StartActivity. stopNotify cancels request codes from 1 upward, so it depends on that numbering.
 */
package com.torreza.vault.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;

import java.util.Calendar;
import java.util.Random;

public class NotifyPub extends BroadcastReceiver {

    /**
     * The channel is created and each notification is built with this same id; if they differ, the
     * notification is not shown on Android 8 and later.
     */
    private final String CHAN_ID = "com.torreza.vault";

    @Override
    public void onReceive(Context context, Intent intent) {

        showNotification(context);
    }

    /**
     * Worked example, called at 21:30 with "123": sum is 6 and max is 3, so codes 1 to 21 are
     * cancelled and the start moves to 18:00. Alarms then fire tomorrow at 18:00, the next day at
     * 18:00 and 20:00, and the day after at 18:00, 20:00 and 22:00, using request codes 1 to 6.
     */
    public static void setUpNotifyByString(Context context, String notifyMe){
        int[] nm = sumOfNumbersAndMax(notifyMe);
        int totalNotify = nm[0];
        int max = nm[1];

        stopNotify(context,totalNotify);

        int notify_every_day_id=0;
        Calendar calendar = Calendar.getInstance();
        // Seven notifications two hours apart span 12 hours, exactly the window from 10:00 to
        // 22:00.
        max=Math.min(max,7);

        int notifyFrom = 10;        int notifyTo = 22;

        int hourDiff = 2;

        // start no earlier than notifyFrom o'clock
        if(calendar.get(Calendar.HOUR_OF_DAY)<notifyFrom) {
            calendar.set(Calendar.HOUR_OF_DAY, notifyFrom);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTimeInMillis();
        }
        // Before 10:00 the start is 10:00 sharp; later it keeps the current time, minutes and
        // seconds included.
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int difference = max-1;

        int min=calendar.get(Calendar.MINUTE);
        int sec=calendar.get(Calendar.SECOND);
        int mil=calendar.get(Calendar.MILLISECOND);

        // This is the hour of the day's last notification; a 10:00 start with max 3 gives 14,
        // inside the window, so there is no shift.
        int hourAfter=hour+(difference*hourDiff);

        // shift the start back so the last notification of a day fires by notifyTo o'clock
        if (hourAfter >= notifyTo && (min > 0 || sec > 0 || mil > 0)) {

                // This runs only when the start has non-zero minutes, seconds or milliseconds. The
                // start becomes 22:00 and then moves back (max - 1) × 2 hours, so max 4 gives
                // 16:00, while max 1 stays at 22:00.
                calendar.set(Calendar.HOUR_OF_DAY, notifyTo);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.getTimeInMillis();
                if (max > 1) {
                    int hourByNofiTimes = hourDiff;
                    calendar.add(Calendar.HOUR_OF_DAY, -(difference * hourByNofiTimes));
                }
            }

        // The loop adds a day before scheduling each character, so the first character is tomorrow
        // and nothing is set for today.
        long triggTime =  calendar.getTimeInMillis();

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent;

        // All alarms share this one intent, so only the request code keeps their PendingIntents
        // apart; reusing a code would replace the earlier alarm.
        alarmIntent = new Intent(context, NotifyPub.class);

        // each character is one day; its digit is the number of notifications that day, two hours apart
        for(int i=0; i<notifyMe.length(); i++) {
            triggTime+= (1 * 24 * 60 * 60 * 1000);

            // Digits above max are cut down to max. A character with no numeric value gives -1,
            // and a 0 gives 0, so that day gets no alarms but still uses up its day.
            int selectedNumber = Math.min(Character.getNumericValue(notifyMe.charAt(i)), max);
            for(int z=0; z<selectedNumber; z++) {
                // The code keeps counting across days within a call, so the codes run from 1 to
                // the number of alarms set.
                notify_every_day_id++;
                // 7,200,000 ms is two hours, matching hourDiff, so notification z fires 2z hours
                // after the day's start.
                long triggTimeSelected = triggTime + ( z *7200000);
                manager.set(AlarmManager.RTC_WAKEUP, triggTimeSelected, PendingIntent.getBroadcast(context, notify_every_day_id, alarmIntent, PendingIntent.FLAG_IMMUTABLE));

            }

        }
    }

    //stop notifications
    public static void stopNotify(Context context, int notifyStringSum, int noifyTimesOnEverHours){
        // The two counts are each raised to at least 1 and multiplied; the callee then raises the
        // result to at least 21.
        stopNotify(context, Math.max(notifyStringSum,1)*Math.max(noifyTimesOnEverHours,1));
    }

        //stop notifications
    public static void stopNotify(Context context, int totalNotifys){
        // Cancel only finds alarms whose intent and request code match those used when scheduling.
        Intent alarmIntent = new Intent(context, NotifyPub.class);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        totalNotifys = Math.max(21,totalNotifys);   //cancel at least 21 request codes

        for(int z=1; z<=totalNotifys; z++)
            manager.cancel(PendingIntent.getBroadcast(context, z, alarmIntent, PendingIntent.FLAG_IMMUTABLE));
    }

    private void showNotification(Context context) {

        // This runs on every receive; creating a channel whose id already exists adds no second
        // channel.
        createNotificationChannel(context);

        Intent intent = new Intent(context, StartActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running StartActivity and clears activities above it
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        context.getResources();
        String title = getNotificationTitle(context);
        String bigText = getNotificationText(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHAN_ID)
                .setSmallIcon(R.drawable.ic_flashlight_white)
                .setLargeIcon(BaseUtils.getInstance().getIcon192(context))
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setContentText(bigText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id makes each notification replace the previous one if it is still shown.
        notificationManager.notify(1893114, notificationBuilder.build());
    }

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources res = context.getResources();

            String channelName = (res.getString(R.string.channel_name_notific));
            String channelDescription = (res.getString(R.string.channel_description_notific));
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHAN_ID, channelName, importance);
            channel.setDescription(channelDescription);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private String getNotificationText(Context context) {
        String bigText;
        Resources res = context.getResources();
        // notify5 is only a fallback; each value of nextInt(7), from 0 to 6, maps to one of
        // notify1 to notify7 with equal chance.
        bigText = res.getString(R.string.notify5);

        Random rd = new Random();
        int randomVal = rd.nextInt(7);
        switch (randomVal) {
            case 0:
                bigText = res.getString(R.string.notify1);
                break;
            case 1:
                bigText = res.getString(R.string.notify2);
                break;
            case 2:
                bigText = res.getString(R.string.notify3);
                break;
            case 3:
                bigText = res.getString(R.string.notify4);
                break;
            case 4:
                bigText = res.getString(R.string.notify5);
                break;
            case 5:
                bigText = res.getString(R.string.notify6);
                break;
            case 6:
                bigText = res.getString(R.string.notify7);
                break;
        }
        return bigText;
    }

    private String getNotificationTitle(Context context) {
        String title;
        Resources res = context.getResources();

        title = res.getString(R.string.flashlight_notific_title);
        Random rd = new Random();
        int randomVal = rd.nextInt(2);
        switch (randomVal) {
            case 0:
                title = res.getString(R.string.flashlight_notific_title);
                break;
            case 1:
                title = res.getString(R.string.flashlight_notific_title2);
                break;
        }
        return title;


    }

    /**
     * This returns {sum, max} over the characters' numeric values, skipping values of 0 or less.
     * For example, "2031" gives {6, 3} and an empty string gives {0, 0}.
     */
    public static int[] sumOfNumbersAndMax(String s){
        int sum=0;
        int maxNum=0;
        for(int i=0; i<s.length(); i++) {
            int num = Character.getNumericValue(s.charAt(i));
            if(num>0) {
                sum += num;
                if (maxNum < num) {
                    maxNum = num;
                }
            }
        }
        return new int[]{sum, maxNum};
    }
}
