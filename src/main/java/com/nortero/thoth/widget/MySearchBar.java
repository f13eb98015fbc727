/*
 * Search bar view that inflates its own input field, clear icon and cancel text. It has two
 * independent receivers: SearchCallback gets submits from the keyboard search action, and
 * SearchListener gets live submits debounced from typing. Both are told about clear and cancel.
 * The clear icon shows only while the field has text.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MySearchBar extends RelativeLayout {

    private LinearLayout searchContainer;
    private AppCompatEditText searchEditText;
    private AppCompatImageView clearButton;
    private SearchListener searchListener;
    private SearchCallback searchCallback;

    public MySearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this view, so initViews can find its children; the
        // attributes are applied only after those views exist.
        inflate(context, R.layout.layout_my_search_bar, this);
        initViews();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MySearchBar);
        Drawable searchBackground = typedArray.getDrawable(R.styleable.MySearchBar_msb_background);
        String searchHint = typedArray.getString(R.styleable.MySearchBar_msb_hint);
        searchEditText.setHint(searchHint);
        searchContainer.setBackground(searchBackground);
        typedArray.recycle();
    }

    private void initViews() {
        searchEditText = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_close);
        searchContainer = findViewById(R.id.ll_search);
        TextView cancelButton = findViewById(R.id.tv_cancel);

        searchEditText.setOnClickListener(v -> {
            searchEditText.setCursorVisible(true);
        });
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself, not s. INVISIBLE keeps the icon's space in the layout,
                // so the field does not shift when the icon appears.
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    clearButton.setVisibility(INVISIBLE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Emits only after 300 ms with no further change. Debounce delivers on a background
        // scheduler, so observeOn moves results back to the main thread before the listener is
        // called.
        RxTextView.textChanges(searchEditText)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CharSequence cs) {
                        // The listener is read at emission time, so one set after construction
                        // still receives results. Empty text, for example after a clear, is never
                        // submitted.
                        if (null != searchListener && !TextUtils.isEmpty(cs.toString())) {
                            searchListener.onSubmit(cs.toString());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        clearButton.setOnClickListener(this::onClearClick);
        // On cancel, the callback is notified before the listener, and either may be absent.
        cancelButton.setOnClickListener(v -> {
            if (null != searchCallback) {
                searchCallback.onCancel();
            }
            if (null != searchListener) {
                searchListener.onCancel();
            }
        });
    }

    private void showCursor(View view) {
        searchEditText.setCursorVisible(true);
    }

    /**
     * Handles only the search action, and only when a callback is set; returning false otherwise
     * leaves default editor handling in place. Empty text still hides the cursor and keyboard but
     * submits nothing.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && null != searchCallback) {
            if (!TextUtils.isEmpty(v.getText().toString())) {
                searchCallback.onSubmit(v.getText().toString());
            }
            searchEditText.setCursorVisible(false);
            KeyboardUtils.hideSoftInput(searchEditText);
            return true;
        }
        return false;
    }

    private void onClearClick(View view) {
        // Clearing the text also fires the text watcher, which hides the clear icon. It also feeds
        // the debounced stream, which drops the empty value.
        searchEditText.setText("");
        if (null != searchCallback) {
            searchCallback.onClear();
        }
        if (null != searchListener) {
            searchListener.onClear();
        }
    }

    private void onCancelClick(View view) {
        if (null != searchCallback) {
            searchCallback.onCancel();
        }
        if (null != searchListener) {
            searchListener.onCancel();
        }
    }

    public String getText() {
        // Throws NullPointerException if the field's Editable is null, rather than returning an
        // empty string.
        return Objects.requireNonNull(searchEditText.getText()).toString();
    }

    /**
     * 数据更新回调
     */
    public interface SearchCallback {
        /**
         * Receives the full field text when the keyboard search action is pressed with a non-empty
         * field.
         */
        void onSubmit(String keyword);

        void onClear();

        void onCancel();
    }

    /**
     * 数据监听器
     */
    public interface SearchListener {

        /**
         * Receives the field text after typing pauses for 300 ms, only when it is non-empty.
         */
        void onSubmit(String keyword);

        void onClear();

        void onCancel();
    }

    /**
     * Replaces any earlier listener; passing null stops live submits, clear and cancel
     * notifications to it.
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }
}
