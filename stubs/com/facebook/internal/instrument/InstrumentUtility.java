// Stand-in for the Facebook SDK's InstrumentUtility (facebook-core): the instrument reports are
// JSON files in <cache dir>/instrument.
package com.facebook.internal.instrument;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class InstrumentUtility {
    private InstrumentUtility() {
    }

    public static File getInstrumentReportDir() {
        File dir = new File(FacebookSdk.getApplicationContext().getCacheDir(), "instrument");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static void writeFile(String filename, String content) {
        File dir = getInstrumentReportDir();
        if (dir == null || filename == null || content == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, filename))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    public static boolean deleteFile(String filename) {
        File dir = getInstrumentReportDir();
        if (dir == null || filename == null) {
            return false;
        }
        return new File(dir, filename).delete();
    }
}
