/*
 * Builds the rows of a settings list and binds each one by matching its title against localized
 * string resources, so each row's behavior depends on its exact title text. onBindViewHolder shows
 * a switch, an arrow or a spinner according to the row's type code, restores the switch or spinner
 * from SharedPref, and attaches listeners that write changed values back to SharedPref, log a
 * settings event and post Events.SettingsChanged. Several switches and spinner choices are gated
 * on a current purchase or PremiumUser flags; when the gate fails, the value is reset, the switch
 * or spinner is turned back and a premium dialog opens. The dialog helpers at the end confirm app
 * icon and color changes before storing them.
 */
package com.torreza.vault.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.backup.Backup_Activity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.BlockPuzzleFirstDialog;
import com.torreza.vault.dialog.GoPremiumDialog;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.settings.email.SetEmailActivity;
import com.torreza.vault.settings.summary.AccountActivity;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over three parallel arrays indexed by adapter position; it keeps no row state of its own
 * beyond them.
 */
public class Settings_Recycler_Adapter extends RecyclerView.Adapter<Settings_Recycler_Adapter.ViewHolder> {

    /**
     * The three arrays must have at least as many entries as screenTitles, since getItemCount uses
     * only its length and every bind indexes all three by the same position.
     */
    private final String[] screenTitles;
    private final Drawable[] screenIcons;
    private final Integer[] sceenTypes;//1 - switch, 2 - arrow, other - spinner

    /**
     * Used to inflate rows, resolve strings and colors, start activities and host dialogs. Rows
     * that open the lock type dialog or a fragment dialog cast it to SettingsActivity, and the
     * share row casts it to Base_Activity, so those rows need an activity of that type.
     */
    Activity activity;

    public Settings_Recycler_Adapter(Activity activity, String[] screenTitles, Drawable[] screenIcons, Integer[] sceenTypes) {
        this.screenTitles = screenTitles;
        this.screenIcons = screenIcons;
        this.sceenTypes = sceenTypes;
        this.activity = activity;
    }

    // and this is where we override create View holders
    // based on out custom View Holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // adds the row view itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_settings, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Reset on every bind because a recycled row may still show the subtitle of an email row;
        // only the email branches further down make it visible again.
        holder.descr.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the unused controls' space, so every row type has the
        // same layout. For example, type 2 shows only the arrow, and a type such as 3 falls to the
        // spinner case.
        if (sceenTypes[position] == 1) {
            holder.switchCompat.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        } else if (sceenTypes[position] == 2) {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            holder.front_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
        }

        // detach the listener of a recycled row so setting the state below does not trigger it
        holder.switchCompat.setOnCheckedChangeListener(null);

