/*
 * The fields start unset: null for the strings and the exception, 0 for responseCode.
 */
package com.melvarel.sdk;

/** What one web service call gave: the body, the exception if any, the call's tag and the status. */
class CallReturn {
    public String message;
    public Exception exception;
    public String origin;
    public int responseCode;
}
