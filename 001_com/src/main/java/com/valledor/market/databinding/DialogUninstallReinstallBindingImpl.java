/*
 * Builds the uninstall and reinstall dialog binding from an inflated tree and tracks pending
 * rebinds in a long of dirty bits. mapBindings fills a nine-entry array using one include entry
 * and seven id entries. The private constructor casts those entries into the base class fields in
 * its argument order. invalidateAll and all-fields changes from the included buttons binding set
 * bits and schedule a rebind. executeBindings clears the bits and runs the included binding's
 * pending bindings.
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

public class DialogUninstallReinstallBindingImpl extends DialogUninstallReinstallBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 root, 1 the included buttons binding, and 2 to 8 the views with ids
        // registered below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The include hangs directly off the root at index 0, so there is no container view to
        // keep and no container tag to clear in the constructor.
        sIncludes.setIncludes(0, 
            new String[] {"layout_dialog_buttons"},
            new int[] {1},
            new int[] {R.layout.layout_dialog_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_checkbox_message, 5);
        sViewsWithIds.put(R.id.cb_backup_data, 6);
        sViewsWithIds.put(R.id.progress_view, 7);
        sViewsWithIds.put(R.id.rv_uninstall_reinstall_messages, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public DialogUninstallReinstallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 9 matches the table, and the private constructor reads each index from 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogUninstallReinstallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not the index order. For example, tvTitle
        // is last but comes from index 2, and cbBackupData is second but comes from index 6.
        super(bindingComponent, root, 1
            , (com.valledor.market.databinding.LayoutDialogButtonsBinding) bindings[1]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (com.valledor.uiwidgets.view.BubbleProgressView) bindings[7]
            , (RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Only the root carries a lookup tag to clear here, because no container view is bound.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so later lookups on it return this instance.
        setRootTag(root);
        // mDirtyFlags was set to all ones just after super returned; this call replaces it with
        // 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; 0x1 is kept for changes coming from buttons.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a single pending-bindings pass refreshes both.
        buttons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding having work pending also counts as pending for this binding.
        if (buttons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for every id without storing anything, because this class has no
        // variable field.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so buttons observes data with the same lifecycle.
        buttons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is buttons, the only observed slot given the count of 1 passed to super; any
        // other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeButtons((com.valledor.market.databinding.LayoutDialogButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtons(com.valledor.market.databinding.LayoutDialogButtonsBinding Buttons, int fieldId) {
        switch (fieldId) {
            // An all-fields change sets 0x1 and returns true so a rebind is scheduled; specific
            // field ids return false and are ignored.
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
            // Clearing under the lock before running the child means a change during execution
            // sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Running the included binding's pending bindings is the only work done here.
        executeBindingsOn(buttons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
