// Stands in for androidx.databinding.DataBinderMapper: turns a view inflated from a known layout into
// that layout's binding (null for a layout it does not know), and names the mappers it relies on.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(View view, int layoutId);

  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
