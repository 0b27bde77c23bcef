/*
 * Callback for a finished background file load; it may run off the UI thread.
 */
package com.torreza.vault.listeners;

import com.torreza.vault.model.All_Files_Model;

import java.util.ArrayList;

public interface Files_Loaded_Listener {
    void onFilesLoaded(ArrayList<All_Files_Model> allVideoModels);
}
