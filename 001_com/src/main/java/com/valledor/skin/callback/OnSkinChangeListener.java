package com.valledor.skin.callback;

import com.valledor.skin.Skin;

/**
 * Called after the skin's resources have been installed; skin is null when the skin was cleared.
 */
public interface OnSkinChangeListener {
    /**
     * 皮肤已发生变化
     *
     * @param skin 当前皮肤
     */
    void onSkinChange(Skin skin);
}
