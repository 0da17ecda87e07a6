/*
 * Swaps a Context's Resources for a SkinResources wrapper and back by writing private framework
 * fields through reflection. setSkinResources copies the current theme onto one created from the
 * wrapper and installs a TypedArray pool and class loader on the wrapper. Only then does it
 * replace the context's resources. clearSkinResources puts back the wrapper's base resources.
 * Reflection failures are logged and skipped, so a context can end up partly switched.
 */
package com.valledor.skin.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.valledor.skin.internal.SkinResources;

import java.lang.reflect.Field;

public class ReflectionHelper {
    private static Class<?> sContextImplClass;

    /**
     * Looks only at fields declared on the object's own runtime class, not on its superclasses.
     */
    public static <T> T getVariable(Object object, String fieldName) {
        return getVariable(object.getClass(), object, fieldName);
    }

    public static <T> T getVariable(Class<?> clazz, Object object, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T fails only as a ClassCastException at the
            // caller's assignment. Any lookup or access error returns null.
            return (T) field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the resources are restored; the theme set by setSkinResources stays in place.
     */
    public static void clearSkinResources(Context context) {
        Resources resources = context.getResources();
        if (!(resources instanceof SkinResources)) return;

        Resources baseResources = ((SkinResources) resources).getBaseResources();
        setResourcesForContext(context, baseResources);
    }

    public static void setSkinResources(Context context) {
        Resources resources = context.getResources();
        // The context is already wrapped, so repeated calls do not stack wrappers.
        if (resources instanceof SkinResources) return;

        SkinResources skinResources = new SkinResources(resources);

        Resources.Theme baseTheme = context.getTheme();
        Resources.Theme newTheme = skinResources.newTheme();
        // setTo copies the styles applied to the context's current theme, so views keep their
        // attributes while resolving through the wrapper.
        newTheme.setTo(baseTheme);

        setThemeForContext(context, newTheme);

        setupTypedArrayPool(skinResources);
        setupClassLoader(skinResources);

        setResourcesForContext(context, skinResources);
    }

    private static void setThemeForContext(Context context, Resources.Theme theme) {
        // On Q and later a ContextThemeWrapper takes the theme through its public setter; every
        // other case writes mTheme directly.
        if (context instanceof ContextThemeWrapper&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            ((ContextThemeWrapper) context).setTheme(theme);
        } else {
            reflectSetContextField(context, "mTheme", theme);
        }
    }

    private static void setResourcesForContext(Context context, Resources resources) {
        reflectSetContextField(context, "mResources", resources);
    }

    private static void setupTypedArrayPool(Resources resources) {
        try {
            // The pool holds at most 5 arrays.
            SkinSynchronizedPool skinSynchronizedPool = new SkinSynchronizedPool(resources, 5);

            Field field = Resources.class.getDeclaredField("mTypedArrayPool");
            field.setAccessible(true);

            field.set(resources, skinSynchronizedPool);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SkinResources' constructor leaves the system class loader, which under Robolectric gives
     * other copies of the framework classes that XML drawables name (e.g. ProgressBar's
     * AnimationScaleListDrawable); the app's loader gives the ones in use.
     */
    private static void setupClassLoader(Resources resources) {
        try {
            Field field = Resources.class.getDeclaredField("mClassLoader");
            field.setAccessible(true);
            field.set(resources, ReflectionHelper.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reflectSetContextField(Context context, String fieldName, Object value) {
        try {
            Class<?> clazz;
            // A ContextThemeWrapper keeps the field on its own class. A plain ContextWrapper is
            // unwrapped one level, and the field is written on its base context, which must then
            // be a ContextImpl. Any other context is treated as a ContextImpl itself.
            if (context instanceof ContextThemeWrapper) {
                clazz = ContextThemeWrapper.class;
            } else if (context instanceof ContextWrapper) {
                clazz = getContextImplClass();
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                clazz = getContextImplClass();
            }
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(context, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Class<?> getContextImplClass() throws ClassNotFoundException {
        // Lazy cache; a race between threads only repeats the same Class.forName lookup.
        if (sContextImplClass != null) return sContextImplClass;

        sContextImplClass = Class.forName("android.app.ContextImpl");
        return sContextImplClass;
    }

}
