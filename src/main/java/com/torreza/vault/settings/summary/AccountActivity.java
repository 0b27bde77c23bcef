/*
 * Shows the account summary screen: the recovery-email state, the VIP status, and a horizontal bar
 * that splits the number of stored items by kind. onCreate and onStart both bind the views and
 * refresh the header. onStart then chains getAllFiles, then getContactsAndNotes, then
 * generateProgress. These share the fields all_files, total and weightSize. getAllFiles resets
 * those fields first, so each return to the screen rebuilds the bar from fresh counts instead of
 * adding to the old ones.
 */
package com.torreza.vault.settings.summary;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torreza.vault.R;
import com.torreza.vault.activities.Security_Question_Activity;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.backup.Backup_Activity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.settings.email.SetEmailActivity;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Title_Toolbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AccountActivity extends Base_Activity {

    Title_Toolbar toolbar;
    TextView images, videos, audios, files, contacts, notes, recovery_email, privacy_quantity;
    LinearLayout progress_linear;
    ConstraintLayout cloud_service_constr, set_recovery_constr, reset_sec_quest_constr, email_constr_ready,
            vip_member_constr;
    TextView vip_member_descr;
    /**
     * Maps an item kind to its count in insertion order: file types 1 to 4 as the cursor returns
     * them, then 5 for contacts and 6 for notes. The order matters because generateProgress reads
     * entries by position.
     */
    LinkedHashMap<Integer, Integer> all_files = new LinkedHashMap<>();
    /**
     * total is the sum of all counts and becomes the bar's denominator; weightSize is the number
     * of bar segments that generateProgress draws.
     */
    int total = 0, weightSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViews();
        initViews();
    }


    public void findViews() {
        progress_linear = findViewById(R.id.progress_linear);
        images = findViewById(R.id.images);
        videos = findViewById(R.id.videos);
        audios = findViewById(R.id.audios);
        files = findViewById(R.id.files);
        contacts = findViewById(R.id.contacts);
        notes = findViewById(R.id.notes);
        recovery_email = findViewById(R.id.recovery_email);
        vip_member_descr = findViewById(R.id.vip_member_descr);
        toolbar = findViewById(R.id.toolbar);
        set_recovery_constr = findViewById(R.id.set_recovery_constr);
        email_constr_ready = findViewById(R.id.email_constr_ready);
        privacy_quantity = findViewById(R.id.privacy_quantity);
    }


    public void initViews() {

        setHeaderInfo(toolbar, null,
                getString(R.string.account), false);

        String email = PrefsSelection.getInstance().
                getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));

        // A non-empty stored email swaps the set-up prompt for the panel showing the address.
        // INVISIBLE rather than GONE keeps both panels' layout space reserved, so the screen does
        // not shift between states.
        if(!email.equals("")){
            set_recovery_constr.setVisibility(View.INVISIBLE);
            email_constr_ready.setVisibility(View.VISIBLE);
            recovery_email.setText(email);
        }else {
            set_recovery_constr.setVisibility(View.VISIBLE);
            email_constr_ready.setVisibility(View.INVISIBLE);
        }

        // Any non-null current purchase counts as membership; the purchase's contents are not
        // checked.
        if(CurrentPurchase.current_purchase != null){
            vip_member_descr.setText(R.string.vip_member);
        }else {
            vip_member_descr.setText(R.string.not_member);
        }

    }

    public void generateProgress(int weightSize) {

        // onStart can run many times, so old segments are cleared first; otherwise each visit
        // would append a second bar.
        progress_linear.removeAllViews();
        for (int i = 0; i < weightSize; i++) {


            LinearLayout text = new LinearLayout(this);
            // LinkedHashMap has no indexed access, so the key set and values are copied into lists
            // to read the i-th type and count; only the first weightSize entries in insertion
            // order are drawn.
            int type = (int) new ArrayList<>(all_files.keySet()).get(i);
            int size = (int) new ArrayList<>(all_files.values()).get(i);

            float weight = 0;
            try {
                // If weightCalculation throws, weight stays 0, so that segment gets zero width
                // because its layout width is 0 and only the weight sizes it.
                weight = BaseUtils.getInstance().weightCalculation(weightSize, total, size);
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }

            LinearLayout.LayoutParams linearlayout_param =
                    new LinearLayout.LayoutParams(0, 50, weight);

            linearlayout_param.setMargins(0,20,0,0);

            text.setLayoutParams(linearlayout_param);
            // types start at 1, colors at index 0
            int colorRes = getColorForRowIdx(type - 1);
            text.setBackgroundResource(colorRes);
            progress_linear.addView(text, linearlayout_param);
        }

    }



    @Override
    protected void onStart() {
        super.onStart();

        findViews();

        initViews();

        getAllFiles();


    }

    public void getAllFiles(){

       Cursor cursor = FilesSelection.getInstance().getUniqueFileType();
        // The starting segment count is the number of distinct file-type rows; contacts and notes
        // can add up to two more later.
        weightSize = cursor.getCount();
        total = 0;
        all_files.clear();

       // Example: rows type 1 with count 4 and type 3 with count 6 give total 10, weightSize 2 and
       // the map {1:4, 3:6}. Only types 1 to 4 are stored.
       for(int j =0; j< cursor.getCount(); j ++){

           cursor.moveToPosition(j);

           int file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));

           if(file_type == 1){

               int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

               total = total + count;

               all_files.put(file_type, count);

           }else if (file_type == 2){

               int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

               total = total + count;

               all_files.put(file_type, count);

           }else if (file_type == 3){

               int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

               total = total + count;

               all_files.put(file_type, count);

           }else if (file_type == 4){

               int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

               total = total + count;

               all_files.put(file_type, count);

           }

       }


       cursor.close();

       // Must run after the file loop, since it adds onto the total and weightSize just computed
       // and then triggers drawing.
       getContactsAndNotes();
    }

    public void getContactsAndNotes(){

        Cursor contacts_cursor = ContactsSelection.getInstance().getContactsSortedByName();

        if(contacts_cursor != null){
            int count = contacts_cursor.getCount();
            contacts_cursor.close();
            total = total + count;
            // Only a non-zero count becomes a bar entry (key 5), as weightSize counts it.
            // Continuing the example, 2 contacts give total 12 and weightSize 3.
            if(count > 0) {
                all_files.put(5, count);
                weightSize ++;
            }
        }


        Cursor notes_cursor = NotesSelection.getInstance().getNotesSortedBy();

        if(notes_cursor != null){
            int count = notes_cursor.getCount();
            notes_cursor.close();
            total = total + count;
            if(count > 0) {
                all_files.put(6, count);
                weightSize++;
            }

            // The total label is only updated when the notes cursor is non-null. With 8 notes the
            // example ends at total 20, weightSize 4 and the map {1:4, 3:6, 5:2, 6:8}.
            privacy_quantity.setText(getString(R.string.total, total));

        }

        generateProgress(weightSize);

    }



    public int getColorForRowIdx(int row) {

        int [] colors = {
                R.color.color_images,
                R.color.color_videos,
                R.color.color_audios,
                R.color.color_files,
                R.color.color_contacts,
                R.color.color_notes};

        // The modulo wraps indexes past the six colours, e.g. row 7 maps to index 1.
        return colors[row % colors.length];
    }

    /**
     * Resolves a colour resource id through ContextCompat and tints every compound drawable of the
     * TextView with it; empty drawable slots are skipped.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(),
                        color), PorterDuff.Mode.SRC_ATOP));
            }
        }
    }


    public void accountOnclick(View view) {
        switch (view.getId()){

            // Both the set-up prompt and the filled-in email panel open the same email screen.
            case R.id.set_recovery_constr:
            case R.id.email_constr_ready:
                startActivity(new Intent(this, SetEmailActivity.class));
                break;

            case R.id.cloud_constr:
                startActivity(new Intent(this, Backup_Activity.class));
                BaseUtils.getInstance().swipeBetweenActivities( this);
                break;

            case R.id.reset_password_constr:

                String old_password = PrefsSelection.getInstance().
                        getStringPref(PrefsSelection.getInstance().
                                getPrefByName("constant_second_passw"));

                // With no stored second password, StartActivity is opened in change-password mode;
                // otherwise an inherited dialog handles the change.
                if(old_password.isEmpty()) {
                    Intent intent = new Intent(this, StartActivity.class);
                    intent.putExtra("change_password", true);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(this);
                }else {

                    showChangePasswordAlertDialog(this);
                }

                break;

            case R.id.reset_sec_quest_constr:
                Intent intent = new Intent(this, Security_Question_Activity.class);
                intent.putExtra("type", "change");
                startActivity(intent);
                BaseUtils.getInstance().swipeBetweenActivities(this);
                break;

            case R.id.vip_member_constr:
               goPremium();
                BaseUtils.getInstance().swipeBetweenActivities( this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow acts like the back button, but the call still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the entry set while counting index down and returns the Map.Entry at that position. An
     * index of size or more, or a negative index, never reaches 0 and yields null.
     */
    public Object getElementAt(LinkedHashMap map, int index)
    {
        for(Object o :  map.entrySet())
            if(index-- == 0)
                return o;
        return null;
    }

}
