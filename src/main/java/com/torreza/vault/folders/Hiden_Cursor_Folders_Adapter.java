/*
 * Lists vault folders of one media kind in a RecyclerView, each row showing the folder name, a
 * file count and a thumbnail taken from the folder's first file. Whichever of the four fragment
 * references is non-null, checked in the order images, videos, audios, files, picks that kind: it
 * sets the thumbnail source, the folder type number used for lookups and which host activity hears
 * about selection changes. A tap opens the folder unless edit mode is on. A tap in edit mode, or a
 * long press outside it, flips the folder's selected flag in the database through addCheck, which
 * then has the host recheck the select-all state. Binding and lookups both move the shared folder
 * cursor, so every read positions it first.
 */
package com.torreza.vault.folders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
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
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.audios.fragment.AudioFoldersListFragment;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.files.fragment.FilesFoldersListFragment;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.image.fragment.ImagesFoldersListFragment;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.torreza.vault.video.fragment.VideosFoldersListFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Hiden_Cursor_Folders_Adapter extends RecyclerView.Adapter<Hiden_Cursor_Folders_Adapter.ViewHolder> {
    /**
     * When true, taps toggle selection instead of opening the folder and list rows show
     * checkboxes; change it through setEditable so that every row rebinds.
     */
    public boolean isEditable = false;
    public String TAG = Hiden_Cursor_Folders_Adapter.class.getCanonicalName();
    /**
     * Folder rows, read by position. onBindViewHolder and getFolder_model both call moveToPosition
     * on it, so no code may rely on where it was left.
     */
    Cursor cursor;
    private final Activity activity;
    ImagesFoldersListFragment imagesFoldersListFragment;
    VideosFoldersListFragment videosFoldersListFragment;
    AudioFoldersListFragment audioFoldersListFragment;
    FilesFoldersListFragment filesFoldersListFragment;

    /**
     * The cursor may be null, in which case getItemCount reports zero until addFoldersCursor
     * supplies one.
     */
    public Hiden_Cursor_Folders_Adapter(Activity activity, Cursor cursor, final ImagesFoldersListFragment imagesFoldersListFragment,
                                        final VideosFoldersListFragment videosFoldersListFragment,
                                        final AudioFoldersListFragment audioFoldersListFragment,
                                        final FilesFoldersListFragment filesFoldersListFragment) {
        this.activity = activity;
        this.imagesFoldersListFragment = imagesFoldersListFragment;
        this.videosFoldersListFragment = videosFoldersListFragment;
        this.audioFoldersListFragment = audioFoldersListFragment;
        this.filesFoldersListFragment = filesFoldersListFragment;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v1;
        // The layout is chosen when a holder is inflated, so holders that already exist keep the
        // layout they were created with.
        if (SharedPref.get_Folder_Layout() == SharedPref.LIST_LAYOUT) {
            v1 = inflater.inflate(R.layout.row_folders_list, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.row_folders_grid, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The folder model is copied out of the row now, before anything else can move the shared
        // cursor.
        cursor.moveToPosition(position);
        final Folder_Model folder_model = new Folder_Model(cursor);

        AllFiles_Cursor_Model allFiles_cursor_Model = null;
        // Files of this folder are queried per bind. The count is shown in brackets, so three
        // files show "(3)". The first row, if there is one, is copied into a model for the
        // thumbnail, and the cursor is closed once it has been read.
        Cursor cursor_files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
        cursor_files.moveToPosition(0);
        if (cursor_files != null) {
            holder.folder_Qiantity.setText("(" + cursor_files.getCount() + ")");
            if (cursor_files.getCount() > 0) {
                allFiles_cursor_Model = new AllFiles_Cursor_Model(cursor_files);
            }
            cursor_files.close();
        }
        // The old listener is removed so that the setChecked calls below cannot fire a listener
        // left on a recycled view.
        holder.checkbox.setOnCheckedChangeListener(null);

        // In edit mode, visibility changes only in the list layout. The grid keeps whatever
        // visibility the view already had. The four default folders and "Camera" get INVISIBLE,
        // which keeps their row spacing but hides the box; outside edit mode the box is GONE.
        if (isEditable) {
            if (SharedPref.get_Folder_Layout() != SharedPref.GRID_LAYOUT) {
                if (folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera")) {
                    holder.checkbox.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        // A flag value of 1 means selected. The box is checked unless the name is one of the four
        // defaults; "Camera" is not in this list. In the grid layout a selected row replays
        // scale_down on each bind.
        if (folder_model.folder_selected == 1) {
            if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT) {
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.img_Selected.setImageResource(R.drawable.ic_select);
            boolean isChecked = !(folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files"));
            holder.checkbox.setChecked(isChecked);
        } else {
            holder.checkbox.setChecked(false);
            holder.img_Selected.setImageResource(0);
        }

        // setSelected(true) lets a marquee scroll the name when the layout enables marquee
        // ellipsizing.
        if (folder_model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);
        }

        // Image and video folders load their first file from path, separator and encrypted_name
        // joined together; path "/a/b" with name "x1" gives "/a/b/x1". Empty folders get a
        // placeholder drawable, while audio and file folders always get a fixed icon.
        if (imagesFoldersListFragment != null) {
            if (allFiles_cursor_Model != null) {
                File file = new File(allFiles_cursor_Model.path + File.separator + allFiles_cursor_Model.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
            }
        } else if (videosFoldersListFragment != null) {
            if (allFiles_cursor_Model != null) {
                File file = new File(allFiles_cursor_Model.path + File.separator + allFiles_cursor_Model.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
            }
        } else if (audioFoldersListFragment != null) {
            holder.folder_Img.setImageResource(R.drawable.audio);
        } else if (filesFoldersListFragment != null) {
            holder.folder_Img.setImageResource(R.drawable.files);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is re-read from the database at tap time, not taken from the model
                // captured at bind, so its selected flag reflects toggles made after this row was
                // bound. A null result means the lookup failed and the tap is ignored.
                Folder_Model folder_model = getFolder_model(holder);
                if (folder_model != null) {
                    if (isEditable) {
                        addCheck(holder, v, folder_model);
                    } else {
                        Intent intent = new Intent(activity, Images_Videos_Audios_Files_From_Folder_Activity.class);
                        intent.putExtra("folder_model", folder_model);
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                    }
                }
            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only starts selection outside edit mode. It posts LongClick on the
                // default EventBus and runs scale_down after 50 ms. Returning true consumes the
                // event, so a click does not also fire.
                if (!isEditable) {
                    Folder_Model folder_model = getFolder_model(holder);
                    if (folder_model != null) {
                        addCheck(holder, v, folder_model);
                        EventBus.getDefault().post(new Events.LongClick());
                        // The no-argument Handler binds to the looper of the calling thread, which
                        // for a view callback is the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                        }, 50);
                    }
                }
                return true;
            }
        });
    }

    /**
     * A null cursor is ignored and the previous one stays in use.
     */
    public void addFoldersCursor(Cursor cursor) {
        if (cursor != null) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so checkbox visibility and tap behaviour follow the
     * new mode.
     */
    public void setEditable(boolean value) {
        this.isEditable = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The unregister call runs only after a registration check, so calling this while unregistered
     * does nothing.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Moves the shared cursor to the holder's adapter position, reads its folder_name and
     * re-queries that folder by name and by the type of the active fragment. It returns null when
     * the cursor is null or empty, when no fragment is set, when nothing matches, or when any
     * exception is thrown (logged). For a holder with no adapter position (-1) the cursor sits
     * before the first row, the column read throws, and the catch returns null.
     */
    public Folder_Model getFolder_model(ViewHolder holder) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(holder.getAdapterPosition());
                Folder_Model folder_model;
                Cursor cursor1 = null;
                // folder type: 1 images, 2 videos, 3 audios, 4 files
                if (imagesFoldersListFragment != null) {
                    cursor1 = FoldersSelection.getInstance().getFolderByNameAndType(1, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (videosFoldersListFragment != null) {
                    cursor1 = FoldersSelection.getInstance().getFolderByNameAndType(2, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (audioFoldersListFragment != null) {
                    cursor1 = FoldersSelection.getInstance().getFolderByNameAndType(3, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (filesFoldersListFragment != null) {
                    cursor1 = FoldersSelection.getInstance().getFolderByNameAndType(4, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                }
                // Only the first matching row is used, and the lookup cursor is closed on both
                // branches.
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToPosition(0);
                    folder_model = new Folder_Model(cursor1);
                    cursor1.close();
                } else {
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                    return null;
                }
                return folder_model;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Toggles from the folder's current flag. A value of 0 selects the folder: it plays scale_down
     * in the grid, shows the tick, checks the box and writes 1. Any other value unselects it with
     * scale_up and writes 0. The four default folders and "Camera" stay unchanged either way.
     */
    public void addCheck(final ViewHolder holder, View v, Folder_Model folder_model) {
        if (folder_model.folder_selected == 0) {
            if (!(folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera"))) {
                if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT) {
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }
                holder.img_Selected.setImageResource(R.drawable.ic_select);
                holder.checkbox.setChecked(true);
                FoldersSelection.getInstance().selectUnselectFolderById(1, folder_model);
            }
        } else {
            if (!(folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera"))) {
                if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                }
                holder.checkbox.setChecked(false);
                holder.img_Selected.setImageResource(0);
                FoldersSelection.getInstance().selectUnselectFolderById(0, folder_model);
            }
        }
        // Runs after every attempt, including one on a protected folder that changed nothing, so
        // the host always recomputes its select-all state.
        checkIfAllSelectedUnselected();
    }

    /**
     * Casts the activity to the host that matches the active fragment, so an activity of another
     * class fails here with a ClassCastException. It passes every selected folder together with
     * this adapter's cursor.
     */
    private void checkIfAllSelectedUnselected() {
        if (imagesFoldersListFragment != null) {
            ((Images_Fragments_Activity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (videosFoldersListFragment != null) {
            ((Videos_Fragments_Activity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (audioFoldersListFragment != null) {
            ((Audios_Fragments_Activity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (filesFoldersListFragment != null) {
            ((Files_Fragments_Activity) activity).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        }
    }

    /**
     * Both row layouts are searched with the same view ids, so each layout must define all five of
     * them for binding to work.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView folder_Name, folder_Qiantity;
        CheckBox checkbox;
        RoundedImageView folder_Img;
        View mView;
        ImageView img_Selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            folder_Img = itemView.findViewById(R.id.folderImg);
            checkbox = itemView.findViewById(R.id.checkbox);
            img_Selected = itemView.findViewById(R.id.img_selection);
        }
    }
}
