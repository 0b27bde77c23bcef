/*
 * Binds one row per folder from a folder cursor, showing the folder's name, how many files it
 * holds and a thumbnail. A tap either moves files into that folder or posts the folder on the
 * EventBus. onBindViewHolder moves the shared cursor to the row's position and runs a separate
 * files query for that row, then closes it. getFolder_model moves the same cursor again at click
 * time and re-reads the folder by name and type. Because both move one cursor, each reads its row
 * right after moving, and the adapter never closes the folder cursor it was given.
 */
package com.torreza.vault.fragments.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torreza.vault.R;
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.trash.Trash_Fragments_Activity;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Folders_List_Adapter extends RecyclerView.Adapter<Folders_List_Adapter.ViewHolder> {
    public String TAG = Folders_List_Adapter.class.getCanonicalName();
    private final Activity activity;
    /**
     * Shared by binding and by click lookups; its position only means something right after a
     * moveToPosition call.
     */
    Cursor cursor;
    /**
     * Values 1 and 2 take the thumbnail from a stored file and 3 and 4 use fixed icons. Any other
     * value leaves the image view as it was.
     */
    int folderType;

    public Folders_List_Adapter(Activity activity, final Cursor cursor, int folder_type) {
        this.folderType = folder_type;
        this.activity = activity;
        this.cursor = cursor;

    }

    @Override
    public Folders_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_fragment_folders_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null or empty cursor leaves the row unbound; getItemCount also returns 0 in that case.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToPosition(position);
            Folder_Model folder_model = new Folder_Model(cursor);

            final AllFiles_Cursor_Model files_cursor_model;
            // Runs one query per row. Its count becomes the label, so three files give "(3)", and
            // its first row, if there is one, supplies the thumbnail file.
            Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            if (files != null) {
                // Moves to the first row before AllFiles_Cursor_Model reads from it; the cursor is
                // closed right after, and nothing below reads from it.
                files.moveToPosition(0);
                holder.folder_Qiantity.setText("(" + files.getCount() + ")");

                if (files.getCount() > 0)
                    files_cursor_model = new AllFiles_Cursor_Model(files);
                else
                    files_cursor_model = null;
                files.close();
            } else
                files_cursor_model = null;


            // A null name leaves the text view untouched.
            if (folder_model.folder_name != null)
                holder.folder_Name.setText(folder_model.folder_name);

            if (folderType == 1) {
                if (files_cursor_model != null) {
                    // The stored file is found at its path plus its encrypted name, so path
                    // "/a/vault" and name "x1" give "/a/vault/x1". Glide loads it through a file
                    // Uri.
                    File imgFile = new File(files_cursor_model.path + File.separator + files_cursor_model.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
                } else {
                    // A folder with no files shows the pictures drawable instead of a thumbnail.
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                }
            } else if (folderType == 2) {
                if (files_cursor_model != null) {
                    File imgFile = new File(files_cursor_model.path + File.separator + files_cursor_model.encrypted_name);
                    Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                }
            } else if (folderType == 3) {
                holder.folder_Img.setImageResource(R.drawable.audio);
            } else if (folderType == 4) {
                holder.folder_Img.setImageResource(R.drawable.files);
            }


            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the host is one of these six activities, a tap moves files of this type
                    // into the folder through FilesSelection. Any other host gets the folder as an
                    // Events.CreateFolder post for its subscribers.
                    if (activity instanceof Images_Fragments_Activity ||
                            activity instanceof Images_Videos_Audios_Files_From_Folder_Activity ||
                            activity instanceof Videos_Fragments_Activity ||
                            activity instanceof Audios_Fragments_Activity ||
                            activity instanceof Files_Fragments_Activity ||
                            activity instanceof Trash_Fragments_Activity)



                    {
                        // Looks the folder up at click time from the holder's current position
                        // rather than the position it was bound at, so the right row is used even
                        // after the list changes.
                        Folder_Model folder_model = getFolder_model(holder);

                        if (folder_model != null) {
                            // Moves files of folderType into the chosen folder, identified by both
                            // id and name; the toast then names that folder.
                            FilesSelection.getInstance().moveFilesToFolder(folderType, folder_model.folder_id, folder_model.folder_name);

                            // A failing toast, for example from the string lookup, is only logged,
                            // and the move above has already run.
                            try {
                                Toast.makeText(activity, activity.getResources().getString(R.string.files_moved_to, folder_model.folder_name), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    } else {
                        Folder_Model folder_model = getFolder_model(holder);
                        if (folder_model != null)
                            EventBus.getDefault().post(new Events.CreateFolder(folder_model));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor gives no rows.
        return cursor == null ? 0 : cursor.getCount();
    }



    /**
     * Returns null in three cases. The first is a null or empty cursor. The second is a holder
     * with no valid position, because moveToPosition fails on NO_POSITION (-1). The third is a
     * type with no folder of the row's name. The lookup matches by name, so if the type has
     * duplicate names, the query's first row is returned.
     */
    public Folder_Model getFolder_model(Folders_List_Adapter.ViewHolder holder) {

        if (cursor != null && cursor.getCount() > 0) {
            if (!cursor.moveToPosition(holder.getAdapterPosition()))
                return null;

            // getColumnIndexOrThrow throws IllegalArgumentException if the folder cursor has no
            // "folder_name" column.
            Cursor fodlerCursor = FoldersSelection.getInstance().getFolderByNameAndType(folderType, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
            if (fodlerCursor != null && fodlerCursor.getCount() > 0) {
                fodlerCursor.moveToPosition(0);

                Folder_Model folder_model = new Folder_Model(fodlerCursor);
                // The lookup cursor is closed both when a folder is found and when none is.
                fodlerCursor.close();
                return folder_model;
            }
            if (fodlerCursor != null)
                fodlerCursor.close();
        }
        return null;
    }

    /**
     * Looks up a row's views once when the row is inflated, so binding reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView folder_Name, folder_Qiantity;
        RoundedImageView folder_Img;
        View mView;
        ImageView img_Selected;
        CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            folder_Img = itemView.findViewById(R.id.folderImg);
            checkbox = itemView.findViewById(R.id.checkbox);
            img_Selected = itemView.findViewById(R.id.img_selection);

            mView = itemView;
        }
    }
}
