/*
 * Follows the intruder photo on the lock screen with intruder access on and a purchase set. A
 * wrong full-length PIN must lead to one still capture from the front camera. The owner's PIN, a
 * wrong PIN typed without the purchase, and the second account's PIN must not add one.
 * RecordingSession replaces the camera2 session so that requests are only appended to static
 * lists, which setup clears and the tests poll through idleUntil. Setup registers a front-facing
 * camera and saves the intruder setting; teardown closes the shared Camera, drops the purchase and
 * puts the setting back.
 */
package com.torreza.vault.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.camera.Camera;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's camera2 opens cameras and sessions but delivers no frames (an ImageReader's JPEG
 * image has no planes here), so this follows the intruder photo up to the still capture that the
 * lock screen asks of the front camera; the session below records what it is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderPhotoTest.RecordingSession.class)
public class IntruderPhotoTest {

    /**
     * Named by class name because the session implementation is not in the public SDK; the Config
     * on the test class installs this shadow.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static, so that the test can read them without reaching the session object; they collect
         * requests from every lock screen opened in one test, which is why the assertions count
         * totals.
         */
        static final List<CaptureRequest> previews = new ArrayList<>();
        static final List<CaptureRequest> stills = new ArrayList<>();

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            previews.add(request);
            // Returns a sequence id and never calls the callback, so the app receives no capture
            // results.
            return 1;
        }

        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            stills.add(request);
            return 1;
        }
    }

    /**
     * Read before setup turns intruder access on, and restored in unpaid.
     */
    private int intruderSetting;

    @Before
    public void lockWithIntruderPhotos() throws Exception {
        MediaTestSupport.setUpDevice();
        intruderSetting = SharedPref.get_IntruderAccess();
        MediaTestSupport.lockWith("135790");
        SharedPref.set_IntruderAccess(1);
        // Stands in for a bought upgrade; the first test sets it back to null to show that no
        // photo is taken without it.
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"life_subscription\"}", "");
        RecordingSession.previews.clear();
        RecordingSession.stills.clear();
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // Registers the front-facing characteristics under camera id "1", so the lock screen's
        // search for a front camera finds one.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    @After
    public void unpaid() {
        // the lock screens stay open; close the camera they share, as their pause would
        Camera.getInstance(null).closeCamera();
        CurrentPurchase.current_purchase = null;
        SharedPref.set_IntruderAccess(intruderSetting);
        MediaTestSupport.tearDownDevice();
    }

    /** The lock screen, once its preview surface is up and the front camera previews on it. */
    static PinActivity lockScreenWithCamera() throws InterruptedException {
        PinActivity pin = StartActivityTest.pinFromFlashlight();
        // The texture view gets no surface on its own in Robolectric, so one is supplied by hand
        // and the listener is called directly, at 640 by 480, to start opening the camera.
        SurfaceTexture preview = new SurfaceTexture(false);
        pin.textureView.setSurfaceTexture(preview);
        pin.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(preview, 640, 480);
        // A repeating request means the preview is running, which has to hold before a still
        // capture can be asked for.
        MediaTestSupport.idleUntil(() -> !RecordingSession.previews.isEmpty());
        return pin;
    }

    @Test
    public void wrongFullLengthPinAsksTheFrontCameraForAPhoto() throws Exception {
        // Six digits like the stored PIN, so the entry counts as a full-length attempt; the null
        // shows that no screen was started.
        assertNull(StartActivityTest.typePin(lockScreenWithCamera(), "111111"));
        MediaTestSupport.idleUntil(() -> RecordingSession.stills.size() == 1);
        assertEquals(CaptureRequest.CONTROL_MODE_AUTO, (int) RecordingSession.stills.get(0).get(CaptureRequest.CONTROL_MODE));

        // no photo of the owner, nor without the purchase
        assertNotNull(StartActivityTest.typePin(lockScreenWithCamera(), "135790"));
        // Each typePin call opens a fresh lock screen, so every preview request lands in the same
        // list.
        CurrentPurchase.current_purchase = null;
        assertNull(StartActivityTest.typePin(lockScreenWithCamera(), "222222"));
        // The pause gives a capture that should not happen time to arrive; the count stays at the
        // single still from the first wrong PIN.
        Thread.sleep(200);
        assertEquals(1, RecordingSession.stills.size());
    }

    @Test
    public void secondAccountPinOpensItsVaultWithoutAPhoto() throws Exception {
        // A second PIN with the second account switched on should open account 1 rather than count
        // as a wrong PIN.
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "246810");
        SharedPref.setSecondAccountEnabled(1);
        try {
            assertNotNull(StartActivityTest.typePin(lockScreenWithCamera(), "246810"));
            assertEquals(1, SharedPref.CURRENT_ACCOUNT);
            Thread.sleep(200);
            assertEquals(0, RecordingSession.stills.size());
        } finally {
            // These values and CURRENT_ACCOUNT are static or stored settings that would otherwise
            // carry over into other tests, so they are reset even when an assertion fails.
            PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
            SharedPref.setSecondAccountEnabled(0);
            SharedPref.CURRENT_ACCOUNT = 0;
        }
    }
}
