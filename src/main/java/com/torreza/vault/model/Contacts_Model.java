/*
 * Holds a contact's name and number, plus an int selection flag loaded from the database.
 */
package com.torreza.vault.model;

import android.database.Cursor;

import java.io.Serializable;

public class Contacts_Model implements Serializable {
    public String contact_Name, contact_Number;
    public int selected;

    /**
     * Leaves selected at 0; only the cursor constructor fills it, from contact_selected.
     */
    public Contacts_Model(String contact_Name, String contact_Number) {
        this.contact_Name = contact_Name;
        this.contact_Number = contact_Number;

    }

    public Contacts_Model() {
    }

    public Contacts_Model(Cursor cursor) {
        this.contact_Name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        this.contact_Number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
        this.selected = cursor.getInt(cursor.getColumnIndexOrThrow("contact_selected"));
    }
}
