/*
 * Feeds a sticky-header grid with image files grouped by day. addItems copies the list and splits
 * it into consecutive runs that share a formatted date, and the grid reads its section count and
 * per-section sizes from those runs. Binding maps each section and offset back to a flat list
 * index, loads the thumbnail with Glide and shows the item's selection state. A tap either opens
 * the full viewer or toggles selection, and every toggle is reported to the host activity. The
 * adapter registers on EventBus when it creates item holders and unregisters on detach, so
 * NotifyDataChanged events redraw the rows only while it is attached.
 */
package com.torreza.vault.image.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.intruder.UnAuthorised_Activity;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list-based twin of Images_Cursor_StickyHeader_Recycler_Adapter for the intruder photos,
 * which are plain files rather than vault rows. The photos come already sorted, and each run of
 * photos taken on the same day becomes one section under a date header.
 */
public class Images_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {

    /**
     * Flat model list in display order; each section is a consecutive slice of it, and the slice
     * lengths are kept in sectionSizes.
     */
    public ArrayList<All_Files_Model> allFiles_modelArrayList = new ArrayList<>();
    /**
     * Date label and size of each section, in list order.
     */
    private final ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Always the same length as sectionTitles, and every entry is at least 1, so no section is
     * empty.
     */
    private final ArrayList<Integer> sectionSizes = new ArrayList<>();
    /**
     * Cast to UnAuthorised_Activity when a tap opens the viewer and to Base_Activity after a
     * selection toggle; any other type throws ClassCastException on those paths.
     */
    private final Activity activity;
    public boolean isEditable = false;
    /**
     * A value of 1 picks the grid row and its selection overlay, and 2 shows the checkbox while
     * editing. Any other value gets the list row with no checkbox.
     */
    int layout_type;

    public Images_StickyHeader_Recycler_Adapter(Activity activity, int layout_type) {
        this.activity = activity;
        this.layout_type = layout_type;
    }

    /**
     * Redraws every row so that the checkboxes appear or hide for the new mode.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending. Only adjacent items are merged, so the caller's
     * order matters: dates A, A, B, A give three sections of sizes 2, 1 and 1.
     */
    public void addItems(ArrayList<All_Files_Model> all_files_models) {
        allFiles_modelArrayList.clear();
        allFiles_modelArrayList.addAll(all_files_models);
        sectionTitles.clear();
        sectionSizes.clear();
        for (All_Files_Model model : allFiles_modelArrayList) {
            // Uses the device's short date format with no time part, so two photos from the same
            // calendar day produce equal strings.
            String day = DateFormat.getDateFormat(activity).format(new Date(model.last_Edited));
            if (!sectionTitles.isEmpty() && sectionTitles.get(sectionTitles.size() - 1).equals(day)) {
                // Same day as the previous run, so the last section's count grows instead of a new
                // section opening.
                sectionSizes.set(sectionSizes.size() - 1, sectionSizes.get(sectionSizes.size() - 1) + 1);
            } else {
                sectionTitles.add(day);
                sectionSizes.add(1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return sectionTitles.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return sectionSizes.get(section);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    /**
     * Runs once for each new holder, so the isRegistered check keeps EventBus from rejecting a
     * duplicate registration.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Select-all and unselect-all post NotifyDataChanged after changing the models.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (layout_type == 1) { // grid view
            return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
        } else {   // List View
            return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));
        }
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        ((MyHeaderViewHolder) viewHolder).day_of_img.setText(sectionTitles.get(section));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int section, final int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
        // Turns the grid's section-relative coordinates into an index in allFiles_modelArrayList.
        final int position = getListPosition(section, offset);
        final All_Files_Model model = allFiles_modelArrayList.get(position);
        File file = new File(model.file_Path);

        Glide.with(activity).load(Uri.fromFile(file)).into(holder.image);

        if (model.isSelected) {
            // Only the grid row shows the overlay; in the list row the checkbox alone marks
            // selection.
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.img_Selected.setVisibility(View.INVISIBLE);
            holder.checkbox.setChecked(false);
        }

        // Outside edit mode the checkbox is removed. In edit mode only the list layout makes it
        // visible, and grid rows leave it untouched.
        if (isEditable) {
            if (layout_type == 2) {
                holder.checkbox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.txt_title.setText(file.getName());
        holder.txt_size.setText(MainApp.getInstance().get_File_Size(file.length()));

        // A long press outside edit mode selects this item and posts LongClick. In edit mode the
        // press is consumed with no effect.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEditable) {
                    addCheck(holder, v, model);
                    // to start the action mode bar , calling EventBus
                    EventBus.getDefault().post(new Events.LongClick());
                }
                return true;
            }
        });

        // Outside edit mode a tap opens the full-screen viewer with the whole list at this item's
        // flat index; in edit mode it toggles selection instead.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEditable) {
                    ((UnAuthorised_Activity) activity).start_Full_ImageActivity(allFiles_modelArrayList, position);
                } else { // means we are in selection mode
                    addCheck(holder, view, model);
                }
            }
        });
    }

    /**
     * Index in allFiles_modelArrayList of the item at this offset of this section.
     */
    private int getListPosition(int section, int offset) {
        // Example: with sizes [3, 2, 4], section 2 and offset 1 give 3 + 2 + 1 = 6.
        int position = offset;
        for (int i = 0; i < section; i++) {
            position += sectionSizes.get(i);
        }
        return position;
    }

    /**
     * Flips the model's flag and mirrors it on the holder's views, adding a scale animation in the
     * grid. It then passes the whole list to the activity so the activity can check whether every
     * item is selected.
     */
    public void addCheck(MyItemViewHolder holder, View v, All_Files_Model model) {
        model.isSelected = !model.isSelected;
        if (model.isSelected) {
            if (layout_type == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            if (layout_type == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
        }
        ((Base_Activity) activity).checkIfAllFilesSelected((ArrayList<Object>) (ArrayList<?>) allFiles_modelArrayList);
    }

    /**
     * Delivered on the main thread, so the redraw is allowed here even when the event was posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged updateUI) {
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Every reload sets a new adapter, which detaches this one.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions, so they change whenever the content shifts and do not
        // stay with a particular file.
        return position;
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        TextView day_of_img;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        ImageView image, img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;
        View mView;

        MyItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // The selection overlay may be absent from a row layout; when it is present, it is
            // tinted with the theme color from SharedPref.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }
}
