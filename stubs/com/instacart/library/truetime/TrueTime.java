/*
 * Stand-in for TrueTime (an NTP-synced clock): there is no time server here, so it answers the
 * device clock. initialize() marks it ready, as a successful sync would.
 */
package com.instacart.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    public static TrueTime build() {
        return INSTANCE;
    }

    public void initialize() throws IOException {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        return new Date();
    }
}
