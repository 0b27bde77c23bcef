package com.torreza.vault.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.backup.service.BackupRestoreService;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.BackupSuccessDialog;
import com.torreza.vault.dialog.ReloadAppDialog;
import com.torreza.vault.stubs.LocalDriveServer;
import com.torreza.vault.utils.DriveServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class Backup_ActivityTest {
    private ServiceController<BackupRestoreService> service;

    @After
    public void stopDrive() {
        LocalDriveServer.stop();
    }

    @Test
    public void backupGoesToDriveAndARestoreBringsTheVaultBack() throws Exception {
        // The Drive stand-in of this run, on the root URL that the screen's client reads.
        File drive = Files.createTempDirectory("drive").toFile();
        serveDrive(RuntimeEnvironment.getApplication().getString(R.string.drive_root_url), drive);
        byte[] photo = "a hidden photo".getBytes(StandardCharsets.UTF_8);
        File hidden = new File(LockConstants.CREATED_IMAGE_PATH, "photo.cvault");
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), photo);

        Backup_Activity activity = Robolectric.buildActivity(Backup_Activity.class).setup().get();
        RecyclerView rows = signedInRows(activity);

        rows.getChildAt(0).performClick();
        runStartedServices();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof BackupSuccessDialog);
        File[] uploaded = drive.listFiles((dir, name) -> name.endsWith(".bin"));
        assertEquals(1, uploaded.length);
        try (ZipFile zip = new ZipFile(uploaded[0])) {
            assertNotNull(zip.getEntry(".hiddenflashlightvault/IMAGES/photo.cvault"));
        }

        // The vault is emptied, then restored from Drive.
        Files.delete(hidden.toPath());
        rows.getChildAt(1).performClick();
        runStartedServices();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof ReloadAppDialog);
        assertArrayEquals(photo, Files.readAllBytes(hidden.toPath()));
        assertFalse(new File(LockConstants.ZIP_FOLDER_PATH).exists());
    }

    @Test
    public void aBackupThatCannotReachDriveIsNotToldAsDoneAndTheNextOneRuns() throws Exception {
        // Drive does not answer yet: nothing serves its root URL.
        String rootUrl = RuntimeEnvironment.getApplication().getString(R.string.drive_root_url);
        Backup_Activity activity = Robolectric.buildActivity(Backup_Activity.class).setup().get();
        RecyclerView rows = signedInRows(activity);

        rows.getChildAt(0).performClick();
        runStartedServices();
        String uploading = activity.getString(R.string.uploading_started);
        waitFor(() -> uploading.equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !DriveServiceHelper.getInstance(null).checkIfRuningUploadsDownloads());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogWarning"));

        // Once Drive answers, the next backup is not refused as still running.
        serveDrive(rootUrl, Files.createTempDirectory("drive").toFile());
        rows.getChildAt(0).performClick();
        runStartedServices();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof BackupSuccessDialog);
        // The e-mail saved with the backup is cleared again: the other tests start without one.
        shadowOf(Looper.getMainLooper()).idle();
        PrefsSelection.getInstance().AddPrefs("constant_email", "");
    }

    /** Signs in on the backup screen and lays out its rows (backup, restore), ready to be tapped. */
    private static RecyclerView signedInRows(Backup_Activity activity) {
        activity.findViewById(R.id.backup_sign_in).performClick();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    // Hands each intent started so far to the service as the system does: to the running instance,
    // or to a new one once it has stopped itself (the upload's end sends STOP_SERVICE).
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null || shadowOf(service.get()).isStoppedBySelf())
                service = Robolectric.buildService(BackupRestoreService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    // Another run on this machine may hold the port for a while: wait for it.
    private static void serveDrive(String rootUrl, File folder) throws Exception {
        for (int i = 0; ; i++) {
            try {
                LocalDriveServer.serve(rootUrl, folder);
                return;
            } catch (BindException e) {
                if (i == 600)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
