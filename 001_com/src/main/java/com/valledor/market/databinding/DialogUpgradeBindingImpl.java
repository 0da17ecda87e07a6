/*
 * Binds the upgrade dialog layout: the constructor resolves eleven views once by slot, and the
 * rest only tracks whether a rebind is pending. invalidateAll sets one dirty bit and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports it, each under the object's
 * lock.
 */
package com.valledor.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

/**
 * Slots: 0 root, 1 to 10 the views with ids in layout order; nothing is bound, so a rebind only
 * clears the flags.
 */
public class DialogUpgradeBindingImpl extends DialogUpgradeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_size, 3);
        sViewsWithIds.put(R.id.tv_detail_info_title, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.tv_detail_info, 6);
        sViewsWithIds.put(R.id.bt_cancel, 7);
        sViewsWithIds.put(R.id.bt_upgrade, 8);
        sViewsWithIds.put(R.id.pb_download, 9);
        sViewsWithIds.put(R.id.tv_upgrade, 10);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public DialogUpgradeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogUpgradeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own field order, not slot order, so the casts jump
        // about. Slot 7 (bt_cancel) comes first and slot 8 (bt_upgrade) second, and bt_upgrade
        // arrives as a LinearLayout, not a button.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[1]
            , (ProgressBar) bindings[9]
            , (ScrollView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[10]
            );
        // The root's id is not in sViewsWithIds, so it is kept in this private field instead of a
        // public one.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag now that the view has been resolved.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so a rebind only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
