/*
 * Saves and restores a ModelDn in SharedPreferences using Java serialization, storing the bytes as
 * the text that Arrays.toString produces. save writes the model and a saved flag only while the
 * game is not over. load reads the model back only when that flag is set, so after a successful
 * save of a finished game load returns null.
 */
package com.torreza.vault.dropnumbers;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class StorageDn {

    private static final String GAME_SAVED_KEY = "gameSavedDn";
    private static final String MODEL_KEY = "modelDn";

    public void save(SharedPreferences sp, ModelDn model) {
        if (sp == null || model == null) return;

        SharedPreferences.Editor editor = sp.edit();

        try {
            // A finished game stores the flag as false but leaves any older model string in place;
            // load ignores that string because it checks the flag first.
            boolean isSaved = !model.isGameOver();
            if(isSaved) {
                editor.putString(MODEL_KEY, formByteArrayString(model));
            }
            editor.putBoolean(GAME_SAVED_KEY, isSaved);
        } catch (Exception e) {
            // Dropping the editor means nothing from a failed save is applied, so the stored flag
            // and model keep their previous values.
            editor = null;
            Log.d("MyLogs", "Storage save exp :" + e);
        }

        if (editor != null) {
            editor.apply();
        }
    }

    public ModelDn load(SharedPreferences sp) {
        if (sp == null) return null;

        ModelDn model = null;
        try {
            boolean isSaved = sp.getBoolean(GAME_SAVED_KEY, false);
            if(isSaved) {
                // A missing key yields the empty default, which readByteArrayString turns into
                // null, so no model is read.
                ByteArrayInputStream bais = readByteArrayString(sp.getString(MODEL_KEY, ""));
                if(bais != null) {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    model = (ModelDn) ois.readObject();
                }
            }
        } catch (Exception e) {
        }

        // Any parse, deserialization or cast failure is swallowed, so callers get either a model
        // or null.
        return model;

    }

    private String formByteArrayString(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.flush();

        byte[] byteData = baos.toByteArray();
        String serialized = Arrays.toString(byteData);

        return serialized;
    }

    private ByteArrayInputStream  readByteArrayString(String serialized) {
        if(serialized == null || serialized.length() == 0) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // strip the surrounding brackets and parse the comma separated byte values
        String byteArrayString = serialized.substring(1, serialized.length()-1) + ",";
        boolean searching = true;
        int index = 0;
        int nextIndex = 0;
        do {
            nextIndex = byteArrayString.indexOf(",", index);
            if(nextIndex == -1) {
                searching = false;
            } else {
                // Example: "[5, -3]" becomes "5, -3,", the loop parses "5" and then "-3", and
                // write keeps only the low eight bits, so -3 goes back in as the same byte; the
                // loop stops when no comma remains.
                int value = Integer.parseInt(byteArrayString.substring(index, nextIndex).trim());
                baos.write(value);
                index = nextIndex + 1;
            }
        } while(searching);

        return new ByteArrayInputStream(baos.toByteArray());
    }

}
