/*
 * Binds each row of a contacts Cursor to a grid or list row, picked by the stored layout value,
 * where 2 is list and anything else is grid. Row taps become Handler messages to the owning
 * activity: 1 is call, 2 is show contact and 3 is SMS. In edit mode taps instead toggle the row's
 * selected flag in ContactsSelection. One Cursor is shared by binding and every click listener, so
 * each read first moves it to its row. The adapter registers on EventBus when it creates view
 * holders and stays registered until stopEventbusAdapter.
 */
package com.torreza.vault.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Contacts_Recycler_Adapter extends RecyclerView.Adapter<Contacts_Recycler_Adapter.ViewHolder> {

    private final Activity activity;
    private Cursor cursorContacts;
    /**
     * Read by the activity's up-arrow handling; when true, tapping a row toggles its selection
     * instead of opening it.
     */
    boolean isEditable = false;
    Handler handler;

    public Contacts_Recycler_Adapter(Activity activity, Handler handler, Cursor cursorContacts) {
        this.activity = activity;
        this.handler = handler;
        this.cursorContacts = cursorContacts;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across cursor swaps.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is never reused for another row and
        // onCreateViewHolder runs for each position.
        return position;
    }

    @NonNull
    @Override
    public Contacts_Recycler_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Layout 2 inflates the list row; 1 or any other value inflates the grid row.
        if (SharedPref.get_Contacts_Layout() == SharedPref.LIST_LAYOUT)
            view = inflater.inflate(R.layout.row_contact_list, parent, false);
        else view = inflater.inflate(R.layout.row_contact_grid, parent, false);

        Contacts_Recycler_Adapter.ViewHolder vh = new Contacts_Recycler_Adapter.ViewHolder(view);
        // Registration happens here, not in the constructor, and is guarded because this runs once
        // per created holder.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The shared cursor must be moved before every read, because the click handlers move it
        // too.
        cursorContacts.moveToPosition(position);
        Contacts_Model contacts_model = new Contacts_Model(cursorContacts);
        // A selected row shows the check image with a shrink animation only in grid layout, where
        // layout is 1; in list layout only the checkbox changes.
        if (contacts_model.selected == 1) {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }
        if (isEditable) {
            // Checkboxes appear only in list layout; in both layouts the call and SMS icons are
            // hidden while editing.
            if (SharedPref.get_Contacts_Layout() == SharedPref.LIST_LAYOUT)
                holder.checkBox.setVisibility(View.VISIBLE);
            holder.contact_sms.setVisibility(View.INVISIBLE);
            holder.phone_img.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.contact_sms.setVisibility(View.VISIBLE);
            holder.phone_img.setVisibility(View.VISIBLE);
        }

        holder.contact_number.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_number")));
        holder.contact_title.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_name")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners capture the bind-time position, which stays valid because every
                // data change here goes through notifyDataSetChanged and rebinds all rows.
                Contacts_Model mDataset = getContactModel(position);
                if (isEditable) {
                    addCheck(holder, view, mDataset);
                } else {
                    cursorContacts.moveToPosition(position);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = mDataset;
                    handler.sendMessage(message);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press starts selection only in grid layout outside edit mode; it selects
                // the row, then the LongClick event makes the activity enter edit mode.
                if (!isEditable && SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                    Contacts_Model mDataset = getContactModel(position);
                    addCheck(holder, view, mDataset);
                    EventBus.getDefault().post(new Events.LongClick());
                }
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                return true;
            }
        });
        holder.phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cursorContacts.moveToPosition(position);
                Contacts_Model mDataset = new Contacts_Model(cursorContacts);
                Message message = new Message();
                message.what = 1;
                // Only the number is sent, so the activity stores it in phone_number before the
                // permission check or ad.
                message.obj = mDataset.contact_Number;
                handler.sendMessage(message);
            }
        });
        holder.contact_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cursorContacts.moveToPosition(position);
                Contacts_Model mDataset = new Contacts_Model(cursorContacts);
                Message message = new Message();
                message.what = 3;
                message.obj = mDataset.contact_Number;
                handler.sendMessage(message);
            }
        });

    }

    public void addContacts(Cursor cursorContacts) {
        // The old cursor is replaced, not closed, and all rows rebind against the new one.
        this.cursorContacts = cursorContacts;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView contact_title, contact_number;
        CheckBox checkBox;
        ImageView phone_img, contact_sms, selected_img, contact_img;
        ConstraintLayout contact_constr;

        public ViewHolder(View itemView) {
            super(itemView);
            contact_title = itemView.findViewById(R.id.contact_title);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkBox = itemView.findViewById(R.id.checkbox);
            phone_img = itemView.findViewById(R.id.contact_phone);
            contact_sms = itemView.findViewById(R.id.contact_sms);
            selected_img = itemView.findViewById(R.id.img_selection);
            contact_img = itemView.findViewById(R.id.img_contact);
            // Only some rows have a contact image; where it exists, the image and the selection
            // mark are tinted with the theme color.
            if (contact_img != null) {
                contact_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
                selected_img.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            contact_constr = itemView.findViewById(R.id.contact_constr);
        }


    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
        // A full rebind is needed because each row's checkbox and icon visibility depends on this
        // flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null cursor shows an empty list instead of throwing.
        return cursorContacts == null ? 0 : cursorContacts.getCount();
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running scale animation so it does not go on after the row leaves the screen.
        holder.itemView.clearAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    public void stopEventbusAdapter() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void addCheck(ViewHolder holder, View view, Contacts_Model mDataset) {

        // Toggles on the selected flag from a fresh query: 0 becomes 1 and shows the check, and
        // anything else becomes 0 and hides it, with shrink and grow animations in grid layout
        // only.
        if (mDataset.selected == 0) {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            // The selection is recorded by contact name, so rows with the same name share one
            // selected flag.
            ContactsSelection.getInstance().selectUnselectContact(mDataset.contact_Name, 1);
        } else {
            if (SharedPref.get_Contacts_Layout() == SharedPref.GRID_LAYOUT) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            ContactsSelection.getInstance().selectUnselectContact(mDataset.contact_Name, 0);
        }

        ((ContactsActivyty) activity).checkIfAllSelectedInCursor(ContactsSelection.getInstance().getAllSelectedContacts(), cursorContacts, false);

    }

    public Contacts_Model getContactModel(int position) {
        cursorContacts.moveToPosition(position);
        Contacts_Model mDataset = new Contacts_Model(cursorContacts);
        // The cursor row can hold a stale selected flag after selectUnselectContact writes, so the
        // returned model is built from a fresh searchContact query for that name. The search also
        // finds names that hold this one, so its row with this very name is taken.
        Cursor cursor1 =  ContactsSelection.getInstance().searchContact(mDataset.contact_Name);
        while (!cursor1.isLast() && !mDataset.contact_Name.equals(new Contacts_Model(cursor1).contact_Name)) cursor1.moveToNext();
        Contacts_Model mDataset1 = new Contacts_Model(cursor1);
        cursor1.close();
        return mDataset1;
    }

}
