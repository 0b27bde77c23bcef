/*
 * Callback that hands back two loaded app lists, split into primary and other apps.
 */
package com.torreza.vault.listeners;

import com.torreza.vault.model.All_Apps_Model;

import java.util.ArrayList;

public interface Apps_Loaded_Listener {
    void onFilesLoaded(ArrayList<All_Apps_Model> app_models, ArrayList<All_Apps_Model> other_app_models);
}
