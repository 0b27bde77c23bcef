/*
 * Shows images in a RecyclerView split into sections with sticky headers, as a grid or a list.
 * Section count, section sizes and header text come from secsionCursor. Each item bind re-queries
 * that section's files from FilesSelection, loads the file with Glide and restores its selection
 * state. A click opens the full-screen viewer at the image's index in the flat cursor, while a
 * long click, or a click in edit mode, toggles selection in the database and asks the activity to
 * recheck the all-selected state. The adapter registers itself on EventBus when it first creates
 * an item holder, so stopRecyclerEventBus must be called when the adapter is discarded.
 */
package com.torreza.vault.image.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sections and items are counted by StickyHeaderGridAdapter from getSectionCount and
 * getSectionItemCount, which turns a flat adapter position into a section and an offset.
 */
public class Images_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {
    public final String TAG = Images_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();

    /**
     * One row per section, with columns "count" and "group_a". Several methods share this cursor,
     * so each one moves it to the section it needs before reading.
     */
    Cursor secsionCursor;
    /**
     * Holds only the most recent per-section query; each bind and each getImage_model closes the
     * previous cursor before opening a new one.
     */
    private Cursor filesInSessionCursor;

    String folder_id;
    /**
     * Flat cursor of all images in display order; a row's index here is what the full-image screen
     * receives.
     */
    Cursor cursor;
    private final Activity activity;
    /**
     * Selection mode: while true, a click toggles selection instead of opening the image.
     */
    public boolean isEditable = false;
    /**
     * 1 means grid; any other value inflates the list row, and 2 is the only value that shows the
     * checkbox in edit mode.
     */
    int layout_type;

