/*
 * Lists researchers by nickName with one highlighted selection, using the same item layout and
 * view ids as the research-center list. selectedIndex starts at 0 and changes only through
 * setSelectedIndex. onBindView compares each position with it to show the select icon, and
 * getSelectedItem reads the entry at it.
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
import com.nortero.thoth.entity.ResearcherEntity;

import com.hjq.base.BaseAdapter;

public class ResearcherAdapter extends BaseListAdapter<ResearcherEntity> {
    private int selectedIndex = 0;

    public ResearcherAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResearcherHolder();
    }

    /**
     * A call with the current index, or with an index not below getItemCount() such as 5 for a
     * 5-item list, changes nothing. Any other call stores the index and redraws all rows.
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
     * An empty list gives null; otherwise the entry at selectedIndex is returned.
     */
    public ResearcherEntity getSelectedItem(){
        if (getItemCount() == 0){
            return null;
        }
        return getItem(selectedIndex);
    }
    public class ResearcherHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView nameView;
        private final AppCompatImageView selectIcon;
        private final View lineView;

        public ResearcherHolder() {
            super(R.layout.item_research_center);

            nameView = findViewById(R.id.tv_center_name);
            selectIcon = findViewById(R.id.iv_select);
            lineView = findViewById(R.id.view_line);
        }

        @Override
        public void onBindView(int position) {
            final ResearcherEntity item = getItem(position);
            if (position == 0){
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE, so unselected rows keep the icon's space and the names
            // stay aligned.
            selectIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(item.getNickName());
        }
    }
}
