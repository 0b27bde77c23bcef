/*
 * Callback with one method that passes a single boolean result to its implementer.
 */
package com.torreza.vault.utils;

public interface FirebaseCallback {

   void onCallback(boolean isExists);
}
