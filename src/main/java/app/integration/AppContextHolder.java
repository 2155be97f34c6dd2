package app.integration;

import android.annotation.SuppressLint;

import appcontext.AppContextProvider;

public final class AppContextHolder {
    /**
     * Shared process-wide static. It stays null until something assigns it.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppContextProvider appContext;
}
