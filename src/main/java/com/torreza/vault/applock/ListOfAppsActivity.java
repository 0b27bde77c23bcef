/*
 * The app-lock list screen. onCreate attaches an empty adapter, registers this screen as the
 * static listener of Get_Installed_Apps and starts loading. onFilesLoaded then fills the adapter
 * and hides the progress bar. Each onResume shows or hides the unlock settings button from the
 * saved pattern and password, then starts the lock service. showPermissionDialog points the user
 * at whichever of the two permissions is still missing. onDestroy stops the adapter's event bus
 * and drops the static listener.
 */
package com.torreza.vault.applock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.applock.adapter.App_Lock_Recycler_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.getfiles.Get_Installed_Apps;
import com.torreza.vault.listeners.Apps_Loaded_Listener;
import com.torreza.vault.model.All_Apps_Model;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import java.util.ArrayList;

/**
 * Lists the installed apps, the settings and store apps first, each with its lock toggle. Locking
 * needs usage access and drawing over other apps; LockAppsService enforces the locks.
 */
public class ListOfAppsActivity extends Base_Activity implements Apps_Loaded_Listener {

    ImageView ic_back, unlock_settings;
    ProgressBar progress_apps;
    RecyclerView recyclerView;
    App_Lock_Recycler_Adapter app_lock_recycler_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_apps);
        ic_back = findViewById(R.id.ic_back);
        unlock_settings = findViewById(R.id.unlock_settings);
        progress_apps = findViewById(R.id.progress_apps);
        recyclerView = findViewById(R.id.recyclerview);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen first, then plays the backward transition.
                onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(ListOfAppsActivity.this);
            }
        });

        unlock_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListOfAppsActivity.this, UnlockSettingsActivity.class));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty so the list has one before the apps are loaded; addApps fills
        // it later.
        app_lock_recycler_adapter = new App_Lock_Recycler_Adapter(this, new ArrayList<All_Apps_Model>());
        recyclerView.setAdapter(app_lock_recycler_adapter);

        // The listener is set before execute so the loader's result reaches this screen.
        Get_Installed_Apps.apps_loaded_listener = this;
        new Get_Installed_Apps().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unlock code can be changed only once one is set.
        unlock_settings.setVisibility(SharedPref.getAppLockPatern().equals("") && SharedPref.getAppLockPassword().equals("") ? View.GONE : View.VISIBLE);
        // Back from the usage access screen the service can start now.
        startLockAppService();
    }

    @Override
    public void onFilesLoaded(ArrayList<All_Apps_Model> app_models, ArrayList<All_Apps_Model> other_app_models) {
        // Both lists are the loader's static ones, so the adapter gets its own copy.
        ArrayList<All_Apps_Model> apps = new ArrayList<>(other_app_models);
        // The other_app_models come first, then the rest, in the order the loader gave them.
        apps.addAll(app_models);
        app_lock_recycler_adapter.addApps(apps);
        progress_apps.setVisibility(View.GONE);
    }

    /**
     * Asks for the missing permission, usage access first, then drawing over other apps, which
     * the lock of pkg needs.
     */
    public void showPermissionDialog(String pkg) {
        // The package name stands in as the title when the label can't be read, for example if the
        // app is no longer installed.
        String appName = pkg;
        try {
            PackageManager packageManager = getPackageManager();
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Usage access is read once, when the dialog is built, so the message and the OK button
        // always refer to the same permission.
        final boolean usageAccess = isAccessGranted();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_lock))
                .setMessage(usageAccess
                        ? "To lock " + appName + ", allow the app to draw over other apps."
                        : "To lock " + appName + ", allow usage access for the app.")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (usageAccess) {
                            // The "package:" uri opens the overlay setting for this app itself
                            // rather than the whole list.
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                        } else {
                            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app_lock_recycler_adapter.stopRecyclerEventBus();
        // The listener is cleared only if it still points here, so a newer instance of this screen
        // keeps its own.
        if (Get_Installed_Apps.apps_loaded_listener == this) {
            Get_Installed_Apps.apps_loaded_listener = null;
        }
    }
}
