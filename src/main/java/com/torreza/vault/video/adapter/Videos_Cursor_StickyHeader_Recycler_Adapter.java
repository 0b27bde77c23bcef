/*
 * Shows encrypted video files in a sticky-header grid or list, with one section per session row
 * returned by getSessionsGroupedBy for type 2 and folder_id. Section sizes and header labels come
 * from the section cursor. Each item is bound by querying its session's files again and moving to
 * the item's offset. A tap either toggles selection (in edit mode) or builds a playlist from the
 * main cursor and opens PlayerActivity, while a long tap outside edit mode selects the item and
 * posts a LongClick event. The adapter registers itself on EventBus when it first creates an item
 * view, so stopRecyclerEventBus must be called to unregister it.
 */
package com.torreza.vault.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.torreza.vault.video.player.PlayerActivity;
import com.torreza.vault.video.player.database.AppDatabase;
import com.torreza.vault.video.player.database.Video;
import com.torreza.vault.video.player.model.VideoSource;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Videos_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {
    public final String TAG = Videos_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();
    /**
     * When true, taps toggle selection instead of playing, and list rows show their checkbox.
     */
    public boolean isEditable = false;
    /**
     * Holds the most recently created item holder; it is only used as the return value of
     * onCreateItemViewHolder.
     */
    StickyHeaderGridAdapter.ItemViewHolder viewHolder;
    /**
     * A value of 1 selects grid rows and the selection animations; any other value selects list
     * rows.
     */
    int layout_type;
    /**
     * Full file cursor from the caller; a tap walks all of it to build the playlist, and it is
     * compared against the selected files in checkIfAllSelectedUnselected.
     */
    Cursor cursor;
    /**
     * One row per section, with "count" and "group_a" columns; every reader moves it to a section
     * before reading, so its position is shared and never assumed.
     */
    Cursor secsionCursor;
    /**
     * Reused by binding and by click lookups; each new query first closes the previous cursor, so
     * the adapter keeps at most one open.
     */
    private Cursor filesInSessionCursor;
    String folder_id;
    /**
     * Filled while a tap builds the playlist and cleared in goToPlayerActivity once the intent is
     * prepared.
     */
    private final List<Video> videoUriList = new ArrayList<>();
    private final Activity activity;

    public Videos_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // Sections are queried once here, for file type 2 and this folder.
        this.secsionCursor = FilesSelection.getInstance().getSessionsGroupedBy(folder_id, 2);
    }

    /**
     * Rebinding every row lets checkbox visibility follow the new mode.
     */
    public void setEditable(boolean editable) {
        this.isEditable = editable;
        notifyDataSetChanged();

    }

    @Override
    public int getSectionCount() {
        return (secsionCursor == null) ? 0 : secsionCursor.getCount();
    }

    /**
     * Reads the "count" column of the section row, e.g. a row with count 5 gives offsets 0 to 4;
     * with no or an empty section cursor the section has 0 items.
     */
    @Override
    public int getSectionItemCount(int section) {
        int totalFiles = 0;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            totalFiles = secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));

        }
        return totalFiles;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false);
        return new MyHeaderViewHolder(v);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View v;
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first; it happens lazily on the first created item view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false);
            viewHolder = new MyItemViewHolder(v);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
            viewHolder = new MyItemViewHolder(v);

        }

        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;

        // The header label is the section's group_a value; when it is null, setText is skipped and
        // a recycled header keeps its earlier text.
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String head_date = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (head_date != null) {
                holder.day_of_img.setText(head_date);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int section, int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) itemViewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String session = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

            if (session != null) {

                // Closes the cursor from the previous bind or click before replacing it.
                if (filesInSessionCursor != null) {
                    filesInSessionCursor.close();
                }
                // From Videos_Fragments_Activity the folder argument is null; from any other
                // activity it is folder_id, the same choice getVideo_model makes.
                if (activity instanceof Videos_Fragments_Activity) {

                    filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(session, 2, null);


                } else {

                    filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(session, 2,
                            folder_id);
                }


                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        // The offset inside the section is the row in the session cursor, e.g.
                        // offset 3 reads the session's fourth file.
                        filesInSessionCursor.moveToPosition(offset);

                        final AllFiles_Cursor_Model curs_Video = new AllFiles_Cursor_Model(filesInSessionCursor);

                        // The file on disk is path, separator, then encrypted_name; Glide loads
                        // the thumbnail straight from that file.
                        File imgFile = new File(curs_Video.path + File.separator + curs_Video.encrypted_name);

                        Glide.with(activity).
                                load(Uri.fromFile(imgFile)).
                                into(holder.imageView);


                        // In grid layout a selected item shows its overlay and replays the
                        // scale_down animation on every bind; an unselected item hides the overlay
                        // in both layouts.
                        if (curs_Video.file_selected == 1) {
                            if (layout_type == 1) {
                                holder.img_Selected.setVisibility(View.VISIBLE);
                                Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                                holder.mView.startAnimation(scaleDown);
                            }

                            holder.checkbox.setChecked(true);

                        } else {
                            holder.img_Selected.setVisibility(View.INVISIBLE);
                            holder.checkbox.setChecked(false);
                        }


                        // Only list layout shows the checkbox in edit mode; grid layout leaves its
                        // visibility unchanged then.
                        if (isEditable) {
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);

                        }


                        holder.txt_title.setText((curs_Video.display_name));

                        String size_dur = MainApp.getInstance().get_File_Size(curs_Video.size);
                        holder.txt_size.setText(size_dur);


                        // The model is read again from the holder's current adapter position at
                        // tap time rather than from the one captured during binding. Returning
                        // true consumes the long press so no click follows it.
                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {

                                AllFiles_Cursor_Model curs_Video = null;
                                if (!isEditable) {
                                    try {
                                        curs_Video = getVideo_model(holder);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    if (curs_Video != null) {
                                        addCheck(holder, v, curs_Video);
                                        EventBus.getDefault().post(new Events.LongClick());
                                    }
                                }
                                return true;

                            }
                        });

                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AllFiles_Cursor_Model curs_Video = null;
                                try {
                                    curs_Video = getVideo_model(holder);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }

                                if (curs_Video != null) {
                                    if (isEditable) {

                                        addCheck(holder, view, curs_Video);

                                    } else {
                                        // Stays 0 when no row matches, so the player then starts
                                        // at the first video.
                                        int id = 0;

                                        // Each row of the main cursor is appended to videoUriList
                                        // and stored in the video database; the matching row's
                                        // index becomes the start index. Example: tapping the file
                                        // that sits at row 2 of 5 gives a five-video list starting
                                        // at index 2. If two rows share the encrypted name, the
                                        // last one wins.
                                        for (int i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                            AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);

                                            makeListOfUri(model);

                                            if (curs_Video.encrypted_name.equals(model.encrypted_name)) {
                                                id = i;
                                            }

                                        }
                                        VideoSource mVideoSource = makeVideoSource(videoUriList, id);
                                        goToPlayerActivity(mVideoSource);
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

    // Reads the cursor model of the item shown by the given holder
    public AllFiles_Cursor_Model getVideo_model(final ViewHolder holder) {
        // Maps the adapter position back to a section and an offset within it, using the base
        // adapter's helpers.
        int sectionIndex = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(sectionIndex);
        int itemIndex = getItemSectionOffset(sectionIndex, holder.getAdapterPosition());

        String session = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));


        // This lookup matches the one used when binding.
        if (filesInSessionCursor != null) {
            filesInSessionCursor.close();
        }
        // This query closes the cursor that binding left open, so the next bind queries again.
        filesInSessionCursor = FilesSelection.getInstance().getFilesBySession(session, 2
                , activity instanceof Videos_Fragments_Activity ? null : folder_id);

        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(itemIndex);
            return new AllFiles_Cursor_Model(filesInSessionCursor);
        }
        // Null when the session has no files; both click handlers skip the item in that case.
        return null;
    }


    /**
     * Hands the type-2 selected files and the main cursor to the activity; the cast requires the
     * activity to be a Base_Activity.
     */
    public void checkIfAllSelectedUnselected() {
        Cursor allSelectedFilesByType = FilesSelection.getInstance().getAllSelectedFilesByType(2);

        ((Base_Activity) activity).checkIfAllSelectedInCursor(allSelectedFilesByType, this.cursor, false);


    }


    /**
     * Toggles using file_selected as read at tap time: 0 stores 1 for the file's encrypted_name,
     * and any other value stores 0. The all-selected check then runs.
     */
    public void addCheck(final MyItemViewHolder holder, View view, AllFiles_Cursor_Model temp_image_model) {


        if (temp_image_model.file_selected == 0) {
            if (layout_type == 1) {
                Animation scaleDown = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
                view.startAnimation(scaleDown);
                holder.img_Selected.setVisibility(View.VISIBLE);

            }
            holder.checkbox.setChecked(true);
            FilesSelection.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);

        } else {
            // Unselecting in grid layout plays scale_up, the reverse of the scale_down used when
            // selecting.
            if (layout_type == 1) {
                Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
                view.startAnimation(scaleUp);

            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            FilesSelection.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);

        }

        checkIfAllSelectedUnselected();


    }


    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Rebinds all rows on the main thread whenever a NotifyDataChanged event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged mEvent) {

        notifyDataSetChanged();

    }


    /**
     * Adds a video to the list to be played in the player and stores it in the database
     *
     * @param curs_Video model of video
     */

    private void makeListOfUri(AllFiles_Cursor_Model curs_Video) {

        // The list entry and the database row are built from the same path, with a watched length
        // of 0L.
        this.videoUriList.add(new Video(curs_Video.path
                + File.separator + curs_Video.encrypted_name, 0L));


        AppDatabase.Companion.getDatabase(activity).videoDao().insertOrUpdate(new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, 0L));

    }


    /**
     * Makes the video source to be passed to the player
     *
     * @param videoUriList      videos to be played
     * @param currentVideoIndex position of the video to be played first
     * @return complete video source
     */
    private VideoSource makeVideoSource(List<Video> videoUriList, int currentVideoIndex) {

        // Copies the stored watch lengths into the video list
        setVideosWatchLength();

        // Pairs each URL with the watched length at the same index, so the start index from the
        // tap still points at the tapped video.
        List<VideoSource.SingleVideo> singleVideos = new ArrayList<>();

        for (int i = 0; i < videoUriList.size(); i++) {
            singleVideos.add(i, new VideoSource.SingleVideo(videoUriList.get(i).getVideoUrl(), videoUriList.get(i).getWatchedLength()));
        }

        // Example: five entries with currentVideoIndex 2 make the player start at the third video.
        return new VideoSource(singleVideos, currentVideoIndex);

    }


    /**
     * @return list of videos with update watch length for each video
     */
    private List<Video> setVideosWatchLength() {
        // Each entry takes the length stored for its URL; makeListOfUri has stored a row for each.
        for (Video video : videoUriList) {

            // Set data In current videoUrl model
            video.setWatchedLength(AppDatabase.Companion.getDatabase(activity).videoDao().getItemByUrl(video.getVideoUrl()).get(0).getWatchedLength());

        }

        return videoUriList;
    }


    /**
     * Goes to PlayerActivity
     *
     * @param videoSource Complete data of videos to be sent to the player
     */
    public void goToPlayerActivity(VideoSource videoSource) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);

        // The VideoSource already holds its own list of SingleVideo objects, so clearing here only
        // resets videoUriList for the next tap.
        videoUriList.clear();
        // Started with request code 1000, so the calling activity receives the player's result
        // under that code.
        activity.startActivityForResult(intent, 1000);
    }


    /**
     * Item ids equal positions, so an item's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Grid and list rows share this holder; the selection overlay is tinted with the theme colour
     * only when the layout has one.
     */
    public static class MyItemViewHolder extends StickyHeaderGridAdapter.ItemViewHolder {

        RoundedImageView imageView;
        ImageView img_Selected;
        CheckBox checkbox;


        TextView txt_title;
        TextView txt_size;

        View mView;

        MyItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));

            }
            checkbox = itemView.findViewById(R.id.checkbox);


            txt_title = itemView.findViewById(R.id.txt_title);

            txt_size = itemView.findViewById(R.id.txt_size);

            mView = itemView;

        }
    }

    /**
     * Holds the header's text view, which shows the section's group_a label.
     */
    public static class MyHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        TextView day_of_img;

        MyHeaderViewHolder(View itemView) {
            super(itemView);

            day_of_img = itemView.findViewById(R.id.day_of_img);


        }
    }
}
