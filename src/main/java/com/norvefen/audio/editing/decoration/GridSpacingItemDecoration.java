/*
 * Spaces the cells of a RecyclerView grid: getItemOffsets splits the item spacing across each row
 * by column index and puts the row spacing above every cell after the first row, so spanCount has
 * to match the layout manager's span count.
 */
package com.norvefen.audio.editing.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int rowSpacing;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int rowSpacing, int itemSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.spacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Share the horizontal spacing evenly between the columns
        outRect.left = column * spacing / spanCount;
        // With spacing 15 and spanCount 3, columns 0, 1 and 2 get left/right offsets of 0/10, 5/5
        // and 10/0.
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Every row but the first gets the row spacing on top
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
