/*
 * Drives a login dialog. It binds the form's views, prefills the user name and password from saved
 * accounts, and validates input. It then calls the HopeBox service to log in, fetch user info and
 * load language entries. Each network call is subscribed on the RxJava io scheduler, and each
 * success callback starts the next request. Failures go through handleError and showMessage, which
 * post back to the UI thread to restore the form and show an error on the password field.
 * bindViews must run before any other method, because every view field starts out null.
 */
package cc.cc8.hopebox.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.HttpException;

import cc.cc8.hopebox.R;
import cc.cc8.hopebox.model.HopeUser;
import cc.cc8.hopebox.model.httpmodels.HopeBoxClient;
import cc.cc8.hopebox.model.httpmodels.HopeBoxService;
import cc.cc8.hopebox.model.httpmodels.LanguageResponse;
import cc.cc8.hopebox.model.httpmodels.UserInfoReq;
import cc.cc8.hopebox.model.httpmodels.UserInfoResponse;
import cc.cc8.hopebox.model.httpmodels.UserLoginReq;
import cc.cc8.hopebox.model.httpmodels.UserLoginResponse;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.InstallationIdentifier;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.pcap4j.packet.namednumber.HttpStatusCode;

public class LoginActivity {

    private final Activity activity;
    /**
     * May be null; it is cancelled only after a successful user-info response, and only if
     * non-null.
     */
    private final AlertDialog dialog;

    private AutoCompleteTextView autoCompleteEmail;
    private EditText passwordInput;
    private View loginFormView;
    private View progressView;
    private CheckBox rememberCheckBox;
    /**
     * Set by attemptLogin to block a second submission. It is cleared only by failed validation,
     * an exception in attemptLogin, or showLoginError, so an error message re-enables the form.
     */
    private boolean loggingIn = false;

