// Stand-in for Firebase Crashlytics' CrashlyticsReportPersistence (firebase-crashlytics): the
// charset of its report files and the length of the sortable prefix of an event file name.
package com.google.firebase.crashlytics.internal.persistence;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CrashlyticsReportPersistence {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final int EVENT_NAME_LENGTH = 15;

    private CrashlyticsReportPersistence() {
    }
}
