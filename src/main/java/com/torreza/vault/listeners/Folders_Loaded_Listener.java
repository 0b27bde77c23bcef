/*
 * Callback for delivering the folders found by a background load.
 */
package com.torreza.vault.listeners;

import com.torreza.vault.model.Folder_Model;

import java.util.ArrayList;

public interface Folders_Loaded_Listener {
    void onFoldersLoaded(ArrayList<Folder_Model> all_folders);
}
