package app.integration;

import android.content.Context;
import android.content.SharedPreferences;

import runtime.Checks;

public final class PreferencesStore {
    public final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        // Uses the default preferences file name, "<package>_preferences", opened in private mode
        // (0).
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        Checks.checkNotNullExpression(sharedPreferences, "getDefaultSharedPreferences(context)");
        this.preferences = sharedPreferences;
    }
}
