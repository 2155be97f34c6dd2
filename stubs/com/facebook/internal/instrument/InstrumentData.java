// Stand-in for the Facebook SDK's InstrumentData (facebook-core): one instrument report, made from
// a throwable, saved as the JSON file "<prefix><seconds>.json" in the report folder; reports sort
// newest first.
package com.facebook.internal.instrument;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstrumentData implements Comparable<InstrumentData> {
    public enum Type {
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
