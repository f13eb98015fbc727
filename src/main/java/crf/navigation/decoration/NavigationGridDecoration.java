/*
 * An item decoration for a two-column grid that adds space above every row after the first and
 * splits the gap between the columns. Both sizes are read once from dimension resources in the
 * constructor.
 */
package crf.navigation.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;

import androidx.annotation.NonNull;

public class NavigationGridDecoration extends RecyclerView.ItemDecoration {

    private final int spacingSmall;
    private final int spacingLarge;

    public NavigationGridDecoration(Context context) {
        spacingSmall = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        spacingLarge = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Two columns: every row after the first gets top spacing, the columns share the gap between them
        if (parent.getChildAdapterPosition(view) >= 2) {
            outRect.top = spacingLarge;
        }
        // For example, position 0 gets right = dp_8 and position 1 gets left = dp_8, which puts
        // the columns 2 × dp_8 apart, and position 3 also gets top = dp_15. A view with no adapter
        // position (-1) matches neither branch and gets no offsets.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = 0;
            outRect.right = spacingSmall;
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.left = spacingSmall;
            outRect.right = 0;
        }
    }

}
