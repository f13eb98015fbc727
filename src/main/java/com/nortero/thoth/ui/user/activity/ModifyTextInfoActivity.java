/*
 * Edits one text field of the user's profile, either email or name, and reports the saved value
 * back to the caller. start passes the field type and the current value. initView picks the label
 * from the type and fills the edit box. The save button validates the input and calls
 * editUserInfo, which sends a PUT request. The new value goes into the result intent, and the
 * screen finishes, only after the request succeeds, so the listener given to start receives the
 * value that was sent to the server.
 */
package com.nortero.thoth.ui.user.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortero.thoth.R;
import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.EditUserInfoApi;
import com.nortero.thoth.http.model.HttpData;
import com.hjq.base.BaseActivity;
import com.hjq.widget.view.ClearEditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

/**
 * 修改文本信息
 */
public class ModifyTextInfoActivity extends AppActivity {

    /**
     * Public, unlike the other keys, so callers outside this class can read the returned value
     * from the result intent.
     */
    public static final String INTENT_KEY_OUT_TEXT = "text";
    private static final String INTENT_KEY_TYPE = "type";
    private static final String INTENT_KEY_OLD_TEXT = "oldText";

    /**
     * One value drives three things: the label and hint, whether the email check runs, and which
     * API field is set.
     */
    private int type; // 0:邮箱   1：姓名
    private String textLabel; // 姓名或邮箱
    private ClearEditText editText;
    private Button saveButton;
    private String oldText; // 原邮箱或姓名

    public interface OnModifyListener {
        void onModified(String newText);
    }

    @LogTag
    public static void start(BaseActivity activity, int textType, String oldText, OnModifyListener listener) {
        // @formatter:off
        Intent intent = new Intent(activity, ModifyTextInfoActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, textType);
        intent.putExtra(INTENT_KEY_OLD_TEXT, oldText);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == RESULT_OK) {
                String text = null;
                if (data != null) {
                    text = data.getStringExtra(INTENT_KEY_OUT_TEXT);
                }
                // A missing or empty text is dropped, so the listener fires only with a non-empty
                // value.
                if (!TextUtils.isEmpty(text)) {
                    listener.onModified(text);
                }
            }
        });
        // @formatter:on
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_text_info;
    }

    @Override
    public void initView() {
        type = getInt(INTENT_KEY_TYPE);
        oldText = getString(INTENT_KEY_OLD_TEXT);
        // Type 0 maps to email and type 1 to name, matching the type == 0 branches in onClick and
        // editUserInfo.
        switch (type) {
            case 0:
                textLabel = "邮箱";
                break;
            case 1:
                textLabel = "姓名";
                break;
        }
        TextView label = findViewById(R.id.tv_label);
        editText = findViewById(R.id.et_text);
        saveButton = findViewById(R.id.btn_save);
        setTitle(textLabel);
        label.setText(textLabel);
        editText.setHint(String.format("请输入新%s", textLabel));
        // The box is prefilled with the old value, which is why saving unchanged input is refused
        // in onClick.
        editText.setText(oldText);
        setOnClickListener(saveButton);
    }

    @Override
    public void initData() {

    }

    @Override
    @Timeout
    public void onClick(View view) {
        if (saveButton == view) {
            String newText = Objects.requireNonNull(editText.getText()).toString().trim();
            // The comparison uses the trimmed input. With old text "Li", the input " Li " counts
            // as unchanged and is refused with the same prompt as empty input.
            if (TextUtils.isEmpty(newText) || newText.equals(oldText)) { // 只要输入框为空或者未修改，就提示
                toast(String.format("请输入新%s", textLabel));
                return;
            }
            // 如果是修改邮箱，则需检测邮箱格式是否正确
            if (type == 0 && !newText.matches(getResources().getString(R.string.regex_email))) {
                toast("请输入正确的邮箱地址");
                return;
            }
            editUserInfo(newText);
        }
    }

    public void editUserInfo(String newValue) {
        EditUserInfoApi api = new EditUserInfoApi();
        // Any type other than 0 sets the nickname field, not only type 1.
        if (type == 0) {
            api.setEmail(newValue);
        } else {
            api.setNickName(newValue);
        }
        EasyHttp.put(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The result carries the value that was sent, not one read back from the
                        // response, whose payload is typed Void.
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_OUT_TEXT, newValue);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
