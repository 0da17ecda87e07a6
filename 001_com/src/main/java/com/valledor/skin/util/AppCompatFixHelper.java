/*
 * Patches AppCompat's internal table of XML drawable inflate delegates on devices below Android N,
 * so that drawables parsed from skin XML pick up the current skin's theme. fixVectorDrawable tries
 * the AndroidX manager first and falls back to the support-library manager only when that attempt
 * returns false. Each delegate registered for a tag is replaced by a dynamic proxy. The proxy's
 * handler may swap the theme argument before it forwards the call to the original delegate.
 */
package com.valledor.skin.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;
import com.valledor.skin.internal.SkinResources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Wraps the AppCompat drawable inflate delegates so that drawables parsed from skin XML
 * are inflated with the current skin's theme.
 */
public class AppCompatFixHelper {
    /**
     * On N and above nothing is patched.
     */
    public static void fixVectorDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return;
        if (!androidXFixVectorDrawable()) {
            androidSupportFixVectorDrawable();
        }
    }

    /**
     * Returns false when the AndroidX class is absent, reflection fails or mDelegates is null.
     * Returns true once all four tags have been attempted, even if a single proxyInflater call
     * failed and only logged.
     */
    public static boolean androidXFixVectorDrawable() {
        try {
            Method get = Class.forName("androidx.appcompat.widget.ResourceManagerInternal").getDeclaredMethod("get");
            get.setAccessible(true);

            Object manager = get.invoke(null);
            // The field's type is not known here, so the Object overload of proxyInflater reaches
            // it through reflective get and put calls.
            Object inflaters = ReflectionHelper.getVariable(manager, "mDelegates");
            if (inflaters == null) return false;

            Class<?> inflateDelegateClass = Class.forName("androidx.appcompat.widget.ResourceManagerInternal$InflateDelegate");
            proxyInflater(inflaters, inflateDelegateClass, "vector");
            proxyInflater(inflaters, inflateDelegateClass, "animated-vector");
            proxyInflater(inflaters, inflateDelegateClass, "animated-selector");
            proxyInflater(inflaters, inflateDelegateClass, "drawable");
            return true;
        } catch (Exception e) {
            //続いて処理しません
            e.printStackTrace();
        }
        return false;
    }

    private static boolean androidSupportFixVectorDrawable() {
        try {
            Method get = Class.forName("android.support.v7.widget.AppCompatDrawableManager").getDeclaredMethod("get");
            get.setAccessible(true);

            Object manager = get.invoke(null);
            // Here the field is taken as a Map, so the plain Map overload applies; unlike the
            // AndroidX path, the "drawable" tag is not wrapped.
            Map<Object, Object> inflaters = ReflectionHelper.getVariable(manager, "mDelegates");
            if (inflaters == null) return false;

            Class<?> inflateDelegateClass = Class.forName("android.support.v7.widget.AppCompatDrawableManager$InflateDelegate");
            proxyInflater(inflaters, inflateDelegateClass, "vector");
            proxyInflater(inflaters, inflateDelegateClass, "animated-vector");
            proxyInflater(inflaters, inflateDelegateClass, "animated-selector");
            return true;
        } catch (Exception e) {
            //続いて処理しません
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getDeclaredMethod finds get and put only when they are declared on the runtime class itself,
     * not inherited; if they are missing, the exception is logged and the entry stays unwrapped.
     */
    private static void proxyInflater(Object inflaters, Class<?> inflateDelegateClass, String inflaterType) {
        try {
            Class<?> clazz = inflaters.getClass();
            Method get = clazz.getDeclaredMethod("get", Object.class);
            Method put = clazz.getDeclaredMethod("put", Object.class, Object.class);
            get.setAccessible(true);
            put.setAccessible(true);

            Object delegateInflater = get.invoke(inflaters, inflaterType);
            // A tag with no registered delegate is left alone rather than given a proxy with
            // nothing to forward to.
            if (delegateInflater == null) return;

            InvocationHandler inflaterHandler = new DelegateInflaterHandler(delegateInflater);
            // The proxy implements only the delegate interface, which lets it replace the original
            // value in the same table.
            Object newDelegateInflater = Proxy.newProxyInstance(AppCompatFixHelper.class.getClassLoader(), new Class[]{inflateDelegateClass}, inflaterHandler);

            put.invoke(inflaters, inflaterType, newDelegateInflater);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void proxyInflater(Map<Object, Object> inflaters, Class<?> inflateDelegateClass, String inflaterType) {
        Object delegateInflater = inflaters.get(inflaterType);
        if (delegateInflater == null) return;

        InvocationHandler inflaterHandler = new DelegateInflaterHandler(delegateInflater);
        Object newDelegateInflater = Proxy.newProxyInstance(AppCompatFixHelper.class.getClassLoader(), new Class[]{inflateDelegateClass}, inflaterHandler);

        inflaters.put(inflaterType, newDelegateInflater);
    }

    /**
     * Forwards every call to the wrapped delegate, reading args as context at index 0, parser at
     * index 1 and theme at index 3.
     */
    private static class DelegateInflaterHandler implements InvocationHandler {
        private final Object mInflater;

        DelegateInflaterHandler(Object inflater) {
            mInflater = inflater;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Context context =  (Context)args[0];
            XmlPullParser parser = (XmlPullParser)args[1];

            Resources resources = context.getResources();
            // The theme is swapped only when the context's resources are a SkinResources that
            // reports this parser as a skin parser and a current skin exists; otherwise args pass
            // through unchanged.
            if (resources instanceof SkinResources
                  && ((SkinResources) resources).isSkinXmlPullParser(parser)){
                Skin skin = SkinManager.getInstance().getCurrentSkin();
                if (skin != null) {
                    args[3] = skin.getTheme();
                }
            }

            try {
                // Any failure in the wrapped delegate is logged, and null is returned in place of
                // a drawable.
                return method.invoke(mInflater, args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
