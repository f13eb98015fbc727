/*
 * Lets the user replace the account's phone number with a new one that is confirmed by an SMS
 * code. Callers open the page through start, which puts the current number in the intent; initView
 * reads it into oldPhone and pre-fills the phone field with it. The code button checks the typed
 * number and asks the server to send a code, and the countdown starts only when that succeeds. The
 * save button runs the same checks and then submits the number and the code. When the server
 * accepts the change, the new number becomes the activity result, and the callback registered in
 * start passes it to the OnModifyListener.
 */
package com.nortero.thoth.ui.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.ChangePhoneNumberApi;
import com.nortero.thoth.http.api.SendCodeApi;
import com.nortero.thoth.http.model.HttpData;
import com.hjq.base.BaseActivity;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.CountdownView;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.constant.PageTags;
import shared.app.core.input.InputValidator;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

/**
 *    desc   : 修改手机号码
 */
public class ChangPhoneActivity extends AppActivity {

    /**
     * Extra keys used by start, initView and changePhone. The outgoing key is public so that other
     * code can read the result intent.
     */
    private static final String INTENT_KEY_IN_PHONE = "old_phone";
    public static final String INTENT_KEY_OUT_PHONE = "new_phone";

    /** 旧手机号码 */
    private String oldPhone;
    private ClearEditText phoneEditText;
    private ClearEditText codeEditText;
    private CountdownView codeButton;
    private AppCompatButton saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {

        // This must be read before the field is filled below. The old number both pre-fills the
        // input and is used later to reject an unchanged number.
        oldPhone = getString(INTENT_KEY_IN_PHONE);
        phoneEditText = (ClearEditText) findViewById(R.id.et_phone);
        codeEditText = (ClearEditText) findViewById(R.id.et_code);
        codeButton = (CountdownView) findViewById(R.id.btn_code);
        saveButton = (AppCompatButton) findViewById(R.id.btn_save);

        phoneEditText.setText(oldPhone);
        setOnClickListener(codeButton, saveButton);

        // The two input fields and the save button are registered with InputValidator. The phone
        // checks below run in onClick itself.
        InputValidator.of(this)
                .field(phoneEditText)
                .field(codeEditText)
                .button(saveButton)
                .validate();
    }

    @Override
    public void initData() {

    }


    @Override
    @Timeout
    public void onClick(View view) {
        // Both branches apply the same two checks, so no request is sent for a number that is
        // empty, fails the phone-number pattern, or equals oldPhone. For example, if the field
        // still holds the pre-filled old number, the field shakes and the hint toast appears.
        if (view == this.codeButton) {
            // requireNonNull throws when the widget returns null text, instead of treating it as
            // an empty number.
            String mobile = Objects.requireNonNull(phoneEditText.getText()).toString();
            String phoneRegex = getResources().getString(R.string.regex_phone_number);

            if (TextUtils.isEmpty(mobile) || !mobile.matches(phoneRegex)) {
                phoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("请正确输入11位手机号码！");
                return;
            }
            if (mobile.equals(oldPhone)) {
                phoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_new_input_hint);
                return;
            }
            sendCode(mobile);
        } else if (view == this.saveButton) {
            String mobile = Objects.requireNonNull(phoneEditText.getText()).toString();
            String code = Objects.requireNonNull(codeEditText.getText()).toString();

            String phoneRegex = getResources().getString(R.string.regex_phone_number);
            if (TextUtils.isEmpty(mobile) || !mobile.matches(phoneRegex)) {
                phoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("请正确输入11位手机号码！");
                return;
            }
            if (mobile.equals(oldPhone)) {
                phoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_new_input_hint);
                return;
            }
            changePhone(mobile, code);
        }
    }

    /**
     * Requests a verification code for the new number. The countdown on codeButton starts only in
     * onSucceed, so a failed request does not start it.
     */
    private void sendCode(String mobile) {
        EasyHttp.post(this)
                .api(new SendCodeApi()
                        .setCheckUser(2)
                        .setMessageType(PageTags.pageEditPhone)
                        .setMobile(mobile))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast(R.string.common_code_send_hint);
                        codeButton.start();
                    }
                });
    }

    /**
     * Submits the new number and the code as a PUT request. On success it puts the number into the
     * result intent under INTENT_KEY_OUT_PHONE, which is the extra the callback in start reads,
     * and then finishes.
     */
    private void changePhone(String phone, String code) {
        EasyHttp.put(this)
                .api(new ChangePhoneNumberApi()
                        .setMobile(phone)
                        .setCode(code))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_OUT_PHONE, phone);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Callback for callers of start. It receives the new number only after the server has accepted
     * the change.
     */
    public interface OnModifyListener {

        /**
         * 修改成功
         *
         * @param phone     输入的新手机号码
         */
        void onModify(String phone);
    }

    /**
     * Opens the page with the current number and registers a result callback through BaseActivity.
     * The listener runs only when the result is RESULT_OK and the returned extra is non-empty. A
     * null listener, a page closed without a result, or a missing extra all return without calling
     * it.
     */
    @LogTag
    public static void start(BaseActivity activity, String phone, OnModifyListener listener) {

        Intent intent = new Intent(activity, ChangPhoneActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                String newPhone = data == null ? null : data.getStringExtra(INTENT_KEY_OUT_PHONE);
                if (!TextUtils.isEmpty(newPhone)) {
                    listener.onModify(newPhone);
                }
            }
        });
    }
}
