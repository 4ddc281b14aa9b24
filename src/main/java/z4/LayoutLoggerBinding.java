package z4;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of layout_logger: its root only. */
public class LayoutLoggerBinding extends ViewDataBinding {
  public LayoutLoggerBinding(View root) {
    super(root);
  }

  /** Nothing in this layout is bound beyond its root. */
  @Override
  protected void executeBindings() {
  }
}
