/*
 * Landscape variant that adds nothing; everything comes from its parent.
 */
package z4;

import android.view.View;

/** Binding of layout-land/dialog_config. */
public class DialogConfigLandBinding extends DialogConfigBinding {
  public DialogConfigLandBinding(View root) {
    super(root);
  }
}
