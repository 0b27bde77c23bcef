/*
 * Holds one stored vault file record, built either from explicit values or from the current row of
 * a database cursor. The cursor constructor maps fixed column names onto the public fields. It
 * parses the "extra" column as a JSON object and takes its "uniqueArrays" entries as a list of
 * strings.
 */
package com.torreza.vault.model;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFiles_Cursor_Model {

    /**
     * Dates are kept as strings just as stored; ori_Path is read from the ori_path column.
     */
    public String path, display_name, encrypted_name, folder_name, folder_id, add_date, modify_date, created_date, delete_date, mime_type, ori_Path;
    public long size;
    public int file_type, file_selected, vault_uid;
    public ArrayList<String> extra;

    public AllFiles_Cursor_Model(int vault_uid, int file_type, String ori_Path, String display_name, String path, String encrypted_name, String folder_id, String folder_name, String mime_type, long size, String created_date, String modify_date, String add_date, String delete_date, int file_selected, ArrayList<String> extra) {
        this.vault_uid = vault_uid;
        this.file_type = file_type;
        this.ori_Path = ori_Path;
        this.display_name = display_name;
        this.path = path;
        this.encrypted_name = encrypted_name;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.mime_type = mime_type;
        this.size = size;
        this.created_date = created_date;
        this.modify_date = modify_date;
        this.add_date = add_date;
        this.delete_date = delete_date;
        this.file_selected = file_selected;
        this.extra = extra;

    }

    /**
     * Reads only the row the cursor already points at, so the caller must move the cursor first.
     * getColumnIndexOrThrow throws IllegalArgumentException if any named column is missing.
     */
    public AllFiles_Cursor_Model(Cursor cursor) {
        this.vault_uid = cursor.getInt(cursor.getColumnIndexOrThrow("vault_uid"));
        this.file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        this.ori_Path = cursor.getString(cursor.getColumnIndexOrThrow("ori_path"));
        this.display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        this.encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        this.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        this.created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
        this.modify_date = cursor.getString(cursor.getColumnIndexOrThrow("modify_date"));
        this.add_date = cursor.getString(cursor.getColumnIndexOrThrow("add_date"));
        this.delete_date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        this.file_selected = cursor.getInt(cursor.getColumnIndexOrThrow("file_selected"));
        // Example: extra holding {"uniqueArrays":["a","b"]} gives the list ["a","b"]. If the
        // object parses but has no uniqueArrays array, the result is an empty list.
        JSONObject document_extra = null;
        try {
            document_extra = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<String>();
        if (document_extra != null) {
            JSONArray uniqueArrays = document_extra.optJSONArray("uniqueArrays");
            if (uniqueArrays != null) {
                for (int i = 0; i < uniqueArrays.length(); i++) {
                    try {
                        // An element that fails to read is logged and skipped, so the list can be
                        // shorter than the array.
                        list.add(uniqueArrays.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // extra is set only when the JSON parsed; after a JSONException it stays null, so
            // readers must handle both null and an empty list.
            this.extra = list;
        }
    }
}
