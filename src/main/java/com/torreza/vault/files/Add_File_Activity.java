/*
 * Lets the user browse external storage one directory at a time and tick document files to move
 * into a target vault folder. loadLists lists the current mainPath, keeping visible subdirectories
 * and files with office, PDF, RTF or text endings. iconload shows them in one ListView, directory
 * rows first and file rows after. Tapping a directory row descends into it, and Back climbs to the
 * parent until the storage root. Each row checkbox calls setFiles to keep selectedFiles in step.
 * Hiding goes to MovingFiles; an AllFilesHided event opens the target folder, and a CreateFolder
 * event swaps the target.
 */
package com.torreza.vault.files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.adapters.Merge_Adapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.getfiles.Add_File_Comprator;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.CustomConstraitLayout;
import com.torreza.vault.utils.CustomOnClickListener;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.Title_Toolbar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_File_Activity extends Base_Activity {
    public static final String FILES_TO_UPLOAD = "upload";

    private static final String TAG = "FileSelection";
    TextView selectedfolderName;
    /**
     * Files ticked for hiding. loadLists never clears it, so ticks made in one directory stay here
     * after moving to another.
     */
    final ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * With top, the first visible row and its pixel offset, saved when a directory row is tapped
     * and restored by onBackPressed; only the latest pair is kept.
     */
    int index = 0;
    /**
     * False means the next tap on the select item ticks every file row; true means it unticks
     * them.
     */
    Boolean Switch = false;
    private static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    /**
     * Directory currently listed. It starts at the external storage root, and onBackPressed
     * compares against that root to decide whether to leave.
     */
    File mainPath = Environment.getExternalStorageDirectory();
    /**
     * Rebuilt by every loadLists. The size of directory_List is where file rows start in the
     * merged adapter.
     */
    private ArrayList<File> directory_List = new ArrayList<>();
    private ArrayList<String> directory_Names = new ArrayList<>();
    private ArrayList<File> file_List = new ArrayList<>();
    private ArrayList<String> file_Names = new ArrayList<>();
    private ListView directory_View;

    Boolean switcher = false;

    String primary_sd;
    String secondary_sd;
    Title_Toolbar toolbar;

    String choiceMode;
    int top = 0;

    /**
     * Target vault folder, taken from the folder_model intent extra and replaced by CreateFolder
     * events.
     */
    private Folder_Model hide_folder_model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);
        context = this;

        // Read before findViews, which shows its folder name and hands it to the folder-picker
        // click listener.
        hide_folder_model = (Folder_Model) getIntent().getSerializableExtra("folder_model");

        findViews();

        // Needs the toolbar that findViews looks up, so it must come after it.
        setHeaderInfo();
        //load interstitial
        AdManagerIronSource.getInstance(this).tryToLoadAd();
    }

    private void findViews() {

        if (getIntent().getExtras() != null) {
            choiceMode = getIntent().getStringExtra("choiceMode");
        }
        directory_View = findViewById(R.id.directorySelectionList);

        // The list's choice mode is changed to 1 only when the intent carries a choiceMode extra.
        if (choiceMode != null) {
            directory_View.setChoiceMode(1);
        }

        loadLists();
        directory_View.setOnItemClickListener(new directoryOnClick());
        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);

        selectedfolderName = findViewById(R.id.folder_name);
        selectedfolderName.setText(hide_folder_model.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        enableSelectedFolderConstr(false);

        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_select:
                // Each tap flips every file row, calling selectAllButtonClickedInFiles before
                // ticking or after unticking. The loops start at directory_List.size() because
                // directories come first: with 3 directories and 5 files, positions 3 to 7 change
                // and 0 to 2 do not.
                if (!Switch) {
                    selectAllButtonClickedInFiles();
                    // Loop to select all
                    for (int counter = directory_List.size(); counter < directory_View.getCount(); counter++) {
                        directory_View.setItemChecked(counter, true);
                    }
                    Switch = true;
                } else if (Switch) {
                    for (int counter = directory_List.size(); counter < directory_View.getCount(); counter++) {
                        directory_View.setItemChecked(counter, false);
                    }
                    Switch = false;

                    selectAllButtonClickedInFiles();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setHeaderInfo() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.select_file));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        try {
            // At the storage root Back leaves with the swipe transition. Deeper down it lists the
            // parent, restores the saved scroll position and disables Hide. Any error is caught
            // and ignored.
            if (mainPath.equals(Environment.getExternalStorageDirectory())) {
                super.onBackPressed();
                BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
            } else {
                mainPath = mainPath.getParentFile();
                loadLists();
                directory_View.setSelectionFromTop(index, top);
                btn_Hide.setEnabled(false);
            }
        } catch (Throwable th) {
        }
    }


    public void hide_files() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("hide_file", "hide_file");
        // Hands the whole selection, which may span several directories, to MovingFiles with the
        // target folder and a please-select message. This screen moves on only when an
        // AllFilesHided event arrives.
        MovingFiles.getInstance().hideFile(selectedFiles, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
    }

    private void loadLists() {

        FileFilter fileOnlyFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        };

        // listFiles returns null for an unreadable directory, so the null checks below leave both
        // lists empty rather than throwing.
        File[] dirsArray = mainPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });

        // Names compare case-sensitively, so Music sorts before alarms because uppercase letters
        // come first.
        if (dirsArray != null && dirsArray.length > 1) {
            Arrays.sort(dirsArray, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }

        directory_List = new ArrayList<>();
        directory_Names = new ArrayList<>();

        if (dirsArray != null) {
            for (File dir : dirsArray) {
                if (!String.valueOf(dir.getName().charAt(0)).equals(".")) {//Don't show hidden folders
                    directory_List.add(dir);
                    directory_Names.add(dir.getName());
                }
            }
        }

        File[] all_File = mainPath.listFiles(fileOnlyFilter);

        if (all_File != null && all_File.length > 1) {
            Arrays.sort(all_File, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });
        }

        file_List = new ArrayList<>();
        file_Names = new ArrayList<>();

        int fileCount = all_File != null ? all_File.length : 0;
        for (int n = 0; n < fileCount; n++) {
            File file = all_File[n];
            // Only these endings are listed and the test is case-sensitive, so report.pdf appears
            // but report.PDF does not.
            if (file.getAbsolutePath().endsWith(".pps")
                    || file.getAbsolutePath().endsWith(".ppt")
                    || file.getAbsolutePath().endsWith(".pptx")
                    || file.getAbsolutePath().endsWith(".xls")
                    || file.getAbsolutePath().endsWith(".xlsx")
                    || file.getAbsolutePath().endsWith(".pdf")
                    || file.getAbsolutePath().endsWith(".doc")
                    || file.getAbsolutePath().endsWith(".docx")
                    || file.getAbsolutePath().endsWith(".rtf")
                    || file.getAbsolutePath().endsWith(".txt")) {
                file_List.add(file);
            }
        }

        if (file_List.size() > 0) {
            // Files are re-sorted with Add_File_Comprator, and file_Names is built in that final
            // order, which is the order the rows show.
            Collections.sort(file_List, new Add_File_Comprator());
            for (File file : file_List) {
                if (file.getName() != null) {
                    file_Names.add(file.getName());
                }
            }
        }

        // The folder panel and the select menu item appear only when this directory has at least
        // one listed file.
        if (file_List.size() > 0) {
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
        } else {
            enableSelectedFolderConstr(false);
            showMenuItemSelect(false);
        }

        // iconload replaces the adapter, so the previous directory's rows disappear while
        // selectedFiles keeps its entries.
        iconload();
        setTitle(mainPath.getName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    public void iconload() {

        String[] file_Names_array = file_Names.toArray(new String[file_Names.size()]);

        //First list, show directories without select
        List_Single_Only list = new List_Single_Only(this, directory_Names.toArray(new String[directory_Names.size()]), mainPath.getPath());

        //Second list, show files with a check box
        Custom_File_List list2 = new Custom_File_List(this, file_Names.toArray(file_Names_array), mainPath.getPath());

        // Combine both lists in one adapter
        Merge_Adapter adapter = new Merge_Adapter();
        // Directories are added first, so their positions come before file positions, which the
        // select-all loops and directoryOnClick rely on.
        adapter.add_Adapter(list);
        adapter.add_Adapter(list2);
        directory_View.setAdapter(adapter);
    }

    public boolean hasStorage() {
        String storageState = Environment.getExternalStorageState();
        Log.v(TAG, "storage state is " + storageState);
        return Environment.MEDIA_MOUNTED
                .equals(storageState);
    }

    /**
     * primary_sd comes from the EXTERNAL_STORAGE variable, or the external storage directory when
     * it is unset. When storage is mounted, secondary_sd becomes the first existing directory from
     * getStorageDirectories that differs from primary_sd. Which one wins depends on that array's
     * set-based order.
     */
    public void ExtStorageSearch() {
        primary_sd = System.getenv("EXTERNAL_STORAGE");
        if (primary_sd == null)
            primary_sd = Environment.getExternalStorageDirectory().getPath();
        Boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String[] dir = getStorageDirectories(this);
            for (String path : dir) {
                File f = new File(path);
                if (f.exists() && f.isDirectory()) {
                    if (!path.equals(primary_sd)) {
                        secondary_sd = path;
                        break;
                    }
                }
            }
        } else secondary_sd = null;
    }

    /**
     * Collects candidate storage roots in a set, so repeats appear once, and adds every
     * SECONDARY_STORAGE entry at the end. The first source that applies is used:
     * EMULATED_STORAGE_TARGET; then, on API 23 and above, the app's external files directories;
     * then fixed mount points when EXTERNAL_STORAGE is empty; otherwise EXTERNAL_STORAGE itself.
     */
    public static String[] getStorageDirectories(Context context) {

        // Final set of paths
        final Set<String> rv = new HashSet<>();

        // Primary external storage
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        // Secondary storages, separated by the path separator
        final String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
        // Primary emulated SD-CARD
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        if (!TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            String userId = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Example: /storage/emulated/0 splits into a last part 0, which parses as an
                // integer, so the target plus /0 is added. A non-numeric last part adds the bare
                // target.
                String[] arrSDCardPath = DIR_SEPORATOR.split(strSDCardPath);

                String sdCardPath = arrSDCardPath[arrSDCardPath.length - 1];
                boolean bSDCardPath = false;
                try {
                    Integer.valueOf(sdCardPath);
                    bSDCardPath = true;
                } catch (NumberFormatException e) {
                }

                // A numeric last folder is the user id of the emulated storage
                if (bSDCardPath)
                    userId = sdCardPath;
            }

            if (TextUtils.isEmpty(userId))
                rv.add(rawEmulatedStorageTarget);
            else
                rv.add(rawEmulatedStorageTarget + File.separator + userId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            final File[] externalCacheDirs = context.getExternalFilesDirs(null);
            for (final File file : externalCacheDirs) {
                final String applicationSpecificAbsolutePath = file.getAbsolutePath();
                // Cuts each app directory back to its volume root:
                // /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0/, keeping
                // the trailing slash.
                final String rootPath = applicationSpecificAbsolutePath.substring(0, applicationSpecificAbsolutePath.indexOf("Android/data"));
                rv.add(rootPath);
            }
        } else if (TextUtils.isEmpty(rawExternalStorage)) {
            final String[] check = getPhysicalPaths();
            rv.addAll(Arrays.asList(check));
        } else {
            rv.add(rawExternalStorage);
        }

        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorages)) {
            // File.pathSeparator is a colon on Android, so /storage/sdcard1:/storage/usb adds two
            // paths.
            Collections.addAll(rv, rawSecondaryStorages.split(File.pathSeparator));
        }

        final String[] temp = rv.toArray(new String[rv.size()]);
        return temp;
    }

    /**
     * Fixed mount points, used only below API 23 when neither EMULATED_STORAGE_TARGET nor
     * EXTERNAL_STORAGE is set.
     */
    private static String[] getPhysicalPaths() {
        return new String[]{"/storage/sdcard0",
                "/storage/sdcard1",
                "/storage/extsdcard",
                "/storage/sdcard0/external_sdcard",
                "/mnt/extsdcard",
                "/mnt/sdcard/external_sd",
                "/mnt/external_sd",
                "/mnt/media_rw/sdcard1",
                "/removable/microsd",
                "/mnt/emmc",
                "/storage/external_SD",
                "/storage/ext_sd",
                "/storage/removable/sdcard1",
                "/data/sdext",
                "/data/sdext2",
                "/data/sdext3",
                "/data/sdext4",
                "/sdcard1",
                "/sdcard2",
                "/storage/microsd"
        };
    }

    /**
     * Called by each file row's checkbox with that row's name. A tick adds the listed file with
     * that name and an untick removes it. Names are unique within one directory, so at most one
     * file matches. Hide is enabled exactly when the selection is non-empty.
     */
    public void setFiles(boolean check, String title) {
        if (check) {
            for (int count = 0; count < file_List.size(); count++) {
                if (file_List.get(count).getName().equals(title)) {
                    selectedFiles.add(file_List.get(count));
                    Log.e("FILE SELECTED ", title);
                }
            }
        } else {
            for (int count = 0; count < file_List.size(); count++) {
                if (file_List.get(count).getName().equals(title)) {
                    selectedFiles.remove(file_List.get(count));
                    Log.e("FILE REMOVED ", title);
                }
            }
        }
        if (selectedFiles.size() > 0) {
            btn_Hide.setEnabled(true);
        } else {
            btn_Hide.setEnabled(false);
        }
    }

    class directoryOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1,
                                int position, long arg3) {

            // Saves the scroll position first, because loadLists replaces the adapter and
            // onBackPressed needs this spot to return to.
            index = directory_View.getFirstVisiblePosition();
            View v = directory_View.getChildAt(0);
            // The first child's offset from the list's top edge, negative when that row is partly
            // scrolled off; an empty list gives 0.
            top = (v == null) ? 0 : (v.getTop());

            // Only positions below directory_List.size() are directory rows. Taps on file rows do
            // nothing here, since their checkboxes drive selection. On any error the current
            // directory is listed again.
            try {
                if (position < directory_List.size()) {
                    mainPath = directory_List.get(position);
                    loadLists();
                }
            } catch (Throwable th) {
                mainPath = mainPath;
                loadLists();
            }

        }
    }

    public void hideClick(View view) {
        hide_files();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop means events posted while the screen is in the background are not
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
        // The isRegistered guards keep register and unregister balanced; greenrobot EventBus
        // throws if the same object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {
        // Delivered on the main thread. The folder screen opens inside the Runnable given to
        // showInterstitial, not directly here.
        AdManagerIronSource.getInstance(Add_File_Activity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                Cursor folderCursor = null;
                try {
                    // The folder is read again from the database by type and name, then opened
                    // with hidded set to true, and this screen finishes. Any failure is only
                    // logged, leaving the user here.
                    folderCursor = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    Folder_Model folder = new Folder_Model(folderCursor);
                    Intent folder_Activity = new Intent(Add_File_Activity.this, Images_Videos_Audios_Files_From_Folder_Activity.class);
                    folder_Activity.putExtra("folder_model", folder);
                    folder_Activity.putExtra("hidded", true);
                    startActivity(folder_Activity);
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(Add_File_Activity.this);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                } finally {
                    if (folderCursor != null) {
                        folderCursor.close();
                    }
                }
            }
        }, "13", "hide_file");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        // The new folder becomes the target, the label updates and the picker panel slides shut.
        // Files already ticked stay selected.
        hide_folder_model = event.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);//close selectfolder constr
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the picker panel is visible, a touch outside its on-screen rectangle closes it and
        // returns true, so the tap never reaches the views underneath. Touches inside pass through
        // normally.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
