/*
 * Returns the highest-priority locale of a LocaleList, which is the entry at index 0.
 */
package com.melvarel.sdk;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleUtils {
    public static Locale firstLocale(LocaleList localeList) {
        return localeList.get(0);
    }
}
