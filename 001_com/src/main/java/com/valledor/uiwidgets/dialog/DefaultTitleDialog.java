/*
 * Builds and runs a two-button dialog with a title, a text body and an optional custom view. The
 * Builder gathers texts, listeners and visibility states, and build passes it to the private
 * constructor. There, init inflates dialog_default_title, applies each value and wires the
 * buttons. Click handlers read the listener fields at click time, so setters called after build
 * still take effect, and neither button dismisses the dialog by itself. dismiss(boolean) stores a
 * crowd-out flag that the wrapped dismiss listener reports through the Dialog interface.
 */
package com.valledor.uiwidgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valledor.uiwidgets.R;

public class DefaultTitleDialog extends HideNavigationDialog implements Dialog {

    /**
     * Keys accepted by getView; any other value makes it return null.
     */
    public static final int VIEW_TITLE = 0;
    public static final int VIEW_CONTENT = 1;
    public static final int VIEW_CANCEL_BUTTON = 2;
    public static final int VIEW_CONFIRM_BUTTON = 3;

    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private FrameLayout customContainer;//自定义的view 容器
    private View line;
    private OnDialogClickListener confirmDialogClickListener;
    private OnDialogClickListener cancelDialogClickListener;

    /**
     * Set by dismiss(boolean) just before the platform dismiss, so the dismiss listener sees it. A
     * dismissal by another path, such as the back key while cancelable, reports the last stored
     * value, which is false until first set.
     */
    private boolean isCrowdOut;//是否被挤压的回调
    /**
     * Only reachable through Builder.build; the theme is fixed to R.style.DefaultTitleDialog.
     */
    private DefaultTitleDialog(@NonNull Context context, Builder builder) {
        super(context,R.style.DefaultTitleDialog);
        init(context,builder);
    }

