/*
 * Lists MechanismEntity items one row each and tracks a single selected index, starting at 0. Each
 * row shows the item name, shows the check icon only on the selected row, and hides the divider on
 * the first row. getSelectedEntity reads the item at the stored index, and setSelectedPosition
 * changes that index and redraws every row.
 */
package app.ui.mechanism;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.MechanismEntity;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.hjq.base.BaseAdapter;

public class MechanismAdapter extends BaseListAdapter<MechanismEntity> {

    /**
     * Index of the single checked row; it starts at 0, so the first item counts as selected until
     * setSelectedPosition changes it.
     */
    private int selectedPosition = 0;


    public MechanismAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 获取选中的实体类
     */
    public MechanismEntity getSelectedEntity() {
        // An empty list yields null instead of reading an index that has no row; with three items
        // and selectedPosition 2, the third item is returned.
        if (getItemCount() == 0) {
            return null;
        }

        return getItem(selectedPosition);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored and each holder inflates the row
        // layout through the base constructor.
        return new MechanismViewHolder();
    }

    public class MechanismViewHolder extends BaseAdapter<?>.ViewHolder {
        private final TextView nameView;      //机构名称
        private final AppCompatImageView selectIcon;      //打勾选中图标
        private final View dividerView;  //分割线

        public MechanismViewHolder() {
            super(R.layout.item_mechanism_list);
            nameView = findViewById(R.id.tv_name);
            selectIcon = findViewById(R.id.iv_select);
            dividerView = findViewById(R.id.view_line);
        }

        @Override
        public void onBindView(int position) {
            MechanismEntity item = getItem(position);


            // The first row has no line above it; INVISIBLE keeps the divider's space, unlike
            // GONE.
            if (position == 0) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            // The icon follows selectedPosition, so after notifyDataSetChanged the rebind moves
            // the check mark to the new row.
            selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(item.getMechanismName());

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // An unchanged index or one at or past the item count is ignored: with 3 items, 3 is
        // dropped and 1 is stored. A full refresh is used because both the old and new rows
        // change.
        if (selectedPosition != position && position < getItemCount()) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

}
