package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import d.b.n0;

/**
 * Puts spacing only between items: the first item gets no top offset, and no item gets a bottom
 * offset.
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@n0 Rect outRect, @n0 View view, RecyclerView parent, @n0 RecyclerView.State state) {
        if (parent.t0(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.bottom = 0;
    }


}
