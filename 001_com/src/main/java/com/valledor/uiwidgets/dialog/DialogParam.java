/*
 * Holds a dialog and its priority. Both are fixed once build() copies them out of the Builder, and
 * each setter returns the builder so calls can chain.
 */
package com.valledor.uiwidgets.dialog;

/**
 * A dialog with the priority that DialogManager orders it by; a higher priority shows first.
 */
public class DialogParam {
    private final Dialog dialog;
    private final int priority;

    private DialogParam(Builder builder) {
        this.dialog = builder.dialog;
        this.priority = builder.priority;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getPriority() {
        return priority;
    }

    public static class Builder {
        private Dialog dialog;
        /**
         * Stays 0 when priority() is never called.
         */
        private int priority;

        public Builder dialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The builder can be reused, because later setter calls do not change params that were
         * already built.
         */
        public DialogParam build() {
            return new DialogParam(this);
        }
    }
}
