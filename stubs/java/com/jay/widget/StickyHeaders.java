// Stand-in for com.jay.widget's sticky headers for RecyclerView, which no registry here serves.
package com.jay.widget;

/**
 * Implemented by an adapter whose items are grouped under headers.
 */
public interface StickyHeaders {

    /**
     * Whether the item at position heads a group: it stays on top while its group's items scroll.
     */
    boolean isStickyHeader(int position);
}
