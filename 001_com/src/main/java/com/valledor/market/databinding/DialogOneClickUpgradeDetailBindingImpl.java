/*
 * Builds the one-click upgrade detail binding from an inflated view tree and tracks pending work
 * in a long of dirty bits. mapBindings fills a five-entry array from the include and id tables,
 * and the private constructor casts each entry into the base class field. Invalidation and any
 * all-fields change from the included buttons binding set bits and schedule a rebind.
 * executeBindings resets the bits and then runs the child's pending bindings, which is the only
 * binding work this class does.
 */
package com.valledor.market.databinding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.BR;
import com.valledor.market.R;

public class DialogOneClickUpgradeDetailBindingImpl extends DialogOneClickUpgradeDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 root, 1 buttons container, 2 the included buttons binding, 3 the title and
        // 4 the list.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits inside the view at index 1, and its binding is placed at index 2.
        sIncludes.setIncludes(1, 
            new String[] {"layout_dialog_buttons"},
            new int[] {2},
            new int[] {R.layout.layout_dialog_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.rv_one_click_upgrade_detail, 4);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public DialogOneClickUpgradeDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 matches the table, and the private constructor reads indexes 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogOneClickUpgradeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[1]
            , (com.valledor.market.databinding.LayoutDialogButtonsBinding) bindings[2]
            , (RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The lookup tag is no longer needed once the FrameLayout reference is kept, so it is
        // removed.
        this.buttonsContainer.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so later lookups on that view return this instance.
        setRootTag(root);
        // Field initializers run right after super, so the all-ones initial mDirtyFlags is
        // replaced here by 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2, the bit for a full invalidation, which is distinct from 0x1 used for
                // child changes.
                mDirtyFlags = 0x2L;
        }
        dialogButtons.invalidateAll();
        // Schedules a rebind; the actual work happens later in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one too.
        if (dialogButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id while keeping no value, since this class has no variable to
        // assign.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding observes data with the same lifecycle.
        dialogButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the dialogButtons binding; it is the only slot because super was given a count
        // of 1.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogButtons((com.valledor.market.databinding.LayoutDialogButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogButtons(com.valledor.market.databinding.LayoutDialogButtonsBinding DialogButtons, int fieldId) {
        switch (fieldId) {
            // Marks the 0x1 bit for an all-fields change and returns true so a rebind follows; any
            // other field id is ignored.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are reset inside the lock before the child runs, so changes that arrive during
            // execution set new bits.
            mDirtyFlags = 0;
        }
        executeBindingsOn(dialogButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
