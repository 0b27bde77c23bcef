/*
 * Callback that passes on each change of search text as it is typed.
 */
package com.torreza.vault.listeners;

public interface Search_Listener {
    void onSearchChanged(CharSequence charSequence);
}
