/*
 * Binds one row per title, with the icon at the same index, so the icon array must be at least as
 * long as the title array, whose length is the row count. A tap compares the row's title with five
 * string resources and starts the matching screen with the slide transition; a title that matches
 * none does nothing. Rows therefore route only while their titles equal those resource strings in
 * the current language.
 */
package com.torreza.vault.informarion.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.activities.Security_Question_Activity;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.informarion.Privacy_Policy_Activity;
import com.torreza.vault.intruder.UnAuthorised_Activity;
import com.torreza.vault.settings.SettingsActivity;
import com.torreza.vault.utils.BaseUtils;

/**
 * Rows of the information screen; a tap opens the screen the row tells about, found by its title.
 */
public class InfromationRecyclerViewAdapter extends RecyclerView.Adapter<InfromationRecyclerViewAdapter.ViewHolder> {

    private final String[] screenTitles;
    private final Drawable[] screenIcons;
    /**
     * Used to inflate rows, to read the strings the titles are compared with, and to start the
     * screens.
     */
    Activity activity;

    public InfromationRecyclerViewAdapter(Activity activity, String[] screenTitles, Drawable[] screenIcons) {
        this.screenTitles = screenTitles;
        this.screenIcons = screenIcons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The title text picks the target, not the position, so reordering both arrays
                // together keeps each row's screen.
                if (screenTitles[position].equals(activity.getString(R.string.info_hide_files))) {
                    intent = new Intent(activity, Images_Fragments_Activity.class);
                } else if (screenTitles[position].equals(activity.getString(R.string.info_second_pin))) {
                    intent = new Intent(activity, SettingsActivity.class);
                } else if (screenTitles[position].equals(activity.getString(R.string.info_intruder))) {
                    intent = new Intent(activity, UnAuthorised_Activity.class);
                } else if (screenTitles[position].equals(activity.getString(R.string.info_forgot_pin))) {
                    intent = new Intent(activity, Security_Question_Activity.class);
                    // Passes "type" = "change" as an extra for the started screen to read.
                    intent.putExtra("type", "change");
                } else if (screenTitles[position].equals(activity.getString(R.string.privacy_policy))) {
                    intent = new Intent(activity, Privacy_Policy_Activity.class);
                }

                // Only a matched title starts an activity and plays the transition.
                if (intent != null) {
                    activity.startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public ConstraintLayout layoutItem;

        public ViewHolder(View v) {
            super(v);
            // The row layout must contain views with these ids; otherwise these fields are null
            // and binding them throws.
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            layoutItem = v.findViewById(R.id.layoutItem);
        }
    }
}
