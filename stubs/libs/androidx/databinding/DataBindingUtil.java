// Stand-in for the DataBinding runtime (androidx.databinding:databinding-runtime, not served here): inflates a layout and binds it through the app's mapper chain.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId and returns its binding, or null when no mapper knows the layout. The chain
     * starts at the app's generated <package>.DataBinderMapperImpl and follows collectDependencies.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        for (DataBinderMapper mapper : mappers(inflater.getContext().getPackageName())) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> mappers(String packageName) {
        if (mappers == null) {
            mappers = new ArrayList<>();
            try {
                add((DataBinderMapper) Class.forName(packageName + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // The app has no data-binding layouts.
            }
        }
        return mappers;
    }

    private static void add(DataBinderMapper mapper) {
        for (DataBinderMapper known : mappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }
}
