/*
 * Holds the login layout's views as public final fields, all set by the one public constructor.
 * That constructor stores its arguments as given and checks none of them for null. getRoot returns
 * the ConstraintLayout passed as rootView. Unlike the other bindings, this one has no inflate or
 * bind. The caller finds the views and must pass them in the constructor's order.
 */
package com.fennodor.app.viajeros.databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/fragment_login, built by LoginFragment from the views it looks up
 * (written by hand: the build has no binding generator). The observers written in Java know eight
 * of the views under other names, which name the same views: loginButton is btnLogin, emailInput
 * etLogin, passwordInput etPwd, progressView frProgress, errorIndicator clError, emailErrorIcon
 * ivErrorEmail, passwordErrorIcon ivErrorPwd and errorText tvErrorText.
 */
public final class FragmentLoginBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final MaterialButton btnLogin;
    public final MaterialButton btnLoginFacebook;
    public final MaterialButton btnLoginGoogle;
    public final ConstraintLayout clError;
    public final EditText etLogin;
    public final EditText etPwd;
    public final FrameLayout frProgress;
    public final ImageView ivErrorEmail;
    public final ImageView ivErrorPwd;
    public final TextView tvErrorText;
    public final TextView tvForgot;
    public final TextView tvLegal;
    public final TextView tvRegister;

    /**
     * Each alias holds the same object as its original field, so a listener or text set through
     * either name applies to the one view.
     */
    public final MaterialButton loginButton;
    public final EditText emailInput;
    public final EditText passwordInput;
    public final FrameLayout progressView;
    public final ConstraintLayout errorIndicator;
    public final ImageView emailErrorIcon;
    public final ImageView passwordErrorIcon;
    public final TextView errorText;

    /**
     * Several parameters share a type: three MaterialButtons, two EditTexts and four TextViews.
     * Swapping two of them still compiles but binds the wrong view, so keep the parameter order
     * when calling or changing this constructor.
     */
    public FragmentLoginBinding(ConstraintLayout rootView, MaterialButton btnLogin, MaterialButton btnLoginFacebook, MaterialButton btnLoginGoogle, ConstraintLayout clError, EditText etLogin, EditText etPwd, FrameLayout frProgress, ImageView ivErrorEmail, ImageView ivErrorPwd, TextView tvErrorText, TextView tvForgot, TextView tvLegal, TextView tvRegister) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnLoginFacebook = btnLoginFacebook;
        this.btnLoginGoogle = btnLoginGoogle;
        this.clError = clError;
        this.etLogin = etLogin;
        this.etPwd = etPwd;
        this.frProgress = frProgress;
        this.ivErrorEmail = ivErrorEmail;
        this.ivErrorPwd = ivErrorPwd;
        this.tvErrorText = tvErrorText;
        this.tvForgot = tvForgot;
        this.tvLegal = tvLegal;
        this.tvRegister = tvRegister;
        // The aliases are copied from the parameters rather than passed separately, which keeps
        // each pair pointing at the same view.
        this.loginButton = btnLogin;
        this.emailInput = etLogin;
        this.passwordInput = etPwd;
        this.progressView = frProgress;
        this.errorIndicator = clError;
        this.emailErrorIcon = ivErrorEmail;
        this.passwordErrorIcon = ivErrorPwd;
        this.errorText = tvErrorText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
