/*
 * Shows deleted vault files of one type as grid cells and handles taps on them, either toggling a
 * selection or opening the file. Each bind reads the row's encrypted name from the adapter cursor,
 * then fetches the full record through FilesSelection. The record's selection flag and path decide
 * what the cell shows. Selection state lives in the FilesSelection store, not in the adapter: taps
 * write it there, and the hosting Base_Activity is told to recheck the "all selected" state. The
 * adapter registers itself on EventBus when it creates holders and redraws on a NotifyDataChanged
 * event until stopRecyclerEventBus is called.
 */
package com.torreza.vault.trash.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Trash_Files_Recycler_Adapter extends RecyclerView.Adapter<Trash_Files_Recycler_Adapter.ViewHolder> {
    /**
     * When true, a tap toggles selection instead of opening the file; set only through setEditable
     * so the grid redraws.
     */
    public boolean isEditable = false;
    private final String TAG = Trash_Files_Recycler_Adapter.class.getCanonicalName();
    private final Activity activity;
    /**
     * Rows of deleted files; only the "encrypted_name" column is read here, and its row count is
     * the item count.
     */
    Cursor cursor;
    /**
     * 1 is images, 2 is videos, 3 is audios, and any other value is drawn and opened as a
     * document.
     */
    public int fileType;

    public Trash_Files_Recycler_Adapter(Activity activity, Cursor cursor, int fileType) {
        this.activity = activity;
        this.cursor = cursor;
        this.fileType = fileType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_trash_grid, parent, false));
        // The guard keeps repeated holder creation from registering the same adapter twice, since
        // EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getFile_model moves the cursor again to the holder's adapter position, so this move does
        // not decide which row is read.
        cursor.moveToPosition(position);
        AllFiles_Cursor_Model file_model = getFile_model(holder);
        // A null model means no stored record matches the row's encrypted name, and the cell is
        // left as it was last bound.
        if (file_model != null) {
            // The stored file is the encrypted name inside the record's path directory, not the
            // display name.
            File image_file = new File(file_model.path + File.separator + file_model.encrypted_name);
            if (file_model.file_selected == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                // Selected cells are drawn shrunk by the scale_down animation, matching the
                // animation addCheck plays when selecting.
                Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                holder.mView.startAnimation(scaleAnim);
            } else {
                holder.img_Selected.setVisibility(View.GONE);
            }

            // An empty path skips all image, title, size and countdown setup.
            if (!file_model.path.isEmpty()) {
                // 1 = images, 2 = videos, 3 = audios, anything else = documents
                if (fileType == 1) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    holder.img_files.setVisibility(View.GONE);
                    // Images hide the title bar and the generic icon, leaving only the thumbnail
                    // loaded from the stored file.
                    Glide.with(activity).load(Uri.fromFile(image_file)).into(holder.imageView);
                } else if (fileType == 2) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    Glide.with(activity).load(Uri.fromFile(image_file)).into(holder.imageView);
                    // Videos keep the generic icon slot but fill it with a play badge over the
                    // thumbnail.
                    Glide.with(activity).load(Integer.valueOf(R.drawable.ic_play)).into(holder.img_files);
                } else if (fileType == 3) {
                    holder.img_files.setImageResource(R.drawable.ic_music);
                    holder.img_files.setVisibility(View.VISIBLE);
                    holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                } else {
                    holder.img_files.setImageResource(R.drawable.ic_file);
                    holder.img_files.setVisibility(View.VISIBLE);
                    holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                }
                holder.txt_Title.setText(file_model.display_name);
                holder.txt_Size.setText(MainApp.getInstance().get_File_Size(file_model.size));
                String delete_date = file_model.delete_date;
                try {
                    // delete_date must match TimeUtils.time_format; when parsing fails, the trace
                    // is printed and the countdown text keeps its previous value.
                    Date date1 = new SimpleDateFormat(TimeUtils.time_format).parse(delete_date);
                    Calendar cal = Calendar.getInstance();
                    // date2 is now minus 31 days, so the count runs from that point to the
                    // deletion date: a file deleted 10 days ago gives two dates 21 days apart.
                    cal.add(Calendar.DAY_OF_MONTH, -31);
                    Date date2 = cal.getTime();

                    holder.txt_days_left.setText(activity.getString(R.string.days, Long.valueOf(TimeUtils.gaysBetweenTowDate(date2, date1))) );
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is fetched again at click time, so the tap acts on the record's
                    // current selection flag, not the one seen at bind.
                    AllFiles_Cursor_Model temp_file_model = getFile_model(holder);
                    if (isEditable) {
                        addCheck(holder, view, temp_file_model);
                    } else {
                        // Opening runs inside the Runnable passed to showInterstitial, under the
                        // "show_trash_file" tag, so it happens when the ad manager invokes it.
                        AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (fileType == 1)
                                        ((Base_Activity) activity).start_Full_ImageActivity(position, "deleted", null);
                                    else if (fileType == 2)
                                        ((Base_Activity) activity).openAnyFile(temp_file_model.path + File.separator + temp_file_model.encrypted_name, "video/*");
                                    else if (fileType == 3)
                                        ((Base_Activity) activity).openAnyFile(temp_file_model.path + File.separator + temp_file_model.encrypted_name, "audio/*");
                                    else ((Base_Activity) activity).openAnyFile(temp_file_model.path + File.separator + temp_file_model.encrypted_name, "application/*");
                                } catch (Exception e) {
                                    // Any failure while opening, including a failed cast of the
                                    // activity to Base_Activity, is only logged.
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, "show_trash_file", "show_trash_file");

                    }
                }
            });
        }
    }


    /**
     * Returns a fresh model built from the first row FilesSelection finds for the holder's
     * encrypted name, or null when nothing is found or the row's position is unknown while the
     * list updates.
     */
    public AllFiles_Cursor_Model getFile_model(ViewHolder holder) {
        if (!cursor.moveToPosition(holder.getAdapterPosition()))
            return null;
        String encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        Cursor file_cursor = FilesSelection.getInstance().getFilesByName(encrypted_name);
        try {
            if (file_cursor != null && file_cursor.getCount() > 0) {
                file_cursor.moveToPosition(0);
                return new AllFiles_Cursor_Model(file_cursor);
            } else {
                return null;
            }
        } finally {
            if (file_cursor != null) file_cursor.close();
        }
    }

    /**
     * Passes every selected file of the same file_type, along with this adapter's cursor, so the
     * activity can update its select-all state.
     */
    public void checkIfAllSelectedUnselected(AllFiles_Cursor_Model temp_file_model) {
        ((Base_Activity) activity).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(temp_file_model.file_type), cursor, false);
    }

    /**
     * Flips the stored selection flag: 0 becomes 1 with a shrink animation and a visible check,
     * while 1 becomes 0 with a grow animation and a hidden check. A null model does nothing.
     */
    public void addCheck(ViewHolder holder, View v, AllFiles_Cursor_Model file_model) {
        if (file_model == null) return;
        if (file_model.file_selected == 0) {
            Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
            v.startAnimation(scaleAnim);
            holder.img_Selected.setVisibility(View.VISIBLE);
            FilesSelection.getInstance().selectUnselectFile(1, file_model.encrypted_name);
        } else {
            Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
            v.startAnimation(scaleAnim);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, file_model.encrypted_name);
        }
        // Runs after the store update so the activity counts the new selection.
        checkIfAllSelectedUnselected(file_model);

    }


    @Override
    public int getItemCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Counterpart to the registration in onCreateViewHolder; the fragment calls it when it stops
     * or becomes hidden.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView img_Selected, img_files;
        TextView txt_Title, txt_Size, txt_days_left;
        ConstraintLayout file_title_constr;
        View mView;

        ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imageView = itemView.findViewById(R.id.img);
            img_files = itemView.findViewById(R.id.img_files);
            txt_Size = itemView.findViewById(R.id.txt_size);
            txt_Title = itemView.findViewById(R.id.txt_title);
            txt_days_left = itemView.findViewById(R.id.txt_days_left);
            img_Selected = itemView.findViewById(R.id.img_selection);
            // The check tint follows the theme colour; the null check allows a layout without a
            // selection view.
            if (img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            file_title_constr = itemView.findViewById(R.id.file_title_constr);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }
}
