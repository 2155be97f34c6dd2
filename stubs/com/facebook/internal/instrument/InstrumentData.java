// Stand-in for the Facebook SDK's InstrumentData (facebook-core): one instrument report, made from
// a throwable, saved as the JSON file "<prefix><seconds>.json" in the report folder; reports sort
// newest first; load reads a saved report back.
package com.facebook.internal.instrument;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstrumentData implements Comparable<InstrumentData> {
    public enum Type {
        /**
         * The SDK has more report types, such as crash and ANR reports; only this one exists here.
         */
        CrashShield("shield_log_");

        public final String prefix;

        Type(String prefix) {
            this.prefix = prefix;
        }
    }

    public final Type type;
    public final String filename;
    public final long timestamp;
    public final String cause;
    public final String stackTrace;

    public InstrumentData(Throwable throwable, Type type) {
        this.type = type;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.filename = type.prefix + timestamp + ".json";
        this.cause = throwable == null ? null : String.valueOf(throwable);
        this.stackTrace = throwable == null ? null : Log.getStackTraceString(throwable);
    }

    private InstrumentData(Type type, String filename, JSONObject json) {
        this.type = type;
        this.filename = filename;
        this.timestamp = json.optLong("timestamp");
        this.cause = json.optString("reason", null);
        this.stackTrace = json.optString("callstack", null);
    }

    /** The report saved in the file, or null when the file is no report. */
    public static InstrumentData load(File file) {
        for (Type type : Type.values()) {
            if (file.getName().startsWith(type.prefix)) {
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] bytes = new byte[(int) file.length()];
                    int read = in.read(bytes);
                    return new InstrumentData(type, file.getName(), new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public boolean isValid() {
        return stackTrace != null && !stackTrace.isEmpty();
    }

    public void save() {
        if (isValid()) {
            InstrumentUtility.writeFile(filename, toString());
        }
    }

    @Override
    public int compareTo(InstrumentData other) {
        return Long.compare(other.timestamp, timestamp);
    }

    @Override
    public String toString() {
        // The SDK's report also carries the app version and the device's OS version and model.
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("reason", cause);
            json.put("callstack", stackTrace);
            json.put("type", type.name());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
