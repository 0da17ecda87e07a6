/*
 * Creates a dialog whose window is sized as a fraction of the display. In onCreate it installs the
 * subclass's content, preferring contentView() and otherwise contentLayoutId(). It then multiplies
 * the display width and height by widthPercent() and heightPercent() and writes the results into
 * the window's layout parameters. Subclasses change content and size only by overriding these four
 * hooks.
 */
package com.valledor.market.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.valledor.util.DisplayUtils;

import java.util.Objects;

/**
 * 固定大小的dialog,子类可以重写{@link #contentView} ,{@link #contentLayoutId} ,{@link #widthPercent}和
 * {@link #heightPercent} 来自定义View和dialog的大小.
 */
public abstract class FixedSizeDialog extends HideNavigationDialog {
    public FixedSizeDialog(@NonNull Context context) {
        super(context);
    }

    public FixedSizeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = contentView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(contentLayoutId());
        }
        // requireNonNull fails fast if the dialog has no window. Sizing happens after
        // setContentView, so the content is already attached when the window is resized.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
        // The int cast truncates. For example, a reported width of 1081 at the default 0.5 gives
        // 540.5, which becomes 540; a height of 1920 at 0.7 gives 1344.
        layoutParams.width = (int) (DisplayUtils.getMetricsWidth(getContext()) * widthPercent());
        layoutParams.height = (int) (DisplayUtils.getMetricsHeight(getContext()) * heightPercent());
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 获取dialog的布局资源id,优先级低于{@link #contentView()}
     *
     * @return 布局资源id,大于0有效
     */
    @LayoutRes
    protected int contentLayoutId() {
        return 0;
    }

    /**
     * 获取dialog的view
     *
     * @return 被展示view的实例
     */
    protected View contentView() {
        return null;
    }

    /**
     * 设置dialog的宽度占屏幕的比例,0~1
     */
    protected float widthPercent() {
        return 0.5f;
    }

    /**
     * 设置dialog的高度占屏幕的比例,0~1
     */
    protected float heightPercent() {
        return 0.7f;
    }
}
