/*
 * Orders app entries for display. Two hard-coded package names come first, in a fixed order,
 * followed by packages whose names contain "gallery" and then all others by app name, ascending.
 * Two entries that both contain "gallery" are ordered by app name.
 */
package com.torreza.vault.getfiles;

import com.torreza.vault.model.All_Apps_Model;

import java.util.Comparator;

public class App_Comprator implements Comparator<All_Apps_Model> {

    @Override
    public int compare(All_Apps_Model obj_1, All_Apps_Model obj_2) {

        if (obj_1.package_name.equals(obj_2.package_name)) {
            return 0;
        }else if (obj_1.package_name.equals("com.facebook.katana")) {
            return -2;
        }else if (obj_2.package_name.equals("com.facebook.katana")) {
            return 2;
        }else if (obj_1.package_name.equals("com.whatsapp")) {
            return -1;
        }else if (obj_2.package_name.equals("com.whatsapp")) {
            return 1;
        }else if (obj_1.package_name.contains("gallery") && !obj_2.package_name.contains("gallery")) {
            return -3;
        }else if (obj_2.package_name.contains("gallery") && !obj_1.package_name.contains("gallery")) {
            return 3;
        }else {
            // Negating b.compareTo(a) sorts app names in ascending order. "Camera" against "Notes"
            // gives a negative result, so Camera comes first, and a null name compares as the text
            // "null".
            return -String.valueOf(obj_2.app_name).compareTo(String.valueOf(obj_1.app_name));
        }
    }
}
