/*
 * Binds a list of Folder_Model entries to rows that show the folder name, its file count and a
 * thumbnail, for the media kind given by type (1 images, 2 videos, 3 audio, 4 other files).
 * Folders_Activity creates the adapter empty and fills it through addItems, which replaces the
 * whole list. Tapping a row opens the matching add-from-folder screen, passing the folder's path
 * and name plus the Folder_Model given to the constructor. A folder outside primary external
 * storage first needs a saved SD card tree Uri; without one, the SD card permission dialog is
 * shown.
 */
package com.torreza.vault.folders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torreza.vault.R;
import com.torreza.vault.audios.add.Add_Audio_From_Folder_Activity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.dialog.SDCardPermissioDialog;
import com.torreza.vault.image.add.Add_Image_From_Folder_Activity;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.add.Add_Video_From_Folder_Activity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Holders are never shared between positions, because getItemViewType returns the position itself,
 * so every row has its own view type.
 */
public class Folders_Adapter extends RecyclerView.Adapter<Folders_Adapter.ViewHolder> {
    /**
     * Created empty in the constructor and only replaced as a whole by addItems, so it is never
     * null.
     */
    private final ArrayList<Folder_Model> folder_models;
    /**
     * Passed on to the add screen as the "folder_model" extra; it is never shown in the rows.
     */
    Folder_Model hide_folder_model;
    private final Activity activity;
    /**
     * Chooses both the thumbnail fallback and the target screen: 1 images, 2 videos, 3 audio, 4
     * generic files.
     */
    int type;

    public Folders_Adapter(Activity activity, int type, Folder_Model folder_model) {
        this.activity = activity;
        folder_models = new ArrayList<>();
        this.type = type;
        this.hide_folder_model = folder_model;

    }

    /**
     * Holds the row's views. The checkbox is in the layout but onBindViewHolder always hides it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView folder_Name,folder_Qiantity;
        RoundedImageView folder_Img;
        View mView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Img = itemView.findViewById(R.id.folderImg);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            checkBox = itemView.findViewById(R.id.checkbox);
            mView = itemView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, so RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_folders_list, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.checkBox.setVisibility(View.GONE);

        final Folder_Model folder_model = folder_models.get(position);

        // The count is wrapped in parentheses, so a folder with 12 files shows "(12)".
        holder.folder_Qiantity.setText("(" + folder_model.files_quantity + ")");

        if (folder_model != null && folder_model.folder_name != null) {
            // Selecting the view lets a marquee ellipsize scroll long names, if the layout sets
            // one.
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);
            // A path outside the primary external storage directory gets an " SD" suffix, so a
            // removable-volume folder named "DCIM" shows as "DCIM SD".
            if (!folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()))
              holder.folder_Name.setText(folder_model.folder_name+" SD");
        }


        if (folder_model != null && folder_model.folder_file_path != null) {
            // The test uses contains rather than an ending match, so a path that holds one of
            // these extensions anywhere qualifies. The list mixes media and document types
            // whatever the type is.
            if (folder_model.folder_file_path.contains(".jpg") ||
                    folder_model.folder_file_path.contains(".JPG") ||
                    folder_model.folder_file_path.contains(".jpeg") ||
                    folder_model.folder_file_path.contains(".JPEG") ||
                    folder_model.folder_file_path.contains(".png") ||
                    folder_model.folder_file_path.contains(".PNG") ||
                    folder_model.folder_file_path.contains(".gif") ||
                    folder_model.folder_file_path.contains(".GIF") ||
                    folder_model.folder_file_path.contains(".bmp") ||
                    folder_model.folder_file_path.contains(".BMP") ||
                    folder_model.folder_file_path.contains(".3gp") ||
                    folder_model.folder_file_path.contains(".mov") ||
                    folder_model.folder_file_path.contains(".mp4") ||
                    folder_model.folder_file_path.contains(".avi") ||
                    folder_model.folder_file_path.contains(".mp3") ||
                    folder_model.folder_file_path.contains(".txt") ||
                    folder_model.folder_file_path.contains(".pdf") ||
                    folder_model.folder_file_path.contains(".doc") ||
                    folder_model.folder_file_path.contains(".xls") ||
                    folder_model.folder_file_path.contains(".xlsx") ||
                    folder_model.folder_file_path.contains(".pptx") ||
                    folder_model.folder_file_path.contains(".docx") ||
                    folder_model.folder_file_path.contains(".rtf") ||
                    folder_model.folder_file_path.contains(".pps") ||
                    folder_model.folder_file_path.contains(".ppt") ||
                    folder_model.folder_file_path.contains(".ogg")) {
                // Images and videos use the sample file itself as the thumbnail, and Glide decodes
                // a frame for a video file.
                if (type == 1) {
                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(
                            new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure, the type's icon is set as the view background. Returning
                            // false leaves Glide to apply its own failure handling to the target
                            // as well.
                            holder.folder_Img.setBackgroundResource(R.drawable.pictures);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    }).into(holder.folder_Img);
                } else if (type == 2) {
                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.folder_Img.setBackgroundResource(R.drawable.videos);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }

                            }).into(holder.folder_Img);
                } else if (type == 3) {
                    // Audio and generic folders always get a fixed icon, even when they have a
                    // matching sample file.
                    holder.folder_Img.setImageResource(R.drawable.audio);
                } else if (type == 4) {
                    holder.folder_Img.setImageResource(R.drawable.files);
                }
            } else {
                // With no recognised sample file, a fixed icon for the type is loaded through
                // Glide. Every other type, including 4, uses the files icon.
                if (type == 1) {
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                } else if (type == 2) {
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                } else if (type == 3) {
                    Glide.with(activity).load(R.drawable.audio).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.files).into(holder.folder_Img);
                }
            }

        }


        // A new listener is set on each bind, so it captures this position's folder_model.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A folder on primary external storage opens directly. Any other folder needs the
                // SD card tree Uri that Folders_Activity.onActivityResult stores; while that
                // stored string is empty, the permission dialog is shown in mode 0 instead.
                if(folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                    startAddActivity(folder_model);
                }
               else if (SharedPref.getSharedPreferenceUri().equals(""))
                    SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission, 0, activity).show(((Base_Activity) activity).getSupportFragmentManager(), "dialogWarning");

                else startAddActivity(folder_model);

            }
        });

    }


    /**
     * Picks the add screen from type and slides it in from the bottom. The extras "folder_path",
     * "folder_name" and "folder_model" are what the target screen receives.
     */
    public void startAddActivity(Folder_Model folder_model) {
        Intent intent = null;
        if (type == 1) {
            intent = new Intent(activity, Add_Image_From_Folder_Activity.class);
        } else if (type == 2) {
            intent = new Intent(activity, Add_Video_From_Folder_Activity.class);
        } else if (type == 3) {
            intent = new Intent(activity, Add_Audio_From_Folder_Activity.class);
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("folder_path", folder_model.folder_path);
        intent.putExtra("folder_name", folder_model.folder_name);
        intent.putExtra("folder_model", hide_folder_model);
        activity.startActivity(intent);
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
    }


    @Override
    public int getItemCount() {
        return folder_models == null ? 0 : folder_models.size();
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the old rows are cleared, the
     * new ones are added to the adapter's own list, and the whole list is redrawn.
     */
    public void addItems(ArrayList<Folder_Model> allBuckets) {
        if (allBuckets != null) {
            folder_models.clear();
            folder_models.addAll(allBuckets);
            notifyDataSetChanged();

        }
    }

    /**
     * Ids equal positions, so an id only names the same folder while the list stays unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView creates a separate
     * holder for each position instead of reusing one row's view for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



}
