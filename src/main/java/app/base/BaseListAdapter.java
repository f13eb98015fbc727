package app.base;

import android.content.Context;
import android.view.View;

import d.b.e0;
import d.b.i0;
import d.b.n0;
import d.b.p0;

import f.j.b.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个基础的列表适配器
 *
 */
public abstract class BaseListAdapter<T> extends c_2<c_2<?>.e_2> {

    private List<T> items;
    private int spanCount = 1;
    private Object tag;
    private boolean selectable;


    public BaseListAdapter(@n0 Context context) {
        super(context);
    }

    /**
     * Null or empty input is ignored.
     */
    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) return;
        // With no current items, the caller's list becomes the backing list itself. Later changes
        // to that list show up here.
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
        } else {
            this.items.addAll(items);
            // Start index of the appended range. For example, 3 existing plus 2 new gives start 3
            // and count 2.
            t(this.items.size() - items.size(), items.size());
        }
    }

    public void insertItem(@e0(from = 0) int position, @n0 T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Any position at or past the end appends. Position then becomes the last index, so
        // inserting at 10 into 3 items lands at index 3.
        if (position < items.size()) {
            items.add(position, item);
        } else {
            items.add(item);
            position = items.size() - 1;
        }
        p(position);
    }

    public void addItem(@n0 T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int position = items.size();
        insertItem(position, item);
    }

    public void clearItems() {
        if (items == null || items.size() == 0) return;
        items.clear();
        m();
    }

    public boolean hasItemAt(@e0(from = 0) int position) {
        // Out-of-range positions throw from List.get. The result is false only when there is no
        // list or the stored item is null.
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
    public int g() {
        return countItems();
    }

    @p0
    public List<T> getItems() {
        return items;
    }

    public T getItem(@e0(from = 0) int position) {
        if (items == null) return null;
        // Returns null only when no list is set. The position must be in range otherwise.
        return items.get(position);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @p0
    public Object getTag() {
        return tag;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void removeItemAt(@e0(from = 0) int position) {
        // Requires a list to be set and the position to be in range.
        items.remove(position);
        v(position);
    }

    public void removeItem(@n0 T item) {
        // Only the first equal item is removed. If the item is absent, nothing changes.
        int position = items.indexOf(item);
        if (position != -1) {
            removeItemAt(position);
        }
    }

    public void setItems(@p0 List<T> items) {
        this.items = items;
        m();
    }

    public void setItem(@e0(from = 0) int position, @n0 T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // List.set does not grow the list, so the position must already exist.
        items.set(position, item);
        n(position);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSpanCount(@e0(from = 0) int spanCount) {
        this.spanCount = spanCount;
    }

    public void setTag(@n0 Object tag) {
        this.tag = tag;
    }

    public final class ViewHolder extends c_2<c_2<?>.e_2>.e_2 {

        public ViewHolder(@i0 int layoutId) {
            super(layoutId);
        }

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void W(int i) {

        }
    }
}
