/*
 * RecyclerView adapter that shows a single placeholder row when its list is empty. A mode flag
 * starts as empty for a null or empty list and is recomputed by a data observer on change, insert
 * and remove. getItemCount, getItemViewType and onBindViewHolder all read that flag, and on a
 * GridLayoutManager the placeholder spans the full row. Subclasses supply the placeholder's layout
 * and holder, and release() detaches the observer and drops the data and listeners.
 */
package com.valledor.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 默认Adapter
 * <p>
 *     带空页面的适配器
 * </p>
 */
public abstract class BaseDefaultEmptyAdapter<T> extends BaseDefaultAdapter<T> {

    // 子项类型定义
    private static final int ITEM_VIEW_TYPE = 0;
    // 空视图类型，不能与子项类型相同
    private static final int EMPTY_VIEW_TYPE = 1;

    // 默认为普通视图类型
    private int mViewType = ITEM_VIEW_TYPE;

    protected OnEmptyClickListener mOnEmptyClickListener = null;

    public BaseDefaultEmptyAdapter(List<T> infos) {
        super(infos);
        if (infos == null || infos.isEmpty()) {
            mViewType = EMPTY_VIEW_TYPE;
        }
        // The observer field is initialized before this constructor body runs, so it is non-null
        // here.
        registerAdapterDataObserver(adapterDataObserver);
    }

    // 设置判断空视图监视者
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            checkDataEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            checkDataEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            checkDataEmpty();
        }

    };

    /**
     * getItemCount() already adds the placeholder in empty mode, so a count of 1 there means the
     * list is still empty. Example: empty mode with 0 items reports 1 and stays empty; after two
     * inserts it reports 3 and switches to item mode; item mode reporting 0 switches back to
     * empty.
     */
    private void checkDataEmpty() {
        if (getItemCount() == 0) {
            mViewType = EMPTY_VIEW_TYPE;
        } else {
            if (mViewType == EMPTY_VIEW_TYPE && getItemCount() == 1) {
                mViewType = EMPTY_VIEW_TYPE;
            } else {
                mViewType = ITEM_VIEW_TYPE;
            }
        }
    }

    // 手动释放
    public void release() {
        unregisterAdapterDataObserver(adapterDataObserver);
        mInfos = null;
        mOnEmptyClickListener = null;
        mOnItemClickListener = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts need a span rule; other layout managers keep their own sizing.
        if (!(layoutManager instanceof GridLayoutManager)) return;
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In empty mode the single placeholder row takes every span, and in item mode each
                // item takes one span.
                if (mViewType == EMPTY_VIEW_TYPE) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // 判断是否空视图布局
        if (EMPTY_VIEW_TYPE == viewType) {
            // The placeholder's click is routed to mOnEmptyClickListener, which is read at click
            // time, so a listener set later still applies.
            final BaseHolder<T> emptyHolder = getEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(getEmptyLayoutId(viewType), parent, false), viewType);
            emptyHolder.setOnItemClickListener(new BaseHolder.OnViewClickListener() {
                @Override
                public void onViewClick(View v, int position) {
                    if (mOnEmptyClickListener != null) {
                        mOnEmptyClickListener.onEmptyClick(v);
                    }
                }
            });
            return emptyHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        // The placeholder has no item to bind, so binding stops here.
        if (EMPTY_VIEW_TYPE == getItemViewType(position)) return;
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mViewType == EMPTY_VIEW_TYPE) {
            return EMPTY_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (mViewType == EMPTY_VIEW_TYPE) {
            // mViewType equals 1 in this branch, so adding it counts the placeholder row.
            return super.getItemCount() + mViewType;
        }
        return super.getItemCount();
    }

    public abstract BaseHolder<T> getEmptyHolder(View view, int viewType);

    /**
     * Count of real items, without the placeholder.
     */
    public int getExceptEmptyViewItemCount() {
        return super.getItemCount();
    }

    public abstract int getEmptyLayoutId(int viewType);

    public int getViewType() {
        return mViewType;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener onEmptyClickListener) {
        this.mOnEmptyClickListener = onEmptyClickListener;
    }

    public interface OnEmptyClickListener {
        void onEmptyClick(View v);
    }
}
