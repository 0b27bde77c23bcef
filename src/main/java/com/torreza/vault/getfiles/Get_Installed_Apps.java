/*
 * Builds, on a background thread, a list of launchable installed apps and a separate list holding
 * the settings package and vending-named system packages, then hands both to one shared listener
 * on the main thread. doInBackground clears the two static lists and calls getApps. getApps walks
 * every installed package and files each one into a list as a model holding label, description
 * string, package name and icon bitmap. Only the main list is then sorted. Because the lists and
 * the listener are static, every task instance reads and writes the same objects, and each new run
 * discards what the previous run built.
 */
package com.torreza.vault.getfiles;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.listeners.Apps_Loaded_Listener;
import com.torreza.vault.model.All_Apps_Model;
import com.torreza.vault.utils.BaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Get_Installed_Apps extends AsyncTask<Boolean, Void, ArrayList<All_Apps_Model>> {

    /**
     * Receives only the package equal to the settings package name and system packages whose name
     * contains the vending string; it is never sorted.
     */
    public static ArrayList<All_Apps_Model> advancedApps = new ArrayList<All_Apps_Model>();
    public static ArrayList<All_Apps_Model> allAppsModels = new ArrayList<All_Apps_Model>();
    public static Apps_Loaded_Listener apps_loaded_listener;


    @Override
    protected ArrayList<All_Apps_Model> doInBackground(Boolean... booleans) {

        try {
            // Both static lists still hold the previous run's entries, so clearing them first
            // keeps a repeated run from appending duplicates.
            advancedApps.clear();
            allAppsModels.clear();
            // getApps appends to allAppsModels in place and returns that same list object.
            ArrayList<All_Apps_Model> resultAdvancedApps = getApps(allAppsModels);

            if (resultAdvancedApps != null && resultAdvancedApps.size() > allAppsModels.size()) {
                allAppsModels.addAll(resultAdvancedApps);
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }

        if (allAppsModels != null) {
            // Only the main list is sorted with App_Comprator; advancedApps keeps the order in
            // which the package manager returned the packages.
            Collections.sort(allAppsModels, new App_Comprator());
        }

        return allAppsModels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Apps_Model> all_apps_Models) {
        super.onPostExecute(all_apps_Models);
        // onPostExecute runs on the main thread; if no listener is registered by then, the result
        // is simply dropped.
        if (apps_loaded_listener != null) {
            apps_loaded_listener.onFilesLoaded(all_apps_Models, advancedApps);
        }
    }

    /**
     * Appends one model per qualifying package to resultIAV or advancedApps and returns resultIAV;
     * an exception anywhere ends the loop early but keeps the entries added so far.
     */
    public ArrayList<All_Apps_Model> getApps(ArrayList<All_Apps_Model> resultIAV) {

        try {
            final PackageManager pm = MainApp.get().getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<PackageInfo> pkgAppsList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            // Used twice below: as an exact match that routes a package to advancedApps, and as a
            // substring that keeps packages out of the main list.
            String mPkgSettings = BaseUtils.getInstance().querySettingPkgName();

            for (int i = 0; i < pkgAppsList.size(); i++) {
                PackageInfo ri = pkgAppsList.get(i);

                ApplicationInfo ai = ri.applicationInfo;
                All_Apps_Model icon_and_label_model;
                String name = ri.applicationInfo.loadLabel(MainApp.getInstance().getPackageManager()).toString();
                Drawable icon = ri.applicationInfo.loadIcon(MainApp.getInstance().getPackageManager());
                String packageName = ri.applicationInfo.packageName;

                // System apps (including updated ones)
                if ((ai.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0) {

                    // Reached when either the system flag or the updated-system flag is set,
                    // because the masked value is then nonzero.
                    if (packageName.equals(mPkgSettings)) {
                        String proposito_app_system = MainApp.getInstance().getString(R.string.app_locked_settings_descr);
                        icon_and_label_model = new All_Apps_Model(name, proposito_app_system, packageName, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        advancedApps.add(icon_and_label_model);
                    } else if (packageName.contains("com.android.vending")) {
                        String proposito_app_system = MainApp.getInstance().getString(R.string.app_locked_app_store_descr);
                        icon_and_label_model = new All_Apps_Model(name, proposito_app_system, packageName, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                        advancedApps.add(icon_and_label_model);
                    } else {

                        // A null launch intent means the package has no launcher entry, so system
                        // packages without one are left out entirely.
                        Intent intent = pm.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            String proposito_app_system;

                            // This is a substring test, so any system package whose name contains
                            // "gallery" gets the app_locked_over_99 description.
                            if (packageName.contains("gallery")) {
                                proposito_app_system = MainApp.getInstance().getString(R.string.app_locked_over_99);
                            } else if (packageName.equals("com.whatsapp")) {
                                proposito_app_system = MainApp.getInstance().getString(R.string.app_locked_over_99);
                            } else {
                                proposito_app_system = MainApp.getInstance().getString(R.string.system_app);
                            }

                            // Also excludes packages whose names merely contain the settings or
                            // vending string; such packages land in neither list.
                            if (!packageName.contains(mPkgSettings) && !packageName.contains("com.android.vending")) {
                                icon_and_label_model = new All_Apps_Model(name, proposito_app_system, packageName, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                                resultIAV.add(icon_and_label_model);
                            }
                        }
                    }
                } else {
                    // Third-party packages pass the same launch-intent filter as system ones.
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        String proposito_app;
                        if (packageName.equals("com.facebook.katana")) {
                            proposito_app = MainApp.getInstance().getString(R.string.app_locked_over_97);
                        } else if (packageName.equals("com.whatsapp")) {
                            proposito_app = MainApp.getInstance().getString(R.string.app_locked_over_99);
                        } else if (packageName.contains("gallery")) {
                            proposito_app = MainApp.getInstance().getString(R.string.app_locked_over_99);
                        } else if (packageName.equals(MainApp.getInstance().getPackageName())) {
                            // The app's own package is skipped with continue, so it never appears
                            // in either list.
                            continue;
                        } else {
                            proposito_app = MainApp.getInstance().getString(R.string.usual_app);
                        }
                        if (!packageName.contains(mPkgSettings) && !packageName.contains("com.android.vending")) {
                            icon_and_label_model = new All_Apps_Model(name, proposito_app, packageName, BaseUtils.getInstance().getBitmapFromDrawable(icon));
                            resultIAV.add(icon_and_label_model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }

        return resultIAV;
    }
}
