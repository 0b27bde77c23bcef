package com.torreza.vault.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.block_puzzle.ActivityBlockPuzzle;
import com.torreza.vault.utils.SharedPref;

import java.util.ArrayList;

/**
 * The launcher: a flashlight (steady light, SOS, strobe with a speed bar) that anyone may use. A
 * long press on its power switch opens the PIN screen. Screens of the vault send their PIN modes
 * here (change_password, ...), and these go straight on to PinActivity, extras and all; from the
 * launcher and share-in aliases they are not honoured.
 */
public class StartActivity extends Base_Activity {

    private final String TAG = StartActivity.class.getCanonicalName();

    /**
     * SOS in Morse code, as on/off pairs in ms: three short, three long, three short flashes.
     */
    private static final long[] SOS_PATTERN = {200, 200, 200, 200, 200, 600, 600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400};

    ToggleButton power_button, sos_button, strobe_button;
    SeekBar strobe_seekbar;
    CameraManager cameraManager;
    String cameraId;
    boolean torchOn;
    int sosIndex;
    Handler lightHandler = new Handler();

    // get_Sos() and get_Stroboscope() are the stop flags of the two blinking loops: true, their
    // default, means stopped.
    private final Runnable sosRunnable = new Runnable() {
        @Override
        public void run() {
            if (SharedPref.get_Sos()) {
                return;
            }
            setTorch(sosIndex % 2 == 0);
            lightHandler.postDelayed(this, SOS_PATTERN[sosIndex]);
            sosIndex = (sosIndex + 1) % SOS_PATTERN.length;
        }
    };

    private final Runnable strobeRunnable = new Runnable() {
        @Override
        public void run() {
            if (SharedPref.get_Stroboscope()) {
                return;
            }
            setTorch(!torchOn);
            long frequency = SharedPref.get_StroboscopeFrequency();
            lightHandler.postDelayed(this, frequency > 0 ? frequency : 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Intent.ACTION_SEND.equals(getIntent().getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            addSharedFiles(getIntent());
        }

        if (isOwnScreenIntent() && (getIntent().getBooleanExtra("change_password", false) || getIntent().getBooleanExtra("change_second_password", false)
                || getIntent().getBooleanExtra(SharedPref.CONSTANT_SETUP_SECOND_PASSWORD, false) || getIntent().getBooleanExtra("verification_code", false))) {
            startPinActivity();
            finish();
            return;
        }

        // With the puzzle disguise on, the puzzle stands in for the flashlight unless the puzzle
        // itself (or the drawer) asked to come back to the flashlight.
        if (SharedPref.getBlockPuzzleFirst() && getIntent().getIntExtra(SharedPref.CONSTANT_BACK_TO_FLASHLIGHT, 0) != 1) {
            startActivity(new Intent(this, ActivityBlockPuzzle.class).putExtra(SharedPref.CONSTANT_START_ACTIVITY, true));
            finish();
            return;
        }

        setContentView(R.layout.activity_start);
        power_button = findViewById(R.id.power_button);
        sos_button = findViewById(R.id.sos_button);
        strobe_button = findViewById(R.id.strobe_button);
        strobe_seekbar = findViewById(R.id.strobe_seekbar);

        power_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startPinActivity();
                return true;
            }
        });

        strobe_seekbar.setProgress(SharedPref.get_StroboscopeProgress());
        strobe_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..9 gives 1000..100 ms between flashes.
                SharedPref.set_StroboscopeProgress(progress);
                SharedPref.set_StroboscopeFrequency(1000 - progress * 100L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * True when one of the app's own screens started this activity by its class; the launcher
     * icons and the share-in entry are aliases, which other apps reach.
     */
    private boolean isOwnScreenIntent() {
        return StartActivity.class.getName().equals(getComponentName().getClassName());
    }

    public void startPinActivity() {
        Intent intent = new Intent(this, PinActivity.class);
        if (isOwnScreenIntent() && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }

    /**
     * Files shared in from other apps wait in MainApp's lists, by type, until Home_Activity offers
     * to hide them after the unlock.
     */
    private void addSharedFiles(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            uris.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }

        for (Uri uri : uris) {
            String path = getSharedPath(uri);
            String type = getContentResolver().getType(uri);
            if (type == null) {
                // file:// uris have no type from the resolver: the file's extension tells it
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            }
            if (type == null) {
                type = intent.getType() != null ? intent.getType() : "";
            }
            if (path == null) {
                Log.d(TAG, "No file path for " + uri);
            } else if (type.startsWith("image/")) {
                MainApp.stringArrayListPathImages.add(path);
            } else if (type.startsWith("video/")) {
                MainApp.stringArrayListPathVideos.add(path);
            } else if (type.startsWith("audio/")) {
                MainApp.stringArrayListPathAudio.add(path);
            } else {
                MainApp.stringArrayListPathFiles.add(path);
            }
        }
    }

    private String getSharedPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Power, SOS and strobe exclude one another: a press stops whatever is lit, then starts its
     * own mode if it was switched on.
     */
    public void flashlightOnclick(View view) {
        boolean switchedOn = ((ToggleButton) view).isChecked();
        SharedPref.set_Flashlight(false);
        SharedPref.set_Sos(true);
        SharedPref.set_Stroboscope(true);
        if (switchedOn) {
            if (view.getId() == R.id.power_button) {
                SharedPref.set_Flashlight(true);
            } else if (view.getId() == R.id.sos_button) {
                SharedPref.set_Sos(false);
            } else if (view.getId() == R.id.strobe_button) {
                SharedPref.set_Stroboscope(false);
            }
        }
        showLight();
    }

    /**
     * Lights the torch as the stored flashlight, SOS and strobe values say.
     */
    private void showLight() {
        power_button.setChecked(SharedPref.get_Flashlight());
        sos_button.setChecked(!SharedPref.get_Sos());
        strobe_button.setChecked(!SharedPref.get_Stroboscope());

        lightHandler.removeCallbacksAndMessages(null);
        setTorch(SharedPref.get_Flashlight());
        if (!SharedPref.get_Sos()) {
            sosIndex = 0;
            lightHandler.post(sosRunnable);
        } else if (!SharedPref.get_Stroboscope()) {
            lightHandler.post(strobeRunnable);
        }
    }

    private void setTorch(boolean on) {
        torchOn = on;
        try {
            if (cameraId != null) {
                cameraManager.setTorchMode(cameraId, on);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (power_button != null) {
            showLight();
        }
    }

    /**
     * The light goes out while the screen is away (the PIN screen may need the camera for the
     * intruder photo); the stored values bring it back on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (power_button != null) {
            lightHandler.removeCallbacksAndMessages(null);
            setTorch(false);
        }
    }
}
