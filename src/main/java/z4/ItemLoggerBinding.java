package z4;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Binding of item_logger: the log line's text view (layout-land binds its root only). */
public class ItemLoggerBinding extends ViewDataBinding {
  public long dirtyFlags;

  public final TextView textView;

  public ItemLoggerBinding(View root) {
    // The root-only form used for layout-land, where textView stays null.
    this(root, null);
  }

  public ItemLoggerBinding(View root, TextView textView) {
    super(root);
    this.textView = textView;
  }

  /** Takes the pending dirty flags; no expression in the layout reads them yet. */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
