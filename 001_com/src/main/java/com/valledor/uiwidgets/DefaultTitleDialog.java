/*
 * Shows a dialog with a title, content text and confirm and cancel buttons, configured through a
 * Builder. builder() returns a fresh Builder, whose setters collect the text, listeners and
 * visibility values. build(context) passes the Builder to the private constructor, whose init
 * inflates dialog_default_title and applies each value once. After that, only setTitle and
 * setContent change the dialog.
 */
package com.valledor.uiwidgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * @desc 带somethings标题的dialog
 */
@SuppressWarnings("ALL")
public class DefaultTitleDialog extends Dialog {

    private TextView tvContent,tvTitle;
    private OnDialogClickListener confirmDialogClickListener;
    private OnDialogClickListener cancelDialogClickListener;


    private DefaultTitleDialog(Context context,Builder builder) {
        super(context, R.style.DefaultTitleDialog);
        init(context,builder);
    }

    private void init(Context context,Builder builder){
        View view = View.inflate(context, R.layout.dialog_default_title, null);
        tvContent = view.findViewById(R.id.tv_content);
        tvTitle =  view.findViewById(R.id.tv_title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        View line = view.findViewById(R.id.line);
        setContentView(view);
        // A back press cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        String title = builder.title;
        String content = builder.content;
        String confirmText = builder.confirmText;
        String cancelText = builder.cancelText;
        confirmDialogClickListener = builder.confirmClickListener;
        cancelDialogClickListener = builder.cancelClickListener;
        int cancelButtonState = builder.cancelButtonState;
        int titleState = builder.titleState;

        // A null or empty title leaves the layout's default text; the same rule applies to the
        // content and to both button labels below.
        if (title!= null&&!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // titleState is applied even when no title text was given, so View.GONE hides the title
        // view.
        tvTitle.setVisibility(titleState);
        if (content != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (confirmText != null && !TextUtils.isEmpty(confirmText)) {
            tvConfirm.setText(confirmText);
        }

        if (cancelText != null && !TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }

        // A tap on a button with no listener set on the Builder is ignored.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialogClickListener != null) {
                    // The dialog is passed along so the listener can dismiss it; the buttons never
                    // close it themselves.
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
        // One value sets both the cancel button and the divider line, so hiding the cancel button
        // hides the line too.
        tvCancel.setVisibility(cancelButtonState);
        line.setVisibility(cancelButtonState);
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Replaces the content text after build; unlike the Builder path, null or empty text is
     * applied as given.
     */
    public void setContent(CharSequence charSequence){
        tvContent.setText(charSequence);
    }

    /**
     * Writes into the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence charSequence){
        tvTitle.setText(charSequence);
    }

    public interface OnDialogClickListener{
        void onClick(View view, Dialog dialog);
    }

    /**
     * Setters return the same Builder for chaining and may be called in any order, with the last
     * value set winning. Unset text and listeners stay null, and both visibility values default to
     * View.VISIBLE.
     */
    public static class Builder {
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private OnDialogClickListener confirmClickListener;
        private OnDialogClickListener cancelClickListener;
        private int cancelButtonState = View.VISIBLE;
        private int titleState = View.VISIBLE;

        /**
         * Private, so instances come only from DefaultTitleDialog.builder().
         */
        private Builder() {

        }

        public Builder title(String title) {
            this.title=title;
            return this;
        }

        public Builder content(String content) {
            this.content=content;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText=confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText=cancelText;
            return this;
        }

        public Builder confirmClickListener(OnDialogClickListener clickListener) {
            this.confirmClickListener=clickListener;
            return this;
        }

        public Builder cancelClickListener(OnDialogClickListener clickListener) {
            this.cancelClickListener=clickListener;
            return this;
        }

        /**
         * Expects a View visibility constant such as View.GONE.
         */
        public Builder cancelButtonState(int cancelButtonState) {
            this.cancelButtonState=cancelButtonState;
            return this;
        }

        public Builder titleState(int titleState) {
            this.titleState =titleState;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so the Builder can be reused.
         */
        public DefaultTitleDialog build(Context context){
            return new DefaultTitleDialog(context,this);
        }
    }
}
