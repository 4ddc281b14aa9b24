// Stands in for androidx.databinding.DataBindingUtil: inflates a layout (or sets it as an activity's
// content) and asks the app's mapper, then the mappers it depends on, for the view's binding.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
  private static final List<DataBinderMapper> mappers = new ArrayList<>();

  static {
    add(new com.quatanix.DataBinderMapperImpl());
  }

  private static void add(DataBinderMapper mapper) {
    mappers.add(mapper);
    for (DataBinderMapper dependency : mapper.collectDependencies()) {
      add(dependency);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
    for (DataBinderMapper mapper : mappers) {
      ViewDataBinding binding = mapper.getDataBinder(root, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view, layoutId);
  }

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    // Binds only the last child of the content view, unlike the data binding library, which binds
    // all the children a layout added when there are several.
    return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
  }
}
