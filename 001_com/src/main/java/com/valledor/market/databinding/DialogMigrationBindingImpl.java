/*
 * Fills the migration dialog binding from a view tree and keeps a long of dirty bits that says
 * whether a rebind is pending. The public constructor walks the views once with mapBindings. It
 * uses the static include and id tables to put each view or nested binding at a fixed array index,
 * and the private constructor hands those entries to the base class. Either invalidateAll or a
 * change reported by the buttons binding sets a bit and asks for a rebind. executeBindings later
 * clears the bits and runs the child's pending bindings.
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

public class DialogMigrationBindingImpl extends DialogMigrationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root, 1 the buttons container, 2 the included buttons binding, and 3
        // to 5 the views with ids registered below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The view at index 1 holds an include of layout_dialog_buttons, and the binding made for
        // it is stored at index 2.
        sIncludes.setIncludes(1, 
            new String[] {"layout_dialog_buttons"},
            new int[] {2},
            new int[] {R.layout.layout_dialog_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.rv_migrations, 4);
        sViewsWithIds.put(R.id.cb_do_not_remind, 5);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public DialogMigrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 6 matches the table above; the private constructor reads every index from
        // 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogMigrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.CheckBox) bindings[5]
            , (com.valledor.market.databinding.LayoutDialogButtonsBinding) bindings[2]
            , (RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tag mapBindings used to find this view; once the reference is stored the tag
        // has no further use.
        this.buttonsContainer.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding for that view
        // finds this instance.
        setRootTag(root);
        // Java runs the mDirtyFlags initializer right after super returns, so its all-ones start
        // value is overwritten here with 0x2 before construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation; bit 0x1 is set only by changes coming from
                // the included binding.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so one pass of pending bindings refreshes both.
        dialogButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the same lock that guards every write of mDirtyFlags; the child is
            // asked only when this binding itself is clean.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dialogButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and stores nothing, returning true in every case; this class has
        // no variable field to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding uses the same lifecycle owner when it observes data.
        dialogButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, the dialogButtons binding counted by the 1 given to
        // super. Any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogButtons((com.valledor.market.databinding.LayoutDialogButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogButtons(com.valledor.market.databinding.LayoutDialogButtonsBinding DialogButtons, int fieldId) {
        switch (fieldId) {
            // Only a change to all fields of the child marks this binding dirty; any specific
            // field id returns false.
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
            // Flags are cleared under the lock before work starts, so a change made while bindings
            // run sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // The only work done is running the included binding's pending bindings.
        executeBindingsOn(dialogButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
