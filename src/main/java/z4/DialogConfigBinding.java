package z4;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of dialog_config: its root only. */
public class DialogConfigBinding extends ViewDataBinding {
  public DialogConfigBinding(View root) {
    super(root);
  }

  /** Nothing in this layout is bound beyond its root. */
  @Override
  protected void executeBindings() {
  }
}
