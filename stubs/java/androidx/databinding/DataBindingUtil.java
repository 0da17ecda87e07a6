// Stand-in for the androidx.databinding runtime, which no registry here serves.
package androidx.databinding;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds layout roots through the app's mappers. The build would generate a mapper that merges the
 * app module's with its dependencies; here the app module's mapper is found by its name,
 * DataBinderMapperImpl in the package of the context, and its dependencies by collectDependencies.
 */
public class DataBindingUtil {

    private static List<DataBinderMapper> sMappers;

    /**
     * The component that bindings get when none is given: this app sets none.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**
     * The binding of a binding layout's root, made at the first call; null for a view that is no
     * such root.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        if (tag instanceof String) {
            for (DataBinderMapper mapper : getMappers(root.getContext())) {
                int layoutId = mapper.getLayoutId((String) tag);
                if (layoutId != 0) {
                    return bind(getDefaultComponent(), root, layoutId);
                }
            }
        }
        // A view with no binding layout tag gives null in this stub, unlike androidx, whose bind
        // throws an IllegalArgumentException for it.
        return null;
    }

    /**
     * Asks each mapper in turn, the app's first; null when none knows the layout.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        for (DataBinderMapper mapper : getMappers(root.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> getMappers(Context context) {
        if (sMappers == null) {
            String name = context.getPackageName() + ".DataBinderMapperImpl";
            List<DataBinderMapper> mappers = new ArrayList<>();
            try {
                addMapper(mappers, (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data binding mapper " + name, e);
            }
            sMappers = mappers;
        }
        return sMappers;
    }

    /**
     * Adds the mapper, then the ones it depends on, each class once.
     */
    private static void addMapper(List<DataBinderMapper> mappers, DataBinderMapper mapper) {
        for (DataBinderMapper added : mappers) {
            if (added.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(mappers, dependency);
        }
    }
}
