/*
 * Stand-in for the CAS ads SDK (com.cleversolutions.ads): shows no ad, sends nothing.
 */
package com.cleversolutions.ads;

public interface OnInitializationListener {
    void onInitialization(boolean success, String error);
}
