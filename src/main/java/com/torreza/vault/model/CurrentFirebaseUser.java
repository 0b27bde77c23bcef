/*
 * Static holder for the signed-in User, shared across the process and null until assigned.
 */
package com.torreza.vault.model;

public class CurrentFirebaseUser {
    public static User user;
}
