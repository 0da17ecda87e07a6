/*
 * A TypedArray replacement that, for any attribute pointing at an app resource, reads the value by
 * resource id from the Resources it was built with, so a SkinResources instance can supply skinned
 * values; otherwise it falls back to the normal TypedArray lookup. The static block opens the
 * private framework fields once per class load, and the constructor then writes resources,
 * metrics, assets and empty data, index and length values into them. Every getter follows the same
 * path: take the attribute's resource id, ask isSkinResAvailable, then resolve through
 * getResources() or defer to super.
 */
package android.content.res;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;
import com.valledor.skin.internal.SkinResources;
import com.valledor.skin.util.ResourcesUtil;

import java.lang.reflect.Field;

public class SkinTypedArray extends TypedArray {

    /**
     * Reflective handles to private TypedArray fields, shared by all instances. They are set in
     * one try block, so a field name the platform lacks stops the block there, and that handle and
     * every later one stay null.
     */
    private static Field mResourcesField;
    private static Field mMetricsField;
    private static Field mAssetsField;
    private static Field mDataField;
    private static Field mIndicesField;
    private static Field mLengthField;
    private static Field mValueField;
    private static Field mThemeField;
    /**
     * Theme read lazily from the superclass mTheme field by getTheme() and kept once non-null.
     */
    private Resources.Theme mTheme;

    static {
        try {
            mResourcesField = TypedArray.class.getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            mMetricsField = TypedArray.class.getDeclaredField("mMetrics");
            mMetricsField.setAccessible(true);
            mAssetsField = TypedArray.class.getDeclaredField("mAssets");
            mAssetsField.setAccessible(true);
            mDataField = TypedArray.class.getDeclaredField("mData");
            mDataField.setAccessible(true);
            mIndicesField = TypedArray.class.getDeclaredField("mIndices");
            mIndicesField.setAccessible(true);
            mLengthField = TypedArray.class.getDeclaredField("mLength");
            mLengthField.setAccessible(true);
            mValueField = TypedArray.class.getDeclaredField("mValue");
            mValueField.setAccessible(true);
            mThemeField = TypedArray.class.getDeclaredField("mTheme");
            mThemeField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public SkinTypedArray(Resources res) {
        super(res);
        init(res);
    }

    /**
     * Fills the superclass state the lookup code relies on: the resources, their metrics and
     * assets, zero-length data and index arrays with mLength 0 (an array holding no attributes),
     * and a fresh TypedValue as scratch space.
     */
    private void init(Resources res) {
        try {
            mResourcesField.set(this, res);
            mMetricsField.set(this, res.getDisplayMetrics());
            mAssetsField.set(this, res.getAssets());
            mDataField.set(this, new int[0]);
            mIndicesField.set(this, new int[0]);
            mLengthField.set(this, 0);
            mValueField.set(this, new TypedValue());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getBoolean(int index, boolean defValue) {
        // Id 0 is the fallback for an index whose value is not a resource reference.
        // isSkinResAvailable rejects it, which sends the call to super.
        final int resourceId = getResourceId(index, 0);
        // getResources() returns the Resources stored in mResources by init, that is, the instance
        // passed to the constructor.
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            // On the skin path defValue is ignored and the value comes straight from the id;
            // defValue is used only on the super path.
            return resources.getBoolean(resourceId);
        }
        return super.getBoolean(index, defValue);
    }

    @Override
    public int getColor(int index, int defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getColor(resourceId);
        }
        return super.getColor(index, defValue);
    }

    @Override
    public ColorStateList getColorStateList(int index) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            // The lazily read theme is passed along with the id so the state list is built against
            // it.
            return ResourcesUtil.getColorStateList(resources, resourceId, getTheme());
        }
        return super.getColorStateList(index);
    }

    @Override
    public Drawable getDrawable(int index) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            // Drawables are split by resource type: a color id becomes a drawable built from its
            // state list, and any other type goes to Resources.getDrawable with the theme.
            final String resourceTypeName = resources.getResourceTypeName(resourceId);
            // for ColorDrawable
            if ("color".equals(resourceTypeName)) {
                final ColorStateList colorStateList = ResourcesUtil.getColorStateList(resources, resourceId, getTheme());
                // ColorStateListDrawable exists only from API 29 (Q). Older versions draw the
                // list's default color and apply the full list as a tint, so state changes still
                // recolor it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new ColorStateListDrawable(colorStateList);
                } else {
                    int color = colorStateList.getDefaultColor();
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    colorDrawable.setTintList(colorStateList);
                    return colorDrawable;
                }
            }
            // for other
            return resources.getDrawable(resourceId, getTheme());
        }
        return super.getDrawable(index);
    }

    @Override
    public float getDimension(int index, float defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getDimension(resourceId);
        }
        return super.getDimension(index, defValue);
    }

    @Override
    public int getDimensionPixelOffset(int index, int defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getDimensionPixelOffset(resourceId);
        }
        return super.getDimensionPixelOffset(index, defValue);
    }

    @Override
    public int getDimensionPixelSize(int index, int defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return super.getDimensionPixelSize(index, defValue);
    }

    @Override
    public String getString(int index) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getString(resourceId);
        }
        return super.getString(index);
    }

    @Override
    public int getInteger(int index, int defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getInteger(resourceId);
        }
        return super.getInteger(index, defValue);
    }

    @Override
    public float getFloat(int index, float defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        // Resources.getFloat(int) exists only from API 29, so older versions always use the
        // superclass value, even when a skin is active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isSkinResAvailable(resourceId)) {
            return resources.getFloat(resourceId);
        }
        return super.getFloat(index, defValue);
    }

    @Override
    public float getFraction(int index, int base, int pbase, float defValue) {
        final int resourceId = getResourceId(index, 0);
        final Resources resources = getResources();
        if (isSkinResAvailable(resourceId)) {
            return resources.getFraction(resourceId, base, pbase);
        }
        return super.getFraction(index, base, pbase, defValue);
    }

    /**
     * Reads mTheme reflectively on the first call and caches it. A null result or a failed read
     * leaves mTheme null, so the read is retried on the next call.
     */
    private Resources.Theme getTheme() {
        if (mTheme != null) {
            return mTheme;
        }
        try {
            mTheme = (Resources.Theme) mThemeField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTheme;
    }

    /**
     * All four conditions must hold: SkinManager has a current skin, the id is non-zero,
     * ResourcesUtil does not class the id as a system resource, and the Resources is a
     * SkinResources. With a plain Resources, skinning never applies to this array.
     */
    private boolean isSkinResAvailable(int resId) {
        final Skin currentSkin = SkinManager.getInstance().getCurrentSkin();
        final Resources resources = getResources();
        return currentSkin != null && resId != 0 && !ResourcesUtil.isSystemRes(resId) && (resources instanceof SkinResources);
    }
}
