/*
 * Shows a one-button prompt. showPromptDialog drops null or empty text, then builds a fresh
 * DefaultTitleDialog titled with the warm_prompt string and with its cancel button gone. It sets
 * the text as content and passes the dialog to DialogManager with priority 3. Pressing confirm
 * dismisses it with the crowd-out flag false.
 */
package com.valledor.uiwidgets.dialog;

import android.content.Context;
import android.view.View;

import com.valledor.uiwidgets.R;
import com.valledor.util.log.LogUtils;

/**
 * 提示弹窗
 */

public class PromptDialogHelper {
    /**
     * volatile together with the double-checked locking in getInstance, so threads never see a
     * half-built instance and only one is created.
     */
    private static volatile PromptDialogHelper instance;

    private PromptDialogHelper() {
    }

    public static PromptDialogHelper getInstance() {
        if (instance == null) {
            synchronized (PromptDialogHelper.class) {
                if (instance == null) {
                    instance = new PromptDialogHelper();
                }
            }
        }
        return instance;
    }

    public void showPromptDialog(Context context, String content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        DefaultTitleDialog dialog = createPromptDialog(context);
        if (dialog.isShowing() || !dialog.isCanShow()) {
            return;
        }
        dialog.setContent(content);
        DialogManager.getInstance().show(new DialogParam.Builder().
                dialog(dialog).
                priority(3)
                .build());
    }

    /**
     * Called on every showPromptDialog, so each prompt gets its own dialog; the log line marks
     * each creation.
     */
    private DefaultTitleDialog createPromptDialog(Context context) {
        LogUtils.d("PromptDialogHelper >> Create dialog! << ");
        return DefaultTitleDialog.builder()
                .title(context.getString(R.string.warm_prompt))
                .cancelButtonState(View.GONE)
                .confirmClickListener(new DefaultTitleDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(View view, DefaultTitleDialog dialog) {
                        dialog.dismiss(false);
                    }
                })
                .build(context);

    }
}
