/*
 * Resets the login password for a known phone number using an SMS code. start passes the number in
 * the intent, initView reads it, and initData shows it; the code request and the reset both read
 * the number back from that view. On submit, the two password fields are checked locally, and then
 * two requests run in sequence. The first fetches a key for the number, and its success handler
 * encrypts the new password with that key and sends the reset request. One loading dialog spans
 * both requests: it opens in the first request's onStart and is closed by whichever callback ends
 * the chain.
 */
package com.nortero.thoth.ui.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.GetKeyApi;
import com.nortero.thoth.http.api.PasswordBackApi;
import com.nortero.thoth.http.api.SendCodeApi;
import com.nortero.thoth.http.model.HttpData;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.PasswordEditText;
import com.hjq.widget.view.SubmitButton;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.constant.PageTags;
import shared.app.core.input.InputValidator;
import app.support.AesCrypto;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

import okhttp3.Call;

/**
 *    desc   : 修改/重置登录密码
 */
public class ChangePasswordActivity extends AppActivity {

    /**
     * Key under which start passes the phone number to initView.
     */
    private static final String INTENT_KEY_PHONE = "phone";

    private String phone;
    private TextView phoneTextView;
    private ClearEditText codeEditText;
    private CountdownView codeButton;
    private PasswordEditText newPasswordEditText;
    private PasswordEditText confirmPasswordEditText;
    private SubmitButton submitButton;

    /**
     * Launches the page for the given number. A Context that is not an Activity has no task to
     * start into, so FLAG_ACTIVITY_NEW_TASK is added, which Android requires when starting an
     * activity from such a context.
     */
    @LogTag
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(INTENT_KEY_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {

        // Only displayed, in initData. onClick reads the number from phoneTextView, not from this
        // field.
        phone = getString(INTENT_KEY_PHONE);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        codeEditText = (ClearEditText) findViewById(R.id.et_code);
        codeButton = (CountdownView) findViewById(R.id.btn_code);
        newPasswordEditText = (PasswordEditText) findViewById(R.id.et_password);
        confirmPasswordEditText = (PasswordEditText) findViewById(R.id.et_password1);
        submitButton = (SubmitButton) findViewById(R.id.btn_save);

        setOnClickListener(codeButton, submitButton);
        // The code field, both password fields and the submit button are registered with
        // InputValidator. The length and match rules are checked in onClick itself.
        InputValidator.of(this)
                .field(codeEditText)
                .field(newPasswordEditText)
                .field(confirmPasswordEditText)
                .button(submitButton)
                .validate();
    }

    @Override
    public void initData() {
        phoneTextView.setText(phone);
    }

    @Override
    @Timeout
    public void onClick(View view) {
        if (view == this.codeButton) {
            // The number is not checked here; it is whatever initData put into the view.
            sendCode(Objects.requireNonNull(this.phoneTextView.getText()).toString());
        } else if (view == this.submitButton) {
            String mobile = Objects.requireNonNull(this.phoneTextView.getText()).toString();
            String code = Objects.requireNonNull(this.codeEditText.getText()).toString();
            String password = Objects.requireNonNull(this.newPasswordEditText.getText()).toString();
            String confirm = Objects.requireNonNull(this.confirmPasswordEditText.getText()).toString();

            // The checks run in order and stop at the first failure: new password length, then
            // confirm length, then equality. Lengths 6 through 18 inclusive pass. For example, a
            // 5-character password fails the first check. abc123 with a confirmation of abc124
            // passes both length checks, fails the equality check and shakes both fields.
            if (password.length() < 6 || password.length() > 18) {
                this.newPasswordEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error1);
                return;
            }

            // TextView.length() returns the length of the field's current text, so this measures
            // the same content that was read into confirm.
            if (this.confirmPasswordEditText.length() < 6 ||
                    this.confirmPasswordEditText.length() > 18) {
                this.confirmPasswordEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error2);
                return;
            }

            if (!password.equals(confirm)) {
                this.newPasswordEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                this.confirmPasswordEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_password_input_error3);
                return;
            }

            fetchKeyAndReset(mobile, code, password);
        }
    }

    /**
     * Requests a code for the reset. On success it starts the countdown and hides the soft
     * keyboard for codeEditText.
     */
    private void sendCode(String mobile) {
        EasyHttp.post(this)
                .api(new SendCodeApi()
                        .setCheckUser(1)
                        .setMessageType(PageTags.pageEditPassword)
                        .setMobile(mobile))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast(R.string.common_code_send_hint);
                        codeButton.start();
                        KeyboardUtils.hideSoftInput(codeEditText);
                    }


                });
    }

    /**
     * First step of the reset: asks the server for a key for the username, which here is the phone
     * number. The callback is built with null instead of this activity and shows the dialog itself
     * in onStart. On success the dialog stays open and the key goes straight to doResetPassword.
     * On failure the message is shown and the dialog is closed here, because the second request
     * never starts.
     */
    private void fetchKeyAndReset(String phone, String code, String newPassword) {
        EasyHttp.get(this)
                .api(new GetKeyApi()
                        .setUsername(phone))
                .request(new HttpCallback<HttpData<String>>(null) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // The key string from the response is passed on unchanged.
                        doResetPassword(data.getData(), phone, code, newPassword);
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

    /**
     * Second step: the new password is encrypted with the fetched key using
     * AesCrypto.encryptToHex. Only that hex result is sent as the new password, together with the
     * number and the code.
     */
    private void doResetPassword(String key, String phone, String code, String newPassword) {
        String aesPassword = AesCrypto.encryptToHex(newPassword, key);

        EasyHttp.get(this)
                .api(new PasswordBackApi()
                        .setMobile(phone)
                        .setCode(code)
                        .setNewPassword(aesPassword))
                .request(new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Success just closes the page; unlike the phone page, there is no result
                        // to return.
                        toast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the message is shown here; closing the dialog is left to onEnd
                        // below.
                        toast(e.getMessage());
                    }

                    // Closes the dialog opened in fetchKeyAndReset's onStart, which ends the span
                    // that covered both requests.
                    @Override
                    public void onEnd(Call call) {
                        hideDialog();
                    }
                });
    }

}
