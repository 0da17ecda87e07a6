/*
 * Contract implemented by DefaultTitleDialog: show, dismiss carrying a crowd-out flag, a readiness
 * check, and listeners that receive that flag.
 */
package com.valledor.uiwidgets.dialog;

public interface Dialog {
    void show();

    void dismiss(boolean isCrowdOut);

    boolean isCanShow();

    void setOnDismissListener(OnDismissListener listener);

    void setOnShowListener(OnShowListener listener);

    interface OnDismissListener {
        void onDismiss(boolean isCrowdOut);
    }

    interface OnShowListener {
        void onShow();
    }
}
