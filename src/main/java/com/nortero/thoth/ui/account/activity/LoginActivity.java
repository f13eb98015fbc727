/*
 * Signs a user in by SMS code or by account and password. Two tabs switch between the modes, and
 * loginMode tracks the active one. The login button first requires the consent checkbox, then
 * validates the active mode's fields. Code mode sends the phone and code at once, while account
 * mode requests a key for the username and then sends the password encrypted with that key. Both
 * paths take the login button through progress, then success or error. On success they store the
 * returned token, open the home screen and close this one.
 */
package com.nortero.thoth.ui.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import app.annotation.Timeout;
import app.constant.PageTags;
import app.support.AesCrypto;
import app.support.UpdateChecker;
import app.support.UserSettings;
import com.nortero.thoth.entity.LoginResultEntity;
import com.nortero.thoth.http.api.GetKeyApi;
import com.nortero.thoth.http.api.LoginByAccountApi;
import com.nortero.thoth.http.api.LoginByCodeApi;
import com.nortero.thoth.http.api.SendCodeApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.common.activity.BrowserActivity;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.PasswordEditText;
import com.hjq.widget.view.SubmitButton;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

import okhttp3.Call;

/**
 *    desc   : 登录界面
 */
public class LoginActivity extends AppActivity {


    /**
     * Tab views with their underline dividers, whose selected state and visibility onClick swaps
     * together.
     */
    private ShapeTextView loginByCodeTab;
    private View loginByCodeDivider;
    private ShapeTextView loginByAccountTab;
    private View loginByAccountDivider;

    private LinearLayout loginByCodeLayout;
    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private CountdownView codeCountdownView;

    private LinearLayout loginByAccountLayout;
    private ClearEditText usernameInput;
    private PasswordEditText passwordInput;

    private AppCompatCheckBox privacyCheckBox;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private SubmitButton loginButton;

    private TextView forgetPasswordText;
    private LinearLayout privacyLayout;

    /**
     * 0 means code login and 1 means account login. The starting 0 matches the code tab selected
     * in initView, and onClick reads this value to skip needless tab switches and to choose which
     * fields to validate.
     */
    private int loginMode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {
        loginByCodeTab = findViewById(R.id.tv_login_by_code);
        loginByCodeDivider = findViewById(R.id.view_line1);
        loginByAccountTab = findViewById(R.id.tv_login_by_account);
        loginByAccountDivider = findViewById(R.id.view_line2);

        loginByCodeLayout = findViewById(R.id.ll_login_by_code);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        codeCountdownView = findViewById(R.id.btn_code);

        loginByAccountLayout = findViewById(R.id.ll_login_by_account);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);

        privacyCheckBox = findViewById(R.id.rb_privacy);
        userAgreementText = findViewById(R.id.tv_user_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordText = findViewById(R.id.tv_forget);
        privacyLayout = findViewById(R.id.ll_privacy);

        // Only the selected state is set here, so the starting visibility of the two layouts and
        // dividers is whatever the inflated layout declares.
        loginByCodeTab.setSelected(true);
        loginByAccountTab.setSelected(false);
        // These seven views share onClick, which tells them apart by identity.
        setOnClickListener(loginByCodeTab, loginByAccountTab, forgetPasswordText, loginButton, codeCountdownView, userAgreementText, privacyPolicyText);
    }

    @Override
    public void initData() {
        new UpdateChecker().checkUpdate(this, false);
    }

