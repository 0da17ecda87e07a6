/*
 * Holder with no binding: setData ignores its input, leaving the inflated view as it is.
 */
package com.valledor.uiwidgets.holder;

import android.view.View;

import com.valledor.base.BaseHolder;

public class DefaultEmptyHolder<T> extends BaseHolder<T> {
    public DefaultEmptyHolder(View itemView) {
        super(itemView);
    }



    @Override
    public void setData(T data, int position) {

    }
}
