/*
 * Backs a RecyclerView with a list of items. Subclasses supply a layout id and a BaseHolder for
 * each view type; the adapter inflates that layout, wraps it in the holder and binds the item at
 * each position. A click on an item goes from the holder's own listener into this adapter, which
 * looks the item up in the list and passes the view, view type, item and position to a single
 * item-click listener.
 */
package com.valledor.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 默认Adapter
 * <p>
 *     子类只需提供布局和 {@link BaseHolder}
 * </p>
 */
public abstract class BaseDefaultAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    /**
     * Held by reference, not copied. Changes made to this list, or through getInformationList(),
     * appear once the usual notify calls are made.
     */
    protected List<T> mInfos;
    protected OnRecyclerViewItemClickListener<T> mOnItemClickListener = null;

    public BaseDefaultAdapter(List<T> infos) {
        this.mInfos = infos;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseHolder<T> holder = getHolder(view, viewType);
        // The listener reads mOnItemClickListener when the click happens, so a listener set after
        // holders exist still gets clicks. viewType is captured once, when the holder is created.
        holder.setOnItemClickListener(new BaseHolder.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // A holder no longer bound to an item reports NO_POSITION (-1); such clicks are
                // dropped.
                if (mOnItemClickListener != null && mInfos != null && position >= 0 && position < mInfos.size()) {
                    mOnItemClickListener.onItemClick(view, viewType, mInfos.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        holder.setData(mInfos.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    public List<T> getInformationList() {
        return mInfos;
    }

    public abstract BaseHolder<T> getHolder(View v, int viewType);

    public abstract int getLayoutId(int viewType);

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, int viewType, T data, int position);
    }
}
