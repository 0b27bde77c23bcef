package com.torreza.vault.utils;

import com.torreza.vault.backup.adapter.BackupRecyclerViewAdapter;
import com.torreza.vault.backup.service.BackupRestoreService;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

// upload progress listener, the twin of MyDownloadProgressListener
public class MyUploadProgressListener implements MediaHttpUploaderProgressListener
{

    /**
     * Scales the uploader's 0.0–1.0 progress to a whole percentage for the service's
     * notification; the complete branch reports 100 and stops the service.
     */
    @Override
    public void progressChanged(MediaHttpUploader uploader) throws IOException {
        switch (uploader.getUploadState()) {
            case MEDIA_IN_PROGRESS:
                if (BackupRestoreService.isInstanceCreated()) {
                    Double uploadProgress = uploader.getProgress() * 100;
                    BackupRecyclerViewAdapter.backupRestoreService.updateNotificationProgress(uploadProgress.intValue());
                }
                break;
            case MEDIA_COMPLETE:
                if (BackupRestoreService.isInstanceCreated()) {
                    BackupRecyclerViewAdapter.backupRestoreService.updateNotificationProgress(100);
                    BackupRecyclerViewAdapter.backupRestoreService.stopSelf();
                }
                break;
        }
    }
}
