/*
 * Base view contract shared by activity and fragment views: a context, a string-keyed cache,
 * leveled messages, back and finish actions, and init with optional saved state.
 */
package com.valledor.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valledor.base.cache.Cache;

public interface IView {

    Context getContext();

    Cache<String, Object> provideCache();

    void showMessage(CharSequence mCharSequence, @MessageLevel int level);

    void onBackPressed();

    void finishActivity();

    /**
     * 初始化数据
     */
    void init(@Nullable Bundle savedInstanceState);
}
