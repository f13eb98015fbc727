/*
 * Builds a list dialog on a RecyclerView whose SelectAdapter holds the entries and a sorted set of
 * selected positions. The Builder's setters fill the adapter before the dialog shows. Row taps and
 * setSelect both go through toggle, which applies single or multiple mode as it stands at that
 * moment. On confirm the dialog is dismissed and the listener gets a map from each selected
 * position to its entry; on cancel the listener gets only the dialog. Call setSingleSelect before
 * setSelect for the preset choice to follow single mode.
 */
package app.client.common.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A list dialog to pick entries: any number of them, or one with setSingleSelect. The listener gets
 * the picked entries keyed by their position.
 */
public final class GenderDialog {

    public interface Listener<T> {
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        /**
         * A no-op by default, so callers need to implement only onSelected.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final SelectAdapter adapter = new SelectAdapter();
        private Listener<String> listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_select);
            titleView = findViewById(R.id.tv_select_title);
            RecyclerView listView = findViewById(R.id.rv_select_list);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(adapter);
            findViewById(R.id.tv_ui_cancel).setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does so after this one has closed.
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            findViewById(R.id.tv_ui_confirm).setOnClickListener(v -> {
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    HashMap<Integer, String> data = new HashMap<>();
                    // selected is a TreeSet, so positions are visited in ascending order. A preset
                    // position at or beyond the entry count, such as setSelect(5) on three
                    // entries, makes items.get throw IndexOutOfBoundsException here.
                    for (Integer position : adapter.selected) {
                        data.put(position, adapter.items.get(position));
                    }
                    listener.onSelected(dialog, data);
                }
            });
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setList(String... items) {
            // The selection is not cleared, so positions chosen before a new list now point at the
            // new entries at those indexes.
            adapter.items = Arrays.asList(items);
            adapter.notifyDataSetChanged();
            return this;
        }

        public Builder setSingleSelect() {
            // Only later toggles follow the new mode; positions already selected stay selected.
            adapter.single = true;
            return this;
        }

        public Builder setSelect(int... positions) {
            for (int position : positions) {
                // Each position is toggled rather than set, so in multiple mode naming one twice
                // deselects it: setSelect(1, 1) leaves 1 unselected.
                adapter.toggle(position);
            }
            return this;
        }

        public Builder setListener(Listener<String> listener) {
            this.listener = listener;
            return this;
        }
    }

    private static final class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list starts empty, so getItemCount is 0 until setList.
         */
        private List<String> items = Arrays.asList();
        /**
         * The TreeSet keeps positions unique and sorted.
         */
        private final Set<Integer> selected = new TreeSet<>();
        private boolean single;

        /**
         * In single mode a tap moves the choice; otherwise it adds or removes the entry.
         */
        private void toggle(int position) {
            if (single) {
                // Single mode: with {2} selected, tapping 4 gives {4}, and tapping 4 again keeps
                // {4}, so the one choice can move but never be cleared.
                selected.clear();
                selected.add(position);
            } else if (!selected.remove(position)) {
                selected.add(position);
            }
            // Rebinds every row, because a single-mode move changes the check marks on two rows.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_select_text)).setText(items.get(position));
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout stays the
            // same whether or not it is selected.
            holder.itemView.findViewById(R.id.iv_select_check)
                    .setVisibility(selected.contains(position) ? View.VISIBLE : View.INVISIBLE);
            // The position is read when the row is tapped, not when it is bound, because a
            // recycled holder may now show another row.
            holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
