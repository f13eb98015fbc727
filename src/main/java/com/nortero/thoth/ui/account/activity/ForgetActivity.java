/*
 * Resets a forgotten password in two stages, each started by a click. Tapping the countdown view
 * sends a verification code to the typed phone number. Tapping submit checks the password fields
 * on the device, then requests a key for that phone; only after the key arrives does it send the
 * phone, the code and the password encrypted with that key. The progress dialog opens when the key
 * request starts and closes on that request's failure or at the end of the reset request, so it
 * stays up across both calls.
 */
package com.nortero.thoth.ui.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import app.annotation.Timeout;
import app.constant.PageTags;
import shared.app.core.input.InputValidator;
import app.support.AesCrypto;
import com.nortero.thoth.http.api.GetKeyApi;
import com.nortero.thoth.http.api.PasswordBackApi;
import com.nortero.thoth.http.api.SendCodeApi;
import com.nortero.thoth.http.model.HttpData;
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
 *    desc   : 忘记密码
 */
public class ForgetActivity extends AppActivity {
    /**
     * All six views are assigned in initView, and onClick and the request callbacks read them, so
     * neither may run before initView.
     */
    private ClearEditText phoneInput;
    private ClearEditText codeInput;
    private CountdownView codeCountdownView;
    private PasswordEditText passwordInput;
    private PasswordEditText confirmPasswordInput;
    private SubmitButton submitButton;

    /**
     * Second request of the reset chain, reached only from the key request's success handler. The
     * password goes out only as AesCrypto.encryptToHex of it under the fetched key, while phone
     * and code go as typed. A successful reset closes the screen.
     */
    private void submitNewPassword(String key, String phone, String code, String password) {
        EasyHttp.get(this)
                .api(new PasswordBackApi()
                .setMobile(phone)
                .setCode(code)
                .setNewPassword(AesCrypto.encryptToHex(password, key)))
                .request(new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        toast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                    }

                    // This request has no onStart, so closing here ends the dialog that
                    // fetchKeyThenReset opened.
                    @Override
                    public void onEnd(Call call) {
                        hideDialog();
                    }
                });
    }

    /**
     * First request of the chain, which asks for a key using the phone number as username. On
     * failure no reset is sent and the dialog is closed here, because nothing later will close it.
     */
    private void fetchKeyThenReset(String phone, String code, String password) {
        EasyHttp.get(this)
                .api(new GetKeyApi().setUsername(phone))
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // The key is handed on as returned, and a null or empty value is not
                        // checked here.
                        String key = result.getData();
                        submitNewPassword(key, phone, code, password);
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        hideDialog();
                    }

                    @Override
                    public void onStart(Call call) {
                        showDialog();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        codeCountdownView = findViewById(R.id.btn_code);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_password1);
        submitButton = findViewById(R.id.btn_confirm);

        setOnClickListener(codeCountdownView, submitButton);

        // The four inputs and the submit button are registered together with InputValidator.
        InputValidator.of(this)
                .field(phoneInput)
                .field(codeInput)
                .field(passwordInput)
                .field(confirmPasswordInput)
                .button(submitButton)
                .validate();
    }

    /**
     * Nothing is loaded when the screen opens, and every request starts from a click.
     */
    @Override
    public void initData() {

    }

    @Override
    @Timeout
    public void onClick(View view) {
        if (view == codeCountdownView) {
            // requireNonNull throws a NullPointerException if the field returns null text rather
            // than an empty string.
            String phone = Objects.requireNonNull(phoneInput.getText()).toString();

            if (TextUtils.isEmpty(phone)) {
                phoneInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_hint);
                return;
            }

            sendCode(phone);
        }
        else if (view == submitButton) {
            String phone = Objects.requireNonNull(phoneInput.getText()).toString();
            String code = Objects.requireNonNull(codeInput.getText()).toString();
            String password = Objects.requireNonNull(passwordInput.getText()).toString();
            String confirmPassword = Objects.requireNonNull(confirmPasswordInput.getText()).toString();

            // The bounds are inclusive: passwords of 6 and 18 characters pass, while "abc12" (5)
            // and a 19-character password are rejected before any request.
            if (password.length() < 6 || password.length() > 18) {
                passwordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error1);
                return;
            }

            if (confirmPasswordInput.length() < 6 || confirmPasswordInput.length() > 18) {
                confirmPasswordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error2);
                return;
            }

            // The contents are compared only after both lengths pass, so "abcdef" against "abcdeg"
            // fails here and both fields shake. The code field is not checked for emptiness in
            // this method.
            if (!password.equals(confirmPassword)) {
                passwordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                confirmPasswordInput.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error3);
                return;
            }

            fetchKeyThenReset(phone, code, password);
        }
    }

    /**
     * The activity itself is passed to this callback, while the reset chain passes null. No
     * failure handler is overridden here.
     */
    private void sendCode(String phone) {
        EasyHttp.post(this)
                .api(new SendCodeApi()
                        .setCheckUser(1)
                        .setMessageType(PageTags.pageEditPassword)
                        .setMobile(phone))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        toast(R.string.common_code_send_hint);
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button ready to tap again.
                        codeCountdownView.start();
                        KeyboardUtils.showSoftInput(codeInput);
                    }
                });
    }
}
