/*
 * Handles the outcome of a Facebook login. On success it sends a Graph "me" request with the
 * login's access token, asking for the profile fields. The answer goes through a kind-0
 * MultiCallback to the login or error handler. An SDK error goes straight to the error handler as
 * text.
 */
package app.integration;

import app.model.SocialLoginInfo;

import android.os.Bundle;

import app.login.AccountSelectedHandler;
import app.login.ErrorMessageHandler;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import graph.AccessCredential;
import graph.GraphCall;
import graph.GraphCallbackAdapter;
import graph.SdkCallback;
import graph.SdkException;

import signin.LoginOutcome;

public final class FacebookLoginCallback implements SdkCallback<LoginOutcome> {
    public final Function1<String, Unit> onError;
    public final Function1<SocialLoginInfo, Unit> onLogin;

    public FacebookLoginCallback(ErrorMessageHandler errorMessageHandler, AccountSelectedHandler accountSelectedHandler) {
        this.onError = errorMessageHandler;
        this.onLogin = accountSelectedHandler;
    }

    /**
     * Cancellation is ignored; neither handler is called.
     */
    @Override // graph.SdkCallback
    public final void onCancel() {
    }

    @Override // graph.SdkCallback
    public final void onError(SdkException exception) {
        String message = exception.getMessage();
        if (message == null) {
            // Falls back to a fixed text when the exception carries no message.
            message = "Facebook sdk Error";
        }
        this.onError.invoke(message);
    }

    @Override // graph.SdkCallback
    public final void onSuccess(LoginOutcome loginOutcome) {
        String tag = GraphCall.TAG;
        // Kind 0 routes the reply to onCompleted, which takes receiver as the error handler and
        // argument as the login handler.
        MultiCallback multiCallback = new MultiCallback(this.onError, 0, this.onLogin);
        AccessCredential credential = loginOutcome.accessToken;
        GraphCallbackAdapter adapter = new GraphCallbackAdapter(0, multiCallback);
        GraphCall graphCall = new GraphCall(credential, "me", null, null, adapter, 32);
        Bundle bundle = new Bundle();
        // These fields include each one that onCompleted requires before it reports a login.
        bundle.putString("fields", "id, name, first_name, middle_name, last_name, email");
        graphCall.parameters = bundle;
        graphCall.executeAsync();
    }
}
