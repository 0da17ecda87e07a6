package com.valledor.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.R;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.accessibility.AccessibilityManagerCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 使用 SnackBar 构建， 提供间距、拉伸 View 到定义的大小、拉伸 view 到父布局大小 等功能。
 */
public class SnackBarHelper {

    /**
     * Null only when the constructor got a null builder. build() always passes one.
     */
    @Nullable
    private Snackbar snackbar;

    @Nullable
    private TextView tvSnackBarContent;

    /**
     * Steps run in order. Corner radius and stroke come last because they read the background
     * chosen earlier.
     */
    private SnackBarHelper(@Nullable Builder builder) {
        if (builder == null) {
            return;
        }

        // A non-null message wins over messageResId. checkBuilderConfig guarantees at least one of
        // them is set.
        if (builder.message == null) {
            snackbar = Snackbar.make(builder.view, builder.messageResId, builder.duration);
        } else {
            snackbar = Snackbar.make(builder.view, builder.message, builder.duration);
        }


        Snackbar.SnackbarLayout snackBarView = getSnackBarView();

        // initialize background.
        if (builder.backgroundDrawable != null) {
            // Priority is drawable, then drawable resource, then color. A value of -1 counts as
            // unset for all of these. If none is set, the default background stays.
            snackBarView.setBackground(builder.backgroundDrawable);
        } else if (builder.backgroundDrawableResId != -1) {
            snackBarView.setBackgroundResource(builder.backgroundDrawableResId);
        } else if (builder.backgroundColor != -1) {
            snackBarView.setBackgroundColor(builder.backgroundColor);
        }

        // The builder has already clamped this to 0..1. The default of 1 is fully opaque.
        snackBarView.setAlpha(builder.alpha);

        // drop the default minimum width
        snackBarView.setMinimumWidth(0);

        // get text view
        tvSnackBarContent = snackBarView.findViewById(R.id.snackbar_text);
        // Always applied. The default of -1 is 0xFFFFFFFF as ARGB, i.e. opaque white.
        tvSnackBarContent.setTextColor(builder.messageTextColor);
        // GRAVITY alignment makes the text follow the gravity set on the next line.
        tvSnackBarContent.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tvSnackBarContent.setGravity(builder.messageViewGravity);

        // initialize action button
        if (builder.action != null) {
            // A text action wins over a resource action. Both use the same listener.
            setAction(builder.action, builder.listener);
        } else if (builder.actionResId != -1) {
            setAction(builder.actionResId, builder.listener);
        }
        // An int color other than -1 wins over the ColorStateList.
        if (builder.actionTextColor != -1) {
            setActionTextColor(builder.actionTextColor);
        } else if (builder.actionTextColorStateList != null) {
            setActionTextColor(builder.actionTextColorStateList);
        }

        // Params are replaced only after a setGravity* call. With type -1 the existing params
        // stay. The copy constructor takes only width and height, so earlier margins are dropped.
        if (builder.layoutGravityType == Builder.GRAVITY_TYPE_FRAME_LAYOUT) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(snackBarView.getLayoutParams());
            layoutParams.gravity = builder.layoutGravity;
            snackBarView.setLayoutParams(layoutParams);
        } else if (builder.layoutGravityType == Builder.GRAVITY_TYPE_COORDINATOR_LAYOUT) {
            // Use only when the bar's parent is a CoordinatorLayout, since the parent reads its
            // own params class.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(snackBarView.getLayoutParams());
            layoutParams.gravity = builder.layoutGravity;
            snackBarView.setLayoutParams(layoutParams);
        }
        // Always runs, so the message gravity (default START) positions the bar's first child even
        // when nothing else is set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(snackBarView.getChildAt(0).getLayoutParams());
        layoutParams.gravity = builder.messageViewGravity;
        snackBarView.getChildAt(0).setLayoutParams(layoutParams);

