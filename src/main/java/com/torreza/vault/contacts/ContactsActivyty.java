/*
 * Shows the vault's saved contacts in a RecyclerView and turns the adapter's taps into calls, SMS
 * compose screens or a contact dialog. Contacts_Recycler_Adapter sends those taps as Handler
 * messages carrying a number or a Contacts_Model. The list is built in setAdapter, which first
 * runs from onCreateOptionsMenu and runs again on layout switches and refreshes. EventBus events
 * posted elsewhere swap the adapter's cursor, enter or leave edit mode, or delete the selected
 * rows. Selection state lives in ContactsSelection and is cleared on stop, on reload and on
 * refresh.
 */
package com.torreza.vault.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.listeners.Search_Listener;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsActivyty extends Base_Activity implements Search_Listener {

    /**
     * Number of the last call or SMS tap; the ad callbacks read this field when they run, not the
     * value at tap time.
     */
    String phone_number;
    RecyclerView recyclerview;
    private final String TAG = ContactsActivyty.class.getCanonicalName();
    /**
     * Null until setAdapter finds at least one contact, so every use below checks it first.
     */
    private Contacts_Recycler_Adapter contacts_recycler_adapter;
    Toolbar toolbar;

    // Messages from the adapter: 1 = call, 2 = show contact, 3 = send SMS
    Handler contact_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // msg.what 1 and 3 carry the number as a String and 2 carries a Contacts_Model;
            // returning false lets the Handler's own handleMessage run, which this Handler does
            // not override.
            if (msg.what == 1) {
                phone_number = (String) msg.obj;
                if (ContextCompat.checkSelfPermission(
                        ContactsActivyty.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Below API 23 a missing permission is not requested, so the tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code REQUEST_PHONE_PERMISSION is matched in onRequestPermissionsResult, which places
                        // the call once the permission is granted.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, SharedPref.REQUEST_PHONE_PERMISSION);
                    }
                } else {
                    // The call starts only in the runnable handed to showInterstitial, so it
                    // depends on that ad manager invoking it.
                    AdManagerIronSource.getInstance(ContactsActivyty.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callContact();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }, "call_contact", "call_contact");
                }
            } else if (msg.what == 2) {
                Contacts_Model contacts_model = (Contacts_Model) msg.obj;
                // The model is built by the adapter's getContactModel from a fresh query, so a
                // null here is only guarded, not expected.
                if (contacts_model != null)
                    showAddContactAlert(contacts_model.contact_Name, contacts_model.contact_Number);
            } else if (msg.what == 3) {
                phone_number = (String) msg.obj;
                AdManagerIronSource.getInstance(ContactsActivyty.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            composeSmsMessage(phone_number);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }, "sms_contact", "sms_contact");

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.contacts), false);

        // Ad loading starts early so an interstitial may be ready when the first call or SMS tap
        // arrives.
        AdManagerIronSource.getInstance(this).tryToLoadAd();

    }

    private void findViews() {
        fabAdd = findViewById(R.id.fab_add);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        // Passes the activity's content root so the base class can bind the shared
        // contacts/notes/browser views.
        findContactsNotesBrowserViews(this.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private void setAdapter() {
        try {
            // A null cursor throws at getCount and lands in the catch below, which only logs it.
            Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();
            BaseUtils.getInstance().showProgressDialog(this);

            // An empty table shows the "no files" view instead of the list and leaves the adapter
            // field as it was.
            if (cursor.getCount() == 0) {
                showNoFiles(recyclerview, this);
                cursor.close();
            } else {
                // The stored layout is 1 for grid or 2 for list, as set by the grid and list menu
                // items.
                checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);
                showMenuItemEdit(true);
                showMenuItemSearch(true);
                showMenuItemSelect(false);
                // A new adapter is built on every call, so edit mode and bound rows start fresh.
                contacts_recycler_adapter = new Contacts_Recycler_Adapter(this, contact_handler, cursor);
                recyclerview.setAdapter(contacts_recycler_adapter);
                showRecycleView(recyclerview);
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void callContact() {
        // Permission is checked again because this also runs after the permission result callback;
        // without it, ACTION_CALL is silently skipped.
        if (this.phone_number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    public void composeSmsMessage(String phoneNumber) {

        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");


        // Checking resolveActivity avoids an ActivityNotFoundException when no app handles smsto.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);

        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        // The list is built here, after the menu item fields are assigned, because setAdapter
        // toggles those items.
        setAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // In edit mode the up arrow leaves edit mode and reloads the list instead of
                // navigating back.
                if (contacts_recycler_adapter != null && contacts_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    setBackRecoverData(this);
                }
                break;
            }
            case R.id.item_edit: {
                // Edit mode only changes how rows draw; setEditable rebinds them without touching
                // selections.
                editItemInCursor(null);
                if (contacts_recycler_adapter != null)
                    contacts_recycler_adapter.setEditable(true);
                break;
            }
            case R.id.item_select: {
                selectAllInCursor(this);
                break;
            }

            case R.id.item_grid: {
                // Saving 1 makes onCreateViewHolder inflate the grid row; setAdapter then rebuilds
                // with the new layout.
                SharedPref.set_Contacts_Layout(SharedPref.GRID_LAYOUT);
                setAdapter();
                break;
            }
            case R.id.item_list: {
                SharedPref.set_Contacts_Layout(SharedPref.LIST_LAYOUT);
                setAdapter();
                break;
            }
            case R.id.item_search: {
                // Hides the up arrow, title and search item so the search field can take the
                // toolbar; setting search_listener routes typed text to onSearchChanged.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                item.setVisible(false);
                search_listener = this;
                initSearch(searchEditText, false);
                break;
            }
            case R.id.item_delete_search: {
                // Closing search restores the full sorted list, but only when contacts exist and
                // an adapter is already attached.
                clearSearch(getString(R.string.contacts));
                Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();
                if (cursor != null && cursor.getCount() > 0 && contacts_recycler_adapter != null) {
                    checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);
                    contacts_recycler_adapter.addContacts(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    private void deleteSelectedFiles() {
        if (contacts_recycler_adapter != null) {
            // Removes every row flagged selected in ContactsSelection, then refreshAdapter leaves
            // edit mode and rebuilds the list.
            ContactsSelection.getInstance().deleteAllSelectedContact();
            refreshAdapter();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
        // EventBus throws when a subscriber registers twice, hence the guard around register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen drops all selections, so returning never shows stale checks.
        ContactsSelection.getInstance().selectedUnselectAllContact(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (contacts_recycler_adapter != null)
            contacts_recycler_adapter.stopEventbusAdapter();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        ContactsSelection.getInstance().selectedUnselectAllContact(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        // With an empty search box the list is fully rebuilt; otherwise the current query is
        // re-run so the filtered view stays.
        if (searchEditText.getText().toString().equals(""))
            refreshAdapter();
        else {
            Cursor cursor = ContactsSelection.getInstance().searchContact(searchEditText.getText().toString());
            if (contacts_recycler_adapter != null)
                contacts_recycler_adapter.addContacts(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged notifyDataChanged) {

        // Always reloads the full sorted list, so any active search filter is replaced; the
        // adapter also subscribes to this event and rebinds.
        Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();
        if (contacts_recycler_adapter != null)
            contacts_recycler_adapter.addContacts(cursor);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        deleteSelectedFiles();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        // Sent by the adapter after a long press has already selected a row in grid layout; this
        // switches the whole list into edit mode.
        editItemInCursor(null);
        if (contacts_recycler_adapter != null) {
            Cursor cursor_contacts = ContactsSelection.getInstance().getContactsSortedByName();
            // Refreshes the select-all state against the fresh cursor before the rows rebind in
            // edit mode.
            checkIfAllSelectedInCursor(ContactsSelection.getInstance().getAllSelectedContacts(), cursor_contacts, false);
            contacts_recycler_adapter.setEditable(true);
            contacts_recycler_adapter.addContacts(cursor_contacts);
        }

    }

    private void search(String text) {
        // Each change of search text swaps in a new cursor from searchContact; nothing happens
        // before an adapter exists.
        Cursor cursor_contacts = ContactsSelection.getInstance().searchContact(text);
        if (contacts_recycler_adapter != null)
            contacts_recycler_adapter.addContacts(cursor_contacts);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SharedPref.REQUEST_PHONE_PERMISSION) {
            // An empty grantResults array counts as a denial, and a denial shows nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callContact();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }, "call_contact", "call_contact");
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad manager pause and teardown both happen on pause; onStart sets up the banner again.
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void refreshAdapter() {

        // The runnable is passed to onBackPressedInCursor with false and 7; it leaves edit mode,
        // clears every selection and rebuilds the adapter.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (contacts_recycler_adapter != null)
                    contacts_recycler_adapter.setEditable(false);
                ContactsSelection.getInstance().selectedUnselectAllContact(0);
                setAdapter();
            }
        }, false, 7);

    }

    @Override
    public void onSearchChanged(CharSequence charSequence) {
        // Called by the base class's search handling once search_listener is set to this activity.
        search(String.valueOf(charSequence));
    }
}
