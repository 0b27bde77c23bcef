/*
 * Shows the files of a folder for picking in the video, image or audio add-from-folder screens,
 * with a thumbnail or tinted audio icon, the file name and the size on each row. Rows use a grid
 * or list layout chosen from SharedPref for the host screen when views are created, and
 * layout_type keeps that choice so binding can pick the selection marker. Tapping a row flips the
 * model's isSelected flag, updates that row directly, then passes the whole list to the host
 * Base_Activity. The adapter registers itself with EventBus on first view creation, and
 * NotifyDataChanged events redraw every row until stopRecyclerEventBus unregisters it.
 */
package com.torreza.vault.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.audios.add.Add_Audio_From_Folder_Activity;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.image.add.Add_Image_From_Folder_Activity;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.add.Add_Video_From_Folder_Activity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_Files_Recycler_Adapter extends RecyclerView.Adapter<Add_Files_Recycler_Adapter.ViewHolder> {


    /**
     * Owned by the adapter; addItems copies into it rather than keeping the caller's list.
     */
    public ArrayList<All_Files_Model> all_files_models;
    private final Activity activity;
    /**
     * Reused for each created holder; if the host is none of the three screens the previous holder
     * is returned.
     */
    private ViewHolder itemViewHolder;
    /**
     * Value 1 shows the overlay mark with scale animations, which checkLayout in Base_Fragment
     * also treats as grid; other values rely on the checkbox alone.
     */
    int layout_type;

    public Add_Files_Recycler_Adapter(Activity activity) {
        this.activity = activity;
        all_files_models = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Registration happens here, so the adapter receives no events until the first row is
        // created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (activity instanceof Add_Video_From_Folder_Activity) {
            layout_type = SharedPref.get_Video_Layout();
            if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_video_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_video_list, parent, false));
            }

        } else if (activity instanceof Add_Image_From_Folder_Activity) {
            layout_type = SharedPref.get_Image_Layout();
            if (SharedPref.get_Image_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_all_images_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_all_images_list, parent, false));
            }
        } else if (activity instanceof Add_Audio_From_Folder_Activity) {
            layout_type = SharedPref.get_Audio_Layout();
            if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_audio_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_audio_list, parent, false));
            }
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // The model, not the view, holds selection, so a recycled row is redrawn from isSelected
        // each time it is bound.
        final All_Files_Model temp_file_Model = all_files_models.get(position);
        File file = new File(temp_file_Model.file_Path);

        // Cleared before setChecked below so a listener left on a recycled checkbox cannot fire.
        holder.checkbox.setOnCheckedChangeListener(null);
        // The list layout marks picks by its checkbox, which its row file keeps hidden.
        if (layout_type != 1) holder.checkbox.setVisibility(View.VISIBLE);
        if (temp_file_Model.isSelected) {
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
        }

        // Rows with an empty path get no thumbnail, name or size set here.
        if (!temp_file_Model.file_Path.isEmpty()) {
            if (activity instanceof Add_Video_From_Folder_Activity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof Add_Image_From_Folder_Activity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof Add_Audio_From_Folder_Activity) {
                holder.musicImg.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            holder.txt_Title.setText(file.getName());
            // For a file that does not exist, File.length returns 0.
            holder.txt_Size.setText(MainApp.getInstance().get_File_Size(file.length()));

        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must extend Base_Activity; the list is passed through a wildcard cast
                // as the same object, not a copy.
                addCheck(holder, v, temp_file_Model);
                ((Base_Activity) activity).check_If_All_Files_Deselected_ADD((ArrayList<Object>) (ArrayList<?>) all_files_models);
            }
        });

    }

    /**
     * Flips the model's flag and mirrors it on the row's views; the animation runs on the clicked
     * view. Unselecting here makes the mark INVISIBLE, while binding uses GONE.
     */
    public void addCheck(ViewHolder holder, View view, All_Files_Model all_files_model) {

        all_files_model.isSelected = !all_files_model.isSelected;
        if (all_files_model.isSelected) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return all_files_models == null ? 0 : all_files_models.size();
    }

    /**
     * A null argument leaves the current items unchanged; otherwise the list is replaced and every
     * row redrawn.
     */
    public void addItems(ArrayList<All_Files_Model> all_Buckets) {
        if (all_Buckets != null) {
            all_files_models.clear();
            all_files_models.addAll(all_Buckets);
            notifyDataSetChanged();
        }
    }
    /**
     * Must be called when the host is finished, since EventBus otherwise keeps a reference to this
     * adapter.
     */
    public void stopRecyclerEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView musicImg, img_Selected;
        TextView txt_Size, txt_Title;
        View mView;
        CheckBox checkbox;
        ViewHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
            imageView = view.findViewById(R.id.img);
            musicImg = view.findViewById(R.id.img_audio);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            // findViewById returns null when the inflated row lacks the id, hence the null check
            // before tinting.
            img_Selected = view.findViewById(R.id.img_selection);
            if(img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            mView = view;
        }
    }


}
