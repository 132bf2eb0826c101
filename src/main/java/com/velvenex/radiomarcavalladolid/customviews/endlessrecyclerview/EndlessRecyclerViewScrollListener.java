/*
 * Scroll listener for a vertical list that asks for the next page when fewer than
 * VISIBLE_THRESHOLD rows remain below the last visible one. It asks once per page: after
 * onLoadMore it waits until the item count grows before it can ask again, so a failed or empty
 * page stops the asking. A list that shrinks or gets another adapter (a refresh) starts again
 * from page 0.
 */
package com.velvenex.radiomarcavalladolid.customviews.endlessrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter lastAdapter;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * True from a load request, and at the start, until the item count grows.
     */
    private boolean waitingForItems = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (view.getAdapter() != lastAdapter || totalItemCount < previousTotalItemCount) {
            lastAdapter = view.getAdapter();
            currentPage = 0;
            previousTotalItemCount = 0;
            waitingForItems = true;
        }
        if (waitingForItems && totalItemCount > previousTotalItemCount) {
            waitingForItems = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!waitingForItems && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            waitingForItems = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    /**
     * Called once per new page; page counts from 1 since the list was filled.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