    private void init(Context context, Builder builder) {
        // All views are cached in fields here, and every public setter and getView depend on this
        // having run, which the constructor guarantees.
        View content = View.inflate(context, R.layout.dialog_default_title, null);
        tvContent = content.findViewById(R.id.tv_content);
        tvTitle = content.findViewById(R.id.tv_title);
        tvCancel = content.findViewById(R.id.tv_cancel);
        tvConfirm = content.findViewById(R.id.tv_confirm);
        customContainer = content.findViewById(R.id.custom_container);
        line = content.findViewById(R.id.line);
        setContentView(content);
        setCancelable(true);
        // The back key cancels, but a tap outside the window does not.
        setCanceledOnTouchOutside(false);
        CharSequence title = builder.title;
        CharSequence contentText = builder.content;
        CharSequence confirmText = builder.confirmText;
        CharSequence cancelText = builder.cancelText;
        View view = builder.view;
        confirmDialogClickListener = builder.confirmClickListener;
        cancelDialogClickListener = builder.cancelClickListener;
        // Goes through the overridden setOnDismissListener below, which wraps the listener; a null
        // listener is still wrapped and simply ignored on dismiss.
        setOnDismissListener(builder.onDismissListener);
        // Builder defaults for both states are View.VISIBLE, so title and cancel button show
        // unless set otherwise.
        int cancelButtonState = builder.cancelButtonState;
        int titleState = builder.titleState;


        /** 设置标题 */
        if (title != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvTitle.setVisibility(titleState);

        /** 设置内容 */
        if (contentText != null && !TextUtils.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }

        /** 设置按钮 */
        if (confirmText != null && !TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        }
        if (cancelText != null && !TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        // Without a builder view the container keeps the visibility set in the layout.
        if (view != null) {
            customContainer.addView(view);
            customContainer.setVisibility(View.VISIBLE);
        }

        //设置按钮事件
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialogClickListener != null) {
                    confirmDialogClickListener.onClick(v,DefaultTitleDialog.this);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelDialogClickListener != null) {
                    cancelDialogClickListener.onClick(v,DefaultTitleDialog.this);
                }
            }
        });

        //设置 按钮显示状态
        if (cancelButtonState != View.VISIBLE) {
            tvCancel.setVisibility(cancelButtonState);
            line.setVisibility(cancelButtonState);
            tvConfirm.setBackground(ContextCompat.getDrawable(context,R.drawable.sel_btn_gray_bottom_20));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setContent(@StringRes int resId) {
        tvContent.setText(resId);
    }

    public void setContent(CharSequence text) {
        tvContent.setText(text);
    }

    /**
     * Replaces rather than adds: old custom views are removed first, and null hides the container.
     * A view that already has a parent makes addView throw.
     */
    public void setView(View view) {
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view);
            customContainer.setVisibility(View.VISIBLE);
        } else {
            customContainer.setVisibility(View.GONE);
        }
    }

    public void setConfirmClickListener(OnDialogClickListener confirmDialogClickListener) {
        this.confirmDialogClickListener = confirmDialogClickListener;
    }

    public void setCancelClickListener(OnDialogClickListener cancelDialogClickListener) {
        this.cancelDialogClickListener = cancelDialogClickListener;
    }


    /**
     * Unlike the CharSequence overload, this also calls the platform setTitle; both make the title
     * visible even if titleState hid it.
     */
    public void setTitle(@StringRes int resId) {
        super.setTitle(resId);
        tvTitle.setText(resId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title){
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }



    @Override
    public void dismiss(boolean isCrowdOut) {
        this.isCrowdOut = isCrowdOut;
        super.dismiss();
    }

    /**
     * Adapts the interface listener to the platform one by wrapping it; isCrowdOut is read when
     * dismissal happens, not when the listener is set. Setting it again replaces the builder's
     * listener.
     */
    @Override
    public void setOnDismissListener(final Dialog.OnDismissListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(isCrowdOut);
                }
            }
        });
    }

    /**
     * Wraps the interface listener for the platform show callback; null is accepted and ignored.
     */
    @Override
    public void setOnShowListener(final Dialog.OnShowListener listener) {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener!=null){
                    listener.onShow();
                }
            }
        });
    }

    public void setCancelText(String text){
        tvCancel.setText(text);
    }

    public void setCancelText(@StringRes int resId){
        tvCancel.setText(resId);
    }


    public void setConfirmText(String text){
        tvConfirm.setText(text);
    }

    public void setConfirmText(@StringRes int resId){
        tvConfirm.setText(resId);
    }

    /**
     * 设置确认按钮显示状态
     */
    public void setConfirmState(int state) {
        tvConfirm.setVisibility(state);
        line.setVisibility(state);
        if (state != View.VISIBLE) {
            tvCancel.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sel_btn_gray_bottom_20));
        }
    }

    /**
     * Exposes the built views so callers can style them; the custom container and the divider are
     * not reachable here.
     */
    public View getView(int type){
        switch (type){
            case VIEW_CANCEL_BUTTON:
                return tvCancel;
            case VIEW_CONFIRM_BUTTON:
                return tvConfirm;
            case VIEW_CONTENT:
                return tvContent;
            case VIEW_TITLE:
                return tvTitle;
            default:
                return null;
        }
    }

    /**
     * Always true, so the isCanShow check in PromptDialogHelper never blocks this dialog.
     */
    @Override
    public boolean isCanShow() {
        return true;
    }

    /**
     * Collects settings for one dialog; values are read once in init, so changing the builder
     * after build does not affect that dialog. Reusing it for another build shares the same custom
     * view, which can have only one parent.
     */
    public static class Builder {
        private CharSequence title;
        private CharSequence content;
        private View view;

        private CharSequence confirmText;
        private CharSequence cancelText;
        private int titleState = View.VISIBLE;
        private int cancelButtonState = View.VISIBLE;
        private OnDialogClickListener confirmClickListener;
        private OnDialogClickListener cancelClickListener;
        private Dialog.OnDismissListener onDismissListener;

        private Builder() {
        }

        /** 设置标题 */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** 内容 */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** 插入的view */
        public Builder view(View view) {
            this.view = view;
            return this;
        }

        /** 确认的文字 */
        public Builder confirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /** 取消的文字 */
        public Builder cancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /** 确认按钮事件 */
        public Builder confirmClickListener(OnDialogClickListener confirmClickListener) {
            this.confirmClickListener = confirmClickListener;
            return this;
        }

        /** 取消的按钮事件*/
        public Builder cancelClickListener(OnDialogClickListener cancelClickListener) {
            this.cancelClickListener = cancelClickListener;
            return this;
        }

        /** dismiss事件监听*/
        public Builder onDismissListener(Dialog.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /** 按钮显示状态{@link android.view.View#VISIBLE} or {@link android.view.View#GONE}*/
        public Builder cancelButtonState(int cancelButtonState) {
            this.cancelButtonState = cancelButtonState;
            return this;
        }

        /** 标题显示状态{@link android.view.View#VISIBLE} or {@link android.view.View#GONE}*/
        public Builder titleState(int titleState) {
            this.titleState = titleState;
            return this;
        }

        /**
         * Creates the dialog immediately, inflating and configuring its views; it does not show
         * it.
         */
        public DefaultTitleDialog build(Context context) {
            return new DefaultTitleDialog(context, this);
        }

    }

    /**
     * Receives the clicked button and the dialog, so the handler can dismiss it itself, as
     * PromptDialogHelper does with dismiss(false).
     */
    public interface OnDialogClickListener {
        void onClick(View view, DefaultTitleDialog dialog);
    }
}
