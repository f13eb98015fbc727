/*
 * Backs a single-choice list of forms, where each row shows a form's name, a selection mark and a
 * divider. The adapter keeps one selected index, starting at 0. setSelectedPosition moves that
 * index and redraws the rows, and getSelectedForm reads the entity at that index, or returns null
 * when the list is empty. FormHolder reads the outer adapter's index while binding, so the mark
 * follows every change.
 */
package app.crf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFEntity;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.hjq.base.BaseAdapter;

/**
 *    desc   : 表单选择
 */
public class CrfFormSelectAdapter extends BaseListAdapter<CRFEntity> {

    /**
     * Index of the single checked row; starting at 0 makes the first item count as selected as
     * soon as data exists.
     */
    private int selectedPosition = 0;

    public CrfFormSelectAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull
    BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FormHolder();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // Ignores an unchanged index or one at or past the item count, e.g. with 3 items a call
        // with 3 returns and the old selection stays.
        if (this.selectedPosition == position || position >= getItemCount()) {
            return;
        }
        this.selectedPosition = position;
        // A full refresh rebinds both the previously selected row and the new one, so the mark
        // moves in one step.
        notifyDataSetChanged();
    }

    public CRFEntity getSelectedForm() {
        // Keeps an empty list from being read at the stored index.
        if (getItemCount() == 0) {
            return null;
        }
        return getItem(this.selectedPosition);
    }

    public class FormHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView nameText;
        private final AppCompatImageView selectImage;
        private final View lineView;

        public FormHolder() {
            super(R.layout.item_bind_visit_list);
            this.nameText = findViewById(R.id.tv_visit_name);
            this.selectImage = findViewById(R.id.iv_select);
            this.lineView = findViewById(R.id.view_line);
        }

        @Override
        public void onBindView(int position) {
            CRFEntity form = getItem(position);
            // Only the first row hides its divider, so lines appear between rows; INVISIBLE still
            // keeps the line's space.
            if (position == 0) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // Compares against the outer adapter's field, so each rebind after setSelectedPosition
            // shows the mark on the new row only.
            selectImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            nameText.setText(form.getFormName());
        }
    }
}