        // Set width and Height and Margins if they are available.
        ViewGroup.LayoutParams params = snackBarView.getLayoutParams();
        // Margins need MarginLayoutParams. Both params types created above extend it.
        if (builder.margins != null) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(builder.margins.left, builder.margins.top, builder.margins.right, builder.margins.bottom);
        }
        // Always overwritten. The defaults are MATCH_PARENT wide by WRAP_CONTENT high.
        params.height = builder.layoutHeight;
        params.width = builder.layoutWidth;
        snackBarView.setLayoutParams(params);

        // Radius 0 and stroke width 0, the defaults, give square corners and no outline.
        GradientDrawable drawable = getRadiusDrawable(snackBarView.getBackground());
        if (drawable != null) {
            drawable.setCornerRadius(builder.radius);
            drawable.setStroke(builder.strokeWidth, builder.strokeColor);
            snackBarView.setBackground(drawable);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public SnackBarHelper show() {
        snackbar.show();
        return this;
    }

    public SnackBarHelper dismiss() {
        snackbar.dismiss();
        return this;
    }

    public void setDuration(int duration) {
        snackbar.setDuration(duration);
    }

    public void setText(CharSequence message) {
        snackbar.setText(message);
    }

    public void setText(@StringRes int resId) {
        snackbar.setText(resId);
    }

    public void setAction(@StringRes int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
    }

    public void setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
    }

    public void setActionTextColor(ColorStateList colors) {
        snackbar.setActionTextColor(colors);
    }

    public void setActionTextColor(@ColorInt int color) {
        snackbar.setActionTextColor(color);
    }

    public void setBehavior(BaseTransientBottomBar.Behavior behavior) {
        snackbar.setBehavior(behavior);
    }

    public void addCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        snackbar.addCallback(callback);
    }

    public void removeCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        snackbar.removeCallback(callback);
    }

    /**
     * Relies on Snackbar's view being a SnackbarLayout.
     */
    public Snackbar.SnackbarLayout getSnackBarView() {
        return (Snackbar.SnackbarLayout) snackbar.getView();
    }

    public int getDuration() {
        return snackbar.getDuration();
    }

    /**
     * Null only when the constructor returned early.
     */
    @Nullable
    public TextView getTextView() {
        return tvSnackBarContent;
    }

    public BaseTransientBottomBar.Behavior getBehavior() {
        return snackbar.getBehavior();
    }

    @Nullable
    public Snackbar getSnackBar() {
        return snackbar;
    }

    public boolean isShown() {
        return snackbar.isShown();
    }

    public boolean isShownOrQueued() {
        return snackbar.isShownOrQueued();
    }


    /**
     * get GradientDrawable from the background drawable of the snack bar view.
     * @param background the background drawable of the snack bar view.
     * @return If the background drawable is neither a GradientDrawable nor a ColorDrawable, it returns null.
     */
    private GradientDrawable getRadiusDrawable(Drawable background) {
        // Only a GradientDrawable can take radius and stroke. A ColorDrawable is rebuilt as one
        // with the same color. Any other type yields null and skips both.
        GradientDrawable drawable = null;
        if (background instanceof GradientDrawable) {
            // mutate() first, so the radius and stroke do not reach other views sharing the drawable
            drawable = (GradientDrawable) background.mutate();
        } else if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            drawable = new GradientDrawable();
            drawable.setColor(color);
        }
        return drawable;
    }


    /**
     * fix leakage bug of Activity.
     *
     * @param context The bug is easy to happen if the context is an activity or fragment.
     */
    public void fixSnackBarLeakageBug(final Context context) {
        // Reads the private field "view" on Snackbar's superclass. It then reads
        // "touchExplorationStateChangeListener" on that view's superclass and unregisters the
        // listener from the context's AccessibilityManager. Any exception, such as a missing field
        // or null, is caught and only printed.
        try {
            // get the fields.
            final Field snackBarViewField = snackbar.getClass().getSuperclass().getDeclaredField("view");
            snackBarViewField.setAccessible(true);
            Object snackBarView = snackBarViewField.get(snackbar);
            final Field touchExplorationStateChangeListenerField = snackBarView.getClass().getSuperclass().getDeclaredField("touchExplorationStateChangeListener");
            touchExplorationStateChangeListenerField.setAccessible(true);

            AccessibilityManagerCompat.TouchExplorationStateChangeListener listener =
                    (AccessibilityManagerCompat.TouchExplorationStateChangeListener) touchExplorationStateChangeListenerField.get(snackBarView);

            AccessibilityManagerCompat.removeTouchExplorationStateChangeListener((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE),
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To initialize the builder for SnackBarHelper.
     */
    public static class Builder {

        /**
         * FrameLayout type.
         */
        private static final int GRAVITY_TYPE_FRAME_LAYOUT = 1;

        /**
         * CoordinatorLayout
         */
        private static final int GRAVITY_TYPE_COORDINATOR_LAYOUT = 2;


        // mandatory
        private View view;

        // optional
        private int duration = Snackbar.LENGTH_SHORT;

        // convenient method. set the same of different message.
        private CharSequence message;
        /**
         * For every int field below, -1 means not set. As a color, -1 is opaque white.
         */
        private @StringRes int messageResId = -1;
        private @ColorInt int messageTextColor = -1;

        // set background. backgroundDrawable / backgroundDrawableResId, when not null / -1, take priority over backgroundColor.
        private Drawable backgroundDrawable;
        private @DrawableRes int backgroundDrawableResId = -1;
        private @ColorInt int backgroundColor = -1;
        private float alpha = 1f;

        // action button and listener.
        private CharSequence action;

        private @StringRes
        int actionResId = -1;
        private @ColorInt
        int actionTextColor = -1;
        private ColorStateList actionTextColorStateList;
        private View.OnClickListener listener;

        /**
         * Gravity of the message inside the bar. layoutGravity places the bar itself and is used
         * only after a setGravity* call.
         */
        private int messageViewGravity = Gravity.START;
        private int layoutGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        /**
         * -1 means no gravity setter was called, so the parent's params are kept.
         */
        private int layoutGravityType = -1;

        private int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Margins margins;
        /**
         * Defaults of 0 give square corners and no stroke.
         */
        private float radius;
        private int strokeWidth;
        private int strokeColor;

        private Builder() {
        }

        public Builder with(View view) {
            this.view = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder setMessageTextColor(@ColorInt int textColor) {
            this.messageTextColor = textColor;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageViewGravity = gravity;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * About the background, it is more convenient to set a Color.
         *
         * @param background Drawable
         * @return Builder
         */
        public Builder setBackground(@NonNull Drawable background) {
            this.backgroundDrawable = background;
            return this;
        }

        /**
         * @param resId -any color style.
         * @return Builder
         */
        public Builder setBackground(@DrawableRes int resId) {
            this.backgroundDrawableResId = resId;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
            // Clamps to [0, 1]. For example, 1.5 becomes 1 and -0.2 becomes 0.
            this.alpha = alpha >= 1f ? 1f : Math.max(alpha, 0f);
            return this;
        }

        /**
         * To set the action button. The button could actually be any sort of {@link View}, not just a {@link android.widget.Button}
         *
         * @param resId    resources Id.
         * @param listener the click handler.
         * @return Builder
         */
        public Builder setAction(@StringRes int resId, View.OnClickListener listener) {
            // Shares the listener with the text overload, and the last call sets it. Any text
            // action still takes priority over this resource id.
            this.actionResId = resId;
            this.listener = listener;
            return this;
        }

        /**
         * To set the action button. The button could actually be any sort of {@link View}, not just a {@link android.widget.Button}
         *
         * @param action   action description.
         * @param listener the click handler.
         * @return Builder
         */
        public Builder setAction(CharSequence action, View.OnClickListener listener) {
            this.action = action;
            this.listener = listener;
            return this;
        }

        /**
         * Sets the text color of the action specified in {@link #setAction(CharSequence, View.OnClickListener)}.
         *
         * @param actionTextColorStateList color list.
         * @return Builder
         */
        public Builder setActionTextColor(ColorStateList actionTextColorStateList) {
            this.actionTextColorStateList = actionTextColorStateList;
            return this;
        }

        /**
         * Sets the text color of the action specified in {@link #setAction(CharSequence, View.OnClickListener)}.
         *
         * @param actionTextColor color list.
         * @return Builder
         */
        public Builder setActionTextColor(@ColorInt int actionTextColor) {
            this.actionTextColor = actionTextColor;
            return this;
        }

        /**
         * Specify the layout size for the length of this snack bar.
         *
         * @param width  the layout width. such as {@link ViewGroup.LayoutParams#WRAP_CONTENT} or {@link ViewGroup.LayoutParams#MATCH_PARENT} or some number of dp.
         * @param height the layout height. such as {@link ViewGroup.LayoutParams#WRAP_CONTENT} or {@link ViewGroup.LayoutParams#MATCH_PARENT} or some number of dp.
         * @return Builder
         */
        public Builder setLayoutSize(int width, int height) {
            // Values go straight into LayoutParams, so positive sizes are in pixels.
            this.layoutWidth = width;
            this.layoutHeight = height;
            return this;
        }


        /**
         * Specify a layout gravity for the SnackBar. The FrameLayout uses FrameLayout.LayoutParams.
         *
         * @param gravity GRAVITY_TYPE_FRAME_LAYOUT
         * @return Builder
         */
        public Builder setGravityFrameLayout(int gravity) {
            // Also selects FrameLayout params. A later setGravityCoordinatorLayout replaces both
            // the gravity and the type.
            this.layoutGravity = gravity;
            this.layoutGravityType = GRAVITY_TYPE_FRAME_LAYOUT;
            return this;
        }

        /**
         * Specify a layout gravity for the SnackBar. The CoordinatorLayout uses CoordinatorLayout.LayoutParams.
         *
         * @param gravity GRAVITY_TYPE_COORDINATOR_LAYOUT
         * @return Builder
         */
        public Builder setGravityCoordinatorLayout(int gravity) {
            this.layoutGravity = gravity;
            this.layoutGravityType = GRAVITY_TYPE_COORDINATOR_LAYOUT;
            return this;
        }

        public Builder setMargins(int margin) {
            return setMargins(margin, margin, margin, margin);
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            this.margins = new Margins(left, top, right, bottom);
            return this;
        }

        public Builder setRadius(float radius) {
            // Negative radii become 0.
            this.radius = radius < 0 ? 0 : radius;
            return this;
        }

        public Builder setStroke(int width, int color) {
            // Negative widths become 0. The color is stored unchanged.
            this.strokeWidth = Math.max(width, 0);
            this.strokeColor = color;
            return this;
        }


        /**
         * Throws IllegalStateException before any Snackbar is created when the view or message is
         * missing.
         */
        public SnackBarHelper build() {
            checkBuilderConfig(this);
            return new SnackBarHelper(this);
        }

        /**
         * Testing the builder configure items.
         *
         * @param builder the Builder for SnackBarHelper.
         */
        private void checkBuilderConfig(Builder builder) {
            if (builder.view == null) {
                throw new IllegalStateException("SnackBarHelper >> The parent view is required. << ");
            }
            // A messageResId of -1 means no resource. Any other id passes this check.
            if (builder.message == null && builder.messageResId == -1) {
                throw new IllegalStateException("SnackBarHelper >> The snack bar message is required. << ");
            }
        }


        /**
         * This class is about SnackBar's layout margins.
         */
        private static class Margins {
            private int left;
            private int top;
            private int right;
            private int bottom;

            /**
             * Passed to MarginLayoutParams.setMargins, so values are in pixels.
             */
            Margins(int left, int top, int right, int bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }
}
