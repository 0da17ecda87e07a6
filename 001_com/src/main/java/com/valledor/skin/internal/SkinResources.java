/*
 * A Resources subclass that sends lookups to the current skin by resource name. Each overridden
 * getter asks SkinManager for the current skin and maps the host id to the skin package's id with
 * getSkinResId. When a match exists it reads from the skin's Resources; with no skin or no match
 * it returns the host value through super. The mapping goes from host id to entry name and type to
 * getIdentifier in the skin package, and results are kept in a static map valid for one skin
 * package at a time. XML parsers handed out from the skin are remembered so callers can tell them
 * apart.
 */
package com.valledor.skin.internal;

import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;

public class SkinResources extends Resources {

    /**
     * 0 is what getIdentifier returns when no resource has the name, so a mapped id of 0 means
     * fall back to the host value.
     */
    public static final int ID_NULL = 0;

    /**
     * Static and keyed only by host id, so it is shared by every instance and cleared whenever any
     * instance sees a different skin package than the one it was filled for.
     */
    private static final Map<Integer, Integer> sResIdMappingCache = new HashMap<>();
    /**
     * The skin package whose ids the shared cache holds, shared with it.
     */
    private static String sSkinPackageName;

    /**
     * Per instance, but emptied together with the static id map when the skin package changes.
     */
    private final Set<XmlPullParser> mSkinXmlParsers;
    /**
     * Used as a second fallback when super fails to load a drawable or XML.
     */
    private final Resources mBaseResources;

    public SkinResources(Resources baseResources) {
        // Built on the base Resources' AssetManager, display metrics and configuration, so super
        // reads the host package's resources.
        super(baseResources.getAssets(),
                baseResources.getDisplayMetrics(),
                baseResources.getConfiguration());
        // Applies this instance's configuration and the base metrics back onto the base Resources,
        // so both are updated with the same values.
        baseResources.updateConfiguration(getConfiguration(), baseResources.getDisplayMetrics());
        this.mBaseResources = baseResources;
        // Weak, so a parser that is no longer used leaves the set.
        this.mSkinXmlParsers = Collections.newSetFromMap(new WeakHashMap<>());
    }

    /**
     * 判断 XmlPullParser 是否由皮肤包资源创建
     */
    public boolean isSkinXmlPullParser(XmlPullParser xmlPullParser) {
        // A parser from another instance, or one handed out before the last package change,
        // reports false.
        return mSkinXmlParsers.contains(xmlPullParser);
    }

    /**
     * Called only from getSkinResId on a package change. It clears this instance's parsers but
     * also the static map that every instance shares.
     */
    private void clearSkinCache() {
        mSkinXmlParsers.clear();
        sResIdMappingCache.clear();
    }

    public Resources getBaseResources() {
        return mBaseResources;
    }

    /**
     * The host resource's type name is used for the match, e.g. "color" for a color id, so a skin
     * entry with the same name but another type is not matched.
     */
    public int getSkinResId(Skin skin, int resId) {
        return getSkinResId(skin, resId, getResourceTypeName(resId));
    }

    /**
     * Example: a host color id named "primary", with skin package p current. The first call for p
     * clears the caches, looks up "primary" as defType in p, and caches the skin id, or 0 if p has
     * no such entry. Later calls return the cached value without calling getIdentifier. A null
     * skin gives ID_NULL immediately.
     */
    public int getSkinResId(Skin skin, int resId, String defType) {
        if (skin == null) {
            return ID_NULL;
        }
        // 皮肤包变化时清空缓存
        if (!skin.getPackageName().equals(sSkinPackageName)) {
            clearSkinCache(); // 清除缓存
            sSkinPackageName = skin.getPackageName();
        }
        // Cached ids stay in use until the package name changes, so reloading a skin with the same
        // package name reuses them.
        Integer skinResId = sResIdMappingCache.get(resId);
        if (skinResId == null) {
            try {
                String skinResName = getResourceEntryName(resId);
                skinResId = skin.getResources().getIdentifier(skinResName, defType, sSkinPackageName);
                // A 0 from getIdentifier is cached too, so a missing skin entry is not looked up
                // again for this package. A NotFoundException, raised for an id the host cannot
                // name, is not cached.
                sResIdMappingCache.put(resId, skinResId);
            } catch (NotFoundException e) {
                skinResId = ID_NULL;
            }
        }
        return skinResId;
    }

