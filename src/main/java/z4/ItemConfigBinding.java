package z4;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of item_config, shared by both variants: variant is 1 for layout-land, 0 for layout. */
public class ItemConfigBinding extends ViewDataBinding {
  public final int variant;

  /**
   * variant is stored only; nothing in this class reads it.
   */
  public ItemConfigBinding(View root, int variant) {
    super(root);
    this.variant = variant;
  }

  /** Nothing in this layout is bound beyond its root. */
  @Override
  protected void executeBindings() {
  }
}
