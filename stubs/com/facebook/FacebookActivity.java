// Stand-in for the Facebook SDK's FacebookActivity (facebook-common), the login screen that
// LoginController.logIn (the login manager) starts, which cannot run here. It draws nothing: the profile the user would
// log in as is its own setting, given by the test or the start command, and it finishes at once
// with the result the login manager reads: RESULT_OK with a new access token (whose Graph "me"
// node is that profile) and the permissions asked for; RESULT_CANCELED when no profile is set (the
// user backs out); an error result with its message when error is set.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import graph.GraphCall;

import java.util.UUID;

import org.json.JSONObject;

public class FacebookActivity extends Activity {
    /** The profile (id, name, first_name, last_name, email) the user logs in as; null: the user cancels. */
    public static volatile JSONObject profile;
    /** When set, the login fails with this message. */
    public static volatile String error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject me = profile;
        if (error != null) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error", error));
        } else if (me == null) {
            setResult(RESULT_CANCELED);
        } else {
            String token = UUID.randomUUID().toString();
            GraphCall.putMe(token, me);
            Intent result = new Intent()
                .putExtra("access_token", token)
                .putExtra("user_id", me.optString("id"))
                .putStringArrayListExtra("permissions", getIntent().getStringArrayListExtra("permissions"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
