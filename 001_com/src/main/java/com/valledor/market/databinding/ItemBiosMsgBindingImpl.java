/*
 * Binds the item layout with its icon and text views. No variables or expressions exist, so the
 * constructor resolves three views once and the rest only tracks whether a rebind is pending.
 * invalidateAll sets one dirty bit and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under the object's lock.
 */
package com.valledor.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

/**
 * Slot 0 is the root LinearLayout, which is the llBiosMsg field; 1 and 2 are the icon and the
 * text.
 */
public class ItemBiosMsgBindingImpl extends ItemBiosMsgBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the two child ids to slots; the root is slot 0 and is not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_bios_msg, 1);
        sViewsWithIds.put(R.id.tv_bios_msg, 2);
    }

    public ItemBiosMsgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBiosMsgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are tracked; each cast must match its slot's view type,
        // or construction throws a ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            );
        // The root has the ll_bios_msg id, so it is the llBiosMsg field itself.
        this.llBiosMsg.setTag(null);
        // Stores this binding on the root view so it can be fetched from the view later.
        setRootTag(root);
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
            // There is nothing to evaluate, so a rebind only clears the flag, which makes
            // hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
