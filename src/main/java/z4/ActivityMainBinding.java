package z4;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of activity_main: its root only. */
public class ActivityMainBinding extends ViewDataBinding {
  public ActivityMainBinding(View root) {
    // ViewDataBinding keeps the root; no child view is held.
    super(root);
  }

  /** Nothing in this layout is bound beyond its root. */
  @Override
  protected void executeBindings() {
  }
}
