/*
 * Holds one stored game-wheel record: a prefs name, a date string and an int value, built from
 * values or from a cursor row.
 */
package com.torreza.vault.model;

import android.database.Cursor;

public class Game_Wheel_Model {
    public String game_wheel_prefs_name, game_wheel_date;
    public int game_wheel_value;


    public Game_Wheel_Model(String game_wheel_prefs_name, String game_wheel_date, int game_wheel_value) {
        this.game_wheel_prefs_name = game_wheel_prefs_name;
        this.game_wheel_date = game_wheel_date;
        this.game_wheel_value = game_wheel_value;
    }

    /**
     * Reads the current row only; the cursor must be positioned first, and a missing column
     * throws.
     */
    public Game_Wheel_Model(Cursor cursor) {
        this.game_wheel_prefs_name = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_prefs_name"));
        this.game_wheel_value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        this.game_wheel_date = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));
    }
}
