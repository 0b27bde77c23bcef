/*
 * Holds a saved browser link, built from values or from the current cursor row.
 */
package com.torreza.vault.model;

import android.database.Cursor;

public class Browser_Model {
    public String  browser_link_Name, browser_link_Url;
    public long browser_link_Created;
    /**
     * An int flag for the selected state, read straight from the browser_link_selected column.
     */
    public int browser_link_Selected;

    public Browser_Model(String browser_link_Name,String browser_link_Url,long browser_link_Created, int browser_link_Selected) {
        this.browser_link_Name = browser_link_Name;
        this.browser_link_Url = browser_link_Url;
        this.browser_link_Created = browser_link_Created;
        this.browser_link_Selected = browser_link_Selected;
    }

    public Browser_Model() {
    }

    /**
     * Reads the current row only; a missing column throws IllegalArgumentException.
     */
    public Browser_Model(Cursor cursor) {
        this.browser_link_Name = cursor.getString(cursor.getColumnIndexOrThrow("browser_link_name"));
        this.browser_link_Url = cursor.getString(cursor.getColumnIndexOrThrow("browser_link_url"));
        this.browser_link_Created = cursor.getLong(cursor.getColumnIndexOrThrow("browser_link_created"));
        this.browser_link_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("browser_link_selected"));
    }
}
