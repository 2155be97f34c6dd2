/*
 * Only fixes the action to UserLogin; Email and Profile stay null until set.
 */
package com.melvarel.sdk;

import java.util.Hashtable;

/** The application's user logged in. */
public class SMEventUserLogin extends SMEventUser {
    public SMEventUserLogin(Hashtable<String, String> data, SMCallback callback) {
        super(SMEventActionEnum.UserLogin, data, callback);
    }
}