    /**
     * Second step of account login. The password goes out only as AesCrypto.encryptToHex output,
     * keyed with the value from fetchKeyThenLoginByAccount. On success the code waits 1000 ms,
     * calls loginButton.showSucceed(), then waits another 1000 ms before dispatching. Navigation therefore
     * happens about 2000 ms after the response.
     */
    public void loginByAccount(String key, String username, String password) {
        String encryptedPassword = AesCrypto.encryptToHex(password, key);
        EasyHttp.post(this)
                .api(new LoginByAccountApi()
                        .setUsername(username)
                        .setPassword(encryptedPassword))
                .request(new HttpCallback<HttpData<LoginResultEntity>>(null) {

                    @Override
                    public void onSucceed(HttpData<LoginResultEntity> result) {
                        LoginResultEntity entity = result.getData();
                        postDelayed(() -> delayDispatch(entity), 1000);
                    }

                    // The toast appears at once, but the button keeps the progress state started
                    // in fetchKeyThenLoginByAccount until its error state 1000 ms later.
                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        postDelayed(() -> enableLoginButton(), 1000);
                    }

                    // delayDispatch and dispatchEntity split the success path so the success state
                    // stays on screen for a full second before the screen changes.
                    private void delayDispatch(LoginResultEntity entity) {
                        loginButton.showSucceed();
                        postDelayed(() -> dispatchEntity(entity), 1000);
                    }

                    // 还原登录按钮状态
                    private void enableLoginButton() {
                        loginButton.showError(1000);
                    }

                    // 分发登录结果
                    private void dispatchEntity(LoginResultEntity entity) {
                        dispatchLoginResult(LoginActivity.this, entity);
                    }
                });
    }



    /**
     * The single exit point for both login modes. Both request callbacks pass LoginActivity.this,
     * and it forwards to the private onLoginSucceed.
     */
    public static void dispatchLoginResult(LoginActivity activity, LoginResultEntity entity) {
        activity.onLoginSucceed(entity);
    }

    /**
     * First step of account login. loginButton.showProgress() is called once here for the whole two-request
     * chain. loginByAccount has no onStart of its own.
     */
    private void fetchKeyThenLoginByAccount(String username, String password) {
        EasyHttp.get(this)
                .api(new GetKeyApi().setUsername(username))
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        String key = result.getData();
                        loginByAccount(key, username, password);
                    }

                    // A failed key request means no login request is ever sent. The button still
                    // gets the same delayed error state as a failed login.
                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        hideDialog();
                        postDelayed(() -> enableLoginButton(), 1000);
                    }

                    @Override
                    public void onStart(Call call) {
                        loginButton.showProgress();
                    }

                    private void enableLoginButton() {
                        loginButton.showError(1000);
                    }
                });
    }

    /**
     * Code login needs no key. Its success and failure timing is the same as loginByAccount: 1000
     * ms, loginButton.showSucceed(), then another 1000 ms before dispatch. On failure, 1000 ms passes before
     * the button call.
     */
    private void loginByCode(String phone, String code) {
        // Phone and code go as typed in one GET with no key step, and this request's own onStart
        // begins the button progress.
        EasyHttp.get(this)
                .api(new LoginByCodeApi()
                        .setMobile(phone)
                        .setMobileCode(code))
                .request(new HttpCallback<HttpData<LoginResultEntity>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginResultEntity> result) {
                        LoginResultEntity entity = result.getData();
                        postDelayed(() -> delayDispatch(entity), 1000);
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        postDelayed(()-> enableLoginButton(), 1000);
                    }

                    @Override
                    public void onStart(Call call) {
                        loginButton.showProgress();
                    }

                    private void enableLoginButton() {
                        loginButton.showError(1000);
                    }

                    private void delayDispatch(LoginResultEntity entity) {
                        loginButton.showSucceed();
                        postDelayed(() -> dispatchEntity(entity), 1000);
                    }
                    private void dispatchEntity(LoginResultEntity entity) {
                        dispatchLoginResult(LoginActivity.this, entity);
                    }
                });
    }

    /**
     * The token is stored before HomeActivity.start. finish then removes this screen, so Back does
     * not return to it.
     */
    private void onLoginSucceed(LoginResultEntity loginResult) {
        UserSettings.getInstance().setToken(loginResult.getToken());

        HomeActivity.start(this);
        finish();
    }

    @Override
    @Timeout
    public void onClick(View view) {
        // Tapping the tab that is already active returns at once, so the views are not touched and
        // the keyboard is not reopened.
        if (view == loginByCodeTab) {
            if (loginMode == 0) {
                return;
            }

            loginByCodeTab.setSelected(true);
            loginByAccountTab.setSelected(false);

            loginByCodeDivider.setVisibility(View.VISIBLE);
            loginByAccountDivider.setVisibility(View.INVISIBLE);

            // INVISIBLE rather than GONE, so the hidden mode's layout still takes up its space.
            loginByCodeLayout.setVisibility(View.VISIBLE);
            loginByAccountLayout.setVisibility(View.INVISIBLE);

            loginMode = 0;
            KeyboardUtils.showSoftInput(phoneInput);
        }
        else if (view == loginByAccountTab) {
            if (loginMode == 1) {
                return;
            }

            loginByCodeTab.setSelected(false);
            loginByAccountTab.setSelected(true);

            loginByCodeDivider.setVisibility(View.INVISIBLE);
            loginByAccountDivider.setVisibility(View.VISIBLE);

            loginByCodeLayout.setVisibility(View.INVISIBLE);
            loginByAccountLayout.setVisibility(View.VISIBLE);

            loginMode = 1;
            // Each switch moves the keyboard to the first field of the mode now shown.
            KeyboardUtils.showSoftInput(usernameInput);
        }
        else if (view == forgetPasswordText) {
            startActivity(ForgetActivity.class);
        }
        else if (view == loginButton) {
            // Consent is checked before any field in either mode, so no login request is sent
            // until the box is ticked. This rejection and every one below makes the same
            // loginButton.showError(1000) call, the same one the request failure paths make.
            if (!privacyCheckBox.isChecked()) {
                privacyLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                loginButton.showError(1000);
                toast("请勾选用户服务协议、隐私政策");
                return;
            }

            // Code mode checks the phone and then the code, for emptiness only, with no format or
            // length check before the request.
            if (loginMode == 0) {
                String phone = Objects.requireNonNull(phoneInput.getText()).toString();
                String code = Objects.requireNonNull(codeInput.getText()).toString();

                if (TextUtils.isEmpty(phone)) {
                    phoneInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    loginButton.showError(1000);
                    toast(R.string.common_phone_input_hint);
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    codeInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    loginButton.showError(1000);
                    toast(R.string.common_code_input_hint);
                    return;
                }
                loginByCode(phone, code);
            }
            else {
                String username = Objects.requireNonNull(usernameInput.getText()).toString();
                String password = Objects.requireNonNull(passwordInput.getText()).toString();

                if (TextUtils.isEmpty(username)) {
                    usernameInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    loginButton.showError(1000);
                    toast(R.string.common_username_input_hint);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    passwordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    loginButton.showError(1000);
                    toast(R.string.common_password_input_error);
                    return;
                }

                // Emptiness is checked first so an empty password gets its own message. A
                // non-empty password must then be 6 to 18 characters inclusive, so "12345" fails
                // here while "123456" goes on to the key request.
                if (password.length() < 6 || password.length() > 18) {
                    passwordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    loginButton.showError(1000);
                    toast(R.string.common_password_input_error1);
                    return;
                }

                // Account login never calls loginByAccount directly, because the key must be
                // fetched first.
                fetchKeyThenLoginByAccount(username, password);
            }
        }
        else if (view == codeCountdownView) {
            // The code button reads only the phone field. An empty phone also puts the login
            // button into its error state, even though the login button was not pressed.
            String phone = Objects.requireNonNull(phoneInput.getText()).toString();

            if (TextUtils.isEmpty(phone)) {
                phoneInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                loginButton.showError(1000);
                toast(R.string.common_phone_input_hint);
                return;
            }

            sendLoginCode(phone);
        }
        else if (view == userAgreementText) {
            // Both policy texts open their pages in BrowserActivity.
            BrowserActivity.start(getContext(), "https://docs.example/thoth-agreement.html");
        }
        else if (view == privacyPolicyText) {
            BrowserActivity.start(getContext(), "https://docs.example/thoth-privacy.html");
        }
    }

    /**
     * Requests a code with the login message type and checkUser 1, and passes the activity to the
     * callback. On success it starts the countdown but, unlike ForgetActivity.sendCode, does not
     * open the keyboard on the code field.
     */
    private void sendLoginCode(String phone) {
        EasyHttp.post(this)
                .api(new SendCodeApi()
                        .setCheckUser(1)
                        .setMessageType(PageTags.pageLogin)
                        .setMobile(phone))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        toast(R.string.common_code_send_hint);
                        codeCountdownView.start();
                    }
                });
    }
}
