/*
 * Adapts the uiwidgets HideNavigationDialog for this module: the one-argument constructor supplies
 * the AppCompat light alert dialog theme, and the other passes the caller's theme through.
 */
package com.valledor.market.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valledor.market.R;

public class HideNavigationDialog extends com.valledor.uiwidgets.dialog.HideNavigationDialog {
    public HideNavigationDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public HideNavigationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
