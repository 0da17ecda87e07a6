// Stand-in for com.jay.widget's sticky headers for RecyclerView, which no registry here serves.
package com.jay.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayoutManager that pins the header of the first visible group on top: a view of
 * its own, bound through the adapter at the header's position, which the next header pushes up
 * and then replaces. It is a child of the RecyclerView, taken out of each layout and scroll, and
 * drawn over the items.
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager {

    private T mAdapter;

    // Adapter positions of the headers, ascending
    private final List<Integer> mHeaderPositions = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver mHeaderPositionsObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            findHeaderPositions();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            findHeaderPositions();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            findHeaderPositions();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            findHeaderPositions();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            findHeaderPositions();
        }
    };

    private View mStickyHeader;

    /**
     * Only a vertical, top-to-bottom layout is handled here. The library's manager also takes an
     * orientation and reverseLayout and pins headers in those layouts.
     */
    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
    }

    @SuppressWarnings("unchecked")
    private void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mHeaderPositionsObserver);
        }
        if (mStickyHeader != null) {
            // The header belongs to the old adapter
            scrapStickyHeader(null);
        }
        if (adapter instanceof StickyHeaders) {
            mAdapter = (T) adapter;
            mAdapter.registerAdapterDataObserver(mHeaderPositionsObserver);
        } else {
            mAdapter = null;
        }
        findHeaderPositions();
    }

    private void findHeaderPositions() {
        mHeaderPositions.clear();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.isStickyHeader(i)) {
                    mHeaderPositions.add(i);
                }
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachStickyHeader();
        super.onLayoutChildren(recycler, state);
        attachStickyHeader();
        if (!state.isPreLayout()) {
            updateStickyHeader(recycler, true);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachStickyHeader();
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        attachStickyHeader();
        if (scrolled != 0) {
            updateStickyHeader(recycler, false);
        }
        return scrolled;
    }

    private void detachStickyHeader() {
        if (mStickyHeader != null) {
            detachView(mStickyHeader);
        }
    }

    private void attachStickyHeader() {
        if (mStickyHeader != null) {
            attachView(mStickyHeader);
        }
    }

    /**
     * Shows the header of the group at the top item, unless that header is itself in full view
     * there or is followed at once by the next header (an empty group); else removes it.
     */
    private void updateStickyHeader(RecyclerView.Recycler recycler, boolean layout) {
        View anchorView = null;
        int anchorIndex = -1;
        int anchorPos = RecyclerView.NO_POSITION;
        int childCount = getChildCount();
        for (int i = 0; i < childCount && !mHeaderPositions.isEmpty(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (child != mStickyHeader && !params.isItemRemoved() && !params.isViewInvalid()
                    && child.getBottom() - child.getTranslationY() >= 0) {
                anchorView = child;
                anchorIndex = i;
                anchorPos = params.getViewAdapterPosition();
                break;
            }
        }
        if (anchorView != null && anchorPos != RecyclerView.NO_POSITION) {
            int headerIndex = findHeaderIndexOrBefore(anchorPos);
            int headerPos = headerIndex != -1 ? mHeaderPositions.get(headerIndex) : -1;
            int nextHeaderPos = headerIndex + 1 < mHeaderPositions.size() ? mHeaderPositions.get(headerIndex + 1) : -1;
            if (headerPos != -1
                    && (headerPos != anchorPos || anchorView.getTop() + anchorView.getTranslationY() < 0)
                    && nextHeaderPos != headerPos + 1) {
                if (mStickyHeader != null && getItemViewType(mStickyHeader) != mAdapter.getItemViewType(headerPos)) {
                    scrapStickyHeader(recycler);
                }
                if (mStickyHeader == null) {
                    createStickyHeader(recycler, headerPos);
                } else if (layout || getPosition(mStickyHeader) != headerPos) {
                    recycler.bindViewToPosition(mStickyHeader, headerPos);
                    measureAndLayout(mStickyHeader);
                }
                // The next header, once it reaches the pinned one, pushes it up
                View nextHeaderView = nextHeaderPos != -1 ? getChildAt(anchorIndex + (nextHeaderPos - anchorPos)) : null;
                float y = 0;
                if (nextHeaderView != null && nextHeaderView != mStickyHeader) {
                    y = Math.min(nextHeaderView.getTop() - mStickyHeader.getHeight(), y);
                }
                mStickyHeader.setTranslationY(y);
                return;
            }
        }
        if (mStickyHeader != null) {
            scrapStickyHeader(recycler);
        }
    }

    private void createStickyHeader(RecyclerView.Recycler recycler, int position) {
        View stickyHeader = recycler.getViewForPosition(position);
        addView(stickyHeader);
        measureAndLayout(stickyHeader);
        // Left out of the recycling: this manager alone adds and removes it
        ignoreView(stickyHeader);
        mStickyHeader = stickyHeader;
    }

    private void measureAndLayout(View stickyHeader) {
        measureChildWithMargins(stickyHeader, 0, 0);
        stickyHeader.layout(getPaddingLeft(), 0, getWidth() - getPaddingRight(), stickyHeader.getMeasuredHeight());
    }

    /**
     * Removes the header, and recycles it when a recycler is given.
     */
    private void scrapStickyHeader(RecyclerView.Recycler recycler) {
        View stickyHeader = mStickyHeader;
        mStickyHeader = null;
        stickyHeader.setTranslationY(0);
        stopIgnoringView(stickyHeader);
        removeView(stickyHeader);
        if (recycler != null) {
            recycler.recycleView(stickyHeader);
        }
    }

    /**
     * The index in mHeaderPositions of the last header at or before position, or -1.
     */
    private int findHeaderIndexOrBefore(int position) {
        for (int i = mHeaderPositions.size() - 1; i >= 0; i--) {
            if (mHeaderPositions.get(i) <= position) {
                return i;
            }
        }
        return -1;
    }
}
