/*
 * Backs a single-choice list of visits that works the same way as the form picker. One selected
 * index starts at 0. setSelectedPosition moves it and redraws the rows, and getSelectedVisit reads
 * the visit at that index, or returns null when the list is empty. VisitHolder reads the outer
 * adapter's index during binding, so the selection mark follows each change.
 */
package app.crf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.VisitEntity;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.hjq.base.BaseAdapter;

/**
 *    desc   : 访视选择Adapter
 */
public class VisitSelectAdapter extends BaseListAdapter<VisitEntity> {

    /**
     * Index of the single checked visit; starting at 0 marks the first visit as soon as data
     * arrives.
     */
    private int selectedPosition = 0;

    public VisitSelectAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull
    BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VisitHolder();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // Same and out-of-range indices are ignored, e.g. with 2 visits a call with 5 leaves the
        // selection as it was.
        if (this.selectedPosition == position || position >= getItemCount()) {
            return;
        }
        this.selectedPosition = position;
        // Redrawing all rows clears the mark on the old row and sets it on the new one together.
        notifyDataSetChanged();
    }

    public VisitEntity getSelectedVisit() {
        // Returns null for an empty list rather than reading index 0.
        if (getItemCount() == 0) {
            return null;
        }
        return getItem(this.selectedPosition);
    }

    public class VisitHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView nameText;
        private final AppCompatImageView selectImage;
        private final View lineView;

        public VisitHolder() {
            super(R.layout.item_bind_visit_list);
            this.nameText = findViewById(R.id.tv_visit_name);
            this.selectImage = findViewById(R.id.iv_select);
            this.lineView = findViewById(R.id.view_line);
        }

        @Override
        public void onBindView(int position) {
            VisitEntity visit = getItem(position);
            // The divider is hidden on the first row only, giving lines between visits; INVISIBLE
            // keeps its space.
            if (position == 0) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // Checks the adapter's current index on each bind, so only the selected row shows the
            // mark.
            selectImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            nameText.setText(visit.getVisitName());
        }
    }
}
