/*
 * Adapter for a bottom navigation row: each item added with addItem becomes a TextView built in
 * code, with its drawable above centred text. One selectedPosition is shared by all holders. A tap
 * asks the listener and, if it accepts, moves the selection and rebinds every item, so that only
 * the selected one takes the accent colour. If the RecyclerView has no layout manager when
 * attached, a grid with one column per item is installed.
 */
package lib.shared.app.ui.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏适配器：每项一个图标加文字，平分一行
 */
public final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ItemHolder> {

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    /**
     * Defaults to 0, so the first item shows as selected until setSelectedPosition changes it; a
     * position outside the list selects nothing.
     */
    private int selectedPosition;
    private OnNavigationItemSelectedListener listener;

    public NavigationAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is used because both the old and the new selected item must redraw.
        notifyDataSetChanged();
    }

    public void setListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Without a layout manager from the layout file, the items share one row.
        if (recyclerView.getLayoutManager() == null) {
            // The column count is taken at attach time: attaching with 4 items gives 4 columns,
            // and a fifth item added later starts a second row. Math.max keeps the span at least 1
            // for an empty adapter, which GridLayoutManager requires.
            recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, items.size())));
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 6dp to pixels for the current density; half of that value separates the icon
        // from the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setCompoundDrawablePadding(padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The selected state picks the accent colour and every other state falls back to grey,
        // driven by setSelected during binding.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.common_accent_color), Color.GRAY}));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Item item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.text);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.drawable, null, null);
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(v -> {
            // The adapter position is read at click time, since the bound position can be stale
            // after inserts.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION || clicked == selectedPosition) {
                return;
            }
            // The listener may refuse the position, and the selection then stays where it is.
            if (listener == null || listener.onNavigationItemSelected(clicked)) {
                setSelectedPosition(clicked);
            }
        });
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(TextView view) {
            super(view);
        }
    }

    public static final class Item {

        private final String text;
        private final Drawable drawable;

        public Item(String text, Drawable drawable) {
            this.text = text;
            this.drawable = drawable;
        }
    }

    public interface OnNavigationItemSelectedListener {

        /**
         * 返回 true 表示接受这次选择
         */
        boolean onNavigationItemSelected(int position);
    }
}
