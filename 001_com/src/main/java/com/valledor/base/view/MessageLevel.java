/*
 * Source-only IntDef that lets lint restrict showMessage level arguments to these three int
 * constants.
 */
package com.valledor.base.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({MessageLevel.NORMAL, MessageLevel.WARN, MessageLevel.ERROR})
public @interface MessageLevel {

    int NORMAL = 0x0000;
    int WARN = 0x0004;
    int ERROR = 0x0008;
}
