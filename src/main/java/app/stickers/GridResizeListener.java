/*
 * Recomputes the grid's column count on every global layout pass from the RecyclerView's current
 * width.
 */
package app.stickers;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralor.wavideostickers.R;

public final class GridResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final GridLayoutManager layoutManager;
    public final RecyclerView recyclerView;

    public GridResizeListener(GridLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    /**
     * With a width of 1080 px and a cell size of 250 px, integer division gives 4 columns. A width
     * of 0 before layout would give 0, which max raises to 1.
     */
    @Override
    public final void onGlobalLayout() {
        // one column per grid cell that fits into the current width, and at least one
        layoutManager.setSpanCount(Math.max(1, recyclerView.getWidth() / recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_item_grid_size)));
    }
}
