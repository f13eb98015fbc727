/*
 * Lists research centers by orgName with one highlighted selection. selectedIndex starts at 0 and
 * changes only through setSelectedIndex. Each bind reads it to show or hide the select icon, and
 * getSelectedItem returns the entry at that index.
 */
package app.crf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseListAdapter;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.ResearchCenterEntity;

import com.hjq.base.BaseAdapter;

public class ResearchCenterAdapter extends BaseListAdapter<ResearchCenterEntity> {
    private int selectedIndex = 0;

    public ResearchCenterAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResearchCenterHolder();
    }

    /**
     * Ignores a repeat of the current index and any index at or past the item count, for example
     * index 3 with 3 items. Otherwise it stores the index and rebinds every row, so both the old
     * and new rows update their icon.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedIndex(int index){
        if (selectedIndex == index) {
            return;
        }
        if (index >= getItemCount()){
            return;
        }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list; otherwise the item at selectedIndex.
     */
    public ResearchCenterEntity getSelectedItem(){
        if (getItemCount() == 0){
            return null;
        }
        return getItem(selectedIndex);
    }
    public class ResearchCenterHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView centerNameView;
        private final AppCompatImageView selectIcon;
        private final View lineView;

        public ResearchCenterHolder() {
            super(R.layout.item_research_center);

            centerNameView = findViewById(R.id.tv_center_name);
            selectIcon = findViewById(R.id.iv_select);
            lineView = findViewById(R.id.view_line);
        }

        @Override
        public void onBindView(int position) {
            final ResearchCenterEntity item = getItem(position);
            // The first row hides its divider with INVISIBLE, which keeps the divider's space so
            // row heights match.
            if (position == 0){
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            selectIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            centerNameView.setText(item.getOrgName());
        }
    }
}
