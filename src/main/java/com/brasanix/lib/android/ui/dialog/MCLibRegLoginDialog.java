package com.brasanix.lib.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.android.db.SharedUserDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;

/**
 * The community's log-in and registration dialog: log in with a name or e-mail and a password,
 * or register a new account with one tap. The server is asked off the UI thread; on success the
 * dialog closes and the delegate, when there is one, does its action; without one the community
 * screen opens.
 * <p>
 * The form starts with the saved current user's name, boxes and saved password.
 * {@code isAutoLogin}: when that user chose auto-login, log in with the saved account at once.
 * {@code isChangeAccount}: start with an empty form, to log in with another account.
 */
public class MCLibRegLoginDialog extends Dialog {

    private MCLibUserActionDelegate delegate;

    /** The saved account's password as the local store keeps it, already MD5: sent as is. */
    private String savedPwd;

    /**
     * The no-argument Handler binds to the looper of the thread building the dialog. Both request
     * threads post their results back there.
     */
    private Handler handler = new Handler();

    private EditText userNameOrEmailField;
    private EditText passwordField;
    private CheckBox savePwdBox;
    private CheckBox autoLoginBox;
    private Button loginButton;
    private Button autoRegButton;
    private ProgressBar loginProgressBar;
    private TextView loginRegError;

    public MCLibRegLoginDialog(Context context, int theme, boolean isAutoLogin,
            boolean isChangeAccount, MCLibUserActionDelegate delegate) {
        super(context, theme);
        this.delegate = delegate;
        // The content is set in the constructor so the fields exist before the form is filled and
        // auto-login can run.
        setContentView(R.layout.mc_lib_dialog_reg_login);
        userNameOrEmailField = (EditText) findViewById(R.id.mcLibUserNameOrEmailField);
        passwordField = (EditText) findViewById(R.id.mcLibPasswordField);
        savePwdBox = (CheckBox) findViewById(R.id.mcLibSavePwdCB);
        autoLoginBox = (CheckBox) findViewById(R.id.mcLibAutoLoginCB);
        loginButton = (Button) findViewById(R.id.mcLibLoginButton);
        autoRegButton = (Button) findViewById(R.id.mcLibAutoRegButton);
        loginProgressBar = (ProgressBar) findViewById(R.id.mcLibLoginProgressBar);
        loginRegError = (TextView) findViewById(R.id.mcLibLoginRegError);

        MCLibUserInfo user = SharedUserDBUtil.getInstance(context).getCurrentUserInfo();
        // With isChangeAccount, the form stays empty even when a user is saved.
        if (user != null && !isChangeAccount) {
            userNameOrEmailField.setText(user.getName());
            // The store marks a checked box with 1.
            savePwdBox.setChecked(user.getIsSavePwd() == 1);
            autoLoginBox.setChecked(user.getIsAutoLogin() == 1);
            // The store keeps the password only when one of the boxes was checked.
            if ((user.getIsSavePwd() == 1 || user.getIsAutoLogin() == 1)
                    && user.getPassword() != null) {
                // This is the hash as stored. Placing it in the field lets login recognise it and
                // send it without hashing again.
                savedPwd = user.getPassword();
                passwordField.setText(savedPwd);
            }
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
        autoRegButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                register();
            }
        });

        // Auto-login needs all three: the caller asked, a password is saved, and the saved user
        // chose auto-login. It runs from the constructor, before show.
        if (isAutoLogin && savedPwd != null && autoLoginBox.isChecked()) {
            login();
        }
    }

    private void login() {
        final String name = userNameOrEmailField.getText().toString().trim();
        String pwd = passwordField.getText().toString();
        // The name is checked before the password, so only the first missing field is reported.
        if (name.length() == 0) {
            showError(R.string.mc_lib_user_account_or_email_hint);
            return;
        }
        if (pwd.length() == 0) {
            showError(R.string.mc_lib_user_password_hint);
            return;
        }
        // A field still holding the saved hash is sent as it is. Anything typed into it is hashed
        // before sending.
        final String password = pwd.equals(savedPwd) ? pwd : MD5Util.toMD5(pwd);
        // Any '@' makes the name an e-mail: it goes in the e-mail slot, and the name slot is left
        // empty.
        final boolean isEmail = name.indexOf('@') >= 0;
        // The boxes are read on the UI thread before the request thread starts.
        final boolean isSavePwd = savePwdBox.isChecked();
        final boolean isAutoLogin = autoLoginBox.isChecked();
        // Both buttons stay disabled until showError, so a second tap cannot start another request
        // while this one runs.
        showProgress();
        new Thread() {
            public void run() {
                final String rs = new MCLibUserInfoServiceImpl(getContext()).doLogin(0,
                        isEmail ? "" : name, isEmail ? name : "", password, isSavePwd,
                        isAutoLogin, null);
                handler.post(new Runnable() {
                    public void run() {
                        // Only "rs_succ" counts as success. Any result other than
                        // "network_unavailable" is shown as a wrong account or password.
                        if (rs.equals("rs_succ")) {
                            succeed();
                        } else if (rs.equals("network_unavailable")) {
                            showError(R.string.mc_lib_connection_fail);
                        } else {
                            showError(R.string.mc_lib_login_account_pwd_error_msg);
                        }
                    }
                });
            }
        }.start();
    }

    private void register() {
        showProgress();
        new Thread() {
            public void run() {
                final MCLibUserInfo user = new MCLibUserInfoServiceImpl(getContext()).regUser();
                handler.post(new Runnable() {
                    public void run() {
                        // A uid above 0 marks a registered account. 0 or below shows the try-again
                        // message.
                        if (user.getUid() > 0) {
                            succeed();
                        } else {
                            showError(R.string.mc_lib_login_reg_try_again);
                        }
                    }
                });
            }
        }.start();
    }

    private void succeed() {
        // The dialog closes before the delegate runs or the community screen starts.
        dismiss();
        if (delegate != null) {
            delegate.doUserAction();
        } else {
            getContext().startActivity(
                    new Intent(getContext(), MCLibCommunityBundleActivity.class));
        }
    }

    private void showProgress() {
        // An earlier error is hidden so it does not show next to the progress bar.
        loginRegError.setVisibility(View.GONE);
        loginProgressBar.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
        autoRegButton.setEnabled(false);
    }

    /**
     * This undoes showProgress and shows the message given as a string resource id.
     */
    private void showError(int message) {
        loginProgressBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
        autoRegButton.setEnabled(true);
        loginRegError.setText(message);
        loginRegError.setVisibility(View.VISIBLE);
    }
}