        // Restores the checked state from SharedPref for each switch row. A title matching none of
        // these branches leaves whatever checked state the recycled view already had.
        if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
            holder.switchCompat.setChecked(SharedPref.get_ScreenShot_Prohibed() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.get_Theme() == R.style.AppThemeDark);
        } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.getSecondAccountEnabled() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.get_Animation_Between_Screens() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.get_IntruderAccess() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.re_verify))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.get_ReVerify() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.get_Recently_Deleted() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.getLockIfShake() == 1);
        } else if (screenTitles[position].equals(activity.getString(R.string.enable_block_puzzle))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.getBlockPuzzleFirst());
        }  else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
            holder.descr.setVisibility(View.GONE);
            holder.switchCompat.setChecked(SharedPref.getHideGames());
        }

        // ColorStateList uses the first state set that matches, so order matters: a disabled
        // switch takes the first color even when checked, an enabled checked one takes the theme
        // color, and the empty set at the end matches everything else.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        // One color per entry of states, in the same order. The disabled and default colors depend
        // on whether the stored theme is the blue one, and the checked color is the user's chosen
        // theme color.
        int[] thumbColors = new int[]{
                SharedPref.get_Theme() == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_dark_white_color) : activity.getResources().getColor(R.color.dark_toolbar_color),
                SharedPref.get_Theme_Color(),
                SharedPref.get_Theme() == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color)
        };

        ColorStateList myList = new ColorStateList(states, thumbColors);

        // The same list tints both thumb and track, so they share colors in every state.
        holder.switchCompat.getThumbDrawable().setTintList(myList);
        holder.switchCompat.getTrackDrawable().setTintList(myList);

        // Attached only after the checked state has been restored, so that restore does not run
        // any of the branches below.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch handles one switch row, found by its title. Gated branches persist
                // the new value only when the gate passes; otherwise they store off, turn the
                // switch back and open the premium dialog.
                if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
                    // The gate passes with a non-null current purchase, the VIP flag, or the
                    // screenshot-specific premium flag.
                    if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser() || PremiumUser.getInstance().getProhibScreensPremiumUser()) {
                        if (isChecked) {
                            SharedPref.set_ScreenShot_Prohibed(1);
                        } else {
                            SharedPref.set_ScreenShot_Prohibed(0);
                        }

                        // Subscribers to SettingsChanged re-read the stored value. This is posted
                        // only when the gate passes.
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        Firebase_Event_Constants.getInstance().log_Settings_Event("prohibit_screenshots", "prohibit_screenshots");

                    } else {
                        SharedPref.set_ScreenShot_Prohibed(0);
                        showGoPremiumDialog();
                        holder.switchCompat.setChecked(false);
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
                    // Not gated: it stores either the dark or the blue theme style and posts
                    // SettingsChanged so subscribers can reapply the theme.
                    if (isChecked) {
                        SharedPref.set_Theme(R.style.AppThemeDark);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("dark_theme_AppThemeDark", "dark_theme_AppThemeDark");
                    } else {
                        SharedPref.set_Theme(R.style.AppThemeBlue);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("dark_theme_AppThemeBlue", "dark_theme_AppThemeBlue");
                    }

                    EventBus.getDefault().post(new Events.SettingsChanged());
                } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
                    // Same gate as the screenshot row, but it uses the fake-account-specific
                    // premium flag.
                    if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser() || PremiumUser.getInstance().getFakeAccPremiumUser()) {
                        if (isChecked) {
                            // Turning this on with no stored second password does not set the
                            // flag. The user is sent to StartActivity with the setup extra
                            // instead, and this activity is finished.
                            if (!PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                                SharedPref.setSecondAccountEnabled(1);
                            } else {
                                Intent intent = new Intent(activity, StartActivity.class);
                                intent.putExtra("constant_setup_second_password", true);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            SharedPref.setSecondAccountEnabled(0);
                        }

                        // Logged whenever the gate passes, including the path that leaves for
                        // password setup.
                        Firebase_Event_Constants.getInstance().log_Settings_Event("fake_account", "fake_account");

                    } else {
                        SharedPref.setSecondAccountEnabled(0);
                        showGoPremiumDialog();
                        holder.switchCompat.setChecked(false);
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
                    // Here the gate passes only with a current purchase or the VIP flag; there is
                    // no feature-specific flag.
                    if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser()) {
                        if (isChecked) {
                            SharedPref.set_Animation_Between_Screens(1);
                        } else {
                            SharedPref.set_Animation_Between_Screens(0);
                        }

                        Firebase_Event_Constants.getInstance().log_Settings_Event("animation_between_screens", "animation_between_screens");

                    } else {
                        SharedPref.set_Animation_Between_Screens(0);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {


                    // Same purchase-or-VIP gate as the animation row.
                    if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser()) {
                        if (isChecked) {
                            SharedPref.set_IntruderAccess(1);
                        } else {
                            SharedPref.set_IntruderAccess(0);
                        }

                        Firebase_Event_Constants.getInstance().log_Settings_Event("intruder_access", "intruder_access");

                    } else {
                        SharedPref.set_IntruderAccess(0);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.re_verify))) {
                    // Not gated; the logged event name ends in the new state, 1 or 0.
                    if (isChecked) {
                        SharedPref.set_ReVerify(1);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("re_verify_1", "re_verify_1");
                    } else {
                        SharedPref.set_ReVerify(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("re_verify_0", "re_verify_0");
                    }

                } else if (screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
                    if (isChecked) {
                        SharedPref.set_Recently_Deleted(1);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("enable_recently_deleted_1", "enable_recently_deleted_1");

                        // The information dialog appears only when the bin is switched on.
                        showTrashInfoAlertDialog();

                    } else {
                        SharedPref.set_Recently_Deleted(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("enable_recently_deleted_0", "enable_recently_deleted_0");
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
                    if (isChecked) {
                        SharedPref.setLockIfShake(1);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("shake_to_exit_1", "shake_to_exit_1");
                    } else {
                        SharedPref.setLockIfShake(0);
                        Firebase_Event_Constants.getInstance().log_Settings_Event("shake_to_exit_0", "shake_to_exit_0");
                    }

                } else if (screenTitles[position].equals(activity.getString(R.string.enable_block_puzzle))) {
                    if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser()) {
                        if (isChecked) {
                            // Turning this on does not write the flag here. Index 12 routes
                            // showChaneAppIconAlertDialog to BlockPuzzleFirstDialog, which
                            // receives the holder.
                            showChaneAppIconAlertDialog(12, holder);
                        } else if (SharedPref.getBlockPuzzleFirst()) {
                            // Switching the block puzzle off resets the icon to index 0, keeps the
                            // spinner in step, applies the launcher icon, then restarts the
                            // activity so the change shows. A switch turned back by the dialog's
                            // Cancel was never applied, so it changes nothing.
                            SharedPref.set_App_Icon(0);
                            holder.spinner.setSelection(0);
                            BaseUtils.getInstance().changeAppIconDynamically(activity, 0);
                            SharedPref.setBlockPuzzleFirst(false);
                            BaseUtils.getInstance().restartActivity(activity);

                            Firebase_Event_Constants.getInstance().log_Settings_Event("block_puzzle_0", "block_puzzle_0");
                        }
                    } else {
                        // Without the gate, the flag is cleared before the switch is turned back
                        // and the premium dialog opens.
                        SharedPref.setBlockPuzzleFirst(false);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                }  else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
                    // This gate checks only for a current purchase; the VIP flag does not pass it.
                    if (CurrentPurchase.current_purchase != null) {
                        if (isChecked) {
                            SharedPref.setHideGames(true);
                            Firebase_Event_Constants.getInstance().log_Settings_Event("hide_games_1", "hide_games_1");
                        } else {
                            SharedPref.setHideGames(false);
                            Firebase_Event_Constants.getInstance().log_Settings_Event("hide_games_0", "hide_games_0");
                        }
                    } else {
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                }
            }
        });

        // The icon comes from the parallel array at the same position.
        holder.icon.setImageDrawable(screenIcons[position]);

        // The email rows need a subtitle; the premium rows instead get a right-hand premium badge.
        // A row matches at most one branch; a recycled row first drops the badge of the row it showed.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The subtitle text differs between the not-set prompt and a title that holds an address.
        if (screenTitles[position].equals(activity.getString(R.string.setting_email_not_set))) {
            holder.descr.setText(activity.getString(R.string.setting_email_not_set_descr));
            holder.descr.setVisibility(View.VISIBLE);
        } else if (screenTitles[position].contains("@")) {
            holder.descr.setVisibility(View.VISIBLE);
            holder.descr.setText(activity.getString(R.string.setting_email_done));
        } else if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (screenTitles[position].equals(activity.getString(R.string.enable_block_puzzle))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        }  else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        }

        // The title is set after the badge so that text and drawable belong to the same bind.
        holder.title.setText(screenTitles[position]);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are routed by title as well. Both email row variants open
                // AccountActivity, and titles not listed here, including the switch rows, do
                // nothing on click.
                if (screenTitles[position].equals(activity.getString(R.string.setting_email_not_set)) || screenTitles[position].contains("@")) {
                    activity.startActivity(new Intent(activity, AccountActivity.class));
                } else if (screenTitles[position].equals(activity.getString(R.string.setting_set_email))) {
                    activity.startActivity(new Intent(activity, SetEmailActivity.class));
                } else if (screenTitles[position].equals(activity.getString(R.string.backup_now))) {
                    activity.startActivity(new Intent(activity, Backup_Activity.class));
                } else if (screenTitles[position].equals(activity.getString(R.string.rate_us))) {
                    // Rating dialog, called with a first argument of 0 and this activity.
                    BaseUtils.getInstance().show_Rate_Us_Dialog(0, activity);
                } else if (screenTitles[position].equals(activity.getString(R.string.share_app))) {
                    ((Base_Activity) activity).share();
                } else if (screenTitles[position].equals(activity.getString(R.string.app_main_color))) {
                    // Picking a color only opens the confirm dialog; nothing is stored until the
                    // user confirms there.
                    ColorChooserDialog colorChooserDialog = new ColorChooserDialog(activity);
                    colorChooserDialog.setTitle(activity.getResources().getString(R.string.select));
                    colorChooserDialog.setColorListener(new ColorListener() {
                        @Override
                        public void OnColorClick(View view, int colorCode) {
                            showChooseColorDialog(activity, colorCode);
                        }
                    });

                    // Skips showing the picker when the activity is already finishing.
                    if (!activity.isFinishing()) {
                        colorChooserDialog.show();
                    }
                }
            }
        });

        // Inside this listener, position is the chosen item index and shadows the row position, so
        // the row is looked up through holder.getAdapterPosition().
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (screenTitles[holder.getAdapterPosition()].equals(activity.getString(R.string.change_flashlight_icon))) {
                    // setSelection during binding also triggers this listener; comparing against
                    // the stored icon (unset counts as the first) stops that from opening a dialog.
                    if (position != Math.max(SharedPref.get_App_Icon(), 0)) {
                        // With the gate, any icon index goes straight to the confirm dialog.
                        // Without it, indexes 0 to 4 are still allowed, and a higher one, for
                        // example 7, puts the spinner back on the stored icon and opens the
                        // premium dialog.
                        if (CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser()) {
                            showChaneAppIconAlertDialog(position, holder);
                        } else {
                            if (position < 5) {
                                showChaneAppIconAlertDialog(position, holder);
                            } else {
                                holder.spinner.setSelection(SharedPref.get_App_Icon());
                                showGoPremiumDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // On the unlock type row, the finger-up event opens SettingsActivity's lock type dialog.
        // Returning true consumes the touch so the spinner's own dropdown does not open; other
        // rows return false and keep the normal spinner behavior.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && screenTitles[position].equals(activity.getString(R.string.unlock_type))) {
                    ((SettingsActivity) activity).showLockTypeDialog();
                    return true;
                }

                return false;
            }
        });

        // Only the icon row gets the launcher icon list; every other row, including rows whose
        // spinner is hidden, gets the lock type list.
        if (screenTitles[position].equals(activity.getString(R.string.change_flashlight_icon))) {
            inserIconsToSpiner(holder);
        } else {
            inserToSpiner(holder);
        }

    }

    // this method is giving the size of the list
    @Override
    public int getItemCount() {
        // Row count comes from the titles alone.
        return screenTitles.length;
    }

    // Holder
    // for initializing all views
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title, descr;
        public SwitchCompat switchCompat;
        public ImageView front_arrow;
        public AppCompatSpinner spinner;
        public ConstraintLayout settings_spiner_icons_constr, layoutItem;


        /**
         * Looks up every child view once per inflated row, so binding does no view lookups.
         */
        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.settings_icon);
            title = v.findViewById(R.id.setings_title);
            descr = v.findViewById(R.id.setings_descr);
            switchCompat = v.findViewById(R.id.settings_switch);
            front_arrow = v.findViewById(R.id.settings_arrow);
            layoutItem = v.findViewById(R.id.layoutItem);
            settings_spiner_icons_constr = v.findViewById(R.id.settings_spiner_icons_constr);
            spinner = v.findViewById(R.id.settings_spiner_icons);
        }
    }

    /**
     * The order of this list is the stored icon index. Index 12, the last entry, is handled by the
     * block puzzle dialog, and indexes below 5 are the ones allowed without the gate in
     * onItemSelected.
     */
    public void inserIconsToSpiner(final ViewHolder holder) {
        final SpinnerAdapter adapterImage = new SpinnerAdapter(activity, new Integer[]{
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher_orange,
                R.mipmap.ic_launcher_black,
                R.mipmap.ic_launcher_white_red,
                R.mipmap.ic_launcher_white_green,
                R.mipmap.ic_launcher_white_blue,
                R.mipmap.ic_launcher_premium_blue,
                R.mipmap.ic_launcher_premium_green,
                R.mipmap.ic_launcher_premium_down_red,
                R.mipmap.ic_launcher_premium_down_orange,
                R.mipmap.ic_launcher_premium_down_green,
                R.mipmap.ic_launcher_small_orange,
                R.mipmap.ic_launcher_block_puzzle_new
        }, R.layout.spinner_value_layout);
        // A new adapter is created on every bind.
        holder.spinner.setAdapter(adapterImage);

        // Both 0 and -1 map to the first entry; any other stored index is selected directly.
        // Setting the selection here can fire onItemSelected, which compares it with the stored
        // icon before opening any dialog.
        if (SharedPref.get_App_Icon() == 0 || SharedPref.get_App_Icon() == -1) {
            holder.spinner.setSelection(0);
        } else
            holder.spinner.setSelection(SharedPref.get_App_Icon());
    }


    /**
     * Lock type icons indexed by the stored pin type. A stored 0 or -1 shows the first entry; any
     * other stored value is used as the index into these three entries.
     */
    public void inserToSpiner(final ViewHolder holder) {
        final SpinnerAdapter adapterImage = new SpinnerAdapter(activity, new Integer[]{
                R.drawable.ic_number_password,
                R.drawable.ic_time,
                R.drawable.ic_fingerpr,}, R.layout.spinner_lock_type_layout);
        holder.spinner.setAdapter(adapterImage);

        if (SharedPref.get_Pin_Type() == 0 || SharedPref.get_Pin_Type() == -1) {
            holder.spinner.setSelection(0);
        } else
            holder.spinner.setSelection(SharedPref.get_Pin_Type());
    }

    /**
     * Confirms an icon change. Indexes below 12 get a non-cancelable alert whose only button
     * applies the change, and index 12 opens the block puzzle fragment dialog through
     * SettingsActivity's fragment manager.
     */
    public void showChaneAppIconAlertDialog(final int position, final ViewHolder holder) {
        // the last icon (12) is the block puzzle one and gets its own dialog
        if (position < 12) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
            alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
            alertDialog.setCancelable(false);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the index, clears the block puzzle flag, applies the launcher icon,
                    // then restarts the activity so the new icon and settings take effect.
                    SharedPref.set_App_Icon(position);
                    SharedPref.setBlockPuzzleFirst(false);
                    BaseUtils.getInstance().changeAppIconDynamically(activity, position);
                    BaseUtils.getInstance().restartActivity(activity);
                }
            });

            if (!activity.isFinishing()) {
                // Shown only while the activity is not finishing, as with every dialog here.
                alertDialog.show();
            }
        } else {
            // The holder is handed to the dialog so it can act on this row's switch and spinner.
            BlockPuzzleFirstDialog dialogWarning = BlockPuzzleFirstDialog.newInstance(R.layout.dialog_block_puzzle_first, position, holder, activity);
            dialogWarning.show(((SettingsActivity) activity).getSupportFragmentManager(), "dialogWarning");
        }
    }

    /**
     * Information-only alert: it cannot be cancelled, and its one button just closes it.
     */
    public void showTrashInfoAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.recycler_bin));
        alertDialog.setMessage(activity.getString(R.string.recycler_bin_description));
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The activity parameter shadows the field of the same name, and every call here uses the
     * parameter.
     */
    public void showChooseColorDialog(Activity activity, final int colorCode) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activity.getString(R.string.change_color));
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Yes path updates the in-memory LockConstants.color as well as the stored
                // theme color.
                LockConstants.color = colorCode;
                SharedPref.set_Theme_Color(colorCode);
                // Stores the current theme again unchanged, next to the new color.
                SharedPref.set_Theme(SharedPref.get_Theme());
                // SettingsChanged lets subscribers pick up the new color.
                EventBus.getDefault().post(new Events.SettingsChanged());

                // The logged event name is the chosen color's integer value as a decimal string.
                Firebase_Event_Constants.getInstance().log_Settings_Event(String.valueOf(colorCode), "app_main_color");
            }
        });

        // The negative button has a fixed label and stores a fixed color parsed from the hex
        // literal.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Back to Blue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPref.set_Theme_Color(Color.parseColor("#3AC7E7"));
                SharedPref.set_Theme(SharedPref.get_Theme());
                EventBus.getDefault().post(new Events.SettingsChanged());

                // Logged under the same key as a picked color, with the hex digits as the event
                // name.
                Firebase_Event_Constants.getInstance().log_Settings_Event("3AC7E7", "app_main_color");

                // Dismisses the dialog explicitly after storing the color, posting SettingsChanged
                // and logging the event.
                alertDialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public void showGoPremiumDialog() {
        // Built from the premium dialog layout and this activity.
        GoPremiumDialog dialogWarning = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity);
        // Non-cancelable, so the user must use the dialog's own controls to close it.
        dialogWarning.setCancelable(false);
        // Shown through SettingsActivity's fragment manager under the same tag that the block
        // puzzle dialog uses.
        dialogWarning.show(((SettingsActivity) activity).getSupportFragmentManager(), "dialogWarning");
    }
}
