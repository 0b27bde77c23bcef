/*
 * Orders file entries newest first: with last_Edited values 200 and 100, compare returns -1, so
 * the entry with 200 comes first.
 */
package com.torreza.vault.getfiles;

import com.torreza.vault.model.All_Files_Model;

import java.util.Comparator;

public class File_Comprator implements Comparator<All_Files_Model> {

    @Override
    public int compare(All_Files_Model obj_1, All_Files_Model obj_2) {
        return Long.valueOf(obj_2.last_Edited).compareTo(Long.valueOf(obj_1.last_Edited));
    }
}
