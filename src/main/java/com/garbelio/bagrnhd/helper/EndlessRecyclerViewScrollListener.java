/*
 * Checks the grid on each scroll event using two pieces of state: loading, which is set when a
 * page is asked for, and previousTotal, the item count when the last page arrived. onLoadMore is
 * called only when loading is false and the last visible item is within the threshold of the end.
 */
package com.garbelio.bagrnhd.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per page as the grid's end comes near: with the number of the last page
 * loaded (1 at first) and the item count. It waits for the item count to grow before it asks again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // Rows left below the last visible item when the next page is asked for.
    private static final int VISIBLE_THRESHOLD_ROWS = 5;

    private final GridLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // loading starts true with previousTotal 0, so nothing is asked until the grid holds
        // items. A page that adds no items leaves loading true, and then no further call comes.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // The threshold is counted in items. Example: 3 columns give 15 items, so with 40 items
        // and item 25 the last visible, 25 + 15 >= 40 asks for the next page.
        int threshold = VISIBLE_THRESHOLD_ROWS * layoutManager.getSpanCount();
        if (!loading && layoutManager.findLastVisibleItemPosition() + threshold >= total) {
            loading = true;
            onLoadMore(currentPage++, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
