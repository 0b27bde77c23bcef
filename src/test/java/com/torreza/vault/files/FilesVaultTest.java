/*
 * Drives the files screen under Robolectric. The + button starts the file browser, and the test
 * walks it into a prepared device folder, ticks files and presses hide. It then checks the file
 * system, the stored rows and the viewing intent a tap starts. The helpers entry, tick and browse
 * find rows by comparing each adapter item with a name, so they rely on the browser's items being
 * the shown name strings. MediaTestSupport sets the device up before each test and tears it down
 * after.
 */
package com.torreza.vault.files;

import static com.torreza.vault.MediaTestSupport.fromHome;
import static com.torreza.vault.MediaTestSupport.idleUntil;
import static com.torreza.vault.MediaTestSupport.list;
import static com.torreza.vault.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.files.fragment.AllFilesListFragment;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FilesVaultTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    /** The position of the browser's row that shows the name. */
    static int entry(ListView browser, String name) {
        // Linear scan over the adapter. The first matching position wins, so a duplicated name
        // resolves to its earliest row.
        ListAdapter rows = browser.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(rows.getItem(i))) return i;
        }
        // Throwing rather than returning -1 makes a missing row fail here, instead of as a
        // confusing out-of-range click later.
        throw new AssertionError("no entry " + name);
    }

    /** The checkbox of the file's row, as the browser builds the row. */
    static CheckBox tick(ListView browser, String name) {
        // getView with a null convertView builds a fresh row on every call, so the checkbox shows
        // the state the adapter binds rather than a recycled view's state; the second test relies
        // on this to see ticks survive a rebuild.
        return browser.getAdapter().getView(entry(browser, name), null, browser).findViewById(R.id.checkbox);
    }

    /** The file browser that the files screen's + button opens, at the device folder under Documents. */
    static Add_File_Activity browse(Intent toBrowser, File folder) {
        // setup() takes the activity through create, start and resume, so its list is filled
        // before any click.
        Add_File_Activity browser = Robolectric.buildActivity(Add_File_Activity.class, toBrowser).setup().get();
        ListView entries = browser.findViewById(R.id.directorySelectionList);
        // Each click goes one level down: first the Documents entry at the browser's start, then
        // the entry named after the target folder.
        entries.performItemClick(null, entry(entries, "Documents"), 0);
        entries.performItemClick(null, entry(entries, folder.getName()), 0);
        return browser;
    }

    @Test
    public void documentPickedInTheFileBrowserIsHiddenAndOpensWithAnotherApp() throws Exception {
        File folder = MediaTestSupport.deviceFolder("Documents");
        // The random part keeps the name unique, so later lookups by name cannot hit a row left by
        // an earlier run.
        File report = MediaTestSupport.bytes(folder, "report-" + UUID.randomUUID() + ".pdf");
        // A second, non-document file is written beside the pdf so the count of one listed entry
        // shows it is filtered out.
        MediaTestSupport.bytes(folder, "notes.bin");

        Files_Fragments_Activity files = fromHome(R.id.files_constr, Files_Fragments_Activity.class);
        files.findViewById(R.id.fab_add).performClick();
        Intent toBrowser = shadowOf(files).getNextStartedActivity();
        // The browser learns its target vault folder from the serialized Folder_Model extra; from
        // the files screen that is the default folder.
        assertEquals("Default files", ((Folder_Model) toBrowser.getSerializableExtra("folder_model")).folder_name);
        // from the storage root down to the folder; only documents are offered there
        Add_File_Activity browser = browse(toBrowser, folder);
        ListView entries = browser.findViewById(R.id.directorySelectionList);
        assertEquals(1, entries.getAdapter().getCount());
        tick(entries, report.getName()).setChecked(true);
        // The hide button must be enabled after the tick, or performClick would do nothing and the
        // test would only time out below.
        assertTrue(browser.findViewById(R.id.btn_hide).isEnabled());
        browser.findViewById(R.id.btn_hide).performClick();
        // Hiding completes asynchronously, so the test idles until the browser starts its next
        // activity before looking at the file system.
        idleUntil(() -> shadowOf(browser).peekNextStartedActivity() != null);

        assertFalse(report.exists());
        AllFiles_Cursor_Model hidden = MediaTestSupport.hidden(report);
        // The stored row records file type 4 and the folder the browser was opened for.
        assertEquals(4, hidden.file_type);
        assertEquals("Default files", hidden.folder_name);

        // a tap hands it to an app that can show it
        files = fromHome(R.id.files_constr, Files_Fragments_Activity.class);
        // A new files screen is built above so its list reads the row just stored.
        row(list(files, AllFilesListFragment.class), report.getName()).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer is pointed at the encrypted copy, joined from the row's path and
        // encrypted_name, since the original location no longer exists.
        assertEquals(new File(hidden.path, hidden.encrypted_name).getPath(), open.getData().getPath());
        // The type matches the .pdf extension of the original name, not the encrypted file name.
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void ticksStayWhenRowsAreRebuiltAndATickAgainHidesOnce() throws Exception {
        File folder = MediaTestSupport.deviceFolder("Documents");
        // Both a pdf and a txt are listed by the browser, so both can be ticked.
        File first = MediaTestSupport.bytes(folder, "first-" + UUID.randomUUID() + ".pdf");
        File second = MediaTestSupport.bytes(folder, "second-" + UUID.randomUUID() + ".txt");
        Files_Fragments_Activity files = fromHome(R.id.files_constr, Files_Fragments_Activity.class);
        files.findViewById(R.id.fab_add).performClick();
        Add_File_Activity browser = browse(shadowOf(files).getNextStartedActivity(), folder);
        ListView entries = browser.findViewById(R.id.directorySelectionList);
        tick(entries, first.getName()).setChecked(true);
        tick(entries, second.getName()).setChecked(true);

        // rebuilt, the rows show their ticks; a tick again changes nothing
        CheckBox again = tick(entries, first.getName());
        // These ticks come from rows built anew by tick, so they prove the checked state is kept
        // outside the row views.
        assertTrue(again.isChecked());
        assertTrue(tick(entries, second.getName()).isChecked());
        // Ticking an already ticked box must not queue the file a second time.
        again.setChecked(true);
        browser.findViewById(R.id.btn_hide).performClick();
        idleUntil(() -> shadowOf(browser).peekNextStartedActivity() != null);
        // Exactly one stored row under that name shows the repeated tick led to a single hide.
        assertEquals(1, FilesSelection.getInstance().searchFile(first.getName()).getCount());
    }
}
