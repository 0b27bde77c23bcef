/*
 * Stand-in for the Yandex AppMetrica SDK: events go to android.util.Log only; nothing is sent.
 */
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void reportEvent(String eventName) {
        Log.d("YandexMetrica", "event " + eventName);
    }
}
