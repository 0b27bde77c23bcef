/*
 * Fills a drawer menu from matching arrays of titles and icons, and turns each row tap into an
 * action chosen by the row's position. Each row is inflated from item_option and bound by index.
 * Its click handler switches on that index. Most cases start another screen, tell
 * AdManagerIronSource to show an interstitial on the next resume, and play a transition through
 * BaseUtils. Other cases open dialogs, share, or open a web link. The host activity must be a
 * Home_Activity, because every tap ends by closing its drawer, and cases 3 and 5 also cast it to
 * Base_Activity.
 */
package com.torreza.vault.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.activities.Security_Question_Activity;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.informarion.Infromation_Activity;
import com.torreza.vault.intruder.UnAuthorised_Activity;
import com.torreza.vault.notes.NotesListActivyty;
import com.torreza.vault.realBrowser.browser.ActivityBrowser;
import com.torreza.vault.settings.SettingsActivity;
import com.torreza.vault.trash.Trash_Fragments_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;

public class HomeMenuRecyclerViewAdapter extends RecyclerView.Adapter<HomeMenuRecyclerViewAdapter.ViewHolder> {

    /**
     * Titles and icons are read at the same index, so screenIcons must be at least as long as
     * screenTitles, since the title array alone sets the item count.
     */
    private final String[] screenTitles;
    private final Drawable[] screenIcons;
    /**
     * Serves as the inflation context, as the caller of startActivity, and as the target of the
     * Base_Activity and Home_Activity casts.
     */
    Activity activity;

    public HomeMenuRecyclerViewAdapter(Activity activity, String[] screenTitles, Drawable[] screenIcons) {
        this.screenTitles = screenTitles;
        this.screenIcons = screenIcons;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // One index drives both the look and the action: a row bound at position 2 shows
        // screenIcons[2] and screenTitles[2], and a tap reaches case 2, which opens the notes
        // list.
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                // The meaning of each row is fixed by these case numbers, not by the arrays, so
                // reordering the titles changes labels without changing destinations. A position
                // above 12 matches no case and only closes the drawer.
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, ContactsActivyty.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 1:
                        activity.startActivity(new Intent(activity, ActivityBrowser.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 2:
                        activity.startActivity(new Intent(activity, NotesListActivyty.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 3:
                        // If the stored second-password preference is empty, StartActivity opens
                        // with the change_password extra. Otherwise the Base_Activity dialog
                        // handles the change. Neither branch sets the interstitial flag.
                        if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                            Intent intent = new Intent(activity, StartActivity.class);
                            intent.putExtra("change_password", true);
                            activity.startActivity(intent);
                            BaseUtils.getInstance().swipeBetweenActivities(activity);
                        } else {
                            ((Base_Activity) activity).showChangePasswordAlertDialog(activity);
                        }
                        break;

                    case 4:
                        Intent iIntent = new Intent(activity, Security_Question_Activity.class);
                        // The "change" value of the "type" extra is the only input given to the
                        // security-question screen here; no interstitial is flagged.
                        iIntent.putExtra("type", "change");
                        activity.startActivity(iIntent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 5:
                        ((Base_Activity) activity).share();
                        break;

                    case 6:
                        // Rating, sharing and the link case open no screen through this adapter,
                        // so they skip both the ad flag and the transition.
                        BaseUtils.getInstance().show_Rate_Us_Dialog(0, activity);
                        break;
                    case 7:
                        joinTelegram();
                        break;

                    case 8:
                        activity.startActivity(new Intent(activity, UnAuthorised_Activity.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 9:
                        activity.startActivity(new Intent(activity, Infromation_Activity.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 10:
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 11:
                        Intent intent6 = new Intent(activity, Trash_Fragments_Activity.class);
                        activity.startActivity(intent6);
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        // Cases 11 and 12 use swipeBackBetweenActivities, while the other
                        // navigation cases use swipeBetweenActivities.
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                        break;

                    case 12:
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                        // task, including the host, before StartActivity becomes the task's root.
                        Intent intent = new Intent(activity, StartActivity.class);
                        intent.putExtra("constant_back_to_flashlight", 1);
                        // The vault's screens are closed, so only the PIN opens them again.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                        break;

                }
                ((Home_Activity) activity).hideDrawerMenu();
            }
        });

    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    /**
     * Caches the row's views once, at inflation, so each rebind only sets values and the click
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtCoin;
        public ImageView icon;
        public TextView title;
        public ConstraintLayout layoutItem;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            layoutItem = v.findViewById(R.id.layoutItem);
        }
    }

    private void joinTelegram() {
        // Any exception from startActivity, such as having no app that can handle the view intent,
        // is swallowed, so the tap only closes the drawer.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
