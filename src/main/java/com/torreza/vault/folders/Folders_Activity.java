/*
 * Shows the device's image, video or audio folders as a list, choosing the media kind from the
 * "folders_type" extra and handing the folders to Folders_Adapter. Folder lists come from the
 * matching Get_All*Folders_AsyncTask class. A cached static list is reused when it is non-empty;
 * otherwise a task is run. Either way the results arrive through onFoldersLoaded, because this
 * activity puts itself in the task's static listener field. The activity also takes the result of
 * the SD card tree picker, persists access to the chosen tree, and stores its Uri only when it is
 * the root of a non-primary volume.
 */
package com.torreza.vault.folders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.dialog.SDCardPermissioDialog;
import com.torreza.vault.getfiles.Get_AllAudioFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllImagesFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllVideoFolders_AsyncTask;
import com.torreza.vault.listeners.Folders_Loaded_Listener;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.Title_Toolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is rebuilt and the folders are reloaded on every onStart, so coming back from an add
 * screen always shows a fresh list.
 */
public class Folders_Activity extends Base_Activity implements Folders_Loaded_Listener {

    private final String TAG = Folders_Activity.class.getCanonicalName();
    Folders_Adapter foldersAdapter;
    Title_Toolbar toolbar;
    RecyclerView recyclerview;
    /**
     * 1 selects images, 2 videos and 3 audio. Any other value, including the default 0, leaves the
     * list without an adapter and starts no load.
     */
    int folders_type;
    Folder_Model folder_model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);
        folders_type = getIntent().getIntExtra("folders_type", 0);
        // Not shown on this screen; it is passed to the adapter, which forwards it unchanged to
        // the add screen it opens.
        folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.folders), false);

    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }


    /**
     * Must run after findViews, because it uses recyclerview. It is called from onStart, which
     * always follows onCreate.
     */
    private void init() {
        BaseUtils.getInstance().showProgressDialog(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        if (folders_type == 1) {
            foldersAdapter = new Folders_Adapter(this, 1,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            // A non-empty static list means an earlier scan already finished, so that list is
            // delivered right away instead of scanning again.
            if (Get_AllImagesFolders_AsyncTask.imageFolders.size() > 0) {
                Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = this;
                Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener.onFoldersLoaded(Get_AllImagesFolders_AsyncTask.imageFolders);
            } else {
                Get_AllImagesFolders_AsyncTask all_folders = new Get_AllImagesFolders_AsyncTask();
                // The listener is set before execute so that the task's callback reaches this
                // activity.
                Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = this;
                all_folders.execute(this);
            }
        } else if (folders_type == 2) {
            foldersAdapter = new Folders_Adapter(this, 2,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (Get_AllVideoFolders_AsyncTask.videoFolders.size() > 0) {
                Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = this;
                Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener.onFoldersLoaded(Get_AllVideoFolders_AsyncTask.videoFolders);
            } else {
                Get_AllVideoFolders_AsyncTask all_folders = new Get_AllVideoFolders_AsyncTask();
                Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = this;
                all_folders.execute(this);
            }
        } else if (folders_type == 3) {
            foldersAdapter = new Folders_Adapter(this, 3,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (Get_AllAudioFolders_AsyncTask.audioFolders.size() > 0) {
                Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = this;
                Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener.onFoldersLoaded(Get_AllAudioFolders_AsyncTask.audioFolders);
            } else {
                Get_AllAudioFolders_AsyncTask all_folders = new Get_AllAudioFolders_AsyncTask();
                Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = this;
                all_folders.execute(this);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The superclass result is returned even after home is handled, so the menu event is also
        // passed on.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the normal back handling first, then applies the top-swipe transition. Both the toolbar
     * home button and the hardware back key come here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key so the back handling and its transition run only through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // init sets the listener again on the next onStart.
        if (Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllImagesFolders_AsyncTask.all_folders_loaded_listener = null;
        }
        if (Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllVideoFolders_AsyncTask.all_folders_loaded_listener = null;
        }
        if (Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener == this) {
            Get_AllAudioFolders_AsyncTask.all_folders_loaded_listener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();

    }

    /**
     * The EventBus registration here is paired with the unregister in onStop, so this activity is
     * never left registered while it is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        init();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    /**
     * Replaces everything in the adapter with this list. A null or empty list shows the no-files
     * state instead.
     */
    @Override
    public void onFoldersLoaded(ArrayList<Folder_Model> folders) {
        if (folders != null && folders.size() > 0) {
            foldersAdapter.addItems(folders);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The returned intent is read as a document tree pick. Any failure, such as a cancelled
        // pick that returns a null intent, ends in the catch and shows a toast.
        if (requestCode == SharedPref.SDCARD_PERMISSION) {
            try {
                Uri treeUri = intent.getData();
                int takeFlags = intent.getFlags();
                // Only the read and write grant bits are kept, since those are the only bits a
                // persistable permission can be taken for.
                int persistableFlags = takeFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, persistableFlags);
                // Only a non-primary volume root is saved. Any other tree reopens the permission
                // dialog, this time in mode 1.
                if (checkIfSDCardRoot(treeUri)) {
                    SharedPref.setSharedPreferenceUri(treeUri);
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_LONG).show();
                }
                else {
                    SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission, 1, this).show(getSupportFragmentManager(), "dialogWarning");
                }
            }

            catch (Exception e) {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * True only for a tree from the external storage provider whose id is a volume root and does
     * not contain "primary". For example, an id of "ABCD-1234:" passes, "ABCD-1234:DCIM" fails
     * isRootUri, and "primary:" fails isInternalStorage.
     */
    private static boolean checkIfSDCardRoot(Uri uri){
        if (isExternalStorageDocument(uri)){
            return isRootUri(uri) && !isInternalStorage(uri);
        }
        return false;
    }

    /**
     * Tree document ids here have the form volume:path, so nothing after the colon marks the root
     * of the volume.
     */
    private static boolean isRootUri(Uri uri){
        final String docId = DocumentsContract.getTreeDocumentId(uri);
        return docId.endsWith(":");
    }

    /**
     * Returns false for Uris from any other provider. Otherwise, any tree id that contains
     * "primary" counts as internal storage.
     */
    public static boolean isInternalStorage(Uri uri) {
        if (isExternalStorageDocument(uri)) {
            final String docId = DocumentsContract.getTreeDocumentId(uri);
            return (docId.contains("primary"));
        }
        return false;
    }

    /**
     * equals is called on the literal, so a Uri with a null authority gives false instead of
     * throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


}
