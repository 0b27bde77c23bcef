/*
 * Pushes Google API media download progress into the backup-restore service's notification. The
 * downloader calls progressChanged on each state change, and the listener reaches the service
 * through the static backupRestoreService field on BackupRecyclerViewAdapter, stopping the service
 * once the download is complete.
 */
package com.torreza.vault.utils;

import com.torreza.vault.backup.adapter.BackupRecyclerViewAdapter;
import com.torreza.vault.backup.service.BackupRestoreService;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

import java.io.IOException;

// download progress listener
public class MyDownloadProgressListener implements MediaHttpDownloaderProgressListener
{

    @Override
    public void progressChanged(MediaHttpDownloader downloader) throws IOException {
        // States other than in-progress and complete match no case and do nothing.
        switch (downloader.getDownloadState()) {
            case MEDIA_IN_PROGRESS:
                if (BackupRestoreService.isInstanceCreated()) {
                    // getProgress is a fraction from 0.0 to 1.0, and the cast truncates, so 0.427
                    // becomes 42 and 0.999 becomes 99; only the complete case sets 100.
                    int progress = (int) (downloader.getProgress() * 100);
                    BackupRecyclerViewAdapter.backupRestoreService.updateNotificationProgress(progress);
                }
                System.out.println(downloader.getProgress());
                break;
            case MEDIA_COMPLETE:
                BackupRecyclerViewAdapter.backupRestoreService.updateNotificationProgress(100);
                BackupRecyclerViewAdapter.backupRestoreService.stopSelf();
                System.out.println("Download is complete!");
        }
    }
}
