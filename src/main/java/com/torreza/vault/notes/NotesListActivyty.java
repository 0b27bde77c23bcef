/*
 * Shows the stored notes in a RecyclerView and handles browsing, searching, multi-selection and
 * deletion of them. Data always arrives as a Cursor from the NotesSelection singleton, either the
 * full sorted list or search results. It goes to Notes_Recycler_Adapter, which setAdapter rebuilds
 * and addNotes refills with a new cursor. The adapter's isEditable flag holds the edit-mode state:
 * the edit item and the LongClick event turn it on, while refreshAdapter turns it off and clears
 * every selection. EventBus events (reload, delete, data changed, long click) reach this screen
 * only between onStart and onStop.
 */
package com.torreza.vault.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.listeners.Search_Listener;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as its own Search_Listener, set when the search item is chosen, so typed text reaches
 * onSearchChanged.
 */
public class NotesListActivyty extends Base_Activity implements Search_Listener {
    Toolbar toolbar;
    RecyclerView recyclerview;

    Menu menu;
    private final String TAG = NotesListActivyty.class.getCanonicalName();

    /**
     * Stays null until setAdapter finds at least one note, and every caller checks for null before
     * using it.
     */
    private Notes_Recycler_Adapter notes_recycler_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();
        AdManagerIronSource.getInstance(this).tryToLoadAd();
    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }



    /**
     * The adapter is first built here rather than in onCreate, after the menu item fields are
     * assigned, because setAdapter toggles the edit and search items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        setAdapter();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves edit mode when the adapter is editable; otherwise the base class
                // back handling runs.
                if (notes_recycler_adapter == null || !notes_recycler_adapter.isEditable) {
                    setBackRecoverData(this);
                    break;
                } else {
                    refreshAdapter();
                    break;
                }

            case R.id.item_select:
                selectAllInCursor(this);
                break;

            case R.id.item_delete:
                MovingFiles.getInstance().showDeleteAlertDialog(false, this, null);
                break;

            // Clearing the search restores the full sorted list, but the adapter is refilled only
            // when that cursor has rows and an adapter exists.
            case R.id.item_delete_search:
                clearSearch(getString(R.string.notes));
                Cursor cursor = NotesSelection.getInstance().getNotesSortedBy();
                if (cursor != null && cursor.getCount() > 0 && notes_recycler_adapter != null) {
                    checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);
                    notes_recycler_adapter.addNotes(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
                break;

            case R.id.item_edit:
                editItemInCursor(null);
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(true);
                }
                break;

            // Grid is stored as 1 and list as 2. The adapter picks its row layout when it creates
            // holders, so a fresh adapter is built to get rows in the chosen layout.
            case R.id.item_grid:
                SharedPref.set_Notes_Layout(SharedPref.GRID_LAYOUT);
                setAdapter();
                break;

            case R.id.item_list:
                SharedPref.set_Notes_Layout(SharedPref.LIST_LAYOUT);
                setAdapter();
                break;

            // Hides the up arrow and title while searching and registers this activity as the
            // listener for text changes.
            case R.id.item_search:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                search_listener = this;
                initSearch(searchEditText, false);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs on the DeleteSelectedFiles event: it removes every note flagged as selected, rebuilds
     * the list, then leaves edit mode through refreshAdapter.
     */
    private void deleteSelectedFiles() {
        if (notes_recycler_adapter != null) {
            NotesSelection.getInstance().deleteAllSelectedNotes();
            setAdapter();
            refreshAdapter();
        }
    }

    /**
     * Leaves edit mode: the runnable passed to the base class hides the checkboxes, sets every
     * note's selection flag to 0, rebuilds the adapter and restores the toolbar title.
     */
    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(false);
                    NotesSelection.getInstance().selecteUnselectAllNotes(0);
                    setAdapter();
                }
                refreshToolbar(getString(R.string.notes));
            }
        }, false, 7);

    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView,this);
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded; onStop undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar, null, getString(R.string.notes), false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Selections don't survive leaving the screen, because every flag is reset to 0 before
        // unsubscribing.
        NotesSelection.getInstance().selecteUnselectAllNotes(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Builds a new adapter over the sorted notes on each call, or shows the empty view when there
     * are none. Any exception, such as one from a null cursor, is only logged.
     */
    private void setAdapter() {
        try {
            Cursor cursorNotes = NotesSelection.getInstance().getNotesSortedBy();
            BaseUtils.getInstance().showProgressDialog(this);
            if (cursorNotes.getCount() == 0) {
                showNoFiles(recyclerview, this);
                cursorNotes.close();
            } else {
                checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);
                showMenuItemEdit(true);
                showMenuItemSearch(true);
                notes_recycler_adapter = new Notes_Recycler_Adapter(this, cursorNotes);
                recyclerview.setAdapter(notes_recycler_adapter);
                showRecycleView(recyclerview);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Clears selections and the bottom actions, then reloads the data the user is looking at: the
     * full list when the search box is empty, otherwise the results for its text, so an active
     * filter is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        NotesSelection.getInstance().selecteUnselectAllNotes(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);
        if (searchEditText.getText().toString().equals("")) {
            Cursor cursorNotes = NotesSelection.getInstance().getNotesSortedBy();
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(cursorNotes);
            }
        } else {
            Cursor cursorNotes = NotesSelection.getInstance().searchNotes(searchEditText.getText().toString());
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(cursorNotes);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged notifyDataChanged) {
        Cursor cursorNotes = NotesSelection.getInstance().getNotesSortedBy();
        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(cursorNotes);
        }
    }

    /**
     * The adapter posts this after a grid long-press outside edit mode and has already flagged
     * that note. This handler enters edit mode, updates the select-all state and rebinds from a
     * fresh cursor so the new flag shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        editItemInCursor(null);
        if (notes_recycler_adapter != null) {
            Cursor cursorNotes = NotesSelection.getInstance().getNotesSortedBy();
            checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), cursorNotes, false);
            notes_recycler_adapter.setEditable(true);
            notes_recycler_adapter.addNotes(cursorNotes);
        }
    }

    /**
     * Search results replace the adapter's cursor, so typed text has no effect until an adapter
     * exists.
     */
    private void search(String search) {
        Cursor cursorNotes = NotesSelection.getInstance().searchNotes(search);
        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(cursorNotes);
        }
    }


    @Override
    public void onSearchChanged(CharSequence s) {
        search(String.valueOf(s));
    }

    @Override
    protected void onPause() {
        // Ad handling is both paused and torn down on every pause, and onStart checks the banner
        // again when the screen returns.
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
