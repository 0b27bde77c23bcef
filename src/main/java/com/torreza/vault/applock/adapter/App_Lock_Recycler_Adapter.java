/*
 * Shows installed-app entries as rows with each app's icon, name, description and a lock-status
 * icon, and lets a tap toggle whether that app is locked. Lock state is stored in SharedPref by
 * package name, so each bind reads it again instead of trusting the model. A tap first goes
 * through the owning ListOfAppsActivity's isAccessGranted check and the overlay permission. If
 * neither a password nor a pattern is stored yet, the tap opens pattern setup instead. The adapter
 * registers itself on the default EventBus when it first creates a row and stays registered until
 * stopRecyclerEventBus runs; each NotifyDataChanged event redraws every row.
 */
package com.torreza.vault.applock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.applock.ListOfAppsActivity;
import com.torreza.vault.applock.SetPaternLockActivity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.All_Apps_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.RemoteConfig;
import com.torreza.vault.utils.SharedPref;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class App_Lock_Recycler_Adapter extends RecyclerView.Adapter<App_Lock_Recycler_Adapter.ViewHolder> {

    private String TAG= App_Lock_Recycler_Adapter.class.getCanonicalName();

    /**
     * Holds only the most recently created holder, because each onCreateViewHolder call overwrites
     * it.
     */
    private ViewHolder itemViewHolder;

    /**
     * Click handling casts this to ListOfAppsActivity, so any other Activity type makes every tap
     * end in the error toast.
     */
    private Activity activity;
    /**
     * Can be replaced through addApps; getItemCount treats null as an empty list.
     */
    private ArrayList<All_Apps_Model> all_apps_models;

    public App_Lock_Recycler_Adapter(Activity activity, ArrayList<All_Apps_Model> all_apps_models) {
        this.activity = activity;
        this.all_apps_models = all_apps_models;
    }

    @NonNull
    @Override
    public App_Lock_Recycler_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_lock_list, parent, false));
        // This runs once per created row, so the check stops repeat registration; EventBus throws
        // if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return itemViewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a position beyond a list that has shrunk since the layout pass.
        if (all_apps_models.size()<=position)
            return;

        All_Apps_Model all_apps_model = all_apps_models.get(position);
        // A null entry returns early, so a recycled row keeps whatever it showed before.
        if (all_apps_model == null)
            return;


        // Locked apps get the hide icon tinted with the theme color; unlocked apps get the unhide
        // icon in gray.
        if (SharedPref.isAppLocked(all_apps_model.package_name)){
            holder.imag_app_locked_status.setImageResource(R.drawable.ic_hide);
            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        }else {
            holder.imag_app_locked_status.setImageResource(R.drawable.ic_unhide);
            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
        }
        holder.txt_Title.setText(all_apps_model.app_name);
        holder.txt_Descr.setText(all_apps_model.app_description);

        Glide.with(MainApp.get())
                .load(all_apps_model.icon)
                .listener(new RequestListener<Drawable>() {
                    // If the icon fails to load, the row falls back to a fixed drawable. Returning
                    // false still lets Glide run its own failure handling.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.img_apps.setImageResource(R.drawable.ic_flashlight_white);
                        return false;
                    }

                    // Returning false lets Glide put the loaded drawable into img_apps as usual.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.img_apps);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the entry at the position captured when the row was bound, not the
                    // holder's current position.
                    All_Apps_Model all_apps_model = all_apps_models.get(position);

                    if (((ListOfAppsActivity)activity).isAccessGranted()){
                        // Below API 23 this branch is skipped, so a tap with access granted does
                        // nothing on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(activity)){
                                // With no password and no pattern stored, the tap only opens
                                // SetPaternLockActivity and does not toggle the lock.
                                if (SharedPref.getAppLockPassword().equals("") && SharedPref.getAppLockPatern().equals(""))
                                {
                                    activity.startActivity(new Intent(activity, SetPaternLockActivity.class));
                                }
                                else {
                                    // When the remote flag is on, the toggle is passed as a
                                    // Runnable to showInterstitial, so it happens whenever
                                    // AdManagerIronSource runs that callback, not right away.
                                    if (RemoteConfig.showAdOnAppLock()) {
                                        AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This is a flip: a locked package is removed and
                                                // shown gray and unhidden; an unlocked one is saved
                                                // and shown in the theme color and hidden.
                                                if (SharedPref.isAppLocked(all_apps_model.package_name)) {
                                                    BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_unhide);
                                                    SharedPref.removeAppLockPackage(all_apps_model);
                                                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                                                } else {
                                                    BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_hide);
                                                    SharedPref.saveAppLockPackage(all_apps_model);
                                                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                                                }
                                            }
                                        }, "APP_LOCK", "APP_LOCK");
                                    } else {
                                        // The same flip as in the ad callback, run at once when no
                                        // ad is shown. Any change to the toggle rules must be made
                                        // in both places.
                                        if (SharedPref.isAppLocked(all_apps_model.package_name)) {
                                            BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_unhide);
                                            SharedPref.removeAppLockPackage(all_apps_model);
                                            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
                                        } else {
                                            BaseUtils.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_hide);
                                            SharedPref.saveAppLockPackage(all_apps_model);
                                            holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                                        }
                                    }
                                }
                            }else {
                                ((ListOfAppsActivity)activity).showPermissionDialog(all_apps_model.package_name);
                            }

                        }
                    }else {
                        ((ListOfAppsActivity)activity).showPermissionDialog(all_apps_model.package_name);
                    }
                } catch (Exception e) {
                    // Catches every failure in the click path, including the ListOfAppsActivity
                    // cast, and reports it with a short toast.
                    Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Keeps the caller's list reference as the backing data and redraws all rows, because no
     * per-item diff is done.
     */
    public void addApps(ArrayList<All_Apps_Model> all_apps_models){
        this.all_apps_models = all_apps_models;
       notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return all_apps_models == null ? 0 : all_apps_models.size();
    }


    /**
     * Call this when the owning screen is torn down; until then the default bus keeps a reference
     * to the adapter and keeps delivering events to it.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which notifyDataSetChanged needs
     * because it triggers view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }



    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_apps,imag_app_locked_status;
        View mView;
        RoundedImageView imageView;
        ConstraintLayout file_title_constr;
        TextView txt_Title, txt_Descr,txt_days_left;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);

            img_apps = itemView.findViewById(R.id.img_app);
            imag_app_locked_status = itemView.findViewById(R.id.imag_app_locked_status);

            txt_Descr = itemView.findViewById(R.id.txt_descr);
            txt_Title = itemView.findViewById(R.id.txt_title);

            file_title_constr = itemView.findViewById(R.id.file_title_constr);

            mView = itemView;
        }
    }
}