    @Override
    public boolean getBoolean(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        // getSkinResId already returns ID_NULL for a null skin; either condition sends the call to
        // the host value through super.
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getBoolean(resId);
        }
        return currSkin.getResources().getBoolean(skinResId);
    }

    @Override
    public int getColor(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getColor(resId);
        }
        return currSkin.getResources().getColor(skinResId);
    }

    @Override
    public int getColor(int resId, Theme theme) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getColor(resId, theme);
        }
        // The caller's theme is replaced by the skin's own Theme, so theme attributes in a skin
        // color resolve against the skin.
        return currSkin.getResources().getColor(skinResId, currSkin.getTheme());
    }

    @Override
    public ColorStateList getColorStateList(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getColorStateList(resId);
        }
        return currSkin.getResources().getColorStateList(skinResId);
    }

    @Override
    public ColorStateList getColorStateList(int resId, Theme theme) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getColorStateList(resId, theme);
        }
        return currSkin.getResources().getColorStateList(skinResId, currSkin.getTheme());
    }

    @Override
    public Drawable getDrawable(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            // A failure on the host side is retried on the base Resources. A failure loading the
            // skin drawable below is not caught and reaches the caller.
            try {
                return super.getDrawable(resId);
            } catch (Exception e) {
                // 加载失败时回退到原始 Resources
                return mBaseResources.getDrawable(resId);
            }
        }
        return currSkin.getResources().getDrawable(skinResId);
    }

    @Override
    public Drawable getDrawable(int resId, Theme theme) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            try {
                return super.getDrawable(resId, theme);
            } catch (Exception e) {
                // 加载失败时回退到原始 Resources
                return mBaseResources.getDrawable(resId, theme);
            }
        }
        // As with colors, the skin's Theme is used instead of the caller's theme.
        return currSkin.getResources().getDrawable(skinResId, currSkin.getTheme());
    }

    @Override
    public Drawable getDrawableForDensity(int resId, int density) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            try {
                return super.getDrawableForDensity(resId, density);
            } catch (Exception e) {
                // 加载失败时回退到原始 Resources
                return mBaseResources.getDrawableForDensity(resId, density);
            }
        }
        // The density is passed through unchanged, so the skin Resources choose their own entry
        // for that density.
        return currSkin.getResources().getDrawableForDensity(skinResId, density);
    }

    @Override
    public Drawable getDrawableForDensity(int resId, int density, Theme theme) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            try {
                return super.getDrawableForDensity(resId, density, theme);
            } catch (Exception e) {
                // 加载失败时回退到原始 Resources
                return mBaseResources.getDrawableForDensity(resId, density, theme);
            }
        }
        // Uses the skin Theme in place of the caller's theme, as in the other themed getters.
        return currSkin.getResources().getDrawableForDensity(skinResId, density, currSkin.getTheme());
    }

    @Override
    public float getDimension(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getDimension(resId);
        }
        return currSkin.getResources().getDimension(skinResId);
    }

    @Override
    public int getDimensionPixelOffset(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getDimensionPixelOffset(resId);
        }
        return currSkin.getResources().getDimensionPixelOffset(skinResId);
    }

    @Override
    public int getDimensionPixelSize(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getDimensionPixelSize(resId);
        }
        return currSkin.getResources().getDimensionPixelSize(skinResId);
    }

    /**
     * Text is matched by entry name, e.g. a host string named app_name is replaced by the skin's
     * app_name string when one exists.
     */
    @Override
    public String getString(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getString(resId);
        }
        return currSkin.getResources().getString(skinResId);
    }

    @Override
    public int getInteger(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getInteger(resId);
        }
        return currSkin.getResources().getInteger(skinResId);
    }

    @Override
    public float getFloat(int resId) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getFloat(resId);
        }
        return currSkin.getResources().getFloat(skinResId);
    }

    /**
     * base and pbase go to the skin Resources unchanged, so the skin fraction is scaled against
     * the same bases the host value would be.
     */
    @Override
    public float getFraction(int resId, int base, int pbase) {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.getFraction(resId, base, pbase);
        }
        return currSkin.getResources().getFraction(skinResId, base, pbase);
    }

    @Override
    public XmlResourceParser getXml(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            try {
                return super.getXml(resId);
            } catch (Exception e) {
                // 加载失败时回退到原始 Resources
                return mBaseResources.getXml(resId);
            }
        }

        // Every skin parser is added and kept in the set while it is in use or until the skin
        // package changes.
        XmlResourceParser xmlResourceParser = currSkin.getResources().getXml(skinResId);
        // 记录来自皮肤包的 XML 资源解析器
        mSkinXmlParsers.add(xmlResourceParser);
        // The caller receives the skin's own parser, and isSkinXmlPullParser reports true for it
        // while the set still holds it.
        return xmlResourceParser;
    }

    @Override
    public InputStream openRawResource(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.openRawResource(resId);
        }
        // The stream reads the skin package's raw entry of the same name; the caller owns it and
        // closes it as with any openRawResource stream.
        return currSkin.getResources().openRawResource(skinResId);
    }

    @Override
    public InputStream openRawResource(int resId, TypedValue typedValue) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.openRawResource(resId, typedValue);
        }
        // typedValue is filled by the skin Resources, so it describes the skin entry rather than
        // the host one.
        return currSkin.getResources().openRawResource(skinResId, typedValue);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int resId) throws NotFoundException {
        Skin currSkin = SkinManager.getInstance().getCurrentSkin();
        int skinResId = getSkinResId(currSkin, resId);
        if (currSkin == null || skinResId == ID_NULL) {
            return super.openRawResourceFd(resId);
        }
        // The returned descriptor points into the skin package's file rather than into the host
        // APK.
        return currSkin.getResources().openRawResourceFd(skinResId);
    }
}
