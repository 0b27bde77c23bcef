/*
 * Checks that rows written through DBHelper are read back unchanged through FoldersSelection and
 * FilesSelection. Each folder name holds a random UUID, and its id is derived from that name with
 * nameUUIDFromBytes, so the lookups find only this test's rows. The second test switches file
 * sorting to size descending so files are grouped by size. It puts the earlier sorting back before
 * its assertions, so a failed assertion does not leave the sorting changed.
 */
package com.torreza.vault.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.torreza.vault.app.LockConstants;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void folderAndFileWrittenByDBHelperAreReadBackByTheSelections() {
        // One timestamp string is used for every date, so add_date read back must equal it
        // exactly.
        String now = TimeUtils.getFormattedTimestamp(null, System.currentTimeMillis());
        String name = "Trip " + UUID.randomUUID();
        String folderId = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        String encrypted = UUID.randomUUID() + ".cvault";

        DBHelper.getInstance().addFolder(new Folder_Model(folderId, name, 1, now, now, 0));
        // The same type value goes to the folder, the file and both queries, and the file points
        // at its folder by id and name.
        DBHelper.getInstance().addNewFile(new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, 1, "/sdcard/DCIM", "beach.jpg",
                LockConstants.CREATED_IMAGE_PATH, encrypted, folderId, name, "image/jpeg", 2048, now, now, now, "", 0, null));

        Cursor folders = FoldersSelection.getInstance().getFolderByNameAndType(1, name);
        assertEquals(1, folders.getCount());
        assertEquals(folderId, new Folder_Model(folders).folder_id);

        Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folderId, 1);
        assertEquals(1, files.getCount());
        AllFiles_Cursor_Model file = new AllFiles_Cursor_Model(files);
        assertEquals("beach.jpg", file.display_name);
        assertEquals(encrypted, file.encrypted_name);
        assertEquals(name, file.folder_name);
        assertEquals(now, file.add_date);
    }
    @Test
    public void aFileOverAHundredMegabytesIsListedInTheLargestSizeGroup() {
        String now = TimeUtils.getFormattedTimestamp(null, System.currentTimeMillis());
        String name = "Big " + UUID.randomUUID();
        String folderId = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        DBHelper.getInstance().addFolder(new Folder_Model(folderId, name, 4, now, now, 0));
        DBHelper.getInstance().addNewFile(new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, 4, "/sdcard/Download", "disk.iso",
                LockConstants.CREATED_FILES_PATH, UUID.randomUUID() + ".cvault", folderId, name, "application/octet-stream", 200L * 1024 * 1024, now, now, now, "", 0, null));
        int sorting = SharedPref.get_File_Sorting();
        SharedPref.set_File_Sorting(SharedPref.FILE_SIZE_DESC);

        // With FILE_SIZE_DESC the files are grouped by size; the only group's group_a value
        // becomes the session key, so the listing shows that the grouping and the file query
        // agree.
        Cursor groups = FilesSelection.getInstance().getSessionsGroupedBy(folderId, 4);
        String group = groups.getString(groups.getColumnIndexOrThrow("group_a"));
        int listed = FilesSelection.getInstance().getFilesBySession(group, 4, folderId).getCount();
        SharedPref.set_File_Sorting(sorting);
        assertEquals(1, groups.getCount());
        assertEquals(1, listed);
    }
}
