/*
 * Adds a fixed gap above every RecyclerView item except the one at layout position 0, and none
 * below, so gaps appear only between items.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.bottom = 0;
    }


}
