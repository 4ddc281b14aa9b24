package z4;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of item_category: its root only. */
public class ItemCategoryBinding extends ViewDataBinding {
  public ItemCategoryBinding(View root) {
    super(root);
  }

  /** Nothing in this layout is bound beyond its root. */
  @Override
  protected void executeBindings() {
  }
}
