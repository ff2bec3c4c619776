/*
 * Small static adapters for API 33 calls: register a back callback on a dispatcher, cast an object
 * to a back callback, and read an intent's "source" extra as a Serializable.
 */
package app.badge;

import android.content.Intent;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;


import java.io.Serializable;

/**
 * Small adapters around API 33 calls.
 */
public abstract class BackCompat {
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static OnBackInvokedCallback castToBackCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static Serializable getSerializableSource(Intent intent) {
        // This overload of getSerializableExtra takes a class; it returns null when the extra is
        // missing or is not a Serializable.
        return intent.getSerializableExtra("source", Serializable.class);
    }
}
