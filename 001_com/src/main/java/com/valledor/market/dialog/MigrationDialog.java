/*
 * Shows pending data migrations, runs them when the user confirms and reports the outcome in the
 * same dialog. showMigrations is the entry point: it opens the dialog with a new list, appends to
 * a list already on screen, or parks the list in preparingMigrations while a run is active so
 * dismiss can replay it. The confirm button calls startMigrations, which snapshots the items, runs
 * migrator.migrate through ThreadPool, attaches per-migration error messages to MigrationAdapter
 * and posts the success or failure handler. Both handlers unlock the buttons and clear
 * isMigrating.
 */
package com.valledor.market.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.market.R;
import com.valledor.market.adapter.MigrationAdapter;
import com.valledor.market.databinding.DialogMigrationBinding;
import com.valledor.market.migration.Migration;
import com.valledor.market.migration.MigrationAnalyzer;
import com.valledor.market.migration.Migrator;
import com.valledor.util.ThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MigrationDialog extends FixedSizeDialog {
    private final Context context;
    private final Migrator migrator;
    /**
     * After a closed-dialog showMigrations this is the caller's list object itself, so later
     * appends while the dialog is open go into that list.
     */
    private List<Migrator.MigrationItem> migrations;
    /**
     * Only the most recent list offered during a run is kept; earlier ones are overwritten.
     */
    private List<Migrator.MigrationItem> preparingMigrations;
    private DialogMigrationBinding binding;
    private MigrationAdapter migrationAdapter;
    /**
     * Set by startMigrations and cleared only by onMigrationSuccess or onMigrationFailure.
     */
    private boolean isMigrating = false;

    public MigrationDialog(@NonNull Context context) {
        super(context, R.style.DefaultTitleDialog);
        this.context = context;
        migrator = MigrationAnalyzer.getInstance(context).getMigrator();
        init();
    }

    /**
     * Runs in the constructor so the binding exists when FixedSizeDialog.onCreate calls
     * contentView(). The adapter starts with its own empty list, which updateList fills.
     */
    private void init() {
        setCanceledOnTouchOutside(false);
        binding = DialogMigrationBinding.inflate(LayoutInflater.from(context));
        migrations = new ArrayList<>();
        migrationAdapter = new MigrationAdapter(new ArrayList<>());
        binding.rvMigrations.setAdapter(migrationAdapter);
        binding.rvMigrations.setLayoutManager(new LinearLayoutManager(context));
        binding.dialogButtons.tvConfirm.setText(R.string.start_migration);
        // The same listener serves both start and retry, because onMigrationFailure only relabels
        // this button.
        binding.dialogButtons.tvConfirm.setOnClickListener(v -> startMigrations());
        binding.dialogButtons.tvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    protected View contentView() {
        return binding.getRoot();
    }

    /**
     * The only way to show this dialog is to call {@link #showMigrations(List)}.
     */
    @Deprecated
    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
        // The dialog closes first. Then the checkbox choice deletes failed-item files, and a list
        // parked during a run is passed back to showMigrations, which reopens the dialog with it.
        super.dismiss();
        if (binding.cbDoNotRemind.isChecked() && haveFailedItems()) {
            doNotRemindFailedItems();
        }
        if (preparingMigrations != null && !preparingMigrations.isEmpty()) {
            showMigrations(preparingMigrations);
        }
    }

    public void destroy() {
        // After this, migrations is null.
        if (isShowing()) {
            dismiss();
        }
        migrations.clear();
        migrations = null;
    }

    public void showMigrations(List<Migrator.MigrationItem> newMigrations) {
        // A null or empty list never opens the dialog.
        if (newMigrations == null || newMigrations.isEmpty()) {
            return;
        }

        if (isMigrating) {
            this.preparingMigrations = newMigrations;
            return;
        }

        this.preparingMigrations = null;
        // While the dialog is open, new items are appended and the list is rebuilt, but the
        // checkbox visibility is not recalculated.
        if (isShowing()) {
            migrations.addAll(newMigrations);
            HandlerPostHelper.post(this::updateList);
        } else {
            // resetDialog restores the title and buttons that an earlier run may have hidden or
            // relabelled. super.show() is needed because this class's own show() does nothing.
            migrations = newMigrations;
            HandlerPostHelper.post(() -> {
                resetDialog();
                updateDoNotRemind();
                updateList();
                super.show();
            });
        }
    }

    private void startMigrations() {
        // With nothing to run, the click is ignored and isMigrating stays false.
        if (migrations == null || migrations.isEmpty()) {
            return;
        }

        isMigrating = true;
        onMigrationStart();
        // The snapshot keeps the items passed to migrate, and indexed below, unchanged if
        // showMigrations appends during the run.
        List<Migrator.MigrationItem> migrationItems = new ArrayList<>(migrations);
        ThreadPool.getInstance().executeSingle(() -> {
            List<Integer> errorCodes = migrator.migrate(migrationItems);
            boolean isAllSuccess = true;
            // A single code other than ERROR_NONE makes the whole run a failure. For example,
            // codes of ERROR_NONE, ERROR_NONE and one other value give isAllSuccess false.
            for (int errorCode : errorCodes) {
                if (errorCode != Migration.ERROR_NONE) {
                    isAllSuccess = false;
                    break;
                }
            }
            List<List<String>> errorMessages = new ArrayList<>();
            // One entry per item (null for an item without a migration), so the indices line up
            // with migrationItems in the loop below.
            for (int i = 0; i < errorCodes.size(); i++) {
                Migration migration = migrationItems.get(i).migration;
                errorMessages.add(migration != null ? migration.getErrorMessages(errorCodes.get(i)) : null);
            }
            // Items without a migration get no error entry; messages are attached per Migration
            // object.
            for (int i = 0; i < migrationItems.size(); i++) {
                Migration migration = migrationItems.get(i).migration;
                if (migration != null) {
                    migrationAdapter.addError(migration, errorMessages.get(i));
                }
            }
            if (isAllSuccess) {
                HandlerPostHelper.post(this::onMigrationSuccess);
            } else {
                HandlerPostHelper.post(this::onMigrationFailure);
            }
        });
    }

    private void updateList() {
        // The LinkedHashSet keeps first-seen order and drops repeats. For example, items pointing
        // to m1, m1 and m2 produce two rows, m1 then m2, as judged by Migration's equals.
        Set<Migration> migrationSet = new LinkedHashSet<>();
        for (Migrator.MigrationItem migrationItem : migrations) {
            if (migrationItem.migration != null) {
                migrationSet.add(migrationItem.migration);
            }
        }
        // Errors from an earlier run are cleared, so a rebuilt list starts without messages.
        migrationAdapter.clearErrors();
        migrationAdapter.getItems().clear();
        migrationAdapter.getItems().addAll(migrationSet);
        migrationAdapter.notifyDataSetChanged();
    }

    private void updateDoNotRemind() {
        // The checkbox appears only when at least one item has a failedItemFile.
        if (haveFailedItems()) {
            binding.cbDoNotRemind.setVisibility(View.VISIBLE);
        } else {
            binding.cbDoNotRemind.setVisibility(View.GONE);
        }
    }

    private boolean haveFailedItems() {
        for (Migrator.MigrationItem item : migrations) {
            if (item.failedItemFile != null) {
                return true;
            }
        }
        return false;
    }

    private void doNotRemindFailedItems() {
        // Copied here, before the field is replaced by the next list or cleared by destroy.
        List<Migrator.MigrationItem> items = new ArrayList<>(migrations);
        ThreadPool.getInstance().executeSingle(() -> {
            for (Migrator.MigrationItem item : items) {
                if (item.failedItemFile != null) {
                    item.failedItemFile.delete();
                }
            }
        });
    }

    private void onMigrationStart() {
        lockDialog();
        binding.tvTitle.setText(R.string.migrating);
        // Messages from a previous attempt are cleared before a retry runs.
        migrationAdapter.clearErrors();
        migrationAdapter.notifyDataSetChanged();
    }

    private void onMigrationSuccess() {
        unlockDialog();
        binding.tvTitle.setText(R.string.migration_success);
        // lockDialog hid the confirm button and unlockDialog does not show it again, so after
        // success the relabelled cancel button is the only action.
        binding.dialogButtons.tvCancel.setText(R.string.upgrade_ok);
        isMigrating = false;
    }

    private void onMigrationFailure() {
        // This redraws the rows so the error messages added by the run become visible.
        migrationAdapter.notifyDataSetChanged();
        unlockDialog();
        binding.tvTitle.setText(R.string.migration_failed);

        isMigrating = false;
        binding.dialogButtons.tvCancel.setBackgroundResource(R.drawable.sel_btn_gray_bottom_right_20);
        binding.dialogButtons.tvConfirm.setVisibility(View.VISIBLE);
        binding.dialogButtons.tvConfirm.setText(R.string.retry);
        binding.dialogButtons.line.setVisibility(View.VISIBLE);
    }

    private void resetDialog() {
        // Undoes the setCancelable(false) left by lockDialog if a previous run was interrupted.
        setCancelable(true);

        binding.tvTitle.setText(R.string.found_data_migrations);

        binding.dialogButtons.tvConfirm.setVisibility(View.VISIBLE);
        binding.dialogButtons.tvConfirm.setText(R.string.start_migration);

        binding.dialogButtons.tvCancel.setVisibility(View.VISIBLE);
        binding.dialogButtons.tvCancel.setText(R.string.cancel);

        binding.dialogButtons.line.setVisibility(View.VISIBLE);
    }

    private void lockDialog() {
        setCancelable(false);

        // Alpha 0 hides the checkbox but keeps its space in the layout, so the dialog does not
        // change size during a run.
        binding.cbDoNotRemind.setAlpha(0f);
        binding.cbDoNotRemind.setEnabled(false);
        binding.dialogButtons.tvConfirm.setVisibility(View.GONE);
        binding.dialogButtons.tvCancel.setVisibility(View.GONE);
        binding.dialogButtons.topLine.setVisibility(View.GONE);
    }

    private void unlockDialog() {
        setCancelable(true);

        binding.cbDoNotRemind.setAlpha(1f);
        binding.cbDoNotRemind.setEnabled(true);
        binding.dialogButtons.topLine.setVisibility(View.VISIBLE);
        // The divider between the two buttons stays hidden after success; onMigrationFailure shows
        // it again along with the retry button.
        binding.dialogButtons.line.setVisibility(View.GONE);
        binding.dialogButtons.tvCancel.setBackgroundResource(R.drawable.sel_btn_gray_bottom_20);
        binding.dialogButtons.tvCancel.setVisibility(View.VISIBLE);
    }
}