    public Images_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // Queried only here, so later notifyDataSetChanged calls redraw against these same section
        // rows and counts.
        secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, 1);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // A full redraw is needed so every bound row shows or hides its checkbox for the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // A null cursor yields zero sections, so nothing is drawn.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // getColumnIndexOrThrow throws if the query lacks the "count" column rather than
            // silently returning a wrong size.
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    ItemViewHolder viewHolder;

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {

        // This method runs once per holder, so the guard keeps the adapter from registering twice;
        // registration happens lazily here rather than in the constructor.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (layout_type == 1) { // grid view
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
        } else {   // List View
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));
        }
        return viewHolder;

    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            // A null value leaves the text in place, so a recycled header can keep showing the
            // previous section's label.
            if (date != null)
                holder.day_of_img.setText(date);

        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {

        MyItemViewHolder holder = (MyItemViewHolder) viewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (date != null) {
                // Every bind opens a fresh query, so closing the old cursor first keeps one open
                // at a time.
                if (filesInSessionCursor != null)
                    filesInSessionCursor.close();
                // Images_Fragments_Activity passes a null folder to query the section across all
                // folders; every other activity limits it to folder_id.
                if (activity instanceof Images_Fragments_Activity) {
                    this.filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 1, null);
                } else {
                    this.filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 1, folder_id);
                }
                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        // The offset indexes this section's query, so with a section "count" of 3,
                        // offsets 0 to 2 read rows 0 to 2. Any exception from here on is logged by
                        // the catch below, leaving the row partly bound.
                        filesInSessionCursor.moveToPosition(offset);
                        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(filesInSessionCursor);

                        // The file on disk is named by encrypted_name inside model.path, not by
                        // display_name.
                        File file = new File(model.path + File.separator + model.encrypted_name);

                        // Both listener callbacks return false, so Glide still performs its normal
                        // handling, setting the image or its error drawable.
                        com.bumptech.glide.Glide.with(activity)
                                .load(Uri.fromFile(file))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(holder.image);

                        // checking weather image is selected or not
                        if (model.file_selected == 1) {
                            // Holders are recycled, so selection state is re-applied from the row
                            // on every bind. Only the grid shows the overlay and plays the
                            // scale_down animation.
                            if (layout_type == 1) {
                                holder.img_Selected.setVisibility(View.VISIBLE);
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                            holder.checkbox.setChecked(true);
                        } else {
                            holder.img_Selected.setVisibility(View.INVISIBLE);
                            holder.checkbox.setChecked(false);
                        }

                        if (isEditable) {
                            // Only the list layout shows the checkbox in edit mode; outside edit
                            // mode it is hidden in both layouts.
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                        }

                        holder.txt_title.setText(model.display_name);
                        String file_size = MainApp.getInstance().get_File_Size(model.size);
                        holder.txt_size.setText(file_size);
                        // The listeners capture the holder, not the bound model. At event time
                        // they re-read the row through getImage_model, so file_selected reflects
                        // the database rather than a stale bind.
                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Returning true consumes the long press so the click listener
                                // does not also fire. Toggling the row and posting LongClick is
                                // what enters selection mode.
                                if (!isEditable) {
                                    AllFiles_Cursor_Model model = null;
                                    try {
                                        model = getImage_model(holder);
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.toString());
                                    }

                                    if (model != null) {
                                        addCheck(holder, v, model);
                                        // to start the action mode bar , calling EventBus
                                        EventBus.getDefault().post(new Events.LongClick());
                                    }
                                }
                                return true;
                            }
                        });

                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AllFiles_Cursor_Model model = null;
                                try {
                                    model = getImage_model(holder);
                                } catch (Exception ex) {
                                    Log.d(TAG, ex.toString());
                                }

                                // A null model, from an empty query or a caught exception, makes
                                // the click do nothing.
                                if (model != null) {
                                    if (!isEditable) {
                                        // This is a linear scan matching on encrypted_name. For
                                        // example, a match at row 5 opens the viewer at index 5;
                                        // with no match, nothing opens.
                                        for (int i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                            AllFiles_Cursor_Model image_model = new AllFiles_Cursor_Model(cursor);
                                            if (model.encrypted_name.equals(image_model.encrypted_name)) {
                                                startFullImage(i);
                                                return;
                                            }
                                        }
                                    } else { // means we are in selection mode
                                        // add the check and the select the file
                                        addCheck(holder, view, model);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                }

            }

        }

    }

    /**
     * Resolves the holder's current adapter position into a section and an offset, then re-runs
     * that section's query to return a fresh model. It returns null when the query is empty. It
     * replaces the shared filesInSessionCursor, so callers wrap it in try/catch.
     */
    public AllFiles_Cursor_Model getImage_model(ViewHolder holder) {
        int section = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int offset = getItemSectionOffset(section, holder.getAdapterPosition());
        if (filesInSessionCursor != null)
            filesInSessionCursor.close();
        String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        if (activity instanceof Images_Fragments_Activity) {
            this.filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 1, null);
        } else {
            this.filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 1, folder_id);
        }
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            AllFiles_Cursor_Model image_model = new AllFiles_Cursor_Model(filesInSessionCursor);
            return image_model;
        }
        return null;
    }

    /**
     * i is an index into the flat cursor. The first branch passes "all" with no folder and the
     * second passes folder_id. For any other activity type nothing starts, and a failure from the
     * cast is logged.
     */
    public void startFullImage(int i) {
        try {
            if (activity instanceof Images_Fragments_Activity) {
                ((Base_Activity) activity).start_Full_ImageActivity(i, "all", null);
                BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);

            } else if (activity instanceof Images_Videos_Audios_Files_From_Folder_Activity) {
                ((Base_Activity) activity).start_Full_ImageActivity(i, null, folder_id);
                BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Holds only the header label view.
     */
    public static class MyHeaderViewHolder extends HeaderViewHolder {
        TextView day_of_img;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    /**
     * Caches the row views once, since bind runs on every scroll; mView is the whole row and
     * receives the click listeners.
     */
    public static class MyItemViewHolder extends ItemViewHolder {
        ImageView image, img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;
        View mView;

        MyItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);

            img_Selected = itemView.findViewById(R.id.img_selection);

            // We are setting Image Selected Color
            if (img_Selected != null) {
                // The list row may lack this view, hence the null check; the tint is read from the
                // theme colour once, when the holder is created.
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }

            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot rather than the file when rows
        // shift.
        return position;
    }

    // When there is added details in filesselection db, we call
    // this to give instruction to re draw/ reset
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged updateUI) {
        // ThreadMode.MAIN delivers the event on the UI thread, where view updates are allowed. The
        // redraw still reads the secsionCursor queried in the constructor.
        notifyDataSetChanged();
    }

    // add check/ un check on image
    public void addCheck(MyItemViewHolder holder, View v, AllFiles_Cursor_Model temp_image_model) {

        // we are deciding to make the file unselect and select

        if (temp_image_model.file_selected == 0) {
            // The toggle is decided from file_selected as read at click time: 0 becomes selected
            // (1), and anything else becomes unselected (0). In the grid, scale_down marks
            // selection and scale_up reverses it.
            if (layout_type == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }

            holder.checkbox.setChecked(true);
            // add to db , its selece
            FilesSelection.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);

        } else {
            if (layout_type == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }

            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);

            // remove from db  , its un selce
            FilesSelection.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);
        }

        // check if all are selected or not
        checkIfAllSelectedUnselected();
    }

    // check if all is selected or not
    public void checkIfAllSelectedUnselected() {
        // Re-queries the selected files with the same numeric type argument used in the other
        // FilesSelection calls, then has the activity compare them with the flat cursor. The cast
        // requires the activity to be a Base_Activity.
        Cursor selected_files_cursor = FilesSelection.getInstance().getAllSelectedFilesByType(1);
        ((Base_Activity) activity).checkIfAllSelectedInCursor(selected_files_cursor, cursor, false);
    }

    /**
     * EventBus keeps the registered adapter, and through it the activity, reachable until this
     * unregisters it; the guard makes repeated calls harmless.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
