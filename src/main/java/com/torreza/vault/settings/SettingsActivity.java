/*
 * onCreate finds the back icon and the list and gives the list a vertical layout. Each onStart
 * loads the titles, icons and row types and sets a new Settings_Recycler_Adapter. The title loader
 * reads the stored e-mail through PrefsSelection. The lock type dialog reads and writes the unlock
 * type through SharedPref, then refreshes whichever adapter the last onStart set.
 */
package com.torreza.vault.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.GoPremiumDialog;
import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.SharedPref;

/**
 * Lists the settings rows built from three resource arrays (titles, icons, row types), matched by
 * position. The rows are built on every start, so the e-mail row shows an address set meanwhile.
 */
public class SettingsActivity extends Base_Activity {

    ImageView ic_back;
    RecyclerView recyclerView;
    /**
     * Replaced on every onStart and null until the first one, so the lock type dialog should only
     * open on a started screen.
     */
    Settings_Recycler_Adapter settings_recycler_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        recyclerView = findViewById(R.id.recyclerview);
        ic_back = findViewById(R.id.ic_back);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The transition override applies to the exit that onBackPressed has just begun,
                // so it has to follow that call.
                BaseUtils.getInstance().swipeBackBetweenActivities(SettingsActivity.this);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter gets three parallel arrays: entry i of titles, icons and types together make
        // row i, so the resource arrays line up by index.
        settings_recycler_adapter = new Settings_Recycler_Adapter(this, load_Screen_Titles(), load_Screen_Icons(), load_Screen_Types());
        recyclerView.setAdapter(settings_recycler_adapter);
    }

    /**
     * With a recovery e-mail stored, its row shows the address, which the adapter opens as the
     * account summary; otherwise the row offers to set one.
     */
    private String[] load_Screen_Titles() {
        String[] titles = getResources().getStringArray(R.array.settings_Titles);
        // The stored address under constant_email; an empty string means none was set, and the row
        // keeps its prompt.
        String email = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(getString(R.string.setting_set_email)) && !email.equals("")) {
                titles[i] = email;
            }
        }
        return titles;
    }

    private Drawable[] load_Screen_Icons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.settings_Icons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // getResourceId gives 0 when the entry is not a resource reference; that slot then
            // stays null and the row has no icon.
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // Frees the typed array for reuse; it has to come after the loop, which reads ta.length()
        // on each pass.
        ta.recycle();
        return icons;
    }

    private Integer[] load_Screen_Types() {
        int[] types = getResources().getIntArray(R.array.settings_Types);
        Integer[] screenTypes = new Integer[types.length];
        for (int i = 0; i < types.length; i++) {
            screenTypes[i] = types[i];
        }
        return screenTypes;
    }

    /**
     * The unlock type choice of PinActivity; fingerprint needs what Home_Activity keeps it for (a
     * purchase, VIP or the lock type premium). The rows are rebound so the spinner shows the type.
     */
    public void showLockTypeDialog() {
        // A one-element array, so the anonymous listeners can change the choice. It starts at the
        // stored pin type, which is also the checked position in type_unlock, so type values are
        // list positions.
        final int[] choise = new int[]{SharedPref.get_Pin_Type()};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_type))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choosing fingerprint without a purchase, VIP or lock type premium opens
                        // the premium dialog and leaves the stored type as it was; any other
                        // choice is saved.
                        if (choise[0] == SharedPref.FINGER_UNLOCK && CurrentPurchase.current_purchase == null
                                && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                            GoPremiumDialog.newInstance(R.layout.dialog_go_premium, SettingsActivity.this)
                                    .show(getSupportFragmentManager(), "dialogWarning");
                        } else {
                            SharedPref.set_Pin_Type(choise[0]);
                        }
                        // Logged with the chosen position whether or not it was saved, e.g.
                        // lock_type_1 for position 1.
                        Firebase_Event_Constants.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
                        settings_recycler_adapter.notifyDataSetChanged();
                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), choise[0],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only records the tap; nothing is stored until OK.
                                choise[0] = i;
                            }
                        })
                .show();
    }
}
