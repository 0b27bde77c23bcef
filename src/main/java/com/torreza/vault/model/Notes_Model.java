/*
 * Holds a note's id, title, content, creation and update times, and a selection flag, built from
 * values or from a cursor row.
 */
package com.torreza.vault.model;

import android.database.Cursor;

public class Notes_Model {
    public String note_Title, note_Content, note_ID;
    public long note_Creation_Date, note_Update_Date;
    public int note_Selected;

    public Notes_Model(String note_ID, String note_Title, String note_Content, long note_Creation_Date, long note_Update_Date, int note_Selected) {
        this.note_Title = note_Title;
        this.note_Content = note_Content;
        this.note_Creation_Date = note_Creation_Date;
        this.note_Update_Date = note_Update_Date;
        this.note_ID = note_ID;
        this.note_Selected = note_Selected;
    }

    /**
     * A null or empty cursor leaves every field at its default (null strings, zero numbers) rather
     * than throwing. Otherwise the current row is read, so the caller must move the cursor to a
     * row first.
     */
    public Notes_Model(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            this.note_ID = cursor.getString(cursor.getColumnIndexOrThrow("note_id"));
            this.note_Title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
            this.note_Content = cursor.getString(cursor.getColumnIndexOrThrow("note_content"));
            this.note_Creation_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            // The update time comes from the note_updated_date column.
            this.note_Update_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date"));
            this.note_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("note_selected"));
        }
    }
}
