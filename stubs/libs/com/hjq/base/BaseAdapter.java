// Stand-in for the template's RecyclerView adapter base: view holders built from a layout id, item and child click
// listeners, and a vertical list layout for a RecyclerView that has none.
package com.hjq.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ((BaseAdapter<?>.ViewHolder) holder).bind(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        childClickListeners.put(id, listener);
        notifyDataSetChanged();
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int boundPosition = RecyclerView.NO_POSITION;

        public ViewHolder(@LayoutRes int id) {
            this(LayoutInflater.from(context).inflate(id, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        private void bind(int position) {
            boundPosition = position;
            itemView.setOnClickListener(itemClickListener != null ? this : null);
            for (int i = 0; i < childClickListeners.size(); i++) {
                View child = findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
            onBindView(position);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // outside a RecyclerView (e.g. a page of RecyclerPagerAdapter)
                position = boundPosition;
            }
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
            } else {
                OnChildClickListener listener = childClickListeners.get(view.getId());
                if (listener != null) {
                    listener.onChildClick(recyclerView, view, position);
                }
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {

        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
