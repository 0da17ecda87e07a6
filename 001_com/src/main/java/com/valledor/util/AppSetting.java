/*
 * Keeps one lazily created instance that holds a Context given through init; hasPermission then
 * asks ContextCompat whether that context has been granted a permission, so init must run first.
 */
package com.valledor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppSetting {
    private static AppSetting _inst = null;
    private Context _context;

    public static AppSetting Inst() {
        if (_inst == null) {
            _inst = new AppSetting();
        }
        return _inst;
    }

    public void init(Context context) {
        this._context = context;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this._context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
