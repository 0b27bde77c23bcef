/*
 * Runs a started service that performs one Drive backup upload or restore download and keeps a
 * foreground notification with a progress bar and a Cancel action. A start intent with the boolean
 * extra "downloadFile" selects the job: a download calls DriveServiceHelper.readFile, and an
 * upload zips through ZipManager. sendNotification builds the notification and stores the builder
 * and manager in static fields, so it must run before updateNotificationProgress. A progress of
 * exactly 100 ends the service through a STOP_SERVICE intent, and the Cancel action ends it
 * through a CANCEL_DOWNLOAD intent.
 */
package com.torreza.vault.backup.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.utils.DriveServiceHelper;
import com.torreza.vault.utils.ZipManager;

public class BackupRestoreService extends Service {
    /**
     * Set in onCreate and used by stopForegroundService to send the stop intent.
     */
    public static Context context;
    public static NotificationManager notificationManager;
    /**
     * Holds the notification built by the last sendNotification call so progress updates change
     * that same notification.
     */
    public static NotificationCompat.Builder notificationBuilder;
    public static final String TAG = BackupRestoreService.class.getName();
    public static final String STOP_SERVICE = "com.torreza.vault.STOP_SERVICE";
    public static final String CANCEL_DOWNLOAD = "com.torreza.vault.CANCEL_DOWNLOAD";
    /**
     * The same id is used for notify, startForeground and progress updates, so each call replaces
     * one notification.
     */
    public final  int notificationId = 154335423;
    /**
     * Read from the start intent only when it carries extras, so an intent without extras reuses
     * the previous command's choice.
     */
    boolean downloadFile = false;
    private static BackupRestoreService instance;

    @Override
    public void onCreate() {
        context = this;
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Oreo and later this also calls startForeground, which the platform expects soon
            // after a foreground start.
            sendNotification(0, getString(R.string.process_started));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getExtras() != null)
            downloadFile = intent.getBooleanExtra("downloadFile", false);
        // This intent comes from the notification's Cancel action that sendNotification builds.
        if (CANCEL_DOWNLOAD.equals(intent.getAction())) {
            try {
                // Cleared before stopping so isInstanceCreated reports false at once.
                instance = null;
                cancelDownloadService();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_NOT_STICKY;
        }
        if (STOP_SERVICE.equals(intent.getAction())) {
            try {
                instance = null;
                // Passing true also removes the foreground notification.
                stopForeground(true);
                stopSelf();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return START_NOT_STICKY;
        }
        if (downloadFile) {
            // The download starts before its notification, while an upload shows its notification
            // before zipping starts.
            DriveServiceHelper.getInstance(null).readFile();
            sendNotification(0, getString(R.string.downloading_file_from_drive));
        } else {
            sendNotification(0, getString(R.string.uploading_file_to_drive));
            ZipManager.getInstance(null).zipFolder(true);
        }

        return START_NOT_STICKY;
    }

    /**
     * True from onCreate until a stop or cancel command, or until the service is destroyed.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only when it still points to this object, so a newer
        // instance stays registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
    }

    public void sendNotification(int progress, String message) {
        try {
            NotificationChannel mChannel = null;
            // Values of 100 or more show an empty bar; for example 100 becomes 0.
            if (progress >= 100) {
                progress = 0;
            }

            // Create the Intent that's fired when the user clears the
            // notification.
            Intent actionIntent = new Intent(this, StartActivity.class);
            actionIntent.setAction("notification_cancelled");
            PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this, 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent notifyIntent = new Intent(this, StartActivity.class);
            notifyIntent.putExtra("notification_clicked", true);

            Intent cancelIntent = new Intent(this, BackupRestoreService.class);
            cancelIntent.setAction(CANCEL_DOWNLOAD);
            // Tapping Cancel delivers CANCEL_DOWNLOAD to onStartCommand, which runs
            // cancelDownloadService.
            PendingIntent cancelDownload = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);

            // Create the PendingIntent
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Channel ID for Android O and above devices
            String channelId = "backup_restore";

            // Create a Builder object using NotificationCompat
            // class. This will allow control over all the flags
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_flashlight_white)
                    .setContentTitle(getString(R.string.fcm_message))
                    .setContentText(message)
                    .setProgress(100, progress, false)
                    .setContentIntent(notifyPendingIntent)
                    // Add the action button to the notification
                    .addAction(R.drawable.ic_close, getString(R.string.cancel), cancelDownload)
                    .setAutoCancel(true);

            // Get access to the Notification Manager Service
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Checking if android version is greater than
            // oreo(API 26) or not
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_LOW);
                // Creating a channel that already exists does not change it, so this is harmless
                // on repeated calls.
                notificationManager.createNotificationChannel(mChannel);
            }

            // Start the foreground service
            // Specify the 'ID' of the notification
            notificationManager.notify(notificationId, notificationBuilder.build());

            // Starts foreground with the notification already posted under the same id.
            startForeground(notificationId, notificationBuilder.getNotification());

        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }

    }

    /**
     * Needs sendNotification to have run first, since it reuses the static builder and manager;
     * without them the exception is only logged. Values above 100 show 0, so 150 gives an empty
     * bar.
     */
    public void updateNotificationProgress(int progress) {
        int shownProgress = progress < 100 ? progress : 0;
        try {

            // Only exactly 100 finishes the job: the bar is filled, then all notifications are
            // cleared and the service is stopped.
            if (progress == 100) {
                // Set the progress to 100 %
                notificationBuilder.setProgress(100, 100, false);

                // Issues the notification
                notificationManager.notify(notificationId, notificationBuilder.build());

                notificationManager.cancelAll();
                stopForegroundService();
            } else {
                notificationBuilder.setProgress(100, shownProgress, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    private void stopForegroundService() {
        try {
            Log.d(TAG, "Stop foreground service.");
            // Goes through onStartCommand's stop branch so the static instance is cleared as well.
            Intent stopIntent = new Intent(context, BackupRestoreService.class);
            stopIntent.setAction(STOP_SERVICE);
            context.startService(stopIntent);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    private void cancelDownloadService(){
        // Cancels the Drive transfer first, then removes the notification and stops the service.
        DriveServiceHelper.getInstance(null).cancelDownloadsUploads();
        notificationManager.cancelAll();
        stopForeground(true);
        stopSelf();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service supports starting only, not binding.
        return null;
    }
}
