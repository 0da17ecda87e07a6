/*
 * Lists Migration items with their platform icon and name, their description and any error
 * messages collected for them. Errors live in one map that the adapter owns and hands by reference
 * to every ViewHolder. Because of that, addError and clearErrors take effect on each row the next
 * time it is bound. The adapter keeps the same list it was built with and returns it from
 * getItems.
 */
package com.valledor.market.adapter;

import android.view.View;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.BaseHolder;
import com.valledor.market.PackagePlatform;
import com.valledor.market.R;
import com.valledor.market.databinding.ItemMigrationBinding;
import com.valledor.market.migration.Migration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MigrationAdapter extends BaseDefaultAdapter<Migration> {
    private final List<Migration> migrations;
    /**
     * Keyed by Migration under its own equals and hashCode, and the sets drop duplicate messages.
     */
    private final Map<Migration, Set<String>> errors;

    public MigrationAdapter(List<Migration> list) {
        super(list);
        this.migrations = list;
        this.errors = new HashMap<>();
    }

    @Override
    public BaseHolder<Migration> getHolder(View v, int viewType) {
        return new ViewHolder(v, errors);
    }

    public List<Migration> getItems() {
        return migrations;
    }

    /**
     * A null list is ignored. Otherwise the messages are merged into that migration's existing
     * set, so repeated calls accumulate until clearErrors.
     */
    public void addError(Migration migration, List<String> errors) {
        if (errors == null) return;

        Set<String> errorSet = this.errors.get(migration);
        if (errorSet != null) {
            errorSet.addAll(errors);
        } else {
            // The HashSet copies the list, so later changes to the caller's list do not reach this
            // map.
            this.errors.put(migration, new HashSet<>(errors));
        }
    }

    public void clearErrors() {
        errors.clear();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_migration;
    }

    static class ViewHolder extends BaseHolder<Migration> {
        private final ItemMigrationBinding binding;
        private final Map<Migration, Set<String>> errors;

        public ViewHolder(View itemView, Map<Migration, Set<String>> errors) {
            super(itemView);
            binding = ItemMigrationBinding.bind(itemView);
            this.errors = errors;
        }

        @Override
        public void setData(Migration migration, int position) {
            // Index 0 is used as a drawable id and index 1 as a string resource id, because
            // setText(int) loads a string resource.
            int[] imageAndName = PackagePlatform.getImageAndName(migration.packageName);
            binding.ivIcon.setImageResource(imageAndName[0]);
            binding.tvTitle.setText(imageAndName[1]);
            binding.tvDescription.setText(migration.getDescription());

            Set<String> errors = this.errors.get(migration);
            // A present but empty set hides the error views, just as a missing entry does.
            if (errors != null && !errors.isEmpty()) {
                binding.ivError.setVisibility(View.VISIBLE);
                binding.tvErrors.setVisibility(View.VISIBLE);
                binding.tvErrors.setText(joinMessages(errors));
            } else {
                binding.ivError.setVisibility(View.GONE);
                binding.tvErrors.setVisibility(View.GONE);
            }
        }

        /**
         * Joins the messages with ", " and no trailing separator, so {a, b} gives "a, b". The
         * order follows the HashSet's iteration, not the order in which errors were added.
         */
        private String joinMessages(Set<String> errors) {
            StringBuilder builder = new StringBuilder();
            String[] arrays = errors.toArray(new String[0]);
            for (int i = 0; i < arrays.length; i++) {
                builder.append(arrays[i]);
                if (i != arrays.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.toString();
        }
    }
}
