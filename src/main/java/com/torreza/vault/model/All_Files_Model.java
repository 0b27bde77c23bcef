/*
 * Holds one file entry for list adapters, with the selection and edit flags that the list toggles
 * in place. It is Serializable so lists of it can travel as Intent extras.
 */
package com.torreza.vault.model;

import java.io.Serializable;

public class All_Files_Model implements Serializable {

    /**
     * The two constructors set different fields: one sets the path and timestamp, the other sets
     * both paths.
     */
    public String file_Path, path;
    public long last_Edited;
    public boolean isSelected = false, isEditable = false;

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }



    public All_Files_Model(String file_Path, long last_Edited) {
        this.file_Path = file_Path;
        this.last_Edited = last_Edited;
    }

    public All_Files_Model(String file_Path, String path) {
        this.file_Path = file_Path;
        this.path = path;
    }
    public All_Files_Model() {
    }
}
