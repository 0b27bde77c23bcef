/*
 * Holds a folder's data, filled in by one of two constructors that set different fields. The
 * path-and-count form fills the path, preview path and file count. The id form and the cursor form
 * fill the id, type, dates and selection flag.
 */
package com.torreza.vault.model;

import android.database.Cursor;

import java.io.Serializable;

public class Folder_Model implements Serializable {
    public String folder_id;
    public String folder_name;
    public String folder_path;
    public String folder_file_path;
    public String folder_created;
    public String folder_updated;
    public int files_quantity;
    public int folder_type;
    public int folder_selected;


    /**
     * Leaves folder_id, type, dates and selection at their defaults.
     */
    public Folder_Model(String image_Path, String folder_name, String folder_Firts_Image_Path, int images_Count) {
        this.folder_path = image_Path;
        this.folder_name = folder_name;
        this.folder_file_path = folder_Firts_Image_Path;
        this.files_quantity = images_Count;
    }

    /**
     * Leaves folder_path, folder_file_path and files_quantity unset.
     */
    public Folder_Model(String folder_id, String folder_name, int folder_type, String folder_created, String folder_updated, int folder_selected) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.folder_created = folder_created;
        this.folder_updated = folder_updated;
        this.folder_selected = folder_selected;
    }

    public Folder_Model() {
    }

    /**
     * Reads the same six values as the id form from the current row, and throws if a column is
     * missing.
     */
    public Folder_Model(Cursor cursor) {
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.folder_type = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        this.folder_created = cursor.getString(cursor.getColumnIndexOrThrow("folder_created"));
        this.folder_updated = cursor.getString(cursor.getColumnIndexOrThrow("folder_updated"));
        this.folder_selected = cursor.getInt(cursor.getColumnIndexOrThrow("folder_selected"));
    }
}
