/*
 * Makes the whole item view clickable and sends each click, with the holder's current adapter
 * position, to one listener that the adapter installs.
 */
package com.valledor.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 默认ViewHolder
 * <p>
 * 整个 item 的点击通过 {@link OnViewClickListener} 交给 Adapter
 * </p>
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected OnViewClickListener mOnViewClickListener = null;

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public abstract void setData(T data, int position);

    @Override
    public void onClick(View view) {
        if (mOnViewClickListener != null) {
            // The position is read when the click happens rather than stored at bind time, so it
            // reflects items inserted or removed since then.
            mOnViewClickListener.onViewClick(view, getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
