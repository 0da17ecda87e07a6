/*
 * Holds the options the skin code reads at run time. Only the recreate switch exists, defaulting
 * to true; LifecycleCallbacks checks it before recreating activities after each skin change.
 */
package com.valledor.skin;

public class SkinConfigs {

    private boolean mRecreateAfterApplied = true;

    public SkinConfigs() {
    }

    /**
     * 设置皮肤应用后是否需要重建 Activity
     */
    public SkinConfigs setRecreateAfterApplied(boolean recreate) {
        mRecreateAfterApplied = recreate;
        return this;
    }

    /**
     * 重建 Activity 开关
     */
    public boolean isRecreateAfterApplied() {
        return mRecreateAfterApplied;
    }

    /**
     * @see SkinManager#getInstance()
     */
    public SkinManager manager() {
        return SkinManager.getInstance();
    }
}
