/*
 * Builds a full-width privacy notice dialog that cannot be cancelled. Two phrases in its text are
 * tappable links that open a browser page, and two buttons report the user's choice to an optional
 * Callback. The constructor inflates the layout, builds the styled text and wires both buttons.
 * setListener can be called after construction, because the handlers read the field only when a
 * button is clicked. Each click notifies the listener first, then posts the dismissal 300 ms
 * later.
 */
package app.ui.privacy;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortero.thoth.R;
import com.nortero.thoth.ui.common.activity.BrowserActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;

/**
 * 隐私保护声明引导弹框
 *
 */
public class PrivacyTipDialog {

    /**
     * Confirm clicks call onConfirm and cancel clicks call onCancel, once per click, before the
     * dialog is dismissed.
     */
    public interface Callback{
        void onConfirm();
        void onCancel();
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Stays null until setListener is called; both click handlers check it, so the dialog also
         * works with no listener.
         */
        @Nullable
        private Callback listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_privacy_tip);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // With cancel disabled, back presses and outside touches do not close the dialog, so
            // the two buttons are the only way out.
            setCancelable(false);

            // These ids must exist in R.layout.dialog_privacy_tip, which is passed to setContentView above.
            final TextView contentView = findViewById(R.id.tv_content);
            final TextView cancel = findViewById(R.id.btn_cancel);
            final TextView confirm = findViewById(R.id.btn_confirm);

            SpannableStringBuilder sspBuilder = new SpannableStringBuilder();
            sspBuilder.append("感谢您对本公司的支持！本公司非常重视您的个人信息和隐私保护。" +
                    "为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n" +
                    " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                    " 2.约定我们的限制责任、免责条款;\n" +
                    "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(getContext(), "https://docs.example/privacy.html");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Runs after the default link styling, replacing its color with the accent
                    // color and removing the underline.
                    ds.setColor(getColor(R.color.common_accent_color));
                    ds.setUnderlineText(false);
                }
            };
            // Offsets count characters of the text above: 62 characters come before the first 《,
            // so 62 to 68 covers that six-character bracketed title. The 和 sits at 68, and 69 to
            // 75 covers the second title. Any edit before or inside these titles must move both
            // ranges.
            sspBuilder.setSpan(privacySpan, 62, 68, 0);
            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(getContext(), "https://docs.example/agreement.html");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor(R.color.common_accent_color));
                    ds.setUnderlineText(false);
                }
            };
            sspBuilder.setSpan(agreementSpan, 69, 75, 0);

            // Without LinkMovementMethod the spans would still be drawn, but taps on them would
            // never reach onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(sspBuilder, TextView.BufferType.SPANNABLE);
            cancel.setOnClickListener(this::onCancelClicked);
            confirm.setOnClickListener(this::onConfirmClicked);
        }

        /**
         * The listener runs before the dismissal; with no listener set, the dismissal is still posted.
         */
        private void onCancelClicked(View v) {
            if(listener!=null){
                listener.onCancel();
            }
            postDelayed(this::dismiss, 300);
        }

        /**
         * Follows the same order as cancel: listener first, then the delayed dismissal.
         */
        private void onConfirmClicked(View v) {
            if(listener!=null){
                listener.onConfirm();
            }
            postDelayed(this::dismiss, 300);
        }

        /**
         * Returns this so calls can be chained; passing null removes the listener.
         */
        public Builder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }
    }
}
