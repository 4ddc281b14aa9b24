/*
 * Landscape variant that adds nothing; everything comes from its parent.
 */
package z4;

import android.view.View;

/** Binding of layout-land/layout_logger. */
public class LayoutLoggerLandBinding extends LayoutLoggerBinding {
  public LayoutLoggerLandBinding(View root) {
    super(root);
  }
}
