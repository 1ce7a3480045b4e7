/*
 * Adds a fixed gap around RecyclerView items. The gap is applied per layout: horizontal lists,
 * vertical lists or grids. When no mode is given, the first getItemOffsets call resolves the mode
 * from the layout manager and keeps it for later calls. Each mode gives the outer edge items the
 * full gap and avoids doubling it between neighbours.
 */
package com.telraria.magicbox.assessment.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.util.AppLogs;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    // Orientation of the RecyclerView. Vertical, Horizontal, Grid
    public static final int
            HORIZONTAL = 0,
            VERTICAL = 1,
            GRID = 2;
    /**
     * Gap size in pixels, applied to every outer edge.
     */
    private final int spacing;
    /**
     * -1 means resolve from the layout manager on first use; after that the field holds the
     * resolved mode.
     */
    private int displayMode;

    public EqualSpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position can be RecyclerView.NO_POSITION for a view being removed, which
        // matches neither the first nor the last position.
        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();

        setSpacingForDirection(outRect, parent.getLayoutManager(), itemPosition, itemCount);

        AppLogs.e("elevation " + MagicBoxApp.getAppInstance().getResources().getDimensionPixelSize(R.dimen.library_cardview_card_elevation));
    }

    private void setSpacingForDirection(Rect outRect,
                                        RecyclerView.LayoutManager layoutManager ,
                                        int itemPosition,
                                        int itemCount) {

        // Resolve display mode automatically
        if (displayMode == -1) {
            displayMode = resolveDisplayMode(layoutManager);
        }

        switch (displayMode) {
            case HORIZONTAL:
                outRect.left = spacing;
                // Only the last item gets a right gap; the others rely on the next item's left
                // gap. With 3 items and spacing 8, items 0 and 1 get right 0 and item 2 gets right
                // 8.
                outRect.right = itemPosition == itemCount - 1 ? spacing : 0;

                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case VERTICAL:
                outRect.left = spacing;
                outRect.right = spacing;

                // Items after the first subtract the card elevation from their top gap. For
                // example, with spacing 16 and an elevation of 4 pixels, the top gap becomes 12.
                outRect.top = (itemPosition == 0 ? spacing : spacing - MagicBoxApp.getAppInstance().getResources().getDimensionPixelSize(R.dimen.library_cardview_card_elevation));  // different check for first items
                outRect.bottom = itemPosition == itemCount - 1 ? spacing : 0;
                break;
            case GRID:
                // If the mode is GRID but the manager is not a GridLayoutManager, outRect is left
                // unchanged.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int totalSpanCount = gridLayoutManager.getSpanCount();
                    // With 7 items and 3 spans, rowCount is ceil(7/3) = 3. Item 5 is in column 2,
                    // so it gets a right gap, and in row 1, so its bottom gap is 0. Item 6 is in
                    // row 2 and gets the bottom gap.
                    int rowCount = (int) Math.ceil((float)itemCount / totalSpanCount);

                    outRect.left = spacing;
                    outRect.right = (itemPosition % totalSpanCount) == totalSpanCount - 1 ? spacing : 0 ;

                    outRect.top = spacing;
                    outRect.bottom = ((itemPosition / totalSpanCount) == rowCount - 1 ? spacing : 0);
                }
                break;
        }

    }

    /**
     * GridLayoutManager is checked first; any other manager that cannot scroll horizontally counts
     * as vertical.
     */
    private int resolveDisplayMode(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return GRID;

        } else if (layoutManager.canScrollHorizontally()) {
            return HORIZONTAL;
        }

        return VERTICAL;
    }

}