    public LoginActivity(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Visibility is switched at once so the swap works even below API 13, where the fade below
        // is skipped.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The fade runs for the platform's short animation time, and the listener reapplies
            // the final visibility when it ends.
            loginFormView.animate()
                         .setDuration(shortAnimTime)
                         .alpha(show ? 0 : 1)
                         .setListener(new AnimatorListenerAdapter() {
                             @Override
                             public void onAnimationEnd(Animator animation) {
                                 loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                             }
                         });

            progressView.animate()
                        .setDuration(shortAnimTime)
                        .alpha(show ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                            }
                        });
        }
    }

    private void populateAccountList() {
        autoCompleteEmail.requestFocus();
        // The list is ordered so that its last entry is the current account. With no saved
        // accounts, the method returns before any adapter or item-click listener is attached.
        HopeUser[] accounts = HopeUser.GetAccount();
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        String[] userNames = new String[accounts.length];
        // Maps each user name to its stored password for onAccountSelected. A repeated user name
        // keeps the password of its later entry.
        Map<String, String> userMap = new ArrayMap<>(accounts.length);
        for (int i = 0; i < accounts.length; i++) {
            HopeUser user = accounts[i];
            userNames[i] = user.getUserName();
            userMap.put(user.getUserName(), user.getPassword());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, userNames);
        autoCompleteEmail.setAdapter(adapter);
        // The last saved account is the most recently used one
        HopeUser currentUser = accounts[accounts.length - 1];
        if (currentUser == null)
            return;
        String password = currentUser.getPassword();
        // An account saved without "remember" has an empty password, so the checkbox reflects
        // that. For example, the last entry b with "" leaves it unchecked, empties the password
        // field and moves focus to the password input.
        rememberCheckBox.setChecked(!password.isEmpty());
        passwordInput.setText(password);
        String userName = currentUser.getUserName();
        autoCompleteEmail.setText(userName);
        autoCompleteEmail.setOnItemClickListener((parent, view, position, id) -> onAccountSelected(userMap, parent, view, position, id));

        if (userName.isEmpty())
            autoCompleteEmail.requestFocus();
        else if (password.isEmpty())
            passwordInput.requestFocus();
        else {
            autoCompleteEmail.requestFocus();
            // When both fields are filled, the cursor goes to the end of the user name, ready for
            // editing.
            autoCompleteEmail.setSelection(userName.length());
        }
    }

    private void attemptLogin() {
        try {
            // Guards against a double tap on the button and the keyboard's done action both
            // starting a request.
            if (loggingIn)
                return;
            loggingIn = true;
            autoCompleteEmail.setError(null);
            passwordInput.setError(null);

            String email = autoCompleteEmail.getText()
                                            .toString();
            String password = passwordInput.getText()
                                           .toString();

            boolean cancel = false;
            View focusView = null;

            // Only the first empty field gets an error. An empty email hides any check on the
            // password.
            if (TextUtils.isEmpty(email)) {
                // The message comes from a string resource given by its numeric id.
                autoCompleteEmail.setError(activity.getString(2131558438));
                focusView = autoCompleteEmail;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                passwordInput.setError(activity.getString(2131558439));
                focusView = passwordInput;
                cancel = true;
            }

            if (cancel) {
                focusView.requestFocus();
                loggingIn = false;
            } else {
                // The form stays hidden behind the progress view until showLoginError restores it
                // or the dialog is cancelled.
                showProgress(true);
                requestLogin(email, password, rememberCheckBox.isChecked());
            }
        }
        catch (Exception ex) {
            // Clearing the flag before rethrowing keeps a crash in validation or request setup
            // from locking the form.
            loggingIn = false;
            throw ex;
        }
    }

    private void onAccountSelected(Map<String, String> userMap, AdapterView<?> parent, View view, int position, long id) {
        Object uname = parent.getItemAtPosition(position);
        // The selected item is looked up by its displayed user name. A name missing from the map
        // leaves the password field unchanged.
        if (userMap.containsKey(uname)) {
            String pwd = userMap.get(uname);
            passwordInput.setText(pwd);
        }
    }

    private void onLoginResponse(String userName, boolean remember, String password, UserLoginResponse userLoginResponse) throws Exception {
        Log.d("LoginActivity", "attemptLogin: " + userLoginResponse);
        // A null response ends the chain silently, without re-enabling the form.
        if (userLoginResponse != null) {
            String token = userLoginResponse.getToken();
            // A missing or non-positive uid is treated as an unknown account. An empty token gets
            // its own retry message.
            if (userLoginResponse.getUid() == null || userLoginResponse.getUid() <= 0) {
                showMessage("账号不存在!");
            } else if (token == null || token.isEmpty()) {
                showMessage("Token失效, 请重试!");
            } else {
                HopeBoxService hbService = HopeBoxClient.getInstance().create(HopeBoxService.class);
                // User info is requested with the uid and token just returned. The success
                // callback receives the login response so that info can be attached to it.
                hbService.getUserInfo(new UserInfoReq(userLoginResponse.getUid(), token))
                         .subscribeOn(Schedulers.io())
                         .subscribe(userInfoResponse -> onUserInfoResponse(userLoginResponse, userName, remember, password, userInfoResponse), e -> onUserInfoError(e));
            }
        }
    }

    private void onLoginError(Throwable e) throws Exception {
        handleError(e);
    }

    private void onUserInfoResponse(UserLoginResponse userLoginResponse, String username, boolean rememberPassword, String password, UserInfoResponse userInfoResponse) throws Exception {
        // Success requires the response code to equal the string "200" exactly. Any other code, or
        // a null body, shows a login-failed message.
        if (userInfoResponse != null && "200".equals(userInfoResponse.getCode())) {
            userLoginResponse.setInfo(userInfoResponse);
            UserLoginResponse.setInstance(userLoginResponse);
            userLoginResponse.setCurrent(userLoginResponse);
            // The password is saved only when "remember" was checked. Otherwise an empty string is
            // stored, which populateAccountList later reads as "not remembered".
            HopeUser.SaveAccount(username, rememberPassword ? password : "");
            HopeBoxService hbService = HopeBoxClient.getInstance().create(HopeBoxService.class);
            // Language entries load without blocking: the dialog is cancelled right away. Entries
            // without a game type are dropped before being appended to the shared static list.
            hbService.getLanguageInfos()
                     .subscribeOn(Schedulers.io())
                     .subscribe(langs -> {
                         if (langs != null) {
                             for (LanguageResponse lang : langs) {
                                 if (lang.getGameType() != null)
                                     LanguageResponse.allLanguageInfos.add(lang);
                             }
                         }
                     });
            if (dialog != null)
                dialog.cancel();
        } else {
            showMessage("登录失败, 请重试!");
        }
    }

    private void onUserInfoError(Throwable e) throws Exception {
        handleError(e);
    }

    private void onLoginClick(View view) {
        attemptLogin();
    }

    private void onRegisterClick(View view) {
        CommonUtils.openUri(activity, "https://www.forum.example/forum.php?forumlist=1&mobile=2#!/member.php?mod=register");
    }

    private void showLoginError(String message) {
        // Restores the form and clears the in-flight flag, so the user can retry.
        showProgress(false);
        if (message == null || message.isEmpty())
            message = "登录错误!";
        // Every error shows on the password field, whatever its cause.
        passwordInput.setError(message);
        passwordInput.requestFocus();
        loggingIn = false;
    }

    void requestLogin(String username, String password, boolean rememberPassword) {
        // The installation id is sent with the credentials as part of the login request.
        String uuid = InstallationIdentifier.getInstallationId(activity);
        UserLoginReq loginReq = new UserLoginReq(username, password, uuid);
        HopeBoxService hbService = HopeBoxClient.getInstance().create(HopeBoxService.class);
        hbService.userLogin(loginReq)
                 .subscribeOn(Schedulers.io())
                 .subscribe(userLoginResponse -> onLoginResponse(username, rememberPassword, password, userLoginResponse), e -> onLoginError(e));
    }

    public void bindViews(View view) {
        autoCompleteEmail = (AutoCompleteTextView) view.findViewById(R.id.email);

        passwordInput = (EditText) view.findViewById(R.id.password);

        rememberCheckBox = (CheckBox) view.findViewById(R.id.remember_check_box);

        // Runs after the email, password and checkbox fields are bound, since it writes to all
        // three.
        populateAccountList();

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key on hardware keyboards, which sends no IME action.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button loginButton = (Button) view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(view1 -> onLoginClick(view1));

        Button registerButton = (Button) view.findViewById(R.id.register_button);
        registerButton.setOnClickListener(view1 -> onRegisterClick(view1));

        // These two views are bound last. showProgress needs them, so they must be set before any
        // login attempt.
        loginFormView = view.findViewById(R.id.login_form);
        progressView = view.findViewById(R.id.login_progress);
    }

//region Errors
    void handleError(Throwable e) {
        e.printStackTrace();
        String msg = e.getMessage();
        // Only exceptions that carry a message are remapped. A null message goes on unchanged, and
        // showLoginError replaces it.
        if (msg != null) {
            if (e instanceof HttpException) {
                HttpException ex = (HttpException) e;
                // The Retrofit HTTP status is compared with standard codes. A 404 becomes a
                // wrong-account-or-password message, and a 408 or 504 becomes a timeout message
                // asking the user to retry or check the network. Other codes keep the exception's
                // own message.
                if (ex.code() == HttpStatusCode.NOT_FOUND.value().shortValue()) {
                    msg = "账号或密码错误!";
                } else if (ex.code() == HttpStatusCode.REQUEST_TIMEOUT.value().shortValue() || ex.code() == HttpStatusCode.GATEWAY_TIMEOUT.value().shortValue()) {
                    msg = "登录超时,请重试,若重试多次\n请检查网络或服务器正在维护中!";
                }
            }
        }
        showMessage(msg);
    }

    void showMessage(final String message) {
        // Callbacks may arrive off the main thread, so the view changes are posted to the UI
        // thread.
        activity.runOnUiThread(() -> showLoginError(message));
    }
//endregion
}
