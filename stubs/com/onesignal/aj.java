/*
 * Stand-in for the push SDK (a push service that cannot be had here). It keeps what the app
 * gives it and sends nothing.
 */
package com.onesignal;

import android.content.Context;

public class aj {
    public static Context context;
    public static boolean initialised;
    public static String email;

    private aj() {
    }

    /** Starts setting the SDK up for this app. */
    public static aj b(Context appContext) {
        context = appContext;
        return new aj();
    }

    /** Initialises the SDK. */
    public void a() {
        initialised = true;
    }

    /** Sets the user's e-mail. */
    public static void b(String userEmail) {
        email = userEmail;
    }
}
