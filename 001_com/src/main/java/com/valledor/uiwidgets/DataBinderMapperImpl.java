package com.valledor.uiwidgets;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Mapper of the uiwidgets module, which has no binding layouts: it binds nothing and only names the
 * ids in BR.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * With no layouts here, every bind request returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means no layout matches the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Unknown ids give null; the names must match the ids generated in BR for this module.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.check:
                return "check";
            default:
                return null;
        }
    }
}
