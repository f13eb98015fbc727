/*
 * Drop-down popup that lists dictionary entries by label at a width chosen by the caller. Tapping
 * an entry hands its position and entity to the DictSpinner callback and then dismisses the popup.
 * An optional DictSpinnerListener is told just before the popup shows and just before it closes.
 * Because dismiss itself is overridden, closing after a tap also reaches the listener. The window
 * slides down from the top on show and back up on dismiss.
 */
package com.nortero.thoth.ui.project.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import app.base.BaseListAdapter;
import com.nortero.thoth.entity.DictEntity;
import com.nortero.thoth.widget.DictSpinner;

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import razerdp.basepopup.BasePopupWindow;
import com.hjq.base.BaseAdapter;

/**
 * 下拉选择列表弹窗
 */
public class DictSpinnerPopupWindow extends BasePopupWindow {
    /**
     * Hooks called just before the popup shows or dismisses; both are skipped while no listener is
     * set.
     */
    public interface DictSpinnerListener {
        void dismiss();
        void show();
    }

    /**
     * 弹窗事件状态监听
     */
    private DictSpinnerListener listener;

    /**
     * 列表适配器
     */
    public static class DictAdapter extends BaseListAdapter<DictEntity> {
        public DictAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DictViewHolder();
        }

        /**
         * Binds one dictionary entry to an item_dict_spinner row by writing its label into
         * tv_label.
         */
        public class DictViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            private final TextView labelView;
            public DictViewHolder() {
                super(R.layout.item_dict_spinner);
                labelView = findViewById(R.id.tv_label);
            }

            @Override
            public void onBindView(int position) {
                DictEntity item = DictAdapter.this.getItem(position);
                labelView.setText(item.getDictLabel());
            }
        }
    }

    /**
     * The width is passed to the base popup as given, and the entries are loaded into the adapter
     * at construction.
     */
    public DictSpinnerPopupWindow(Context context, int width,
                                  List<DictEntity> dictEntityList, DictSpinner.DictSpinnerCallback callback) {
        super(context, width, 0);
        setContentView(R.layout.layout_dict_spinner_popup_window);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // 初始列表
        DictAdapter dictAdapter = new DictAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dictAdapter.setOnItemClickListener((parent, itemView, position) -> onDictItemClick(dictAdapter, callback, parent, itemView, position));
        recyclerView.setAdapter(dictAdapter);
        // 添加到列表
        dictAdapter.setItems(dictEntityList);
    }

    /**
     * 字典列表点击事件
     */
    private void onDictItemClick(DictAdapter dictAdapter, DictSpinner.DictSpinnerCallback callback, RecyclerView recyclerView, View itemView, int position) {
        // The callback runs before dismiss, so the selection is delivered first and the listener's
        // dismiss hook fires after it.
        callback.onDictSelected(position, dictAdapter.getItem(position));
        dismiss();
    }

    @Override
    public void showPopupWindow(View view) {
        // The listener is told before the base class shows the window; only this
        // showPopupWindow(View) overload is overridden here.
        if (listener != null) {
            listener.show();
        }
        super.showPopupWindow(view);
    }

    public void setDictSpinnerListener(DictSpinnerListener listener) {
        this.listener = listener;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_TOP)
                .toDismiss();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_TOP)
                .toShow();
    }

    @Override
    public void dismiss() {
        // The listener is notified before the base dismissal runs, both for an item tap and for
        // any other caller of dismiss().
        if (listener != null) {
            listener.dismiss();
        }
        super.dismiss();
    }
}
