package com.valledor.uiwidgets.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示时不弹出导航栏的dialog
 */
public class HideNavigationDialog extends AppCompatDialog {

    public HideNavigationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The window is not focusable while it is added, so showing it does not bring the navigation
     * bar back; the bars are hidden before focus is given back.
     */
    @Override
    public void show() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Focus is given back only now, after the bars are hidden, so the dialog can take key
        // input again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
