/*
 * Concrete binding for item_upgrade_list. A static table maps fifteen view ids to slots 1 to 15,
 * and mapBindings fills a sixteen-slot array from the view tree, with slot 0 for the root. The
 * private constructor casts each slot into the parent's fields. No variables or observed fields
 * exist, so the single dirty flag only tracks whether a rebind is queued, and executeBindings
 * clears it without touching any view.
 */
package com.valledor.market.databinding;

import android.support.constraint.Group;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public class ItemUpgradeListBindingImpl extends ItemUpgradeListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers decide which array element each view fills. For example, rv_brief maps to
        // 15, so bindings[15] is cast to RecyclerView and becomes rvBrief. bt_install_success maps
        // to 13 and becomes btInstallSuccess.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.image_view, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_current_version, 4);
        sViewsWithIds.put(R.id.tv_version, 5);
        sViewsWithIds.put(R.id.tv_channel, 6);
        sViewsWithIds.put(R.id.tv_size, 7);
        sViewsWithIds.put(R.id.bt_upgrade, 8);
        sViewsWithIds.put(R.id.pb_waiting, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.tv_progress, 11);
        sViewsWithIds.put(R.id.bt_installing, 12);
        sViewsWithIds.put(R.id.bt_install_success, 13);
        sViewsWithIds.put(R.id.group_progress, 14);
        sViewsWithIds.put(R.id.rv_brief, 15);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemUpgradeListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length: the fifteen mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemUpgradeListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so
        // bindings[13] comes first. A wrong index would show only as a ClassCastException at
        // runtime, or as a wrong view if the types happen to match.
        super(bindingComponent, root, 0
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[12]
            , (AppCompatTextView) bindings[8]
            , (Group) bindings[14]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[9]
            , (ProgressBar) bindings[10]
            , (RecyclerView) bindings[15]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (AppCompatTextView) bindings[7]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then records this binding on root so
        // DataBindingUtil.getBinding can retrieve it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Narrows the initial all-ones value to bit 0. requestRebind then schedules
            // executeBindings, and hasPendingBindings returns true until it runs.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no variables to apply, so binding amounts to zeroing the flags; a later
        // invalidateAll sets them again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
