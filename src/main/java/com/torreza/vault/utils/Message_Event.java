/*
 * Wraps one arbitrary object in a final field set once at construction.
 */
package com.torreza.vault.utils;

public class Message_Event {
    public final Object message;

    public Message_Event(Object message) {
        this.message = message;
    }
}
