/*
 * Generic adapter backed by a lazily created list, where each mutation updates the list and then
 * sends the narrowest matching notify call. The list may stay null until first use; getItemCount,
 * getItem and containsItem treat null as empty, while the removal methods expect a list to exist.
 * spanCount, tag and lastPage are stored for callers and are not read by the adapter itself.
 */
package app.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个基础的列表适配器
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * Null until setItems or a first add; setItems stores the caller's list object itself, so
     * outside changes to it show here.
     */
    private List<T> items;
    private int spanCount = 1;
    private Object tag;
    private boolean lastPage;


    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }

    public void addItems(List<T> items) {
        // When the current list is null or empty, the whole batch goes through setItems with a
        // full refresh; otherwise the new rows are appended and announced as a range, e.g. 3
        // existing plus 2 new gives start 5-2=3 and count 2.
        if (items == null || items.size() == 0) return;
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
        } else {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void insertItem(@IntRange(from = 0) int position, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A position at or past the end appends and the notified index is corrected, so size 2
        // with position 7 inserts and notifies at 2.
        if (position < items.size()) {
            items.add(position, item);
        } else {
            items.add(item);
            position = items.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void addItem(@NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int position = items.size();
        insertItem(position, item);
    }

    public void clearItems() {
        if (items == null || items.size() == 0) return;
        items.clear();
        notifyDataSetChanged();
    }

    public boolean hasItemAt(@IntRange(from = 0) int position) {
        // getItem uses List.get, so the position must be in range; a null stored item reports
        // false.
        return containsItem(getItem(position));
    }

    public boolean containsItem(T item) {
        if (items == null || item == null) {
            return false;
        }
        return items.contains(item);
    }

    public int countItems() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    @Nullable
    public List<T> getItems() {
        return items;
    }

    public T getItem(@IntRange(from = 0) int position) {
        if (items == null) return null;
        return items.get(position);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Nullable
    public Object getTag() {
        return tag;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void removeItemAt(@IntRange(from = 0) int position) {
        // Expects items to be set already; removes by index, not by value.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(@NonNull T item) {
        // indexOf matches by equals and removes only the first match; no match changes nothing.
        int position = items.indexOf(item);
        if (position != -1) {
            removeItemAt(position);
        }
    }

    public void setItems(@Nullable List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItem(@IntRange(from = 0) int position, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setSpanCount(@IntRange(from = 0) int spanCount) {
        this.spanCount = spanCount;
    }

    public void setTag(@NonNull Object tag) {
        this.tag = tag;
    }

    public final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public ViewHolder(@LayoutRes int layoutId) {
            super(layoutId);
        }

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBindView(int position) {

        }
    }
}
