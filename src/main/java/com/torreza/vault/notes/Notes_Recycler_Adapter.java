/*
 * Binds rows of a notes Cursor to list or grid item views, and a tap either opens the note or
 * toggles its selection. The cursor position is shared state: binding and the click handlers each
 * move the cursor to a row before reading columns. Selection is saved through NotesSelection and
 * shows as a checkbox in list layout (2) or as a tinted overlay with a scale animation in grid
 * layout (1). After each toggle the hosting Base_Activity rechecks whether all notes are selected.
 * The activity swaps in cursors with addNotes and sets edit mode with setEditable, and both rebind
 * every row.
 */
package com.torreza.vault.notes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class Notes_Recycler_Adapter extends RecyclerView.Adapter<Notes_Recycler_Adapter.ViewHolder> {
    private final Activity activity;
    private Cursor cursorNotes;
    /**
     * In edit mode a tap toggles selection instead of opening the note. The activity reads this
     * field directly.
     */
    boolean isEditable = false;

    public Notes_Recycler_Adapter(Activity activity, Cursor cursorNotes) {
        this.activity = activity;
        this.cursorNotes = cursorNotes;
    }

    /**
     * The layout setting is read when a holder is created, so a change applies only to holders
     * made afterwards.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        if (SharedPref.get_Notes_Layout() == SharedPref.LIST_LAYOUT) {
            v = inflater.inflate(R.layout.row_notes_list, parent, false);
        } else {
            v = inflater.inflate(R.layout.row_notes_grid, parent, false);
        }
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Moves the shared cursor to this row, which the column reads below depend on.
        cursorNotes.moveToPosition(position);
        Notes_Model notes_model = new Notes_Model(cursorNotes);
        // A selected note in grid layout gets the overlay and the shrink animation on every bind,
        // and the checkbox is set in both layouts.
        if (notes_model.note_Selected == 1) {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }


        // Checkboxes appear only in edit mode with list layout; in grid layout the overlay alone
        // shows selection.
        if (isEditable) {
            if (SharedPref.get_Notes_Layout() == SharedPref.LIST_LAYOUT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);

        }

        holder.note_title.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_title")));
        holder.note_content.setText(cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_content")));


        long creation_timestamp = cursorNotes.getLong(cursorNotes.getColumnIndexOrThrow("note_creation_date"));
        holder.note_date.setText(TimeUtils.getFormattedTimestamp(this.activity, creation_timestamp));


        // The position is captured at bind time, so the handlers use the index the holder had when
        // it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Notes_Model noteModel = getNoteModel(position);
                if (isEditable) {
                    if (noteModel != null) {
                        addCheck(holder, view, noteModel);
                    }
                } else {
                    // getNoteModel has just moved the cursor to this position, so note_id comes
                    // from the tapped row.
                    Intent i = new Intent(activity, AddNoteActivity.class);
                    i.putExtra("noteID", cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_id")));
                    activity.startActivity(i);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts selection only in grid layout outside edit mode. Returning
                // true consumes the press, so no click follows it.
                if (!isEditable && SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                    Notes_Model noteModel = getNoteModel(position);
                    if (noteModel != null) {
                        addCheck(holder, v, noteModel);
                        EventBus.getDefault().post(new Events.LongClick());
                    }
                }
                return true;
            }
        });

    }

    public void addNotes(Cursor cursorNotes) {
        this.cursorNotes = cursorNotes;
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override

    public int getItemCount() {
        // A null cursor shows an empty list instead of throwing.
        return cursorNotes == null ? 0 : cursorNotes.getCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView note_title, note_content, note_date;
        ImageView selected_img;
        CheckBox checkBox;
        ConstraintLayout note_constr;

        public ViewHolder(View itemView) {
            super(itemView);
            note_title = itemView.findViewById(R.id.note_title);
            note_content = itemView.findViewById(R.id.note_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            note_date = itemView.findViewById(R.id.note_date);
            selected_img = itemView.findViewById(R.id.img_selection);
            // The overlay gets the theme color once, when the holder is built.
            selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            note_constr = itemView.findViewById(R.id.note_constr);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running scale animation so it doesn't linger on a detached view.
        holder.itemView.clearAnimation();
    }

    /**
     * Flips the flag between 0 and 1 and updates the holder at once without a rebind. Grid layout
     * plays scale_down on select and scale_up on deselect.
     */
    public void addCheck(ViewHolder holder, View v, Notes_Model noteModel) {
        if (noteModel.note_Selected == 0) {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            NotesSelection.getInstance().selectUnselectNote(noteModel.note_ID, 1);
        } else {
            if (SharedPref.get_Notes_Layout() == SharedPref.GRID_LAYOUT) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            NotesSelection.getInstance().selectUnselectNote(noteModel.note_ID, 0);
        }
        ((Base_Activity) activity).checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), cursorNotes, false);
    }

    /**
     * Reads the note id at this position, then builds the model from a fresh query on that id,
     * so the selection flag comes from a new query and not from the adapter's cursor. The cursor
     * is left on that row.
     */
    public Notes_Model getNoteModel(int position) {
        Notes_Model noteModel;
        cursorNotes.moveToPosition(position);
        Notes_Model notes_model = new Notes_Model(cursorNotes);
        Cursor cursor = NotesSelection.getInstance().selectNoteByID(notes_model.note_ID);
        noteModel = new Notes_Model(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return noteModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is never reused for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
