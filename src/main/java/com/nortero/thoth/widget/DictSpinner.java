package com.nortero.thoth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.DictEntity;
import com.nortero.thoth.ui.project.dialog.DictSpinnerPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the label of the chosen dictionary entry; a tap opens the entries in a drop-down list under
 * it, and the entry picked there becomes the choice.
 */
public class DictSpinner extends FrameLayout {

    public interface DictSpinnerCallback {
        void onDictSelected(int position, DictEntity item);
    }

    private final TextView textView;
    private List<DictEntity> data = new ArrayList<>();
    private DictEntity selected;
    private DictSpinnerCallback listener;

    public DictSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_spinner, this, true);
        textView = findViewById(R.id.tv_spinner_text);
        setOnClickListener(v -> {
            if (!data.isEmpty()) {
                new DictSpinnerPopupWindow(getContext(), getWidth(), data, this::select).showPopupWindow(this);
            }
        });
    }

    /**
     * Fills the entries and preselects the one whose value is selectedValue (none if no entry has
     * it). The listener is not told of the preselection.
     */
    public void setData(String selectedValue, List<DictEntity> data) {
        this.data = data;
        selected = null;
        for (DictEntity entity : data) {
            if (entity.getDictValue() != null && entity.getDictValue().equals(selectedValue)) {
                selected = entity;
                break;
            }
        }
        textView.setText(selected == null ? null : selected.getDictLabel());
    }

    public DictEntity getSelectedDict() {
        return selected;
    }

    public void setOnDictSelectedListener(DictSpinnerCallback listener) {
        this.listener = listener;
    }

    private void select(int position, DictEntity item) {
        selected = item;
        textView.setText(item.getDictLabel());
        if (listener != null) {
            listener.onDictSelected(position, item);
        }
    }
}
