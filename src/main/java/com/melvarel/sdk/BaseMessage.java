/*
 * Holds the fields shared by every message kind and a helper turning UTC timestamp text into epoch
 * milliseconds.
 */
package com.melvarel.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

abstract class BaseMessage {
    public String name = "";
    public String subject = "";
    public String messageId = "";
    public Hashtable<String, String> properties = null;
    /**
     * Messages count as push unless something sets another type.
     */
    public LogicalType logicalType = LogicalType.push;

    public BaseMessage() {
    }

    /**
     * Both formats read the text as UTC; text matching neither is logged and yields 0.
     */
    public static long parseDate(String str) {
        // A new formatter per call keeps SimpleDateFormat instances, which are not thread-safe,
        // from being shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.UK);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = simpleDateFormat.parse(str);
        } catch (Exception e) {
            // Fall back to the format without milliseconds
            SimpleDateFormat fallbackFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
            fallbackFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = fallbackFormat.parse(str);
            } catch (Exception e1) {
                SMLog.e("SM_SDK", "Date could not be parsed", e1);
                date = null;
            }
        }
        return date != null ? date.getTime() : 0L;
    }

    public enum LogicalType {
        push,
        inAppMessage,
        inAppContent
    }
}
