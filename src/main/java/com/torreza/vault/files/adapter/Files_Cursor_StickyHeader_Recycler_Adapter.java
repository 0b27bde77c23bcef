/*
 * Lists hidden documents of type 4 in date sections for a sticky-header grid or list, limited to
 * one album when folder_id is set. The section rows come from one cursor read in the constructor,
 * each row holding the label "group_a" and the item count "count". Every bound item and every tap
 * re-queries its section's files and moves to the item's offset. Selection lives in the database's
 * file_selected flag, which addCheck toggles before asking the activity to compare all selected
 * documents with the full cursor. The adapter joins the EventBus when it first creates an item
 * view and stays registered until stopRecyclerEventBus is called.
 */
package com.torreza.vault.files.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The document twin of Images_Cursor_StickyHeader_Recycler_Adapter: hidden files (type 4) in
 * sticky-header sections, drawn with the audio rows and a file icon. A tap opens the file in
 * another app, and a long press or an edit-mode tap toggles its selection.
 */
public class Files_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {
    public final String TAG = Files_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();

    /**
     * Holds one row per section and is assigned only in the constructor; every method that reads
     * it first moves it to the section it wants, because they all share its position.
     */
    Cursor secsionCursor;
    /**
     * At most one section's file cursor is open at a time, because each new query closes the
     * previous one first.
     */
    private Cursor filesInSessionCursor;

    String folder_id;
    /**
     * The full document cursor the caller passed in; here only checkIfAllSelectedUnselected reads
     * it.
     */
    Cursor cursor;
    private final Activity activity;
    public boolean isEditable = false;
    /**
     * A value of 1 picks the grid rows and any other value picks the list rows; the checkbox is
     * shown only for 2.
     */
    int layout_type;

    public Files_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // A null folder_id gives the sections of all files, as AllFilesListFragment wants.
        secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, 4);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // Redraws every row so the checkboxes appear or vanish with the mode.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // For example, a section row with count 5 gives that section five item slots after its
            // header.
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Registering here rather than in the constructor means an adapter that never creates an
        // item view never joins the bus.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (layout_type == 1) { // grid view
            return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false));
        } else {   // List View
            return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false));
        }
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (date != null)
                holder.day_of_img.setText(date);
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (date != null) {
                if (filesInSessionCursor != null) filesInSessionCursor.close();
                // Runs one query per bound item, filtered by the section label, type 4 and
                // folder_id; its rows must match the order and number the section count was based
                // on, or offsets would point at other files.
                filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 4, folder_id);
                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        filesInSessionCursor.moveToPosition(offset);
                        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(filesInSessionCursor);

                        // Documents get a theme-tinted file icon instead of a thumbnail.
                        if (holder.fileImg != null) {
                            holder.fileImg.setImageResource(R.drawable.ic_file);
                            holder.fileImg.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
                        }

                        // Grid rows mark a selected file with a tinted overlay and the shrink
                        // animation; list rows only tick the checkbox.
                        if (model.file_selected == 1) {
                            if (layout_type == 1) {
                                holder.img_Selected.setVisibility(View.VISIBLE);
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                            holder.checkbox.setChecked(true);
                        } else {
                            holder.img_Selected.setVisibility(View.INVISIBLE);
                            holder.checkbox.setChecked(false);
                        }

                        // In edit mode only list rows show the checkbox; grid rows mark selection
                        // with the overlay alone.
                        if (isEditable) {
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                        }

                        holder.txt_title.setText(model.display_name);
                        holder.txt_size.setText(MainApp.getInstance().get_File_Size(model.size));

                        // Outside edit mode a long press selects this file and tells listeners to
                        // open the action bar; in edit mode it does nothing. Returning true keeps
                        // a click from following.
                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!isEditable) {
                                    AllFiles_Cursor_Model model = null;
                                    try {
                                        // The model is read again at press time from the holder's
                                        // current position, not from the one it was bound at, so a
                                        // row that has moved since binding still acts on the file
                                        // it now shows.
                                        model = getFile_model(holder);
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
                                    model = getFile_model(holder);
                                } catch (Exception ex) {
                                    Log.d(TAG, ex.toString());
                                }

                                if (model != null) {
                                    if (!isEditable) {
                                        // The stored file keeps its encrypted name, so the saved
                                        // mime type tells the other app what it is.
                                        ((Base_Activity) activity).openAnyFile(model.path + File.separator + model.encrypted_name, model.mime_type == null ? "*/*" : model.mime_type);
                                    } else { // means we are in selection mode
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
     * Example: with sections of 2 and 3 files, adapter positions run header 0, items 1 to 2,
     * header 3, items 4 to 6, so position 5 maps to section 1, offset 1. Returns null when the
     * section query is empty; other failures, such as a holder with no adapter position, throw and
     * are caught by the callers.
     */
    public AllFiles_Cursor_Model getFile_model(ViewHolder holder) {
        // A header also takes an adapter position, so the section and the offset inside it are
        // worked out from the position rather than used directly.
        int section = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        int offset = getItemSectionOffset(section, holder.getAdapterPosition());
        String date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        if (filesInSessionCursor != null) filesInSessionCursor.close();
        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(date, 4, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            return new AllFiles_Cursor_Model(filesInSessionCursor);
        }
        return null;
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        TextView day_of_img;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        ImageView fileImg, img_Selected;
        CheckBox checkbox;
        TextView txt_title, txt_size;
        View mView;

        MyItemViewHolder(View itemView) {
            super(itemView);
            // Document rows reuse the audio layouts, so the file icon sits in the audio image
            // view.
            fileImg = itemView.findViewById(R.id.img_audio);
            img_Selected = itemView.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                // The tint is the theme color at the moment the holder is created.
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
        // Ids follow adapter positions, not files.
        return position;
    }

    /**
     * Any NotifyDataChanged post redraws the list on the main thread, using the section rows read
     * in the constructor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged updateUI) {
        notifyDataSetChanged();
    }

    // add check/ un check on file
    public void addCheck(MyItemViewHolder holder, View v, AllFiles_Cursor_Model temp_file_model) {
        // The toggle follows the flag in the model read just before, writes the new flag for the
        // file's encrypted name, and updates this holder's views directly instead of rebinding.
        if (temp_file_model.file_selected == 0) {
            if (layout_type == 1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            FilesSelection.getInstance().selectUnselectFile(1, temp_file_model.encrypted_name);
        } else {
            if (layout_type == 1) {
                // Deselecting in the grid plays the grow animation, which undoes the shrink shown
                // on selection.
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, temp_file_model.encrypted_name);
        }

        // Runs after every toggle, so the activity's select-all state follows each single change.
        checkIfAllSelectedUnselected();
    }

    public void checkIfAllSelectedUnselected() {
        // Selected documents are fetched by type alone, and the activity then compares them with
        // this list's cursor.
        Cursor selected_files_cursor = FilesSelection.getInstance().getAllSelectedFilesByType(4);
        ((Base_Activity) activity).checkIfAllSelectedInCursor(selected_files_cursor, cursor, false);
    }

    public void stopRecyclerEventBus() {
        // Must be called when the list goes away; while the adapter is registered, the bus holds
        // on to it and to its activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
